/*
 * Covers a transfer started from a beneficiary row of the Clare tabs. `open` seeds a customer and
 * payee, walks through the Clare screen and tabs, and builds the transfer screen from the intent
 * the row's button starts. The first test fills the ID proof and amount, confirms, and checks the
 * backend debit, the stored record, and the refreshed balance and history on the screens it kept.
 * The second gives an ID number too short for the chosen type and expects the field error with
 * nothing recorded.
 */
package com.ellavex.clare.clareactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ellavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import app.ui.fragment.BeneficiaryListFragment;
import app.ui.fragment.TransactionListFragment;
import backend.Store;
import testing.BackendRule;
import testing.Dmr;
import testing.Popups;

/** A Clare transfer from the beneficiary's row: with its ID proof it debits the wallet; a short ID number shows its error. */
@RunWith(RobolectricTestRunner.class)
public class ClareTransferActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Kept so the success test can read the balance this screen refreshes after the transfer.
     */
    private ClareMoneyActivity money;
    /**
     * Kept so the success test can read the transactions tab after the transfer.
     */
    private MoneyIconTextTabsActivity tabs;

    /** Types the customer's number on the Clare screen and opens the transfer screen from its beneficiary's row. */
    private ClareTransferActivity open() throws Exception {
        Dmr.signIn(backend.backend);
        Store.DmrCustomer customer = new Store.DmrCustomer("9123456780");
        backend.backend.store.clareCustomers.put(customer.mobile, customer);
        Dmr.payee(backend.backend.store, customer);
        money = Dmr.clare();
        tabs = Dmr.clareTabs(money, customer.mobile);
        // The transfer button on the first row starts the transfer screen for that beneficiary.
        Dmr.row(Dmr.tab(tabs, BeneficiaryListFragment.class).listView, 0).findViewById(R.id.transfer).performClick();
        // getNextStartedActivity takes the intent off the queue, so each call to `open` sees only
        // its own start.
        return Robolectric.buildActivity(ClareTransferActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aTransferWithItsIdProofDebitsTheWalletAndIsListed() throws Exception {
        ClareTransferActivity screen = open();
        assertEquals("A/C Number : 50100099887766", ((TextView) screen.findViewById(R.id.acno)).getText().toString());

        // Choice 1 is the type whose error text in the other test is "Aadhaar Card Number"; 12
        // digits satisfies it.
        Dmr.pick(screen.findViewById(R.id.select_idprooftype), 1);
        ((EditText) screen.findViewById(R.id.input_idnumber)).setText("234567890123");
        ((EditText) screen.findViewById(R.id.input_amt)).setText("1000");
        screen.findViewById(R.id.btn_transfer).performClick();
        // The amount is only sent after the confirmation popup is accepted.
        Popups.press("OK");

        assertTrue(Popups.awaitText().contains("\u20B91000 to Ravi Kumar by IMPS is sent."));
        Store store = backend.backend.store;
        // The 1000 sent comes off the agent's wallet, leaving 4000.00.
        assertEquals(new BigDecimal("4000.00"), store.agent(Dmr.MOBILE).balance);
        Store.Txn txn = store.transactions(Dmr.MOBILE).get(0);
        assertEquals("MONEY_TRANSFER", txn.type);
        assertEquals("50100099887766", txn.detail("number"));
        TextView balance = money.findViewById(R.id.dmr);
        // The balance text carries a prefix, so only its ending is compared, and it updates only
        // after a later reply.
        BackendRule.idleUntil(() -> balance.getText().toString().endsWith("4000.0"));
        TransactionListFragment history = Dmr.tab(tabs, TransactionListFragment.class);
        // The history tab loads asynchronously; the wait ends once the one new transfer is listed.
        BackendRule.idleUntil(() -> history.listView.getAdapter().getCount() == 1);
        assertEquals("SUCCESS", ((TextView) Dmr.row(history.listView, 0).findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void anIdNumberShorterThanItsTypeShowsItsError() throws Exception {
        ClareTransferActivity screen = open();

        // The same type as the success case, but with 8 digits instead of 12.
        Dmr.pick(screen.findViewById(R.id.select_idprooftype), 1);
        ((EditText) screen.findViewById(R.id.input_idnumber)).setText("23456789");
        ((EditText) screen.findViewById(R.id.input_amt)).setText("1000");
        screen.findViewById(R.id.btn_transfer).performClick();

        TextView error = screen.findViewById(R.id.errorinputidnumber);
        // Validation happens on the screen before any request, so the error is visible right after
        // the click.
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Aadhaar Card Number", error.getText().toString());
        // A rejected form sends nothing, so the agent's transaction list stays empty.
        assertTrue(backend.backend.store.transactions(Dmr.MOBILE).isEmpty());
    }
}
