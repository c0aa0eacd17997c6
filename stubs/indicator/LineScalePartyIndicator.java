package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stand-in figure (see BaseIndicatorController): four lines stretching at odd rates. */
public class LineScalePartyIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float[] s = new float[4];
        for (int i = 0; i < 4; i++) {
            s[i] = (float) (0.5 + 0.5 * Math.sin(2 * Math.PI * fraction * (i + 1)));
        }
        lineRow(canvas, paint, s);
    }
}
