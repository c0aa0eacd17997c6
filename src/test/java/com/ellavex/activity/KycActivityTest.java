/*
 * Exercises the KYC screen against the backend held by BackendRule. It runs in native graphics
 * mode so that real PNG files can be written for the image pickers. Setup gives the agent a date
 * of birth, signs in, and waits until the status line has text, which marks the first load as
 * done. One test fills every field and all four image slots, submits, and checks that the status
 * turns to screening with the fields and four files stored. The other blanks a required field and
 * checks its error and an empty store.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellavex.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import app.network2.UpdateRequestHandler;
import backend.Store;
import testing.BackendRule;

/** The KYC screen: the state the backend holds, a submission with document images, a missing field. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KycActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private KycActivity activity;

    @Before
    public void openSignedIn() throws Exception {
        // Clears the static instance so the screen's handler is not carried over from an earlier
        // test, since static fields outlive a single test method.
        UpdateRequestHandler.instance = null;
        backend.backend.store.agent("agent").profile.put("dob", "15-08-1990");
        BackendRule.signIn(context, "agent", "agent123");
        activity = Robolectric.buildActivity(KycActivity.class).setup().get();
        // status() stays empty until the screen hears back from the backend. Waiting here means
        // every test starts from the shown initial state.
        BackendRule.idleUntil(() -> status().length() > 0);
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.kyc_status)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps an image slot and picks a PNG the test makes. */
    private void pickImage(int slot, String name) throws Exception {
        // Writes a real 40x30 PNG to the cache directory and taps the slot so the screen starts a
        // picker. It then answers that same started intent with RESULT_OK and the file's URI.
        // getNextStartedActivity consumes the intent, so each call pairs one tap with one result.
        File file = new File(context.getCacheDir(), name + ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        activity.findViewById(slot).performClick();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void submittedKycIsRecordedAndShownAsScreening() throws Exception {
        assertEquals("Your KYC is REQUIRED", status());
        type(R.id.input_pincode, "411001");
        type(R.id.input_address, "12 Station Road");
        type(R.id.input_district, "Pune");
        type(R.id.input_city, "Pune");
        type(R.id.input_state, "Maharashtra");
        type(R.id.input_aadhaarnumber, "234567890123");
        type(R.id.input_pan, "ABCDE1234F");
        pickImage(R.id.aadhaar_front_click, "front");
        pickImage(R.id.aadhaar_back_click, "back");
        pickImage(R.id.profile_click, "photo");
        pickImage(R.id.pan_click, "pan");

        activity.findViewById(R.id.btn_upload).performClick();

        // Submission is asynchronous, so the test waits on the status text before reading the
        // store. The stored keys differ from the view ids: input_pan is stored under pancard.
        BackendRule.idleUntil(() -> status().equals("Your KYC is SCREENING"));
        Store.Kyc kyc = backend.backend.store.kycs.get("agent");
        assertEquals("234567890123", kyc.fields.get("aadhaarnumber"));
        assertEquals("ABCDE1234F", kyc.fields.get("pancard"));
        // One stored file per picked slot, so four picks give four files.
        assertEquals(4, backend.backend.store.files.size());
        // The upload button is hidden after a successful submit.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_upload).getVisibility());
    }

    @Test
    public void anEmptyRequiredFieldShowsItsError() throws Exception {
        // Blanking the first name alone is enough. Validation shows its error on the
        // TextInputLayout and no KYC reaches the backend.
        type(R.id.input_firstname, "");

        activity.findViewById(R.id.btn_upload).performClick();

        TextInputLayout layout = activity.findViewById(R.id.input_layout_firstname);
        assertEquals("Enter the first name.", String.valueOf(layout.getError()));
        assertTrue(backend.backend.store.kycs.isEmpty());
    }
}
