package indicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Stand-in for the loading-indicator library's controller (outside code that can't be had here).
 * One looping animator drives {@link #fraction} from 0 to 1; each indicator draws its figure from
 * it into the target view's bounds.
 */
public abstract class BaseIndicatorController {

    public enum AnimStatus { START, END, CANCEL }

    private View target;
    private ValueAnimator animator;
    /** Progress of the current loop, 0 to 1. */
    protected float fraction;

    public void setTarget(View target) {
        this.target = target;
    }

    public View getTarget() {
        return target;
    }

    public int getWidth() {
        return target.getWidth();
    }

    public int getHeight() {
        return target.getHeight();
    }

    /** Draws the figure at the current {@link #fraction}. */
    public abstract void draw(Canvas canvas, Paint paint);

    public void initAnimation() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        // One fixed one-second loop for every figure, whereas the library's indicators each set
        // their own timings.
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            target.postInvalidate();
        });
        animator.start();
    }

    public void setAnimationStatus(AnimStatus status) {
        if (animator == null) {
            return;
        }
        switch (status) {
            case START:
                if (!animator.isStarted()) {
                    animator.start();
                }
                break;
            case END:
                animator.end();
                break;
            case CANCEL:
                animator.cancel();
                break;
        }
    }

    /** A wave between 0 and 1 for item {@code i} of {@code n}, shifted along the loop. */
    protected float wave(int i, int n) {
        return (float) (0.5 + 0.5 * Math.sin(2 * Math.PI * (fraction - (float) i / n)));
    }

    /** {@code n} balls in a row, each scaled by {@code scales[i]} and raised by {@code rises[i]}. */
    protected void ballRow(Canvas canvas, Paint paint, float[] scales, float[] rises) {
        int n = scales.length;
        float r = Math.min(getWidth() / (n * 2.5f), getHeight() / 4f);
        float step = getWidth() / (float) n;
        for (int i = 0; i < n; i++) {
            canvas.drawCircle(step * (i + 0.5f), getHeight() / 2f - rises[i] * r, r * scales[i], paint);
        }
    }

    /** {@code n} vertical lines in a row, each {@code scales[i]} of the full height. */
    protected void lineRow(Canvas canvas, Paint paint, float[] scales) {
        int n = scales.length;
        float step = getWidth() / (float) n;
        float half = getHeight() / 2f;
        for (int i = 0; i < n; i++) {
            float h = half * Math.max(0.1f, scales[i]);
            canvas.drawRoundRect(new RectF(step * (i + 0.25f), half - h, step * (i + 0.75f), half + h),
                    5, 5, paint);
        }
    }

    /** A 3 by 3 grid of balls, each scaled by {@code scales[i]} and faded by {@code alphas[i]}. */
    protected void ballGrid(Canvas canvas, Paint paint, float[] scales, float[] alphas) {
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        int alpha = paint.getAlpha();
        for (int i = 0; i < 9; i++) {
            paint.setAlpha((int) (alpha * alphas[i]));
            canvas.drawCircle(cell * (i % 3 + 0.5f), cell * (i / 3 + 0.5f), cell / 2.5f * scales[i], paint);
        }
        paint.setAlpha(alpha);
    }

    /** {@code n} items on a circle; {@code line} draws strokes pointing out, else balls. */
    protected void spinner(Canvas canvas, Paint paint, int n, boolean line) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.7f;
        int alpha = paint.getAlpha();
        for (int i = 0; i < n; i++) {
            float level = 0.3f + 0.7f * wave(i, n);
            paint.setAlpha((int) (alpha * level));
            canvas.save();
            canvas.rotate(360f * i / n, cx, cy);
            if (line) {
                canvas.drawRoundRect(new RectF(cx - radius * 0.1f, cy - radius * 1.3f, cx + radius * 0.1f,
                        cy - radius * 0.6f), 5, 5, paint);
            } else {
                canvas.drawCircle(cx, cy - radius, radius * 0.25f * level, paint);
            }
            canvas.restore();
        }
        paint.setAlpha(alpha);
    }

    /** Arcs of {@code sweep} degrees around the centre, turned by {@code angle}, as strokes. */
    protected void arcs(Canvas canvas, Paint paint, float inset, float angle, float... starts) {
        float w = getWidth(), h = getHeight();
        Paint.Style style = paint.getStyle();
        float stroke = paint.getStrokeWidth();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(3, w / 15));
        RectF oval = new RectF(inset, inset, w - inset, h - inset);
        for (float start : starts) {
            canvas.drawArc(oval, start + angle, 90, false, paint);
        }
        paint.setStyle(style);
        paint.setStrokeWidth(stroke);
    }

    /** A ring around the centre at {@code scale} of the view, faded by {@code alpha}. */
    protected void ring(Canvas canvas, Paint paint, float scale, float alpha, boolean filled) {
        int old = paint.getAlpha();
        Paint.Style style = paint.getStyle();
        paint.setAlpha((int) (old * alpha));
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f * scale, paint);
        paint.setAlpha(old);
        paint.setStyle(style);
    }
}
