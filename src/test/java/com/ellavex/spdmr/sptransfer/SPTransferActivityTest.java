/*
 * Opens the SP transfer screen from the first beneficiary row of the SP tabs. It then sends two
 * transfers on that same screen, first by IMPS and then by NEFT after switching the mode. The
 * popup wording tells the two outcomes apart: IMPS is sent and NEFT is accepted. The store checks
 * show the wallet debited for both, with one record settled and one pending.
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
import java.util.List;

import app.beneficiary2.BeneficiaryListFragment;
import backend.Store;
import testing.BackendRule;
import testing.Dmr;
import testing.Popups;
import testing.Rbl;

/** SP transfers from the beneficiary's row: by IMPS sent at once, by NEFT pending; each debits the wallet. */
@RunWith(RobolectricTestRunner.class)
public class SPTransferActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Types the amount, presses transfer and goes through the confirmation. The mode must already
     * be chosen before this is called.
     */
    private void send(SPTransferActivity screen, String amount) {
        ((EditText) screen.findViewById(R.id.input_amt)).setText(amount);
        screen.findViewById(R.id.btn_transfer).performClick();
        Rbl.confirm();
    }

    @Test
    public void transfersByImpsAndNeftDebitTheWallet() throws Exception {
        Dmr.signIn(backend.backend);
        Dmr.spCustomer(backend.backend.store);
        SPAddBeneAndBeneDataTabsActivity tabs = Dmr.spTabs();
        RecyclerView list = Dmr.tab(tabs, BeneficiaryListFragment.class).getView().findViewById(R.id.activity_listview);
        Rbl.press(list, 0, R.id.trans);
        SPTransferActivity screen = Robolectric.buildActivity(SPTransferActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        assertEquals("A/C Number : 50100099887766", ((TextView) screen.findViewById(R.id.acno)).getText().toString());

        send(screen, "500");
        assertTrue(Popups.awaitText().contains("\u20B9500 to Ravi Kumar by IMPS is sent."));
        // The NEFT choice is made before the second send, so that transfer and its record take the
        // pending path.
        screen.findViewById(R.id.neft).performClick();
        send(screen, "300");
        assertTrue(Popups.awaitText().contains("\u20B9300 to Ravi Kumar by NEFT is accepted"));

        Store store = backend.backend.store;
        // 5000.00 less 500 and 300 is 4200.00, so a pending NEFT transfer is debited at once too.
        assertEquals(new BigDecimal("4200.00"), store.agent(Dmr.MOBILE).balance);
        List<Store.Txn> records = store.transactions(Dmr.MOBILE);
        // Records are read in the order sent: the IMPS record first, then the NEFT record.
        assertEquals("SUCCESS", records.get(0).status);
        assertEquals("PENDING", records.get(1).status);
    }
}
