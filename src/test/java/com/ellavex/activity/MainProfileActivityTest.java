/*
 * Checks that the profile screen loads the agent's profile from the backend into its fields and
 * saves an edit back. Setup clears UpdateFetcher's static instance, puts a date of birth into the
 * stored profile, and signs in; the screen is then built and its fields are read directly. After
 * the save, the test checks the popup text, the session's stored date of birth, the backend
 * profile, and the edited field.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.ellavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.network2.UpdateFetcher;
import backend.Store;
import session.SessionManager;
import testing.BackendRule;
import testing.Popups;

/** The profile screen: the profile the backend holds, and a change saved there. */
@RunWith(RobolectricTestRunner.class)
public class MainProfileActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();

    private static EditText field(MainProfileActivity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    @Test
    public void showsTheBackendsProfileAndSavesAChange() throws Exception {
        // Clearing the static instance before the screen is built keeps it from being carried over
        // from an earlier test.
        UpdateFetcher.instance = null;
        backend.backend.store.agent("agent").profile.put("dob", "02-03-1988");
        BackendRule.signIn(context, "agent", "agent123");
        MainProfileActivity activity = Robolectric.buildActivity(MainProfileActivity.class).setup().get();

        assertEquals("agent", field(activity, R.id.input_username).getText().toString());
        assertEquals("Asha", field(activity, R.id.input_first).getText().toString());
        assertEquals("Verma", field(activity, R.id.input_last).getText().toString());
        assertEquals("agent@example.com", field(activity, R.id.input_email).getText().toString());
        // The date of birth field shows the value put into the store above, which shows the screen
        // reads from the backend.
        assertEquals("02-03-1988", field(activity, R.id.input_dbo).getText().toString());

        field(activity, R.id.input_first).setText("Asha Rani");
        field(activity, R.id.input_dbo).setText("15-08-1990");
        activity.findViewById(R.id.btn_reg).performClick();

        assertTrue(Popups.awaitText().contains("Your profile has been updated."));
        // The session copy of the date of birth updates asynchronously after the save, so the test
        // waits for it instead of asserting at once.
        BackendRule.idleUntil(() -> new SessionManager(context).getDob().equals("15-08-1990"));
        Store.Agent agent = backend.backend.store.agent("agent");
        assertEquals("Asha Rani", agent.profile.get("firstname"));
        assertEquals("15-08-1990", agent.profile.get("dob"));
        // The edited text stays in the field after saving.
        assertEquals("Asha Rani", field(activity, R.id.input_first).getText().toString());
    }
}
