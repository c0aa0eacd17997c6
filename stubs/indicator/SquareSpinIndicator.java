package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** Stand-in figure (see BaseIndicatorController): a square flipping round. */
public class SquareSpinIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float w = getWidth(), h = getHeight(), cx = w / 2f, cy = h / 2f;
        canvas.save();
        // This stub only turns the square in the flat plane; the library's square flips in 3D,
        // round its x and y axes.
        canvas.rotate(360 * fraction, cx, cy);
        canvas.drawRect(new RectF(w / 5, h / 5, w * 4 / 5, h * 4 / 5), paint);
        canvas.restore();
    }
}
