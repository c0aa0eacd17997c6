/*
 * Tests the main wallet's transfer list. Each test clears the fetcher's static instance, signs in
 * and records transfers straight into the store. The tests check newest-first order and text
 * filtering that also covers paged rows. They also check that paging in steps of 50 reaches a
 * short last page on every fresh visit.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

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
import config.AppConstants;
import testing.BackendRule;
import testing.Screens;

/** The main wallet's transfers to down-line users. */
@RunWith(RobolectricTestRunner.class)
public class FundTransferActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void listsTheTransfersAndFiltersThemByTypedText() throws Exception {
        FundTransferFetcher.instance = null;
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");
        Store store = backend.backend.store;
        store.record("agent", Store.MAIN, Store.FUND_TRANSFER, "300", "0", "300", "SUCCESS",
                "user", "9000000002", "firstname", "Ravi", "mode", "Cash", "info", "Float");
        store.record("agent", Store.MAIN, Store.FUND_TRANSFER, "200", "0", "200", "SUCCESS",
                "user", "9000000003", "firstname", "Sunil", "mode", "UPI", "info", "Float");
        // A received credit that must not appear among the transfers.
        store.record("agent", Store.MAIN, Store.FUND_RECEIVED, "50", "50", "0", "SUCCESS", "user", "9000000002");

        FundTransferActivity activity = Robolectric.buildActivity(FundTransferActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.activity_listview);
        BackendRule.idleUntil(() -> Screens.rows(list) == 2);
        // Sunil's transfer was recorded last, so it is expected on top and the 300 transfer is
        // expected at row 1.
        assertEquals("Sunil", Screens.rowText(list, 0, R.id.list_firstname));
        assertEquals("\u20B9300.0", Screens.rowText(list, 1, R.id.list_debit));

        ((EditText) activity.findViewById(R.id.search_field)).setText("ravi");
        // Lowercase "ravi" matches the first name "Ravi", so the filter ignores case.
        assertEquals(1, Screens.rows(list));
        assertEquals("9000000002", Screens.rowText(list, 0, R.id.list_username));
    }

    @Test
    public void theFilterReachesThePagedRowsAndClearingItBringsThemAllBack() throws Exception {
        FundTransferFetcher.instance = null;
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");
        for (int i = 1; i <= 70; i++) {
            backend.backend.store.record("agent", Store.MAIN, Store.FUND_TRANSFER, "1", "0", "1", "SUCCESS",
                    "user", "retailer" + i, "firstname", i == 1 ? "Ravi" : "Sunil");
        }
        FundTransferActivity activity = Robolectric.buildActivity(FundTransferActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.activity_listview);
        BackendRule.idleUntil(() -> Screens.rows(list) == 50);
        // Binding row 49 loads the next page, which holds the last 20 of the 70 rows.
        Screens.rowText(list, 49, R.id.list_username);
        BackendRule.idleUntil(() -> Screens.rows(list) == 70);

        EditText search = activity.findViewById(R.id.search_field);
        search.setText("ravi");
        assertEquals(1, Screens.rows(list));
        // Only the first record carries the name "Ravi", so the filter must reach across both
        // pages to find retailer1.
        assertEquals("retailer1", Screens.rowText(list, 0, R.id.list_username));
        search.setText("");
        assertEquals(70, Screens.rows(list));
    }

    @Test
    public void pagesToTheShortLastOneOnEveryVisit() throws Exception {
        FundTransferFetcher.instance = null;
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");
        for (int i = 0; i < 120; i++) {
            backend.backend.store.record("agent", Store.MAIN, Store.FUND_TRANSFER, "1", "0", "1", "SUCCESS",
                    "user", "9000000002", "firstname", "Ravi");
        }

        // 120 rows arrive as 50, then 100, then 120, each page requested by binding the last row
        // shown. The second visit checks that a new activity starts paging again even though the
        // first visit ended with AppConstants.hasNextPage false.
        for (int visit = 0; visit < 2; visit++) {
            FundTransferActivity activity = Robolectric.buildActivity(FundTransferActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.activity_listview);
            BackendRule.idleUntil(() -> Screens.rows(list) == 50);
            Screens.rowText(list, 49, R.id.list_username);
            BackendRule.idleUntil(() -> Screens.rows(list) == 100);
            Screens.rowText(list, 99, R.id.list_username);
            BackendRule.idleUntil(() -> Screens.rows(list) == 120);
            Screens.rowText(list, 119, R.id.list_username);
            // The short last page of 20 leaves this static flag false.
            BackendRule.idleUntil(() -> !AppConstants.hasNextPage);
        }
    }
}
