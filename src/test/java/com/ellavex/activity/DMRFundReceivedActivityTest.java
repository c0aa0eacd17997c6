/*
 * Records DMR entries for the signed-in agent and opens the funds-received list, checking that
 * only fund-received entries become rows, each with the payer, credited amount, mode and resulting
 * balance. A second test records 60 receipts to check paging past the first 50.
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

import app.network2.FundReceivedRequest;
import backend.Store;
import testing.BackendRule;
import testing.Screens;

/** The DMR wallet's funds received from above. */
@RunWith(RobolectricTestRunner.class)
public class DMRFundReceivedActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void listsWhatWasReceivedAndWhoPaid() throws Exception {
        FundReceivedRequest.instance = null;
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");
        // The trailing pairs are extra details; user and mode fill the payer and mode columns.
        backend.backend.store.record("agent", Store.DMR, Store.FUND_RECEIVED, "750", "750", "0", "SUCCESS",
                "user", "distributor", "mode", "UPI");
        // A money transfer on the same wallet is recorded so that the single-row wait shows it is
        // left out.
        backend.backend.store.record("agent", Store.DMR, "MONEY_TRANSFER", "100", "0", "100", "SUCCESS");

        DMRFundReceivedActivity activity = Robolectric.buildActivity(DMRFundReceivedActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.activity_listview);
        BackendRule.idleUntil(() -> Screens.rows(list) == 1);
        assertEquals("distributor", Screens.rowText(list, 0, R.id.list_username));
        // The credit column shows the amount as 750.0, while the balance column uses two decimals,
        // 750.00 after the one credit.
        assertEquals("\u20B9750.0", Screens.rowText(list, 0, R.id.list_credit));
        assertEquals("UPI", Screens.rowText(list, 0, R.id.list_mode));
        assertEquals("\u20B9750.00", Screens.rowText(list, 0, R.id.list_balance));
    }

    @Test
    public void pagesPastFiftyThroughTheDmrList() throws Exception {
        FundReceivedRequest.instance = null;
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");
        for (int i = 1; i <= 60; i++) {
            backend.backend.store.record("agent", Store.DMR, Store.FUND_RECEIVED, "1", "1", "0", "SUCCESS", "user", "distributor" + i);
        }
        DMRFundReceivedActivity activity = Robolectric.buildActivity(DMRFundReceivedActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.activity_listview);
        BackendRule.idleUntil(() -> Screens.rows(list) == 50);
        // Binding row 49, the first page's last row, is what the test relies on to load the
        // remaining ten.
        Screens.rowText(list, 49, R.id.list_username);
        BackendRule.idleUntil(() -> Screens.rows(list) == 60);
        // Rows run newest first, so distributor1, recorded first, sits at row 59.
        assertEquals("distributor1", Screens.rowText(list, 59, R.id.list_username));
    }
}
