package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stand-in figure (see BaseIndicatorController): three balls bouncing in a wave. */
public class BallPulseSyncIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        ballRow(canvas, paint, new float[]{1, 1, 1}, new float[]{2 * wave(0, 3) - 1, 2 * wave(1, 3) - 1, 2 * wave(2, 3) - 1});
    }
}
