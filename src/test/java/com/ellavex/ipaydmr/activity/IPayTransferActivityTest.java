/*
 * Sends two transfers from the same screen to the first beneficiary of a remitter's list. `send`
 * types an amount, confirms and waits for the given reply. The first goes by the default mode, the
 * second after choosing NEFT. Both debit the wallet and count toward the remitter's usage. The
 * records show the first as done and the second as pending, so the list order and statuses are
 * what the test checks.
 */
package com.ellavex.ipaydmr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ellavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.List;

import app.beneficiary.BeneficiaryListFragment;
import backend.Store;
import testing.BackendRule;
import testing.Ipay;
import testing.Rbl;

/** A transfer to a beneficiary of the list debits the wallet: by IMPS it is done, by NEFT it waits. */
@RunWith(RobolectricTestRunner.class)
public class IPayTransferActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Waits on the exact reply text, so each call returns only after its own transfer has been
     * answered.
     */
    private static void send(IPayTransferActivity screen, String amount, String reply) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.input_amt)).setText(amount);
        screen.findViewById(R.id.btn_transfer).performClick();
        Rbl.confirm();
        BackendRule.idleUntil(() -> Rbl.shown(reply));
    }

    @Test
    public void anImpsTransferIsDoneAndANeftOneWaits() throws Exception {
        Ipay.signIn(context);
        Ipay.remitter(backend.backend.store);
        IPayTabsActivity tabs = Ipay.tabs();
        // The beneficiary list loads asynchronously; the press only happens once it exists.
        BackendRule.idleUntil(() -> Rbl.list(tabs, BeneficiaryListFragment.class) != null);
        Rbl.press(Rbl.list(tabs, BeneficiaryListFragment.class), 0, R.id.trans);
        IPayTransferActivity screen = Robolectric.buildActivity(IPayTransferActivity.class, Ipay.started(tabs)).setup().get();
        assertEquals("50100099887766", ((TextView) screen.findViewById(R.id.acno)).getText().toString());

        // No mode is chosen first, so this transfer goes by IMPS, as its reply says.
        send(screen, "500", "\u20B9500 sent to Ravi Kumar by IMPS.");
        ((RadioButton) screen.findViewById(R.id.neft)).setChecked(true);
        send(screen, "300", "\u20B9300 to Ravi Kumar by NEFT waits for the banks' next settlement.");

        Store store = backend.backend.store;
        // Both the IMPS 500 and the pending NEFT 300 are debited at once.
        assertEquals(new BigDecimal("4200.00"), store.agent("agent").balance);
        List<Store.Txn> records = store.transactions("agent");
        // Records are checked from the end: the second last is the IMPS transfer, the last the
        // NEFT one.
        assertEquals("SUCCESS", records.get(records.size() - 2).status);
        assertEquals("PENDING", records.get(records.size() - 1).status);
        assertEquals("50100099887766", records.get(records.size() - 1).detail("number"));
        // compareTo is used because BigDecimal equals would also compare scale; 500 plus 300 makes
        // the 800.
        assertTrue(store.ipayUsed(store.ipayRemitters.get(Ipay.REMITTER)).compareTo(new BigDecimal("800")) == 0);
    }
}
