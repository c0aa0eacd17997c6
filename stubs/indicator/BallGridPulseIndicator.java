package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stand-in figure (see BaseIndicatorController): a 3 by 3 grid of balls pulsing. */
public class BallGridPulseIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float[] s = new float[9];
        for (int i = 0; i < 9; i++) {
            s[i] = 0.4f + 0.6f * wave(i * 4 % 9, 9);
        }
        ballGrid(canvas, paint, s, s);
    }
}
