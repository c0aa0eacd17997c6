package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** Stand-in figure (see BaseIndicatorController): a mouth opening and closing on a passing dot. */
public class PacmanIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float w = getWidth(), h = getHeight(), cx = w / 2f, cy = h / 2f;
        float mouth = 45 * wave(0, 1);
        canvas.drawArc(new RectF(0, h / 4, w / 2, h * 3 / 4), mouth, 360 - 2 * mouth, true, paint);
        canvas.drawCircle(w - fraction * w / 2, cy, w / 15, paint);
    }
}
