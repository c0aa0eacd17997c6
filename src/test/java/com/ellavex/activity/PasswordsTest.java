/*
 * Covers the password flows against the backend held by BackendRule: registering from the sign-in
 * screen, asking for a forgotten password, and changing it while signed in. Start.setUp prepares
 * the known agent before each test, and login() waits until the sign-in button is clickable. Each
 * test ends by signing in directly through BackendRule.signIn. Its SUCCESS or FAILED result shows
 * which password the backend now accepts.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ellavex.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;
import testing.BackendRule;
import testing.Popups;
import testing.Screens;
import testing.Start;

/** Registration, a forgotten password and a changed one, each from the sign-in screen or the services menu. */
@RunWith(RobolectricTestRunner.class)
public class PasswordsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private Store.Agent agent;

    @Before
    public void setUp() {
        agent = Start.setUp(backend.backend.store);
    }

    private LoginActivity login() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        BackendRule.idleUntil(() -> login.loginButton.isClickable());
        return login;
    }

    @Test
    public void aRegisteredAgentSignsInWithThePasswordSent() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.btn_reg).performClick();
        RegisterActivity register = Start.follow(login, RegisterActivity.class);
        // Field ids are given by name and resolved at run time through getIdentifier, which
        // returns 0 for a name the layout lacks.
        String[][] form = {{"input_shopname", "Sai Telecom"}, {"input_name", "Meena Joshi"}, {"input_number", "9000000003"},
                {"input_email", "meena@example.com"}, {"input_address", "4 Station Road"}, {"input_taluk", "Haveli"},
                {"input_district", "Pune"}, {"input_pincode", "411002"}};
        for (String[] field : form) {
            Start.type(register, register.getResources().getIdentifier(field[0], "id", register.getPackageName()), field[1]);
        }
        register.findViewById(R.id.btn_reg).performClick();

        assertTrue(Popups.awaitText().contains("You are registered."));
        // Confirming the registration dialog sends the screen back to sign-in, which the next line
        // follows.
        Screens.confirm();
        Start.follow(register, LoginActivity.class);
        // The new agent is stored under its mobile number, with the shop name under outletname.
        // The password the backend generated is read from the store to sign in with.
        Store.Agent meena = backend.backend.store.agent("9000000003");
        assertEquals("Sai Telecom", meena.profile.get("outletname"));
        assertEquals("SUCCESS", BackendRule.signIn(RuntimeEnvironment.getApplication(), "9000000003", meena.password));
    }

    @Test
    public void aForgottenPasswordIsReplacedByTheOneSentToTheMobile() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.btn_forgot).performClick();
        ForgotActivity forgot = Start.follow(login, ForgotActivity.class);

        Start.type(forgot, R.id.input_username, Start.MOBILE);
        forgot.findViewById(R.id.btn_forgot).performClick();

        assertTrue(Popups.awaitText().contains("A one-time password has been sent to your registered mobile number."));
        // The backend replaced the password with a six-character one. The old password now fails
        // and the new one succeeds.
        assertEquals(6, agent.password.length());
        assertEquals("FAILED", BackendRule.signIn(forgot, Start.MOBILE, Start.PASSWORD));
        assertEquals("SUCCESS", BackendRule.signIn(forgot, Start.MOBILE, agent.password));
    }

    @Test
    public void aChangedPasswordSignsTheAgentOut() throws Exception {
        // Signs in directly, then builds home and the change screen. Home is kept so the test can
        // check that the change finishes it too.
        BackendRule.signIn(RuntimeEnvironment.getApplication(), Start.MOBILE, Start.PASSWORD);
        CustomActivity home = Robolectric.buildActivity(CustomActivity.class).setup().get();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // A wrong old password is refused first, and the same screen is then used for the retry.
        Start.type(change, R.id.input_old, "wrong-one");
        Start.type(change, R.id.input_new, "newpass99");
        Start.type(change, R.id.input_conf, "newpass99");
        change.findViewById(R.id.recharge).performClick();
        assertTrue(Popups.awaitText().contains("The old password is wrong."));

        // All three fields are typed again on the retry.
        Start.type(change, R.id.input_old, Start.PASSWORD);
        Start.type(change, R.id.input_new, "newpass99");
        Start.type(change, R.id.input_conf, "newpass99");
        change.findViewById(R.id.recharge).performClick();

        // After a successful change, both the change screen and home finish and the token is
        // cleared. Only the new password signs in afterwards.
        BackendRule.idleUntil(change::isFinishing);
        assertTrue(home.isFinishing());
        assertNull(agent.apiToken);
        assertEquals("FAILED", BackendRule.signIn(change, Start.MOBILE, Start.PASSWORD));
        assertEquals("SUCCESS", BackendRule.signIn(change, Start.MOBILE, "newpass99"));
    }
}
