package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stand-in figure (see BaseIndicatorController): five lines stretching out from the middle, quickly. */
public class LineScalePulseOutRapidIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        lineRow(canvas, paint, new float[]{wave(2, 3), wave(1, 3), wave(0, 3), wave(1, 3), wave(2, 3)});
    }
}
