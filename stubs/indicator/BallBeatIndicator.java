package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stand-in figure (see BaseIndicatorController): three balls, the middle one beating against the others. */
public class BallBeatIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float a = wave(0, 2), b = wave(1, 2);
        ballRow(canvas, paint, new float[]{0.5f + 0.5f * a, 0.5f + 0.5f * b, 0.5f + 0.5f * a}, new float[3]);
    }
}
