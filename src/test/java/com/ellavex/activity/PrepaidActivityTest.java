/*
 * Tests the prepaid recharge screen against the in-process backend that BackendRule holds. They
 * check the verdict dialog, the wallet balance, the stored recharge and transaction, and the
 * history list. Each test starts from openAirtel, which signs in, removes the agent's transaction
 * PIN and opens the screen on the Airtel tile of the prepaid grid. The recharge helper then types
 * the number and amount, clicks, confirms and returns the shown dialog. Assertions read the
 * backend's Store directly, so what the screen shows and what the backend recorded are checked
 * side by side.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import backend.Store;
import cn.pedant.SweetAlert.SweetAlertDialog;
import config.AppConstants;
import testing.BackendRule;
import testing.RechargeScreens;
import testing.Screens;

/** A prepaid recharge from the operator grid, paid straight from the wallet. */
@RunWith(RobolectricTestRunner.class)
public class PrepaidActivityTest {

    /**
     * A fresh backend for each test; its store holds the "agent" account and the recharge and
     * transaction records that the assertions read.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private PrepaidActivity screen;

    @Before
    public void openAirtel() throws Exception {
        RechargeScreens.signIn();
        // The stored transaction PIN for "agent" is removed before the screen opens, so every test
        // in this class runs with no PIN on the account.
        backend.backend.store.transactionPins.remove("agent");
        screen = RechargeScreens.start(PrepaidActivity.class, RechargeScreens.tapOperator(AppConstants.PREPAID, "Airtel"));
    }

    /**
     * The steps run in this order: both inputs are typed before the click, and the click comes
     * before RechargeScreens.confirm, which answers the confirmation. The helper returns whatever
     * verdict dialog RechargeScreens.message finds.
     */
    private SweetAlertDialog recharge(String number, String amount) throws InterruptedException {
        RechargeScreens.type(screen, R.id.input_prepaidnumber, number);
        RechargeScreens.type(screen, R.id.input_amount, amount);
        screen.findViewById(R.id.recharge).performClick();
        RechargeScreens.confirm();
        return RechargeScreens.message();
    }

    @Test
    public void rechargeDebitsTheWalletRecordsItShowsTheVerdictAndTheHistoryListsIt() throws Exception {
        SweetAlertDialog verdict = recharge("9812345678", "199");

        assertEquals("SUCCESS", verdict.getTitleText());
        assertEquals("Recharge of \u20B9 199 for 9812345678 on Airtel is successful.", verdict.getContentText());
        // The screen shows 5000 − 199 = 4801 as "4801.0", while the store below keeps the same
        // amount with two decimal places, "4801.00".
        assertEquals("\u20B9 4801.0", RechargeScreens.text(screen, R.id.balance));
        Store.Recharge done = backend.backend.store.recharges.get(0);
        // The store holds the operator code "AT", while the dialog names "Airtel", so the label
        // shown and the code sent differ.
        assertEquals("AT", done.operator);
        assertEquals("9812345678", done.number);
        assertEquals(new BigDecimal("4801.00"), backend.backend.store.agent("agent").balance);
        // The agent's first transaction links back to the recharge through its "reqid" detail,
        // which equals the recharge's id.
        assertEquals(done.id, backend.backend.store.transactions("agent").get(0).detail("reqid"));

        // The static HistoryFetcher instance is cleared so that the history screen builds a new
        // one against this test's backend.
        app.network2.HistoryFetcher.instance = null;
        RecyclerView history = Robolectric.buildActivity(HistoryActivity.class).setup().get().findViewById(R.id.activity_listview);
        // The history loads asynchronously, so the test idles until exactly the one recharge row
        // is present.
        BackendRule.idleUntil(() -> Screens.rows(history) == 1);
        assertEquals("Airtel 9812345678", Screens.rowText(history, 0, R.id.list_operator));
    }

    @Test
    public void anInvalidNumberShowsItsErrorAndSendsNothing() {
        // "98123" has only five digits; the screen rejects it before any request, which the empty
        // recharges list confirms.
        RechargeScreens.type(screen, R.id.input_prepaidnumber, "98123");
        RechargeScreens.type(screen, R.id.input_amount, "199");
        screen.findViewById(R.id.recharge).performClick();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.errorprepaidNumber).getVisibility());
        assertEquals("invalid Mobile Number", RechargeScreens.text(screen, R.id.errorprepaidNumber));
        assertTrue(backend.backend.store.recharges.isEmpty());
    }

    @Test
    public void anEmptyAmountShowsItsErrorAndOneAboveTheBalanceBringsTheBackendsMessage() throws Exception {
        RechargeScreens.type(screen, R.id.input_prepaidnumber, "9812345678");
        // The amount is left empty, so the click stops at the amount check and shows its error.
        screen.findViewById(R.id.recharge).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.errorinputAmount).getVisibility());
        assertEquals("invalid Amount", RechargeScreens.text(screen, R.id.errorinputAmount));
        // The balance is lowered only after validation. Asking for 199 against 100.00 makes the
        // backend refuse, its message carries the store's "100.00", and no recharge is recorded.
        backend.backend.store.agent("agent").balance = new BigDecimal("100.00");

        SweetAlertDialog verdict = recharge("9812345678", "199");

        assertEquals("FAILED", verdict.getTitleText());
        assertEquals("Insufficient balance: \u20B9 100.00 available.", verdict.getContentText());
        assertTrue(backend.backend.store.recharges.isEmpty());
    }

    @Test
    public void anUnreachableBackendEndsTheRechargeWithAnErrorNotAWait() throws Exception {
        // With the backend stopped, the request cannot connect. The test waits for a
        // SweetAlertDialog whose content is ERROR_GENERIC, then checks that the progress dialog
        // was dismissed rather than left showing.
        backend.backend.stop();
        recharge("9812345678", "199");

        BackendRule.idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof SweetAlertDialog
                && AppConstants.ERROR_GENERIC.equals(((SweetAlertDialog) dialog).getContentText())));
        assertFalse(screen.progressDialog.isShowing());
    }
}
