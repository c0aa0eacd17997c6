/*
 * Opens the about screen through its full lifecycle and checks the toolbar title and the version
 * text it shows.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ellavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about screen, as the services menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsTheAppsVersion() {
        // setup() drives the activity through create, start and resume, so the toolbar and version
        // view are filled before they are read.
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

        assertEquals("About Us", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.about_version)).getText().toString());
    }
}
