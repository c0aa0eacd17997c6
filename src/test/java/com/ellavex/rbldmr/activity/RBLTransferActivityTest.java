/*
 * Exercises a transfer to a beneficiary from the list, through the transfer screen, against the
 * fake backend. The open helper builds the tabs screen and waits for the beneficiary row and for
 * the monthly limit saved in the session. It then presses the row's transfer button and waits for
 * the limit configuration held in AppState, so every test starts with the limits loaded. The tests
 * cover a paid transfer, a backend that stops answering, and an amount above the sender's monthly
 * limit. Sign-in and seeding the sender must happen before open is called, because the tabs screen
 * looks the sender up when it is built.
 */
package com.ellavex.rbldmr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import app.rbl.beneficiary.BeneficiariesFragment;
import backend.Store;
import config.AppConstants;
import session.SessionManager;
import state.AppState;
import testing.BackendRule;
import testing.Popups;
import testing.Rbl;
import testing.Screens;

/** A transfer to a beneficiary of the list: within the limits it debits the wallet, over them it shows why. */
@RunWith(RobolectricTestRunner.class)
public class RBLTransferActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the transfer screen from the beneficiary's row, as the agent does, with the limits loaded. */
    private RBLTransferActivity open() throws Exception {
        RBLTabsActivity tabs = Robolectric.buildActivity(RBLTabsActivity.class).setup().get();
        // The row must exist and the session's monthly limit must be non-empty before the row is
        // pressed.
        BackendRule.idleUntil(() -> Rbl.list(tabs, BeneficiariesFragment.class) != null
                && Screens.rows(Rbl.list(tabs, BeneficiariesFragment.class)) == 1
                && !new SessionManager(context).getMonthlyLimit().isEmpty());
        Rbl.press(Rbl.list(tabs, BeneficiariesFragment.class), 0, R.id.trans);
        RBLTransferActivity screen = Robolectric.buildActivity(RBLTransferActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        // Waits until the static limit configuration in AppState is set before the caller types an
        // amount.
        BackendRule.idleUntil(() -> AppState.limitConfig != null);
        return screen;
    }

    @Test
    public void aTransferDebitsTheWalletAndTheMonthlyLimit() throws Exception {
        Rbl.signIn(context, backend.backend);
        Rbl.sender(backend.backend.store);
        RBLTransferActivity screen = open();
        assertEquals("50100099887766", ((TextView) screen.findViewById(R.id.acno)).getText().toString());

        ((EditText) screen.findViewById(R.id.input_amt)).setText("500");
        screen.findViewById(R.id.btn_transfer).performClick();
        // The transfer first asks for a confirmation, which Rbl.confirm answers before any result
        // popup appears.
        Rbl.confirm();

        assertTrue(Popups.awaitText().contains("\u20B9500 sent to Ravi Kumar by IMPS."));
        Store store = backend.backend.store;
        // Worked numbers: a 500 transfer leaves a wallet balance of 4500.00 and lowers the
        // sender's available limit from 25000 to 24500.
        assertEquals(new BigDecimal("4500.00"), store.agent(Rbl.MOBILE).balance);
        // The newest transaction sits at index 0 and records the beneficiary's account number
        // under the detail key "number".
        Store.Txn txn = store.transactions(Rbl.MOBILE).get(0);
        assertEquals("MONEY_TRANSFER", txn.type);
        assertEquals("50100099887766", txn.detail("number"));
        assertEquals(new BigDecimal("24500"), store.rblAvailable(store.rblSenders.get(Rbl.MOBILE)));
    }

    @Test
    public void aTransferTheBackendNeverAnswersClosesTheProgressWithAnError() throws Exception {
        Rbl.signIn(context, backend.backend);
        Rbl.sender(backend.backend.store);
        RBLTransferActivity screen = open();
        // The backend is stopped only after the screen and its limits have loaded, so setup
        // succeeds while the transfer request itself gets no answer.
        backend.backend.stop();

        ((EditText) screen.findViewById(R.id.input_amt)).setText("500");
        screen.findViewById(R.id.btn_transfer).performClick();
        Rbl.confirm();

        assertTrue(Popups.awaitText().contains(AppConstants.MSG_DEFAULT_ERROR));
        // Besides the default error text, no progress dialog may still be showing after the
        // failure.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void anAmountOverTheMonthlyLimitShowsItsError() throws Exception {
        Rbl.signIn(context, backend.backend);
        Rbl.sender(backend.backend.store);
        // The stored sender's monthly limit is cut to 1000 before the screen loads its limits, so
        // a transfer of 2000 exceeds it.
        backend.backend.store.rblSenders.get(Rbl.MOBILE).monthlyLimit = new BigDecimal("1000");
        RBLTransferActivity screen = open();

        ((EditText) screen.findViewById(R.id.input_amt)).setText("2000");
        // There is no confirm step here, because the amount is refused on the screen itself.
        screen.findViewById(R.id.btn_transfer).performClick();

        TextView error = screen.findViewById(R.id.errorinputAmt);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Available Monthly Limit \u20B9 1000", error.getText().toString());
        // No dialog is showing and no transaction is recorded, so the refusal happens before any
        // transfer is made.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(backend.backend.store.transactions(Rbl.MOBILE).isEmpty());
    }
}
