package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stand-in figure (see BaseIndicatorController): an open ring turning. */
public class BallClipRotateIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        arcs(canvas, paint, 4, 360 * fraction, 0, 180);
    }
}
