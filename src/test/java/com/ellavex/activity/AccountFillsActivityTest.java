/*
 * Checks that the main wallet's entry list fills a first page of 50 rows from the backend and
 * fetches the other 50 once the last row is bound, with the newest entry first.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.network2.PaymentHistoryHandler;
import backend.Store;
import testing.BackendRule;
import testing.Screens;

/** The main wallet's entries, a page at a time as the list scrolls. */
@RunWith(RobolectricTestRunner.class)
public class AccountFillsActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void loadsTheNextPageWhenTheLastRowShows() throws Exception {
        // Clearing the static instance makes the screen build a fresh handler against this test's
        // backend instead of reusing one left from an earlier test.
        PaymentHistoryHandler.instance = null;
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");
        for (int i = 1; i <= 100; i++) {
            // Each record debits 10 from the agent's main wallet; after the type, the numbers read
            // as amount, credit and debit, as the DMR list's columns show.
            backend.backend.store.record("agent", Store.MAIN, Store.RECHARGE, "10", "0", "10", "SUCCESS", "summary", "Recharge " + i);
        }
        AccountFillsActivity activity = Robolectric.buildActivity(AccountFillsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.activity_listview);
        BackendRule.idleUntil(() -> Screens.rows(list) == 50);
        assertEquals("Recharge 100", Screens.rowText(list, 0, R.id.info));

        // Row 49 is Recharge 51 (100 minus 49), and reading it binds the first page's last row,
        // which the next wait relies on to bring page two.
        assertEquals("Recharge 51", Screens.rowText(list, 49, R.id.info));
        BackendRule.idleUntil(() -> Screens.rows(list) == 100);
        assertEquals("Recharge 1", Screens.rowText(list, 99, R.id.info));
        // The oldest row's balance is 4990.0, the first 10 debit taken from the 5000.00 the
        // agent's wallet holds at the start, as the credit tests show.
        assertEquals("4990.0", Screens.rowText(list, 99, R.id.bal));
    }
}
