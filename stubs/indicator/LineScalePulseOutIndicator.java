package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stand-in figure (see BaseIndicatorController): five lines stretching out from the middle. */
public class LineScalePulseOutIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        lineRow(canvas, paint, new float[]{wave(2, 6), wave(1, 6), wave(0, 6), wave(1, 6), wave(2, 6)});
    }
}
