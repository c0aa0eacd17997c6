/*
 * Static helper, never instantiated, that reads the screen width from a Context's resources.
 */
package screen;

import android.content.Context;

/** Sizes of the device's screen. */
public final class ScreenUtils {

    /**
     * Private so that no instance is ever made.
     */
    private ScreenUtils() {
    }

    /** The screen's width in pixels. */
    public static int getScreenWidth(Context context) {
        // Read on each call; nothing is cached.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
