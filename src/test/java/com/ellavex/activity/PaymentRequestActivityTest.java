/*
 * Tests the payment request screen, which holds two fragments: the form at index 0 and the list at
 * index 1. Setup clears five static request instances and signs in. open() then builds the screen,
 * waits until both fragments exist, and takes the list's RecyclerView from the second. One test
 * fills and submits the form, then checks the dialog, the list row and the stored request. The
 * other seeds a request, deletes it from the list and checks that the store is empty.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.home.CreatePaymentRequestFragment;
import app.home.PaymentRequestListFragment;
import app.network2.ApiRequester;
import app.network2.PaymentListApi;
import app.network2.PaymentModeRequest;
import app.network2.PaymentStatusRequest;
import app.network2.SimpleStatusRequest;
import backend.Store;
import testing.BackendRule;
import testing.Screens;

/** The agent's payment requests: one made on the first tab, listed on the second. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRequestActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private Store store;
    private PaymentRequestActivity activity;
    private RecyclerView list;

    @Before
    public void signIn() throws Exception {
        PaymentModeRequest.instance = null;
        ApiRequester.instance = null;
        PaymentStatusRequest.instance = null;
        PaymentListApi.instance = null;
        SimpleStatusRequest.instance = null;
        store = backend.backend.store;
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(PaymentRequestActivity.class).setup().get();
        // The fragments are added after setup returns, so index access waits until both are
        // present.
        BackendRule.idleUntil(() -> activity.getSupportFragmentManager().getFragments().size() == 2);
        list = ((PaymentRequestListFragment) activity.getSupportFragmentManager().getFragments().get(1))
                .rootView.findViewById(R.id.activity_listview);
    }

    @Test
    public void madeRequestGoesToTheBackendAndShowsInTheList() throws Exception {
        open();
        CreatePaymentRequestFragment form = (CreatePaymentRequestFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The spinners have entries only after both the mode and bank names arrive, so selection
        // waits for them.
        BackendRule.idleUntil(() -> form.paymentModeNames != null && form.bankNames != null);
        // Mode position 2 shows as NEFT in the list, and bank position 1 is stored as bankId 1.
        form.paymentModeSpinner.setSelection(2);
        form.bankSpinner.setSelection(1);
        form.amountInput.setText("1500");
        form.infoInput.setText("Paid at the branch");
        form.submitButton.performClick();

        // The typed amount 1500 is echoed in the dialog with two decimals, as 1500.00.
        BackendRule.idleUntil(() -> "Your payment request of \u20B91500.00 has been sent.".equals(Screens.dialogText()));
        BackendRule.idleUntil(() -> Screens.rows(list) == 1);
        assertEquals("Payment Mode : NEFT", Screens.rowText(list, 0, R.id.mode));
        assertEquals("Status : PENDING", Screens.rowText(list, 0, R.id.status));
        Store.PaymentRequest made = store.paymentRequests.get(0);
        // Joining the fields into one string checks username, amount, bank id and info in a single
        // assert. The amount is stored as typed, without decimals.
        assertEquals("agent 1500 1 Paid at the branch", made.username + " " + made.amount + " " + made.bankId + " " + made.info);
    }

    @Test
    public void deletedRequestLeavesTheList() throws Exception {
        // Seeds one request before the screen opens, so the list shows it on its first load.
        store.addPaymentRequest("agent", "800", "1", "", "main", "Cash deposit");
        open();
        BackendRule.idleUntil(() -> Screens.rows(list) == 1);

        Screens.clickInRow(list, 0, R.id.delete);
        // Deletion goes through a confirmation dialog, and the row disappears once the list
        // reloads.
        Screens.confirm();

        BackendRule.idleUntil(() -> Screens.rows(list) == 0);
        assertEquals(0, store.paymentRequests.size());
    }
}
