/*
 * Adds one vendor holding 100.00 below the signed-in distributor, opens the credit and debit
 * screen and waits for both its user list and its payment modes. The shared submit helper fills
 * user, mode, amount and note and presses the button, so each test varies only the amount, the
 * transfer type or the backend's state. The agent's wallet starts at 5000.00, which the balance
 * checks below work from.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.ellavex.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.List;

import app.network2.CreditDebitHandler;
import app.network2.PaymentModeRequest;
import app.network2.UserListRequest;
import backend.Store;
import config.AppConstants;
import testing.BackendRule;
import testing.DownLine;
import testing.Screens;

/** A distributor credits and debits a down-line user's wallet. */
@RunWith(RobolectricTestRunner.class)
public class CreditAndDebitActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private Store store;
    private CreditAndDebitActivity activity;

    @Before
    public void openAsDistributorWithAUserBelow() throws Exception {
        UserListRequest.instance = null;
        PaymentModeRequest.instance = null;
        CreditDebitHandler.instance = null;
        store = backend.backend.store;
        DownLine.add(store, "9000000002", "Ravi", "Vendor", "100.00");
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");
        activity = Robolectric.buildActivity(CreditAndDebitActivity.class).setup().get();
        // The two lists come from separate requests, so the wait covers both before any test
        // submits.
        BackendRule.idleUntil(() -> activity.usernames != null && activity.paymentModes != null);
    }

    private void submit(String amount) {
        activity.usernameInput.setText("9000000002");
        // Position 1 is the mode the credit test sees recorded as Cash.
        activity.paymentSpinner.setSelection(1);
        activity.amountInput.setText(amount);
        activity.infoInput.setText("Weekly float");
        activity.findViewById(R.id.btn_credit_debit).performClick();
    }

    @Test
    public void creditMovesTheBalanceToTheUserAndRecordsItOnBoth() throws Exception {
        assertEquals(List.of("9000000002"), activity.usernames);
        submit("300");

        BackendRule.idleUntil(() -> "\u20B9300.00 credited to 9000000002.".equals(Screens.dialogText()));
        // The distributor's shown balance drops from 5000 to 4700.0 after the 300 credit, while
        // the vendor's rises from 100.00 to 400.00.
        BackendRule.idleUntil(() -> activity.balanceError.getText().toString().equals("\u20B9 4700.0"));
        assertEquals(new BigDecimal("400.00"), store.agent("9000000002").balance);
        // Each side gets one entry: a fund transfer carrying mode and note for the sender, and a
        // fund received naming the sender for the receiver.
        Store.Txn sent = store.transactions("agent").get(0);
        Store.Txn received = store.transactions("9000000002").get(0);
        assertEquals(Store.FUND_TRANSFER + " Cash Weekly float", sent.type + " " + sent.detail("mode") + " " + sent.detail("info"));
        assertEquals(Store.FUND_RECEIVED + " agent", received.type + " " + received.detail("user"));
    }

    @Test
    public void debitTakesTheBalanceBack() throws Exception {
        // Switching the radio group to debit reverses the flow: 40 leaves the vendor (100 to 60)
        // and lands with the agent (5000 to 5040).
        activity.transferTypeGroup.check(R.id.debit);
        submit("40");

        BackendRule.idleUntil(() -> "\u20B940.00 debited from 9000000002.".equals(Screens.dialogText()));
        assertEquals(new BigDecimal("60.00"), store.agent("9000000002").balance);
        assertEquals(new BigDecimal("5040.00"), store.agent("agent").balance);
    }

    @Test
    public void aCreditTheBackendNeverAnswersClosesTheProgressWithAnError() throws Exception {
        // With the backend stopped the request gets no answer; the screen must still close its
        // progress dialog and show the default error, and no balance moves.
        backend.backend.stop();
        submit("300");

        BackendRule.idleUntil(() -> AppConstants.MSG_DEFAULT_ERROR.equals(Screens.dialogText()));
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(new BigDecimal("100.00"), store.agent("9000000002").balance);
    }

    @Test
    public void emptyAmountShowsItsErrorAndSendsNothing() {
        // An empty amount fails before sending: the inline error is shown and no transaction
        // reaches the store.
        submit("");

        assertEquals(View.VISIBLE, activity.amountError.getVisibility());
        assertEquals(activity.getString(R.string.err_msg_amountp), activity.amountError.getText().toString());
        assertEquals(0, store.transactions("agent").size());
    }

    @Test
    public void amountAboveTheBalanceBringsTheBackendsMessage() throws Exception {
        // 6000 is above the agent's 5000, so the backend refuses, its message is shown as it
        // comes, and the balance stays unchanged.
        submit("6000");

        BackendRule.idleUntil(() -> "Your wallet holds only \u20B95000.00.".equals(Screens.dialogText()));
        assertEquals(new BigDecimal("5000.00"), store.agent("agent").balance);
    }
}
