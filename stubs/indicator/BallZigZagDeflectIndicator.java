package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stand-in figure (see BaseIndicatorController): two balls zigzagging and bouncing back. */
public class BallZigZagDeflectIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float w = getWidth(), h = getHeight(), cx = w / 2f, cy = h / 2f;
        float t = fraction < 0.5f ? fraction * 2 : 2 - fraction * 2, r = w / 10;
        canvas.drawCircle(w / 6 + t * w * 2 / 3, cy - (0.5f - Math.abs(t - 0.5f)) * h / 2, r, paint);
        canvas.drawCircle(w * 5 / 6 - t * w * 2 / 3, cy + (0.5f - Math.abs(t - 0.5f)) * h / 2, r, paint);
    }
}
