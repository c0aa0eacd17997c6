package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stand-in figure (see BaseIndicatorController): three balls pulsing in turn. */
public class BallPulseIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        ballRow(canvas, paint, new float[]{wave(0, 3), wave(1, 3), wave(2, 3)}, new float[3]);
    }
}
