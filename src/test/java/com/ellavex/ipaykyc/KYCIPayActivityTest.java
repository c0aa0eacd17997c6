/*
 * Runs the agent's own KYC from start to finish, using the fake backend that BackendRule holds.
 * The KYC screen sends a PAN and an Aadhaar number, and the backend stores an OTP pair for the
 * agent. The OTP screen then sends that OTP back. The stored pair ties the two screens together:
 * element 1 must equal the reference ID passed on in the intent, and element 0 is the OTP typed
 * in. Location is enabled and the agent signed in before the KYC screen is built.
 */
package com.ellavex.ipaykyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.ellavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.BackendRule;
import testing.Ipay;
import testing.Popups;

/** The agent's own KYC with IPay: PAN, Aadhaar and e-mail sent, then approved by the OTP. */
@RunWith(RobolectricTestRunner.class)
public class KYCIPayActivityTest {

    /**
     * A fresh backend for each test, so the agent's KYC entry read below comes only from this
     * test's submission.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void theAgentsKycIsApprovedByItsOtp() throws Exception {
        BackendRule.enableLocation(context);
        Ipay.signIn(context);
        KYCIPayActivity screen = Robolectric.buildActivity(KYCIPayActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.input_pancard)).setText("ABCDE1234F");
        ((EditText) screen.findViewById(R.id.input_aadhaar)).setText("234567890123");
        screen.findViewById(R.id.btn_reg).performClick();

        // The intent the KYC screen started next carries the backend's OTP reference ID, and
        // building the OTP screen from it passes that ID on.
        Intent next = Ipay.started(screen);
        assertEquals(backend.backend.store.ipayOutletKyc.get("agent")[1], next.getStringExtra("otpReferenceID"));
        KycOtpIPayActivity otp = Robolectric.buildActivity(KycOtpIPayActivity.class, next).setup().get();
        ((EditText) otp.findViewById(R.id.input_otp)).setText(backend.backend.store.ipayOutletKyc.get("agent")[0]);
        otp.findViewById(R.id.btn_reg).performClick();

        // The popup text and the backend's approved set are both checked, so the test also fails
        // if the message appears but the backend recorded no approval.
        assertTrue(Popups.awaitText().contains("Your KYC with IPay is approved."));
        assertTrue(backend.backend.store.ipayOutletApproved.contains("agent"));
    }
}
