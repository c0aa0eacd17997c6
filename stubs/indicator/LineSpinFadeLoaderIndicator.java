package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stand-in figure (see BaseIndicatorController): eight spokes fading in turn. */
public class LineSpinFadeLoaderIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        spinner(canvas, paint, 8, true);
    }
}
