package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stand-in figure (see BaseIndicatorController): three balls running round a triangle. */
public class BallTrianglePathIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float w = getWidth(), h = getHeight(), cx = w / 2f, cy = h / 2f;
        float[] xs = {cx, w * 0.85f, w * 0.15f, cx}, ys = {h * 0.15f, h * 0.85f, h * 0.85f, h * 0.15f};
        for (int k = 0; k < 3; k++) {
            float p = (fraction + k / 3f) % 1 * 3;
            int side = (int) p;
            float t = p - side;
            canvas.drawCircle(xs[side] + (xs[side + 1] - xs[side]) * t, ys[side] + (ys[side + 1] - ys[side]) * t,
                    w / 12, paint);
        }
    }
}
