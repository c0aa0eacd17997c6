/*
 * One Robolectric test adds a payee through AddBeneMain for a bank whose selection reveals an IFSC
 * field. It seeds the customer and empties its payees. It then waits for the bank list and the
 * config to reach AppData and fills the form. Finally it picks the second bank, waits for the IFSC
 * row, completes the add and checks what the store kept.
 */
package app.beneficiary3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.ellavex.R;
import com.ellavex.ekodmr.eko.AddBeneMain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;
import data.AppData;
import testing.BackendRule;
import testing.Eko;
import testing.Popups;

/** A beneficiary added to the customer at a bank that asks for the IFSC, which the form then shows. */
@RunWith(RobolectricTestRunner.class)
public class AddBeneficiaryFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aBankThatAsksForTheIfscGetsItAndTheBeneficiaryIsAdded() throws Exception {
        Eko.signIn(context);
        Eko.customer(context, backend.backend);
        backend.backend.store.ekoCustomers.get(Eko.CUSTOMER).payees.clear();
        AddBeneMain tabs = Robolectric.buildActivity(AddBeneMain.class).setup().get();
        // AppData is filled after setup, so both the banks and the config are awaited before the
        // form is used.
        BackendRule.idleUntil(() -> !AppData.banks.isEmpty() && AppData.config != null);
        View form = null;
        // The view of the last AddBeneficiaryFragment found is kept. The form is used without a
        // null check, so one must exist.
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            form = fragment instanceof AddBeneficiaryFragment ? fragment.getView() : form;
        }

        ((EditText) form.findViewById(R.id.input_username)).setText(Eko.CUSTOMER);
        ((EditText) form.findViewById(R.id.input_name)).setText("Ravi Kumar");
        ((EditText) form.findViewById(R.id.input_number)).setText("50100099887766");
        ((EditText) form.findViewById(R.id.input_mobile)).setText("9123456789");
        form.findViewById(R.id.mdi_bank).performClick();
        // Index 1 picks the second bank in the list, which is expected to ask for an IFSC.
        Eko.pickBank(1);
        View ifsc = form.findViewById(R.id.ifscshow);
        // The IFSC row appears only after the bank choice is handled, so its visibility is awaited
        // rather than asserted.
        BackendRule.idleUntil(() -> ifsc.getVisibility() == View.VISIBLE);
        assertEquals("HDFC Bank", ((EditText) form.findViewById(R.id.input_bank)).getText().toString());

        ((EditText) form.findViewById(R.id.input_ifsc)).setText("HDFC0000456");
        form.findViewById(R.id.btn_addbenef).performClick();

        assertTrue(Popups.awaitText().contains("Beneficiary Ravi Kumar added."));
        // Because the payees were cleared first, the first stored payee is the one just added.
        Store.EkoPayee payee = backend.backend.store.ekoCustomers.get(Eko.CUSTOMER).payees.values().iterator().next();
        assertEquals("HDFC0000456", payee.ifsc);
        assertEquals("50100099887766", payee.account);
    }
}
