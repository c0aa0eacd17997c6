/*
 * Sends a transfer to the first beneficiary of the customer's list. After sign-in, a seeded
 * customer and a stored location, the row's transfer button opens the transfer screen once the
 * app's config has loaded. Sending 500 and confirming gives the success popup. The test then
 * checks the debited wallet, the recorded operator and the customer's remaining allowance.
 */
package com.ellavex.ekodmr.eko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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

import java.math.BigDecimal;

import backend.Store;
import beneficiary.BeneficiaryListFragment;
import data.AppData;
import testing.BackendRule;
import testing.Eko;
import testing.Popups;
import testing.Rbl;

/** A transfer to a beneficiary of the list, where the agent is: the wallet is debited and the transfer recorded. */
@RunWith(RobolectricTestRunner.class)
public class TransferActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void aTransferFromTheListDebitsTheWalletAndIsRecorded() throws Exception {
        Eko.signIn(context);
        Eko.customer(context, backend.backend);
        // Stores a location for the agent before the transfer screen is built.
        Eko.located(context);
        AddBeneMain tabs = Robolectric.buildActivity(AddBeneMain.class).setup().get();
        Eko.press(Eko.list(tabs, BeneficiaryListFragment.class, 1), 0, R.id.trans);
        // The transfer screen is only built after AppData.config has been filled by the backend's
        // reply.
        BackendRule.idleUntil(() -> AppData.config != null);
        TransferActivity screen = Robolectric.buildActivity(TransferActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        assertEquals("A/C Number : 50100099887766", ((TextView) screen.findViewById(R.id.acno)).getText().toString());
        // The transfer button must be showing before the test clicks it.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_transfer).getVisibility());

        ((EditText) screen.findViewById(R.id.input_amt)).setText("500");
        screen.findViewById(R.id.btn_transfer).performClick();
        Rbl.confirm();

        assertTrue(Popups.awaitText().contains("\u20B9500 sent to Ravi Kumar by IMPS."));
        Store store = backend.backend.store;
        // The 500 sent leaves the agent's wallet at 4500.00.
        assertEquals(new BigDecimal("4500.00"), store.agent("agent").balance);
        Store.Txn txn = store.transactions("agent").get(0);
        assertEquals("MONEY_TRANSFER", txn.type);
        assertEquals("EKO", txn.detail("operator"));
        // The customer's available amount the store reports is reduced by the 500 just sent.
        assertEquals(new BigDecimal("24500"), store.ekoAvailable(store.ekoCustomers.get(Eko.CUSTOMER)));
    }
}
