/*
 * Refunds a transfer the bank turned back, from the transactions tab. A turned-back transfer is
 * seeded for a customer, and its row's refund button opens the refund screen. The test asks for
 * the OTP to be re-sent, enters the one the store holds and submits it. It then checks the
 * transfer's status, the restored wallet and the new refund record.
 */
package com.ellavex.ekodmr.eko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.ellavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import backend.Store;
import beneficiary.TransactionsFragment;
import testing.BackendRule;
import testing.Eko;
import testing.Popups;

/** A transfer the bank turned back, refunded from the transactions list with the OTP the customer got. */
@RunWith(RobolectricTestRunner.class)
public class ResendRfTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theOtpSentToTheCustomerRefundsTheTransfer() throws Exception {
        Eko.signIn(context);
        Store store = backend.backend.store;
        // Seeds the customer and a transfer in the turned-back state, and keeps it so its OTP and
        // status can be read later.
        Store.EkoTransfer transfer = Eko.turnedBack(store, Eko.customer(context, backend.backend));
        AddBeneMain tabs = Robolectric.buildActivity(AddBeneMain.class).setup().get();
        // Index 1 is the transactions tab; row 0 is the turned-back transfer.
        Eko.press(Eko.list(tabs, TransactionsFragment.class, 1), 0, R.id.refund);
        ResendRf screen = Robolectric.buildActivity(ResendRf.class, shadowOf(tabs).getNextStartedActivity()).setup().get();

        screen.findViewById(R.id.re_otp).performClick();
        assertTrue(Popups.awaitText().contains("An OTP has been sent to the customer's mobile."));
        // The OTP notice is closed so the refund reply shows as the next popup.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) screen.findViewById(R.id.input_otp)).setText(transfer.otp);
        screen.findViewById(R.id.btn_refund).performClick();

        assertTrue(Popups.awaitText().contains("\u20B9500 refunded to your wallet."));
        assertEquals("REFUNDED", transfer.status);
        // The 500 refunded puts the wallet back at 5000.00.
        assertEquals(new BigDecimal("5000.00"), store.agent("agent").balance);
        // The refund is stored as the second record of the agent's list.
        assertEquals(Store.REFUND, store.transactions("agent").get(1).type);
    }
}
