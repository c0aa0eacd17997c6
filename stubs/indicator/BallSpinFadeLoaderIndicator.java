package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stand-in figure (see BaseIndicatorController): eight balls on a circle fading in turn. */
public class BallSpinFadeLoaderIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        spinner(canvas, paint, 8, false);
    }
}
