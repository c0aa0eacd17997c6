/*
 * One Robolectric test adds a beneficiary from SPAddBeneAndBeneDataTabsActivity, confirms it with
 * the customer's OTC and then checks the stored payee. It signs in, seeds a customer, opens the
 * third tab and fills the form. It then follows the started SPOTCActivity, typing the code the
 * store holds for that customer.
 */
package app.beneficiary2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.ellavex.R;
import com.ellavex.spdmr.sptransfer.SPAddBeneAndBeneDataTabsActivity;
import com.ellavex.spdmr.sptransfer.SPOTCActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;
import testing.BackendRule;
import testing.Dmr;
import testing.Popups;

/** A beneficiary added from the SP tabs waits for the customer's OTC, which makes it active. */
@RunWith(RobolectricTestRunner.class)
public class AddBeneficiaryFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aBeneficiaryIsAddedOnceTheCustomersOtcConfirmsIt() throws Exception {
        Dmr.signIn(backend.backend);
        Dmr.spCustomer(backend.backend.store);
        SPAddBeneAndBeneDataTabsActivity tabs = Dmr.spTabs();
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(2);
        View form = Dmr.tab(tabs, AddBeneficiaryFragment.class).getView();
        // The form is expected to open already filled with the seeded customer's number.
        assertEquals(Dmr.CUSTOMER, ((EditText) form.findViewById(R.id.input_username)).getText().toString());
        ((EditText) form.findViewById(R.id.input_name)).setText("Meena Devi");
        ((EditText) form.findViewById(R.id.input_number)).setText("30112299887");
        ((EditText) form.findViewById(R.id.input_ifsc)).setText("SBIN0001234");
        form.findViewById(R.id.btn_addbenef).performClick();

        // peek leaves the intent queued, and the next line takes it off the queue.
        BackendRule.idleUntil(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent otc = shadowOf(tabs).getNextStartedActivity();
        assertEquals(SPOTCActivity.class.getName(), otc.getComponent().getClassName());
        SPOTCActivity screen = Robolectric.buildActivity(SPOTCActivity.class, otc).setup().get();
        // The OTC is read from the stored customer, because it is the code the backend expects
        // back.
        Store.DmrCustomer customer = backend.backend.store.spCustomers.get(Dmr.CUSTOMER);
        ((EditText) screen.findViewById(R.id.input_otc)).setText(customer.otc);
        screen.findViewById(R.id.btn_otc).performClick();

        assertTrue(Popups.awaitText().contains("Beneficiary Meena Devi is added."));
        // The payee is taken by the second key in the map's iteration order, which this test
        // expects to be the new one.
        Store.DmrPayee payee = customer.payees.get(customer.payees.keySet().toArray()[1]);
        // The form gave no bank name, so the backend is expected to derive it from the IFSC.
        assertEquals("State Bank of India", payee.bankName);
        assertTrue(payee.active);
    }
}
