/*
 * Checks the main wallet's funds-received list. Two received credits and one outgoing transfer are
 * recorded for the agent. The screen then shows only the two credits. Typing in the search field
 * narrows the shown rows at once, with no wait for the backend.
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

import app.network2.FundReceivedRequest;
import backend.Store;
import testing.BackendRule;
import testing.Screens;

/** The main wallet's funds received from above. */
@RunWith(RobolectricTestRunner.class)
public class FundReceivedActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void listsWhatWasReceivedAndFiltersByTypedText() throws Exception {
        FundReceivedRequest.instance = null;
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");
        Store store = backend.backend.store;
        store.record("agent", Store.MAIN, Store.FUND_RECEIVED, "750", "750", "0", "SUCCESS",
                "user", "distributor", "mode", "NEFT", "info", "Opening float");
        store.record("agent", Store.MAIN, Store.FUND_RECEIVED, "20", "20", "0", "SUCCESS",
                "user", "distributor", "mode", "Cash", "info", "Top up");
        // An outgoing transfer, which is left off this screen; that is why the wait below is for
        // two rows.
        store.record("agent", Store.MAIN, Store.FUND_TRANSFER, "100", "0", "100", "SUCCESS", "user", "9000000002");

        FundReceivedActivity activity = Robolectric.buildActivity(FundReceivedActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.activity_listview);
        // Row 1 is the 750 credit recorded first, which shows that newer rows sit above older
        // ones.
        BackendRule.idleUntil(() -> Screens.rows(list) == 2);
        assertEquals("distributor", Screens.rowText(list, 1, R.id.list_username));
        assertEquals("\u20B9750.0", Screens.rowText(list, 1, R.id.list_credit));

        ((EditText) activity.findViewById(R.id.search_field)).setText("float");
        // "float" matches only the row whose info is "Opening float". The filter runs without
        // idling, straight after the text changes.
        assertEquals(1, Screens.rows(list));
        assertEquals("NEFT", Screens.rowText(list, 0, R.id.list_mode));
    }
}
