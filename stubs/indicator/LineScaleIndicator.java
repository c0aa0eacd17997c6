package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stand-in figure (see BaseIndicatorController): five lines stretching in turn. */
public class LineScaleIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        lineRow(canvas, paint, new float[]{wave(0, 5), wave(1, 5), wave(2, 5), wave(3, 5), wave(4, 5)});
    }
}
