package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stand-in figure (see BaseIndicatorController): five balls rising and falling. */
public class BallPulseRiseIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float[] s = new float[5], r = new float[5];
        for (int i = 0; i < 5; i++) {
            s[i] = 0.5f + 0.5f * wave(i % 2, 2);
            r[i] = 2 * wave(i % 2, 2) - 1;
        }
        ballRow(canvas, paint, s, r);
    }
}
