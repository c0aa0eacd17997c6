/*
 * Tests a distributor answering a pending payment request from a down-line vendor. Accepting moves
 * 500 from the distributor's wallet to the requester's, while rejecting leaves both balances as
 * they are. Setup clears four static handlers, adds a vendor holding 100.00 and a request of 500
 * from it, signs in, and waits for the single row naming its bank.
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

import java.math.BigDecimal;

import app.network2.AcceptRequest;
import app.network2.CreditDebitHandler;
import app.network2.RejectRequest;
import backend.Store;
import network.PaymentRequestFetcher;
import testing.BackendRule;
import testing.DownLine;
import testing.Screens;

/** A distributor answers the payment requests of the users below it. */
@RunWith(RobolectricTestRunner.class)
public class UserPaymentRequestActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private Store store;
    private Store.PaymentRequest request;
    private RecyclerView list;

    @Before
    public void openWithARequestPending() throws Exception {
        PaymentRequestFetcher.instance = null;
        CreditDebitHandler.instance = null;
        AcceptRequest.instance = null;
        RejectRequest.instance = null;
        store = backend.backend.store;
        DownLine.add(store, "9000000002", "Ravi", "Vendor", "100.00");
        // The request is for 500 into the main wallet; the accept test later expects the
        // requester's record to carry mode "NEFT".
        request = store.addPaymentRequest("9000000002", "500", "2", "1", "main", "NEFT ref 77");
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");
        list = Robolectric.buildActivity(UserPaymentRequestActivity.class).setup().get().findViewById(R.id.activity_listview);
        BackendRule.idleUntil(() -> Screens.rows(list) == 1);
        assertEquals("Bank : State Bank of India", Screens.rowText(list, 0, R.id.bank));
    }

    @Test
    public void acceptedRequestCreditsTheRequesterAndLeavesTheList() throws Exception {
        Screens.clickInRow(list, 0, R.id.accept);
        Screens.confirm();

        // The accepted row leaves the list only after the backend answers, so the test idles until
        // no rows remain.
        BackendRule.idleUntil(() -> Screens.rows(list) == 0);
        assertEquals("ACCEPTED", request.status);
        // The requester goes from 100.00 + 500 to 600.00, and the distributor from 5000.00 − 500
        // to 4500.00.
        assertEquals(new BigDecimal("600.00"), store.agent("9000000002").balance);
        assertEquals(new BigDecimal("4500.00"), store.agent("agent").balance);
        assertEquals("NEFT", store.transactions("9000000002").get(0).detail("mode"));
    }

    @Test
    public void rejectedRequestLeavesTheBalances() throws Exception {
        Screens.clickInRow(list, 0, R.id.reject);
        Screens.confirm();

        // A rejection shows the backend's message and then removes the row, while the requester
        // keeps 100.00.
        BackendRule.idleUntil(() -> "The payment request has been rejected.".equals(Screens.dialogText()));
        BackendRule.idleUntil(() -> Screens.rows(list) == 0);
        assertEquals("REJECTED", request.status);
        assertEquals(new BigDecimal("100.00"), store.agent("9000000002").balance);
    }
}
