/*
 * Tests loading the wallet by UPI. The load helper types an amount, taps load, and waits for the
 * screen to start the payment activity. It then builds that activity from the started intent, and
 * the activity answers with whatever was queued. The answer queued before load decides the
 * outcome; with none queued, the payment ends as not completed.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.bhimapp.upisdk.ui.UpiPaymentActivity;
import com.ellavex.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import session.SessionManager;
import testing.BackendRule;
import testing.Screens;

/** The agent loads its wallet by UPI, as the home screen's tile opens the screen. */
@RunWith(RobolectricTestRunner.class)
public class LoadMoneyActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private LoadMoneyActivity activity;

    @Before
    public void signIn() throws Exception {
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");
        activity = Robolectric.buildActivity(LoadMoneyActivity.class).setup().get();
    }

    /** Orders {@code amount} and lets the UPI app answer. */
    private void load(String amount) throws Exception {
        ((EditText) activity.findViewById(R.id.load_amount)).setText(amount);
        activity.findViewById(R.id.btn_load).performClick();
        // The payment activity starts only after a backend round trip, so the wait peeks without
        // consuming. getNextStartedActivity below then takes the intent.
        BackendRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Robolectric.buildActivity(UpiPaymentActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    @Test
    public void paidLoadShowsTheNewBalanceAfterTheRefresh() throws Exception {
        UpiPaymentActivity.answerNext(UpiPaymentActivity.SUCCESS);
        load("150");

        // A starting balance of 5000.00 plus 150 gives 5150.00. The session value changes only
        // after the screen refreshes from the backend, so the test waits on it before reading the
        // dialog.
        BackendRule.idleUntil(() -> "5150.00".equals(new SessionManager(activity).getMainBalance()));
        assertEquals("\u20B9 150 added to your main wallet.", Screens.dialogText());
        assertEquals(new BigDecimal("5150.00"), backend.backend.store.agent("agent").balance);
    }

    @Test
    public void unpaidLoadSaysSoAndLeavesTheBalance() throws Exception {
        load("150");

        BackendRule.idleUntil(() -> "The payment was not completed.".equals(Screens.dialogText()));
        // With no answer queued, the backend balance stays at 5000.00.
        assertEquals(new BigDecimal("5000.00"), backend.backend.store.agent("agent").balance);
    }
}
