/*
 * Checks that the loading view, inflated with an indicator name and colour, draws its figure and
 * moves it. The attribute set chooses the indicator class and colour. The test then runs
 * main-looper tasks until the view reports its animation started, renders one frame, runs more
 * tasks and renders again. `render` and `hasRed` turn the view into pixels so the test can compare
 * frames.
 */
package com.ellavex.avi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;

import com.ellavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import indicator.BallSpinFadeLoaderIndicator;

/**
 * NATIVE graphics mode makes Robolectric rasterise real pixels, so the colour scan and the frame
 * comparison have something to look at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AVLoadingIndicatorViewTest {

    @Test
    public void inflatedIndicatorDrawsAndAnimatesItsFigure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.indicator, "BallSpinFadeLoader")
                .addAttribute(R.attr.indicator_color, "#FF0000")
                .build();
        AVLoadingIndicatorView view = new AVLoadingIndicatorView(activity, attrs);
        // The indicator attribute must resolve to this class, or the rest of the test checks the
        // wrong figure.
        assertTrue(view.indicatorController instanceof BallSpinFadeLoaderIndicator);

        // Attaching the view is what gets it measured, laid out and started.
        activity.setContentView(view);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The loop is capped at 100 tasks so a view that never starts fails the next assert
        // instead of hanging.
        for (int i = 0; i < 100 && !view.animationInitialized; i++) {
            looper.runOneTask();
        }
        assertTrue(view.animationInitialized);
        Bitmap before = render(view);
        assertTrue(hasRed(before));

        // Some frames on, the figure has moved.
        for (int i = 0; i < 14; i++) {
            looper.runOneTask();
        }
        // Fourteen more looper tasks let the animation advance enough frames that the pixels
        // differ.
        assertFalse(before.sameAs(render(view)));
    }

    private static Bitmap render(AVLoadingIndicatorView view) {
        // The size comes from the laid-out view, so this only works after layout; a zero width or
        // height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean hasRed(Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                // Green must be exactly zero, so a white or grey background with a red channel
                // does not count; only pixels tinted by the "#FF0000" colour pass.
                if (Color.alpha(c) > 0 && Color.red(c) > 0 && Color.green(c) == 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
