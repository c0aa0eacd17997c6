/*
 * Checks that the text view's typeface attribute picks a cached typeface from assets, and that a
 * view without it gets the regular one.
 */
package com.ellavex.font;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.ellavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RobotoTextViewTest {

    @Test
    public void weightPicksTheMatchingTypefaceFromAssets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RobotoTextView black = new RobotoTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.typeface, "roboto_black").build());
        // No typeface attribute, so the view falls back to the regular face.
        RobotoTextView plain = new RobotoTextView(activity, Robolectric.buildAttributeSet().build());

        assertNotNull(RobotoTextView.FontCache.getBlackTypeface());
        // Same instance, not just equal: the view must use the cache's typeface rather than load
        // its own.
        assertSame(RobotoTextView.FontCache.getBlackTypeface(), black.getTypeface());
        assertSame(RobotoTextView.FontCache.getRegularTypeface(), plain.getTypeface());
        assertNotSame(black.getTypeface(), plain.getTypeface());
    }
}
