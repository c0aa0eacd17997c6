/*
 * Seeds one turned-back RBL transfer for the sender and waits for the transactions tab to list it.
 * The test checks the row's status, amount and bank columns. It then presses the row's refund
 * button and checks that the transfer now has a refund id and an OTP.
 */
package rbl.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;
import com.ellavex.rbldmr.activity.RBLTabsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.rbl.beneficiary.TransactionsFragment;
import backend.Store;
import testing.BackendRule;
import testing.Rbl;
import testing.Screens;

/** The sender's transfers: one the bank turned back is listed, and its refund claimed. */
@RunWith(RobolectricTestRunner.class)
public class RblHistoryAdapterTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aTurnedBackTransferIsListedAndItsRefundClaimed() throws Exception {
        Rbl.signIn(context, backend.backend);
        // The transfer is seeded before the tabs open, so the tab's first load returns it as the
        // only row.
        Store.RblTransfer transfer = Rbl.turnedBack(backend.backend.store, Rbl.sender(backend.backend.store), null);
        RBLTabsActivity tabs = Robolectric.buildActivity(RBLTabsActivity.class).setup().get();
        BackendRule.idleUntil(() -> Rbl.list(tabs, TransactionsFragment.class) != null
                && Screens.rows(Rbl.list(tabs, TransactionsFragment.class)) == 1);

        RecyclerView list = Rbl.list(tabs, TransactionsFragment.class);
        assertEquals("CLAIMREFUND", Screens.rowText(list, 0, R.id.status));
        // The amount column shows the rupee sign and the whole amount, with no decimals.
        assertEquals("\u20B9500", Screens.rowText(list, 0, R.id.amt));
        assertEquals("HDFC Bank", Screens.rowText(list, 0, R.id.bank));
        Rbl.press(list, 0, R.id.refund);

        // The refund fields are checked only after the message shows, since they are set when the
        // backend handles the claim.
        BackendRule.idleUntil(() -> Rbl.shown("Refund claimed. An OTP has been sent to the sender's mobile."));
        assertNotNull(transfer.refundId);
        assertNotNull(transfer.otp);
    }
}
