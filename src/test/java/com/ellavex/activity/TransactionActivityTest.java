/*
 * Tests the transaction search, which returns the rows the backend finds for a typed number or id
 * among the records in the Store. Setup clears the static TransactionFetcher and signs in. The
 * search helper types into the field and clicks search, and each test then waits for rows or a
 * dialog.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;
import network.TransactionFetcher;
import testing.BackendRule;
import testing.Screens;

/** The transaction search: what the backend finds for a typed number or id. */
@RunWith(RobolectricTestRunner.class)
public class TransactionActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private TransactionActivity activity;

    @Before
    public void open() throws Exception {
        TransactionFetcher.instance = null;
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");
        activity = Robolectric.buildActivity(TransactionActivity.class).setup().get();
    }

    private void search(String text) {
        ((EditText) activity.findViewById(R.id.search_trans)).setText(text);
        activity.findViewById(R.id.search_btn1).performClick();
    }

    @Test
    public void findsTheTransactionsOfATypedNumber() throws Exception {
        Store store = backend.backend.store;
        // The trailing arguments are detail key/value pairs: operator, number, reqid and optranid.
        // The returned Txn supplies the id the row must show.
        Store.Txn found = store.record("agent", Store.MAIN, Store.RECHARGE, "199", "0", "195", "SUCCESS",
                "operator", "Vi", "number", "9812345678", "reqid", "R77", "optranid", "OP9");
        store.record("agent", Store.MAIN, Store.RECHARGE, "10", "0", "10", "SUCCESS", "operator", "Jio", "number", "9000000002");
        // "98123" occurs in 9812345678 but not in 9000000002, so exactly one row is expected.
        search("98123");
        RecyclerView list = activity.findViewById(R.id.activity_listview);
        BackendRule.idleUntil(() -> Screens.rows(list) == 1);
        assertEquals("Provider Name : Vi", Screens.rowText(list, 0, R.id.provider_name));
        // The transaction id is the store's own id, while the request id shows the "reqid" detail,
        // "R77".
        assertEquals("Trans. ID : " + found.id, Screens.rowText(list, 0, R.id.tranid));
        assertEquals("Req. ID : R77", Screens.rowText(list, 0, R.id.reqid));
    }

    @Test
    public void anEmptyQueryIsRefusedAndNothingFoundIsSaid() throws Exception {
        // A lone space counts as empty; the prompt is checked with no idling, so it is shown
        // before any request.
        search(" ");
        assertEquals(activity.getString(R.string.enter_trans_search), Screens.dialogText());
        // No record matches "12345", so the backend's not-found message is awaited.
        search("12345");
        BackendRule.idleUntil(() -> "No transaction found!".equals(Screens.dialogText()));
    }
}
