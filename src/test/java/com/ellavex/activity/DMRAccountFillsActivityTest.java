/*
 * Opens the DMR wallet's entry list with no entries and expects the not-found dialog, then adds a
 * credit and a transfer and fetches again through the search icon to check the debit, credit and
 * balance columns. A second test records 60 entries to check that a first page of 50 is followed
 * by the other 10.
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

/** The DMR wallet's entries, credits and debits with the balance after each. */
@RunWith(RobolectricTestRunner.class)
public class DMRAccountFillsActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void saysSoWhenThereAreNoneThenListsTheWalletsEntries() throws Exception {
        PaymentHistoryHandler.instance = null;
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");
        DMRAccountFillsActivity activity = Robolectric.buildActivity(DMRAccountFillsActivity.class).setup().get();
        BackendRule.idleUntil(() -> "Account fills not found!".equals(Screens.dialogText()));

        // After the type, the record's numbers read as amount, credit and debit, so this entry
        // credits 1000.
        backend.backend.store.record("agent", Store.DMR, Store.FUND_RECEIVED, "1000", "1000", "0", "SUCCESS");
        // The transfer debits 405 on a 400 amount; the row's balance is 1000 less 405, giving
        // 595.0, and as the newest entry it sorts first.
        backend.backend.store.record("agent", Store.DMR, "MONEY_TRANSFER", "400", "0", "405", "SUCCESS", "summary", "IMPS to 5010");
        // Clicking the search icon fetches the list again, which picks up the two new entries.
        activity.findViewById(R.id.icon_search).performClick();
        RecyclerView list = activity.findViewById(R.id.activity_listview);
        BackendRule.idleUntil(() -> Screens.rows(list) == 2);
        assertEquals("IMPS to 5010", Screens.rowText(list, 0, R.id.info));
        assertEquals("405.0", Screens.rowText(list, 0, R.id.dr));
        assertEquals("595.0", Screens.rowText(list, 0, R.id.bal));
        assertEquals("1000.0", Screens.rowText(list, 1, R.id.cr));
    }

    @Test
    public void pagesPastFiftyThroughTheDmrList() throws Exception {
        PaymentHistoryHandler.instance = null;
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");
        for (int i = 1; i <= 60; i++) {
            backend.backend.store.record("agent", Store.DMR, "MONEY_TRANSFER", "1", "0", "1", "SUCCESS", "summary", "IMPS " + i);
        }
        DMRAccountFillsActivity activity = Robolectric.buildActivity(DMRAccountFillsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.activity_listview);
        BackendRule.idleUntil(() -> Screens.rows(list) == 50);
        // Reading row 49 binds the last row of the first page; the test relies on that to request
        // the next page.
        Screens.rowText(list, 49, R.id.info);
        BackendRule.idleUntil(() -> Screens.rows(list) == 60);
        // Rows run newest first, so the first recorded entry lands last, at row 59.
        assertEquals("IMPS 1", Screens.rowText(list, 59, R.id.info));
    }
}
