/*
 * Robolectric tests use the add tab of MoneyIconTextTabsActivity for a customer with no payees.
 * One adds a bank account and the other adds a UPI id. The open helper signs in and opens the tabs
 * for a fixed customer mobile. Each test then fills the form, waits for the result popup and reads
 * the stored payee from that customer.
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.ellavex.R;
import com.ellavex.clare.clareactivity.MoneyIconTextTabsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;
import testing.BackendRule;
import testing.Dmr;
import testing.Popups;

/** A new Clare customer's add tab: a bank account checked with its bank, or a UPI id, is added. */
@RunWith(RobolectricTestRunner.class)
public class AddBeneficiaryFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private MoneyIconTextTabsActivity tabs;
    private View form;

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private void open() throws Exception {
        Dmr.signIn(backend.backend);
        // The store keys the customer by this mobile, and the tests look it up by the same number.
        tabs = Dmr.clareTabs(Dmr.clare(), "9123456780");
        form = Dmr.tab(tabs, AddBeneficiaryFragment.class).getView();
    }

    @Test
    public void aBankAccountCheckedWithItsBankIsAdded() throws Exception {
        open();
        type(R.id.input_number, "50100099887766");
        type(R.id.input_ifsc, "HDFC0000456");
        // The verify click checks the account with its bank and writes the holder's name into the
        // form.
        form.findViewById(R.id.verify).performClick();
        assertTrue(Popups.awaitText().contains("The account belongs to Ravi Kumar."));
        // The name field must now hold the name the bank returned, not typed text.
        assertEquals("Ravi Kumar", ((EditText) form.findViewById(R.id.input_name)).getText().toString());

        type(R.id.input_mobile, "9123456789");
        form.findViewById(R.id.btn_addbenef).performClick();

        assertTrue(Popups.awaitText().contains("Beneficiary Ravi Kumar added."));
        // The customer starts without payees, so the first one stored is the new payee.
        Store.DmrPayee payee = backend.backend.store.clareCustomers.get("9123456780").payees.values().iterator().next();
        assertEquals("HDFC Bank", payee.bankName);
        assertEquals("9123456789", payee.mobile);
    }

    @Test
    public void aUpiIdIsAdded() throws Exception {
        open();
        // The upi control switches the form to UPI-id entry.
        form.findViewById(R.id.upi).performClick();
        // Choosing UPI must reveal the address field before anything is typed into it.
        assertEquals(View.VISIBLE, form.findViewById(R.id.upiaddress).getVisibility());
        type(R.id.input_name, "Mehta Stores");
        type(R.id.input_mobile, "9123456789");
        type(R.id.input_upi, "mehta.stores@ybl");
        form.findViewById(R.id.btn_addbenef).performClick();

        assertTrue(Popups.awaitText().contains("Beneficiary Mehta Stores added."));
        Store.DmrPayee payee = backend.backend.store.clareCustomers.get("9123456780").payees.values().iterator().next();
        assertEquals("mehta.stores@ybl", payee.upi);
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(0);
        BeneficiaryListFragment list = Dmr.tab(tabs, BeneficiaryListFragment.class);
        // Waits until the list on the first tab shows exactly the new payee.
        BackendRule.idleUntil(() -> list.listView.getAdapter().getCount() == 1);
    }
}
