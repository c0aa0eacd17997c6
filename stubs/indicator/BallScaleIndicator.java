package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stand-in figure (see BaseIndicatorController): one ball growing and fading. */
public class BallScaleIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        ring(canvas, paint, fraction, 1 - fraction, true);
    }
}
