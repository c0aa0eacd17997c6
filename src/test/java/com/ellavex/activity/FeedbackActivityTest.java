/*
 * Tests the feedback form. Setup clears the status request's static instance, signs in and opens
 * the screen. One test chooses a category, types a message, submits and waits for the reply
 * dialog, then checks the stored feedback and the reply text. The other test submits an empty
 * message and expects a field error with nothing stored.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.ellavex.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.network2.StatusRequest2;
import backend.Store;
import dialog.MessageDialog;
import testing.BackendRule;

/** The feedback screen: a category and a message go to the backend. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private FeedbackActivity activity;

    @Before
    public void openScreen() throws Exception {
        StatusRequest2.instance = null;
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    @Test
    public void feedbackIsStoredAndTheReplyShown() throws Exception {
        Spinner category = activity.findViewById(R.id.feedback);
        // Position 2 maps to the "Bill Payment" category checked below.
        category.setSelection(2);
        // Lets the spinner's selection callback run before submitting, so the chosen category is
        // the one sent.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.input_text)).setText("Bill receipts print twice.");
        activity.findViewById(R.id.btn_submit).performClick();
        BackendRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);

        Store.Feedback sent = backend.backend.store.feedback.get(0);
        assertEquals("Bill Payment", sent.category);
        assertEquals("Bill receipts print twice.", sent.message);
        // "FB1" is the reference for the first feedback the store holds in this test.
        assertEquals("Thank you for your feedback. Reference FB1.",
                ((MessageDialog) ShadowDialog.getLatestDialog()).getContentText());
    }

    @Test
    public void emptyMessageShowsItsErrorAndSendsNothing() {
        // The message field is left empty, so validation stops the submit.
        activity.findViewById(R.id.btn_submit).performClick();

        assertEquals(activity.getString(R.string.err_msg_text),
                ((TextInputLayout) activity.findViewById(R.id.input_layout_text)).getError().toString());
        assertTrue(backend.backend.store.feedback.isEmpty());
    }
}
