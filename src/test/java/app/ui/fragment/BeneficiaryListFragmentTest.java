/*
 * One Robolectric test seeds a customer with a single payee and opens MoneyIconTextTabsActivity on
 * its beneficiary list. It then deletes the first row and checks that both the list and the store
 * end empty.
 */
package app.ui.fragment;

import static org.junit.Assert.assertTrue;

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
import testing.Rbl;

/** A Clare beneficiary deleted from its row, once confirmed, leaves the customer and the list. */
@RunWith(RobolectricTestRunner.class)
public class BeneficiaryListFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aConfirmedDeleteRemovesTheBeneficiary() throws Exception {
        Dmr.signIn(backend.backend);
        Store.DmrCustomer customer = new Store.DmrCustomer("9123456780");
        // The customer is put into the store directly under its mobile, the key the tabs look it
        // up by.
        backend.backend.store.clareCustomers.put(customer.mobile, customer);
        Dmr.payee(backend.backend.store, customer);
        MoneyIconTextTabsActivity tabs = Dmr.clareTabs(Dmr.clare(), customer.mobile);
        BeneficiaryListFragment list = Dmr.tab(tabs, BeneficiaryListFragment.class);

        Dmr.row(list.listView, 0).findViewById(R.id.ben_del).performClick();
        // The delete asks for confirmation first, and it is accepted here.
        Rbl.confirm();

        assertTrue(Popups.awaitText().contains("Beneficiary Ravi Kumar deleted."));
        // The adapter is updated only after the reply, so its count is awaited.
        BackendRule.idleUntil(() -> list.listView.getAdapter().getCount() == 0);
        assertTrue(customer.payees.isEmpty());
    }
}
