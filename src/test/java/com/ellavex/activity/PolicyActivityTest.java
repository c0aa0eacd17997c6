/*
 * Opens the policy screen with a title and a page address in its intent. It checks that the
 * toolbar shows the title and that the WebView last loaded that address. The address is built from
 * AppConstants.BASE_URL plus a path, so the test follows whatever base the app is configured with.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.ellavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.AppConstants;

/** The policy page loads the address its caller passes, under the caller's title. */
@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {

    @Test
    public void loadsThePageItsCallerPasses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PolicyActivity.class);
        intent.putExtra(AppConstants.EXTRA_TITLE, "Terms and Conditions");
        intent.putExtra(AppConstants.EXTRA_URL, AppConstants.BASE_URL + "/terms-conditions");
        PolicyActivity activity = Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();

        assertEquals("Terms and Conditions", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // The Robolectric shadow records the URL passed to the WebView; no page is fetched.
        assertEquals(AppConstants.BASE_URL + "/terms-conditions",
                shadowOf((WebView) activity.findViewById(R.id.content)).getLastLoadedUrl());
    }
}
