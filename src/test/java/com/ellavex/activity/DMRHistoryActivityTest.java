/*
 * Checks that the DMR history screen lists only records kept under Store.DMR. The test signs the
 * agent in and seeds the backend store with two DMR rows and one main-wallet row. It then starts
 * the activity and polls until the list holds exactly two rows before reading the first one.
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

import app.network2.HistoryFetcher;
import backend.Store;
import testing.BackendRule;
import testing.Screens;

/** The DMR wallet's history: its own records, not the main wallet's. */
@RunWith(RobolectricTestRunner.class)
public class DMRHistoryActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void showsTheDmrWalletsTransfers() throws Exception {
        // Clears whatever a previous test left in the fetcher's static field, so this run starts
        // without it.
        HistoryFetcher.instance = null;
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");
        Store store = backend.backend.store;
        store.record("agent", Store.DMR, Store.FUND_RECEIVED, "2000", "2000", "0", "SUCCESS");
        Store.Txn transfer = store.record("agent", Store.DMR, "MONEY_TRANSFER", "1500", "0", "1510", "SUCCESS",
                "operator", "IMPS", "number", "50100012345678");
        // A main-wallet recharge that must stay out of this list; the wait below for exactly two
        // rows depends on it being left out.
        store.record("agent", Store.MAIN, Store.RECHARGE, "100", "0", "98", "SUCCESS");

        DMRHistoryActivity activity = Robolectric.buildActivity(DMRHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.activity_listview);
        BackendRule.idleUntil(() -> Screens.rows(list) == 2);
        // The transfer was recorded after the fund credit, so it is expected first, which means
        // the newest rows come on top.
        assertEquals(transfer.id + " ( Txn. ID )", Screens.rowText(list, 0, R.id.list_transid));
        assertEquals("IMPS 50100012345678", Screens.rowText(list, 0, R.id.list_operator));
        // 490.00 is the 2000 received less the 1510 charged for the transfer; had the main-wallet
        // row counted, the figure would differ.
        assertEquals("\u20B9490.00", Screens.rowText(list, 0, R.id.list_balance));
    }
}
