package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stand-in figure (see BaseIndicatorController): a 3 by 3 grid of balls fading in a beat. */
public class BallGridBeatIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float[] s = new float[9], a = new float[9];
        for (int i = 0; i < 9; i++) {
            s[i] = 1;
            a[i] = 0.2f + 0.8f * wave(i * 5 % 9, 9);
        }
        ballGrid(canvas, paint, s, a);
    }
}
