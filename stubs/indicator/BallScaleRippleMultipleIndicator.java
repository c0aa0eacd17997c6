package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stand-in figure (see BaseIndicatorController): three rings spreading one after another. */
public class BallScaleRippleMultipleIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        for (int i = 0; i < 3; i++) {
            float t = (fraction + i / 3f) % 1;
            ring(canvas, paint, t, 1 - t, false);
        }
    }
}
