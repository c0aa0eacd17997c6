package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stand-in figure (see BaseIndicatorController): a pulsing ball inside two turning arcs. */
public class BallClipRotatePulseIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        ring(canvas, paint, 0.2f + 0.2f * wave(0, 1), 1, true);
        arcs(canvas, paint, 4, 360 * fraction, 45, 225);
    }
}
