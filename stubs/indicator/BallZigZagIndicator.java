package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stand-in figure (see BaseIndicatorController): two balls crossing on a zigzag. */
public class BallZigZagIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float w = getWidth(), h = getHeight(), cx = w / 2f, cy = h / 2f;
        float t = wave(0, 1), r = w / 10;
        canvas.drawCircle(w / 6 + t * w * 2 / 3, cy + (t - 0.5f) * h / 3, r, paint);
        canvas.drawCircle(w * 5 / 6 - t * w * 2 / 3, cy - (t - 0.5f) * h / 3, r, paint);
    }
}
