/*
 * Robolectric tests send the sign-in request through SessionManager and check the status, the
 * message and what the session keeps. The signIn helper puts the listener's status and message
 * into a shared two-slot array and waits until a status arrives. Each test then compares the
 * result against the store or against the app's fixed messages.
 */
package app.network2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import config.AppConstants;
import testing.BackendRule;

/** The sign-in request against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Slot 0 holds the status and slot 1 the message. A null status means no reply has come yet.
     */
    private final String[] reply = new String[2];

    private void signIn(String username, String password, String url) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.KEY_USERNAME, username);
        params.put(AppConstants.KEY_PASSWORD, password);
        SessionManager.getInstance(context).sendRequest((status, message) -> {
            reply[0] = status;
            reply[1] = message;
        }, username, password, true, url, params);
        // The listener may be called on another thread, so the helper waits until the status slot
        // is filled.
        BackendRule.idleUntil(() -> reply[0] != null);
    }

    @Test
    public void signInStoresTheAgentFromTheReply() throws Exception {
        signIn("agent", "agent123", AppConstants.LOGIN_URL);

        assertEquals("SUCCESS", reply[0]);
        // A fresh session object reads back what the sign-in stored.
        session.SessionManager session = new session.SessionManager(context);
        assertEquals("agent", session.getUserId());
        assertEquals("Asha", session.getFirstName());
        assertEquals("Verma", session.getLastName());
        // The balance is kept as text with two decimals.
        assertEquals("5000.00", session.getBalance());
        // The stored token must equal the one the backend issued to this agent.
        assertEquals(backend.backend.store.agent("agent").apiToken, session.getApiToken());
    }

    @Test
    public void wrongPasswordBringsTheBackendsMessageAndStoresNothing() throws Exception {
        signIn("agent", "wrong", AppConstants.LOGIN_URL);

        assertEquals("FAILED", reply[0]);
        assertEquals("Invalid username or password.", reply[1]);
        // A refused sign-in leaves no user id in the session.
        assertEquals("", new session.SessionManager(context).getUserId());
    }

    @Test
    public void errorStatusIsMappedToTheAppsMessage() throws Exception {
        // An address the backend does not serve gives an ERROR status. The message is then the
        // app's own not-found text, not the backend's.
        signIn("agent", "agent123", AppConstants.BASE_URL + "no-such-service");

        assertEquals("ERROR", reply[0]);
        assertEquals(AppConstants.MSG_NOT_FOUND, reply[1]);
    }
}
