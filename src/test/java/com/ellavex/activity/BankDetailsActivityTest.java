/*
 * Opens the bank details screen signed in, waits for the account list and compares its size with
 * the backend store's banks, then opens the search field and checks that typing narrows the list
 * to the one matching bank. Rows are read through firstRow, which forces a layout first.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.network2.ApiRequester;
import testing.BackendRule;

/** Bank details: the company's accounts from the backend, filtered by the search. */
@RunWith(RobolectricTestRunner.class)
public class BankDetailsActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * RecyclerView only creates child views during layout, so measuring at an exact 1080 by 1920
     * and laying out first makes getChildAt(0) return the first row rather than null.
     */
    private static String firstRow(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheBackendsAccountsAndFiltersThem() throws Exception {
        ApiRequester.instance = null;
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");
        BankDetailsActivity activity = Robolectric.buildActivity(BankDetailsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.activity_listview);

        // Waiting on the adapter rather than a fixed delay means the count is read only once the
        // list has been given its data.
        BackendRule.idleUntil(() -> list.getAdapter() != null);
        assertEquals(backend.backend.store.banks.size(), list.getAdapter().getItemCount());
        assertEquals("Bank : State Bank of India", firstRow(list, R.id.bank_name));

        activity.findViewById(R.id.search_btn).performClick();
        ((EditText) activity.findViewById(R.id.search_field)).setText("HDFC");

        // Asserted with no wait, so the filter takes effect synchronously when the search text
        // changes.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Bank : HDFC Bank", firstRow(list, R.id.bank_name));
        assertEquals("IFSC Code : HDFC0000456", firstRow(list, R.id.ifsc));
    }
}
