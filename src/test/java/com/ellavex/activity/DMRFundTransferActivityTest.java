/*
 * Opens the DMR wallet's transfer list with no entries and expects the no-record dialog, then
 * records one transfer and fetches again through the search icon to check the user, first name,
 * debit and note columns. A second test records 70 transfers to check that the first 50 rows are
 * followed by the other 20.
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

import app.network2.FundTransferFetcher;
import backend.Store;
import testing.BackendRule;
import testing.Screens;

/** The DMR wallet's transfers to down-line users. */
@RunWith(RobolectricTestRunner.class)
public class DMRFundTransferActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void saysSoWhenThereAreNoneThenListsARecordedTransfer() throws Exception {
        FundTransferFetcher.instance = null;
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");
        DMRFundTransferActivity activity = Robolectric.buildActivity(DMRFundTransferActivity.class).setup().get();
        BackendRule.idleUntil(() -> "No Record Found User!".equals(Screens.dialogText()));

        // The detail pairs fill the columns: user and firstname name the receiver, info becomes
        // the row's note, and the 300 is a debit.
        backend.backend.store.record("agent", Store.DMR, Store.FUND_TRANSFER, "300", "0", "300", "SUCCESS",
                "user", "retailer1", "firstname", "Ravi", "mode", "Cash", "info", "Float for the week");
        // The search icon fetches the list again so the newly recorded transfer is picked up.
        activity.findViewById(R.id.icon_search).performClick();
        RecyclerView list = activity.findViewById(R.id.activity_listview);
        BackendRule.idleUntil(() -> Screens.rows(list) == 1);
        assertEquals("retailer1", Screens.rowText(list, 0, R.id.list_username));
        assertEquals("Ravi", Screens.rowText(list, 0, R.id.list_firstname));
        // The debit column shows the 300 with one decimal, as ₹300.0.
        assertEquals("\u20B9300.0", Screens.rowText(list, 0, R.id.list_debit));
        assertEquals("Float for the week", Screens.rowText(list, 0, R.id.list_info));
    }

    @Test
    public void pagesPastFiftyThroughTheDmrList() throws Exception {
        FundTransferFetcher.instance = null;
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");
        // 70 entries give one full page of 50 and a second of 20.
        for (int i = 1; i <= 70; i++) {
            backend.backend.store.record("agent", Store.DMR, Store.FUND_TRANSFER, "1", "0", "1", "SUCCESS", "user", "retailer" + i);
        }
        DMRFundTransferActivity activity = Robolectric.buildActivity(DMRFundTransferActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.activity_listview);
        BackendRule.idleUntil(() -> Screens.rows(list) == 50);
        // Binding the last row of the first page is what the test relies on to request the second
        // page.
        Screens.rowText(list, 49, R.id.list_username);
        BackendRule.idleUntil(() -> Screens.rows(list) == 70);
        // Rows run newest first, so retailer1, recorded first, ends up at row 69.
        assertEquals("retailer1", Screens.rowText(list, 69, R.id.list_username));
    }
}
