package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/** Stand-in figure (see BaseIndicatorController): a triangle flipping over. */
public class TriangleSkewSpinIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float w = getWidth(), h = getHeight(), cx = w / 2f, cy = h / 2f;
        Path path = new Path();
        // This stub fakes the flip by squeezing the base width with a cosine; the library tilts
        // the triangle in 3D.
        float sx = (float) Math.cos(2 * Math.PI * fraction);
        path.moveTo(cx, h / 5);
        path.lineTo(cx + sx * w * 0.35f, h * 4 / 5);
        path.lineTo(cx - sx * w * 0.35f, h * 4 / 5);
        path.close();
        canvas.drawPath(path, paint);
    }
}
