package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stand-in figure (see BaseIndicatorController): two arcs turning opposite ways. */
public class BallClipRotateMultipleIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        arcs(canvas, paint, 4, 360 * fraction, 0, 180);
        arcs(canvas, paint, getWidth() / 4f, -360 * fraction, 90, 270);
    }
}
