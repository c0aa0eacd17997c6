package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** Stand-in figure (see BaseIndicatorController): two squares moving round the corners. */
public class CubeTransitionIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float w = getWidth(), h = getHeight(), cx = w / 2f, cy = h / 2f;
        float s = w / 5;
        for (int k = 0; k < 2; k++) {
            float p = (fraction + k / 2f) % 1 * 4;
            int side = (int) p;
            float t = p - side;
            float[] xs = {0, 1, 1, 0, 0}, ys = {0, 0, 1, 1, 0};
            float x = s + (w - 3 * s) * (xs[side] + (xs[side + 1] - xs[side]) * t);
            float y = s + (h - 3 * s) * (ys[side] + (ys[side + 1] - ys[side]) * t);
            canvas.drawRect(new RectF(x, y, x + s, y + s), paint);
        }
    }
}
