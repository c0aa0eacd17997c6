/*
 * Covers the refund of a money transfer with the sender's OTP. The store is seeded with a
 * signed-in agent, a sender and one transfer turned back under the reference RF1. The tabs screen
 * lists that transfer, and the row's refund button starts the refund screen. The same refund
 * screen is then used first for a refused OTP and then for the right one. The transfer object from
 * the store is read directly between the two tries, so its status shows whether the backend acted.
 */
package com.ellavex.rbldmr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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

import app.rbl.beneficiary.TransactionsFragment;
import backend.Store;
import testing.BackendRule;
import testing.Popups;
import testing.Rbl;
import testing.Screens;

/** A claimed refund is paid back to the wallet with the sender's OTP; a wrong OTP is refused. */
@RunWith(RobolectricTestRunner.class)
public class RBLRefundActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theRefundIsPaidWithTheRightOtpOnly() throws Exception {
        Rbl.signIn(context, backend.backend);
        Store store = backend.backend.store;
        // Keeps the store's own transfer object, so the status checks below see whatever the
        // backend changed on it.
        Store.RblTransfer transfer = Rbl.turnedBack(store, Rbl.sender(store), "RF1");
        RBLTabsActivity tabs = Robolectric.buildActivity(RBLTabsActivity.class).setup().get();
        // Waits until the transactions fragment exists and lists exactly the one seeded transfer,
        // because row 0 is pressed next.
        BackendRule.idleUntil(() -> Rbl.list(tabs, TransactionsFragment.class) != null
                && Screens.rows(Rbl.list(tabs, TransactionsFragment.class)) == 1);
        Rbl.press(Rbl.list(tabs, TransactionsFragment.class), 0, R.id.refund);
        RBLRefundActivity screen = Robolectric.buildActivity(RBLRefundActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        assertEquals("\u20B9500", ((TextView) screen.findViewById(R.id.amt)).getText().toString());
        EditText otp = screen.findViewById(R.id.input_otp);

        // The first try uses an OTP the backend refuses, and the transfer must stay at CLAIMREFUND
        // afterwards.
        otp.setText("000000");
        screen.findViewById(R.id.btn_submit).performClick();
        assertTrue(Popups.awaitText().contains("Invalid OTP."));
        assertEquals("CLAIMREFUND", transfer.status);

        // The error popup is dismissed before the second try, so the next popup read is the one
        // from the right OTP.
        ShadowDialog.getLatestDialog().dismiss();
        otp.setText("123456");
        screen.findViewById(R.id.btn_submit).performClick();
        assertTrue(Popups.awaitText().contains("\u20B9500 refunded to your wallet."));
        assertEquals("REFUNDED", transfer.status);
        assertEquals(new BigDecimal("5000.00"), store.agent(Rbl.MOBILE).balance);
        // The refund is recorded as the agent's transaction at index 1, not at the head of the
        // list.
        assertEquals(Store.REFUND, store.transactions(Rbl.MOBILE).get(1).type);
    }
}
