/*
 * Draws a loading animation whose style and colour come from layout attributes. init reads the
 * type and colour, prepares a fill Paint and creates the matching indicator controller, which then
 * receives this view as its target. Each onDraw hands the canvas and that shared Paint to the
 * controller. The animation is set up once at the first layout, started or ended on visibility
 * changes, and cancelled when the view leaves the window. Without size constraints the view
 * measures as a 45 dp square.
 */
package com.ellavex.avi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import attrs.LoadingIndicatorAttrs;

import indicator.BallBeatIndicator;
import indicator.BallClipRotateIndicator;
import indicator.BallClipRotateMultipleIndicator;
import indicator.BallClipRotatePulseIndicator;
import indicator.BallGridBeatIndicator;
import indicator.BallGridPulseIndicator;
import indicator.BallPulseIndicator;
import indicator.BallPulseRiseIndicator;
import indicator.BallPulseSyncIndicator;
import indicator.BallRotateIndicator;
import indicator.BallScaleIndicator;
import indicator.BallScaleMultipleIndicator;
import indicator.BallScaleRippleIndicator;
import indicator.BallScaleRippleMultipleIndicator;
import indicator.BallSpinFadeLoaderIndicator;
import indicator.BallTrianglePathIndicator;
import indicator.BallZigZagDeflectIndicator;
import indicator.BallZigZagIndicator;
import indicator.BaseIndicatorController;
import indicator.CubeTransitionIndicator;
import indicator.LineScaleIndicator;
import indicator.LineScalePartyIndicator;
import indicator.LineScalePulseOutIndicator;
import indicator.LineScalePulseOutRapidIndicator;
import indicator.LineSpinFadeLoaderIndicator;
import indicator.PacmanIndicator;
import indicator.SemiCircleSpinIndicator;
import indicator.SquareSpinIndicator;
import indicator.TriangleSkewSpinIndicator;

/**
 * 加载动画视图
 */
public class AVLoadingIndicatorView extends View {

    /**
     * Default width and height in dp, converted to pixels in onMeasure.
     */
    static final int DEFAULT_SIZE = 45;
    public int indicatorType;
    public int indicatorColor;
    public Paint paint;
    public BaseIndicatorController indicatorController;
    /**
     * Set on the first layout so initAnimation runs only once however often the view is laid out
     * again.
     */
    public boolean animationInitialized;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the XML constructor exists, so attributes are always read from the layout.
        init(attrs, 0);
    }

    public void setupAnimation() {
        // Runs the controller's animation setup; it is called from onLayout after the controller
        // has been created in init.
        indicatorController.initAnimation();
    }

    // Picks the indicator implementation for the styled indicator type
    public final void createIndicator() {
        // The case number is the type value read from the styled attributes, for example 0 gives
        // the ball pulse animation.
        switch (indicatorType) {
            case 0:
                indicatorController = new BallPulseIndicator();
                break;
            case 1:
                indicatorController = new BallGridPulseIndicator();
                break;
            case 2:
                indicatorController = new BallClipRotateIndicator();
                break;
            case 3:
                indicatorController = new BallClipRotatePulseIndicator();
                break;
            case 4:
                indicatorController = new SquareSpinIndicator();
                break;
            case 5:
                indicatorController = new BallClipRotateMultipleIndicator();
                break;
            case 6:
                indicatorController = new BallPulseRiseIndicator();
                break;
            case 7:
                indicatorController = new BallRotateIndicator();
                break;
            case 8:
                indicatorController = new CubeTransitionIndicator();
                break;
            case 9:
                indicatorController = new BallZigZagIndicator();
                break;
            case 10:
                indicatorController = new BallZigZagDeflectIndicator();
                break;
            case 11:
                indicatorController = new BallTrianglePathIndicator();
                break;
            case 12:
                indicatorController = new BallScaleIndicator();
                break;
            case 13:
                indicatorController = new LineScaleIndicator();
                break;
            case 14:
                indicatorController = new LineScalePartyIndicator();
                break;
            case 15:
                indicatorController = new BallScaleMultipleIndicator();
                break;
            case 16:
                indicatorController = new BallPulseSyncIndicator();
                break;
            case 17:
                indicatorController = new BallBeatIndicator();
                break;
            case 18:
                indicatorController = new LineScalePulseOutIndicator();
                break;
            case 19:
                indicatorController = new LineScalePulseOutRapidIndicator();
                break;
            case 20:
                indicatorController = new BallScaleRippleIndicator();
                break;
            case 21:
                indicatorController = new BallScaleRippleMultipleIndicator();
                break;
            case 22:
                indicatorController = new BallSpinFadeLoaderIndicator();
                break;
            case 23:
                indicatorController = new LineSpinFadeLoaderIndicator();
                break;
            case 24:
                indicatorController = new TriangleSkewSpinIndicator();
                break;
            case 25:
                indicatorController = new PacmanIndicator();
                break;
            case 26:
                indicatorController = new BallGridBeatIndicator();
                break;
            case 27:
                indicatorController = new SemiCircleSpinIndicator();
                break;
            default:
                break;
        }
        // Connects the chosen controller to this view so it can draw into it.
        indicatorController.setTarget(this);
    }

    // Converts dp to pixels; the result is truncated after scaling
    public final int dpToPx(int dp) {
        // The cast applies after the multiply: at density 2.75, 45 dp becomes 2.75 * 45 = 123 px.
        return (int) (getContext().getResources().getDisplayMetrics().density * dp);
    }

    public void drawIndicator(Canvas canvas) {
        indicatorController.draw(canvas, paint);
    }

    public final void init(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, LoadingIndicatorAttrs.STYLEABLE);
        // Index 0 is the indicator type, defaulting to 0, and index 1 the colour, defaulting to
        // white.
        indicatorType = a.getInt(0, 0);
        indicatorColor = a.getColor(1, Color.WHITE);
        // The typed array is recycled only after both values have been read.
        a.recycle();
        paint = new Paint();
        paint.setColor(indicatorColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Must run after indicatorType is read, since it selects the controller from it.
        createIndicator();
    }

    /**
     * EXACTLY takes the given size, AT_MOST the smaller of the default and the limit, and
     * UNSPECIFIED the default; at density 2 the default is 90 px, so AT_MOST 60 gives 60 and
     * EXACTLY 200 gives 200.
     */
    public final int measureDimension(int defaultSize, int measureSpec) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        if (mode == View.MeasureSpec.EXACTLY) {
            defaultSize = size;
        } else if (mode == View.MeasureSpec.AT_MOST) {
            defaultSize = Math.min(defaultSize, size);
        }
        return defaultSize;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the animation when the view leaves the window.
        indicatorController.setAnimationStatus(BaseIndicatorController.AnimStatus.CANCEL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicator(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!animationInitialized) {
            animationInitialized = true;
            setupAnimation();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height are measured independently from the same default, so the view is square
        // unless the parent constrains one side.
        setMeasuredDimension(measureDimension(dpToPx(DEFAULT_SIZE), widthMeasureSpec),
                measureDimension(dpToPx(DEFAULT_SIZE), heightMeasureSpec));
    }

    @Override
    public void setVisibility(int visibility) {
        // Acts only on a real change, so setting the same visibility again does not restart or
        // stop the animation.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            // VISIBLE starts the animation; GONE and INVISIBLE both end it.
            if (visibility != View.GONE && visibility != View.INVISIBLE) {
                indicatorController.setAnimationStatus(BaseIndicatorController.AnimStatus.START);
            } else {
                indicatorController.setAnimationStatus(BaseIndicatorController.AnimStatus.END);
            }
        }
    }
}
