/*
 * Walks the sign-in screen against the backend held by BackendRule, whose agent is prepared by
 * Start.setUp. Each test waits until the login button is clickable, types credentials and clicks.
 * It then follows the started intent to see where the agent was sent: home, the OTP screen, or the
 * profile. The agent's apiToken in the store shows whether a sign-in really completed. Local
 * validation, a wrong password and an unreachable backend all leave it null.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ellavex.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;
import config.AppConstants;
import session.SessionManager;
import testing.BackendRule;
import testing.Popups;
import testing.Start;

/** Sign-in: password, then the OTP where the backend asks for one; the profile where it is incomplete. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private Store.Agent agent;
    private LoginActivity login;

    @Before
    public void open() throws Exception {
        agent = Start.setUp(backend.backend.store);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The screen is not ready for sign-in until the button is clickable, so every test starts
        // from that point.
        BackendRule.idleUntil(() -> login.loginButton.isClickable());
    }

    private void signIn(String username, String password) {
        Start.type(login, R.id.input_username, username);
        Start.type(login, R.id.input_password, password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /**
     * Returns null when the error view is hidden. An assertEquals against an expected message then
     * fails if validation did not show it.
     */
    private String error(int id) {
        TextView view = login.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void theRightPasswordOpensTheHome() throws Exception {
        // Waits for the website value the session stores during start-up before signing in.
        BackendRule.idleUntil(() -> new SessionManager(login).getWebsite().equals("www.ellavex.example"));

        signIn(Start.MOBILE, Start.PASSWORD);
        BackendRule.idleUntil(login::isFinishing);

        Start.follow(login, CustomActivity.class);
        assertNotNull(agent.apiToken);
    }

    @Test
    public void theOtpTheBackendAsksForCompletesTheSignIn() throws Exception {
        // With otpOnLogin set, the backend asks for an OTP. The profile also gets PAN and Aadhaar
        // values before sign-in.
        agent.otpOnLogin = true;
        agent.profile.put("pancard", "ABCDE1234F");
        agent.profile.put("aadhaarnumber", "123412341234");
        signIn(Start.MOBILE, Start.PASSWORD);
        BackendRule.idleUntil(login::isFinishing);
        OTPActivity otp = Start.follow(login, OTPActivity.class);

        // Prefixing 0 makes a code one digit longer than the pending one, so it cannot match and
        // the backend's refusal shows first. The right code is then accepted on the same screen.
        Start.type(otp, R.id.input_otp, "0" + agent.pendingOtp);
        otp.findViewById(R.id.btn_otp).performClick();
        assertTrue(Popups.awaitText().contains("Invalid OTP."));

        Start.type(otp, R.id.input_otp, agent.pendingOtp);
        otp.findViewById(R.id.btn_otp).performClick();
        BackendRule.idleUntil(otp::isFinishing);
        Start.follow(otp, CustomActivity.class);
        assertNotNull(agent.apiToken);
    }

    @Test
    public void anIncompleteProfileOpensTheProfile() throws Exception {
        // An empty email is enough for the profile to count as incomplete, so sign-in ends on the
        // profile screen instead of home.
        agent.profile.put("email", "");
        signIn(Start.MOBILE, Start.PASSWORD);
        BackendRule.idleUntil(login::isFinishing);

        Start.follow(login, ProfileActivity.class);
    }

    @Test
    public void aMissingOrShortUsernameAndAMissingPasswordAreRefused() {
        // Three local checks run in order: an empty username, a username the screen rejects with a
        // second message, and an empty password. Each shows its own error text, and no token is
        // issued.
        signIn("", Start.PASSWORD);
        assertEquals(login.getString(R.string.err_msg_usernamep), error(R.id.errorinputUserName));
        signIn("agent", Start.PASSWORD);
        assertEquals(login.getString(R.string.err_v_msg_usernamep), error(R.id.errorinputUserName));
        signIn(Start.MOBILE, "");
        assertEquals(login.getString(R.string.err_msg_password), error(R.id.errorinputPassword));
        assertNull(agent.apiToken);
    }

    @Test
    public void aWrongPasswordShowsTheBackendsMessage() throws Exception {
        signIn(Start.MOBILE, "wrong-password");

        assertTrue(Popups.awaitText().contains("Invalid username or password."));
        // No screen is started after the wrong password.
        assertNull(Start.next(login));
        assertNull(agent.apiToken);
    }

    @Test
    public void anUnreachableBackendEndsTheSignInWithAnErrorNotAWait() throws Exception {
        // Stopping the backend makes the request fail. The screen must show the default error and
        // close its progress dialog rather than leave it showing.
        backend.backend.stop();
        signIn(Start.MOBILE, Start.PASSWORD);

        assertTrue(Popups.awaitText().contains(AppConstants.MSG_DEFAULT_ERROR));
        assertFalse(login.progressDialog.isShowing());
    }
}
