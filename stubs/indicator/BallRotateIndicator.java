package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stand-in figure (see BaseIndicatorController): three balls turning round the centre. */
public class BallRotateIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float w = getWidth(), h = getHeight(), cx = w / 2f, cy = h / 2f;
        canvas.save();
        canvas.rotate(360 * fraction, cx, cy);
        ballRow(canvas, paint, new float[]{0.6f, 1, 0.6f}, new float[3]);
        canvas.restore();
    }
}
