/*
 * Edits the agent's profile on ProfileActivity and saves it with two document images, then checks
 * the profile and files the backend stored. The backend's profile is seeded, and the test waits
 * until the loaded email appears. Only then are the fields typed, the two images attached through
 * attach, and save clicked.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.ellavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import backend.Store;
import testing.BackendRule;
import testing.Popups;
import testing.Start;

/** The profile the backend holds, edited and saved with the Aadhaar and PAN images. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Writes a 40×30 PNG into the cache directory, named after the request code, and sets fileUri
     * to it. It then calls onActivityResult with RESULT_OK and null data, so fileUri must be set
     * before that call because the data carries no image.
     */
    private void attach(ProfileActivity profile, int requestCode) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "document" + requestCode + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        profile.fileUri = Uri.fromFile(file);
        profile.onActivityResult(requestCode, Activity.RESULT_OK, null);
    }

    @Test
    public void theProfileIsSavedWithItsDocuments() throws Exception {
        Store.Agent agent = Start.setUp(backend.backend.store);
        BackendRule.signIn(RuntimeEnvironment.getApplication(), Start.MOBILE, Start.PASSWORD);
        agent.profile.put("email", "ravi.patil@example.com");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        EditText email = profile.findViewById(R.id.input_email);
        // The profile loads asynchronously. Waiting for the seeded email ensures the backend's
        // values are in the form before the test overwrites fields, so typing is not raced by the
        // load.
        BackendRule.idleUntil(() -> email.getText().toString().equals("ravi.patil@example.com"));

        Start.type(profile, R.id.input_first, "Ravindra");
        Start.type(profile, R.id.input_dbo, "14-02-1990");
        Start.type(profile, R.id.input_aadhaar, "234123412346");
        Start.type(profile, R.id.input_pancard, "ABCDE1234F");
        // Request codes 101 and 102 attach the two documents; the assertions below expect both an
        // Aadhaar and a PAN file path to be stored.
        attach(profile, 101);
        attach(profile, 102);
        profile.findViewById(R.id.btn_reg).performClick();

        assertTrue(Popups.awaitText().contains("Your profile has been updated."));
        assertEquals("Ravindra", agent.profile.get("firstname"));
        assertEquals("ABCDE1234F", agent.profile.get("pancard"));
        // Each path saved in the profile must resolve to an uploaded file in store.files.
        assertNotNull(backend.backend.store.files.get(agent.profile.get("aadhaarfilepath")));
        assertNotNull(backend.backend.store.files.get(agent.profile.get("pancardfilepath")));
    }
}
