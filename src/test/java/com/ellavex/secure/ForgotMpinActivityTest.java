/*
 * Tests the forgot-MPIN flow: the agent types a new MPIN, the backend sends an OTP, and the right
 * OTP stores the new MPIN. The shared setup signs in, types 4321, presses forgot and waits for the
 * OTP section to appear. The store's mpinResets entry for the agent holds the expected OTP at
 * index 1. Both tests then submit an OTP through enterOtp.
 */
package com.ellavex.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.ellavex.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.network2.OrderStatusRequest;
import testing.BackendRule;
import testing.Popups;

/** Forgot MPIN: a new MPIN, confirmed with the OTP the backend sends. */
@RunWith(RobolectricTestRunner.class)
public class ForgotMpinActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private ForgotMpinActivity activity;

    @Before
    public void openSignedIn() throws Exception {
        // Clears the static OrderStatusRequest instance before each test.
        OrderStatusRequest.instance = null;
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");
        activity = Robolectric.buildActivity(ForgotMpinActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.input_pin)).setText("4321");
        activity.findViewById(R.id.btn_forgot).performClick();
        // Waits until the OTP section is shown, after which the tests read the OTP from the store
        // and check the toast.
        BackendRule.idleUntil(() -> activity.findViewById(R.id.otp_verify).getVisibility() == View.VISIBLE);
    }

    private void enterOtp(String otp) {
        ((EditText) activity.findViewById(R.id.input_otp)).setText(otp);
        activity.findViewById(R.id.btn_verify).performClick();
    }

    @Test
    public void theOtpSetsTheNewMpin() throws Exception {
        assertEquals("An OTP has been sent to your registered mobile number.", ShadowToast.getTextOfLatestToast());
        // The create-PIN section stays hidden while the OTP is being verified.
        assertEquals(View.GONE, activity.findViewById(R.id.cr_pin).getVisibility());

        enterOtp(backend.backend.store.mpinResets.get("agent")[1]);

        assertTrue(Popups.awaitText().contains("Your MPIN has been changed."));
        assertEquals("4321", backend.backend.store.mpins.get("agent"));
    }

    @Test
    public void aWrongOtpShowsTheBackendsMessage() throws Exception {
        // Putting a 9 in front makes the OTP longer than, and so different from, the stored one.
        // No MPIN is saved, and the verify button stays visible for another try.
        enterOtp("9" + backend.backend.store.mpinResets.get("agent")[1]);

        assertTrue(Popups.awaitText().contains("Invalid OTP."));
        assertNull(backend.backend.store.mpins.get("agent"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_verify).getVisibility());
    }
}
