/*
 * Seeds a failed IMPS transfer straight into the store and waits for the SP tabs' history tab to
 * list it. The test then sends it again through the retransfer screen. Store, history row,
 * retransfer screen and spinner pick are taken in that order, and each step waits on the one
 * before. The checks cover the agent's wallet, the customer's transfer list and the agent's
 * transaction records.
 */
package com.ellavex.spdmr.sptransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import app.beneficiary2.TransactionListFragment;
import backend.Store;
import testing.BackendRule;
import testing.Dmr;
import testing.Popups;
import testing.Rbl;
import testing.Screens;

/** A failed SP transfer in the history is sent again, by IMPS, to the beneficiary picked. */
@RunWith(RobolectricTestRunner.class)
public class SPReTransferActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aFailedTransferIsSentAgain() throws Exception {
        Dmr.signIn(backend.backend);
        Store store = backend.backend.store;
        // The transfer is put into the store before the tabs open, so the history request returns
        // it as the only row.
        Store.DmrTransfer failed = new Store.DmrTransfer();
        failed.id = "ST1";
        failed.payee = Dmr.spCustomer(store);
        failed.amount = new BigDecimal("700");
        failed.mode = "IMPS";
        failed.status = "FAILED";
        failed.time = LocalDateTime.now().withNano(0);
        Store.DmrCustomer customer = store.spCustomers.get(Dmr.CUSTOMER);
        customer.transfers.add(failed);
        SPAddBeneAndBeneDataTabsActivity tabs = Dmr.spTabs();
        // tab returns null until the fragment has a view, so the wait covers both the fragment
        // showing and its list being filled.
        BackendRule.idleUntil(() -> Dmr.tab(tabs, TransactionListFragment.class) != null
                && Screens.rows(Dmr.tab(tabs, TransactionListFragment.class).getView().findViewById(R.id.activity_listview)) == 1);
        RecyclerView history = Dmr.tab(tabs, TransactionListFragment.class).getView().findViewById(R.id.activity_listview);
        assertEquals("FAILED", Screens.rowText(history, 0, R.id.status));
        Rbl.press(history, 0, R.id.btn_retransfer);
        // Pressing the row's retransfer button starts the retransfer screen, and that screen is
        // built from the intent the tabs recorded.
        SPReTransferActivity screen = Robolectric.buildActivity(SPReTransferActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        assertEquals("700", ((EditText) screen.findViewById(R.id.input_amt)).getText().toString());

        // Spinner entry 1 is chosen; the account number shown next confirms which beneficiary it
        // maps to.
        Dmr.pick(screen.findViewById(R.id.select_paymentbenf), 1);
        assertEquals("A/C Number : 50100099887766", ((TextView) screen.findViewById(R.id.acno)).getText().toString());
        screen.findViewById(R.id.btn_retransfer).performClick();
        Rbl.confirm();

        assertTrue(Popups.awaitText().contains("IMPS Transaction ID"));
        // 5000.00 less 700 is 4300.00, so the wallet is expected to lose the amount and nothing
        // more.
        assertEquals(new BigDecimal("4300.00"), store.agent(Dmr.MOBILE).balance);
        // Index 1 is the new transfer, added after the failed one seeded at index 0.
        assertEquals("SUCCESS", customer.transfers.get(1).status);
        assertEquals("MONEY_TRANSFER", store.transactions(Dmr.MOBILE).get(0).type);
    }
}
