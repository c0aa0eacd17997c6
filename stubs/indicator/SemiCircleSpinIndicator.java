package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** Stand-in figure (see BaseIndicatorController): a half circle turning. */
public class SemiCircleSpinIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float w = getWidth(), h = getHeight(), cx = w / 2f, cy = h / 2f;
        canvas.drawArc(new RectF(0, 0, w, h), 360 * fraction, 180, true, paint);
    }
}
