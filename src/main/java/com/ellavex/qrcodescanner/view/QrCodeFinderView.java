/*
 * Draws the scanner overlay on top of the camera preview: a dimmed mask around a clear square, a
 * thin border, L-shaped corners, a hint line of text below the square and a pulsing horizontal
 * line across its middle. The constructor loads the colors and sizes. inflateLayout then works out
 * the square's screen rectangle from the inflated scanner child's layout parameters. Each onDraw
 * pass paints these layers in a fixed order with one shared Paint and moves the laser to its next
 * alpha step. It then schedules the next pass 100 ms later, so the overlay keeps redrawing itself.
 */
package com.ellavex.qrcodescanner.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import screen.ScreenUtils;

import com.ellavex.R;

/*This View is overlaid on top of the camera preview. It adds the viewfinder rectangle*/
public final class QrCodeFinderView extends RelativeLayout {

    /**
     * Alpha steps for the laser, rising to fully opaque and falling back. At one step per 100 ms
     * redraw, a full pulse takes 8 × 100 = 800 ms.
     */
    public static final int[] LASER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};
    /**
     * Shared by every draw method, so each one sets its own color before drawing instead of
     * relying on what the previous step left behind.
     */
    public Paint paint;
    public Context context;

    /**
     * Stays null in the layout editor because inflateLayout returns early there; onDraw checks for
     * that case.
     */
    public Rect frameRect;

    public int maskColor;
    public int frameColor;
    public int laserColor;
    public int textColor;

    public int frameThickness;
    public int cornerThickness;
    public int cornerLength;

    public int laserAlphaIndex;


    public QrCodeFinderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QrCodeFinderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.qr_code_finder_mask);
        frameColor = resources.getColor(R.color.qr_code_finder_frame);
        laserColor = resources.getColor(R.color.qr_code_finder_laser);
        textColor = resources.getColor(R.color.qr_code_white);

        // These are raw pixels, not density-scaled: corners are 40 px long and 8 px thick, and the
        // 1 px border runs only between them.
        frameThickness = 1;
        cornerThickness = 8;
        cornerLength = 40;
        laserAlphaIndex = 0;

        inflateLayout(context);
    }


    public final void inflateLayout(Context context) {
        if (isInEditMode()) {
            return;
        }
        // A ViewGroup skips onDraw unless this flag is cleared, so without it none of the overlay
        // would be painted.
        setWillNotDraw(false);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        RelativeLayout rl = (RelativeLayout) layoutInflater.inflate(R.layout.layout_qr_code_scanner, this);
        FrameLayout fl_scanner = (FrameLayout) rl.findViewById(R.id.qr_code_fl_scanner);
        frameRect = new Rect();
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) fl_scanner.getLayoutParams();
        // Width, height and top margin are used directly as pixel counts, so the scanner child
        // needs exact sizes. The square is centered on the screen width: a 1080 px screen and a
        // 600 px width give left 240 and right 840.
        frameRect.left = (ScreenUtils.getScreenWidth(context) - layoutParams.width) / 2;
        frameRect.top = layoutParams.topMargin;
        frameRect.right = frameRect.left + layoutParams.width;
        frameRect.bottom = frameRect.top + layoutParams.height;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            return;
        }
        if (frameRect == null) {
            return;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // The mask is four bands: full width above the square, left of it, right of it, and full
        // width below. The +1 values push the right and bottom bands one pixel past the
        // rectangle's edges.
        paint.setColor(maskColor);
        canvas.drawRect(0, 0, width, frameRect.top, paint);
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom + 1, paint);
        canvas.drawRect(frameRect.right + 1, frameRect.top, width, frameRect.bottom + 1, paint);
        canvas.drawRect(0, frameRect.bottom + 1, width, height, paint);
        // Order matters: the corners are painted after the border so they cover its ends, and the
        // laser goes last so it sits on top.
        drawFrame(canvas, frameRect);
        drawCorners(canvas, frameRect);
        drawNotificationText(canvas, frameRect);
        drawLaser(canvas, frameRect);

        // Request another update after 100 ms, repainting only the frame area,
        // not the entire viewfinder mask.
        postInvalidateDelayed(100L, frameRect.left, frameRect.top,
                frameRect.right, frameRect.bottom);
    }

    public final void drawFrame(Canvas canvas, Rect frame) {
        paint.setColor(frameColor);
        // Each side stops cornerLength short of both ends. For a square from x 240 to 840, the top
        // edge spans 280 to 800 and is one pixel high.
        canvas.drawRect(frame.left + cornerLength, frame.top,
                frame.right - cornerLength, frame.top + frameThickness, paint);
        canvas.drawRect(frame.left, frame.top + cornerLength,
                frame.left + frameThickness, frame.bottom - cornerLength, paint);
        canvas.drawRect(frame.right - frameThickness, frame.top + cornerLength,
                frame.right, frame.bottom - cornerLength, paint);
        canvas.drawRect(frame.left + cornerLength, frame.bottom - frameThickness,
                frame.right - cornerLength, frame.bottom, paint);
    }

    /**
     * Draw the corners of the viewfinder
     *
     * @param canvas The canvas we're drawing the corners on
     * @param frame  The frame that defines the position of the corners
     */
    public final void drawCorners(Canvas canvas, Rect frame) {
        // Draw the corners of the viewfinder
        paint.setColor(laserColor);
        // setColor takes the color's own alpha, and drawLaser may have left a lower alpha on the
        // shared paint, so forcing 255 keeps the corners fully opaque.
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(cornerThickness);

        // Each corner is a pair of overlapping rectangles that form an L: one is cornerLength wide
        // and cornerThickness tall, the other the reverse.
        canvas.drawRect(frame.left, frame.top,
                frame.left + cornerLength, frame.top + cornerThickness, paint);
        canvas.drawRect(frame.left, frame.top,
                frame.left + cornerThickness, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top,
                frame.right, frame.top + cornerThickness, paint);
        canvas.drawRect(frame.right - cornerThickness, frame.top,
                frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength,
                frame.left + cornerThickness, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerThickness,
                frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerThickness,
                frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerThickness, frame.bottom - cornerLength,
                frame.right, frame.bottom, paint);
    }


    /**
     * Draw the notification text
     *
     * @param canvas The canvas we're drawing the text in
     * @param frame  The frame we'll draw the text below
     */
    public final void drawNotificationText(Canvas canvas, Rect frame) {
        paint.setColor(textColor);
        paint.setTextSize(getResources().getDimension(R.dimen.text_size_13sp));

        // Draw the notification string
        String notification = getResources().getString(R.string.qr_code_auto_scan_notification);
        // The width is estimated as text size times character count rather than measured, so the
        // centering below is only approximate.
        float notificationWidth = paint.getTextSize() * notification.length();

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float descent = fontMetrics.bottom;
        float textHeight = descent - fontMetrics.top;
        // Baseline offset is half the font's top-to-bottom height minus its bottom extent. The
        // baseline ends up lineMargin (40 px) plus this offset below the square.
        float textDrawingDescent = textHeight / 2 - descent;

        float lineMargin=40;
        float textStartHeight = frame.bottom  + lineMargin + textDrawingDescent;
        float offestX = context.getResources().getDisplayMetrics().density;
        float marginLeftPx = (ScreenUtils.getScreenWidth(context) - notificationWidth) / 2f;
        // x starts where a string of the estimated width would be centered on the screen, then
        // shifts right by 55 dp; at density 3 that is 165 px.
        canvas.drawText(notification, marginLeftPx + 55 * offestX, textStartHeight, paint);

    }

    /**
     * Draw a laser line on the screen
     *
     * @param canvas The {@link Canvas} we are drawing the laser line in
     * @param frame  The viewfinder frame
     */
    public final void drawLaser(Canvas canvas, Rect frame) {
        // Draw a line on the screen
        paint.setColor(laserColor);
        paint.setAlpha(QrCodeFinderView.LASER_ALPHA[laserAlphaIndex]);
        // The index advances after it is read, so the next frame uses the next step; the modulo
        // wraps index 7 back to 0.
        laserAlphaIndex = (laserAlphaIndex + 1) % QrCodeFinderView.LASER_ALPHA.length;
        int middle = frame.height() / 2 + frame.top;
        // Draws a band three pixels tall around the vertical middle. For top 200 and height 600,
        // middle is 500 and the band covers y 499 to 502.
        canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);
    }

}
