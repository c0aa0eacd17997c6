/*
 * Tests the main wallet's history screen. Setup clears the fetcher's static instance and signs in.
 * Each test seeds the store, if it needs to, before calling open, so the activity's first fetch
 * already sees those rows. Filtering by status and searching with a from date later than the to
 * date both go through the search icon.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.network2.HistoryFetcher;
import backend.Store;
import config.AppConstants;
import testing.BackendRule;
import testing.Screens;

/** The main wallet's history, read from what the backend recorded. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private HistoryActivity activity;
    private RecyclerView list;

    @Before
    public void signIn() throws Exception {
        HistoryFetcher.instance = null;
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");
    }

    /**
     * Kept apart from setup so a test can record rows before the activity starts and makes its
     * first request.
     */
    private void open() throws Exception {
        activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        list = activity.findViewById(R.id.activity_listview);
    }

    @Test
    public void showsTheDaysTransactionsAndNarrowsThemByStatus() throws Exception {
        Store store = backend.backend.store;
        store.record("agent", Store.MAIN, Store.RECHARGE, "100", "0", "97.50", "SUCCESS", "operator", "Airtel", "number", "9876543210");
        store.record("agent", Store.MAIN, Store.RECHARGE, "50", "0", "49", "FAILED", "operator", "Jio", "number", "9000000002");
        open();
        BackendRule.idleUntil(() -> Screens.rows(list) == 2);
        assertEquals("Jio 9000000002", Screens.rowText(list, 0, R.id.list_operator));
        assertEquals("SUCCESS", Screens.rowText(list, 1, R.id.list_status));
        // Row 0 shows the balance after both rows: 5000 less 97.50 and 49 gives 4853.50.
        assertEquals(AppConstants.CURRENCY_SYMBOL + "4853.50", Screens.rowText(list, 0, R.id.list_balance));

        ((Spinner) activity.findViewById(R.id.status)).setSelection(1);
        // Runs the status spinner's selection callback before the search. Position 1 keeps only
        // the SUCCESS row.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.icon_search).performClick();
        BackendRule.idleUntil(() -> Screens.rows(list) == 1);
        assertEquals("Airtel 9876543210", Screens.rowText(list, 0, R.id.list_operator));
    }

    @Test
    public void aFromDateAfterTheToDateBringsAnError() throws Exception {
        open();
        // With no rows recorded, the first load ends in the R.string.server dialog, which must
        // appear before the date search.
        BackendRule.idleUntil(() -> activity.getString(R.string.server).equals(Screens.dialogText()));
        ((EditText) activity.findViewById(R.id.inputDate1)).setText(
                new SimpleDateFormat(AppConstants.DATE_FORMAT).format(new Date(System.currentTimeMillis() + 86_400_000L)));
        // The from date above is one day, 86,400,000 ms, after now, so it falls after the to date
        // and the search ends in the error dialog.
        activity.findViewById(R.id.icon_search).performClick();
        BackendRule.idleUntil(() -> "Something wrong happening!!".equals(Screens.dialogText()));
    }
}
