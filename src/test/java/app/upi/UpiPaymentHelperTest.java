/*
 * Robolectric tests run a UPI wallet top-up from start to finish. UpiPaymentHelper creates the
 * order, the SDK's payment activity is started and set up, and the result reaches the listener.
 * The pay helper signs in, builds the order request with the session's token, and records the
 * order id and the outcome text in a shared array. It returns once an outcome is recorded. One
 * test scripts a successful payment and checks the order, the balance and the last transaction;
 * the other keeps the default answer and checks that nothing was credited.
 */
package app.upi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.bhimapp.upisdk.model.OrderUpiRequest;
import com.bhimapp.upisdk.model.OrderUpiResponse;
import com.bhimapp.upisdk.model.TransactionRes;
import com.bhimapp.upisdk.ui.UpiPaymentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.List;

import backend.Store;
import config.AppConstants;
import listeners.UpiPaymentListener;
import session.SessionManager;
import testing.BackendRule;

/** The UPI payment helper: the order through Retrofit, the payment through the SDK, the result posted back. */
@RunWith(RobolectricTestRunner.class)
public class UpiPaymentHelperTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Slot 0 gets the order id. Slot 1 gets the outcome as status code, colon and status, or as
     * ERROR with the message.
     */
    private final String[] outcome = new String[2];

    /** Orders {@code amount} for the main wallet and pays it through the SDK's screen. */
    private void pay(String amount) throws Exception {
        BackendRule.signIn(context, "agent", "agent123");
        // A bare AppCompatActivity hosts the helper, so the started SDK screen can be read from
        // its shadow.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        OrderUpiRequest request = new OrderUpiRequest();
        request.setFormat(AppConstants.DEFAULT_FORMAT);
        request.setAmt(amount);
        // The order is authorised with the token the sign-in just stored in the session.
        request.setApiToken(new SessionManager(context).getApiToken());
        request.setType("main");
        request.setDomainName(AppConstants.BASE_URL);
        request.setAllowedApiAppList(List.of("in.org.npci.upiapp"));
        UpiPaymentHelper.requestOrder(activity, new UpiPaymentListener() {
            @Override
            public void onOrderCreated(OrderUpiResponse response) {
                outcome[0] = response.getOrderId();
            }

            @Override
            public void onTransactionResult(TransactionRes result) {
                outcome[1] = result.getStatuscode() + ": " + result.getStatus();
            }

            @Override
            public void onError(String message) {
                outcome[1] = "ERROR: " + message;
            }
        }, request, activity.getSupportFragmentManager());

        // The payment screen is started only after the order is created, so its intent is awaited.
        BackendRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpiPaymentActivity.class.getName(), payment.getComponent().getClassName());
        // Setting up the payment activity with the captured intent is what lets it give its
        // answer.
        Robolectric.buildActivity(UpiPaymentActivity.class, payment).setup();
        // Waits for either a transaction result or an error.
        BackendRule.idleUntil(() -> outcome[1] != null);
    }

    @Test
    public void paidPaymentIsPostedBackAndAddedToTheWallet() throws Exception {
        // The scripted answer must be set before pay, because the payment screen answers while pay
        // is running.
        UpiPaymentActivity.answerNext(UpiPaymentActivity.SUCCESS);
        pay("150");

        assertEquals("SUCCESS: " + AppConstants.CURRENCY_SYMBOL + " 150 added to your main wallet.", outcome[1]);
        Store store = backend.backend.store;
        assertEquals("SUCCESS", store.upiOrders.get(outcome[0]).status);
        // The starting balance of 5000.00 plus the 150 paid gives 5150.00. BigDecimal equals also
        // compares scale, so the two decimals matter.
        assertEquals(new BigDecimal("5150.00"), store.agent("agent").balance);
        List<Store.Txn> records = store.transactions("agent");
        // The newest transaction is the last in the list, and its summary must name the order.
        assertEquals("Added by UPI, order " + outcome[0], records.get(records.size() - 1).detail("summary"));
    }

    @Test
    public void unpaidPaymentLeavesTheWalletAlone() throws Exception {
        // With no answerNext, the payment screen's default answer is a failure.
        pay("150");

        assertEquals("FAILED: The payment was not completed.", outcome[1]);
        assertEquals("FAILED", backend.backend.store.upiOrders.get(outcome[0]).status);
        // The balance stays at its starting 5000.00.
        assertEquals(new BigDecimal("5000.00"), backend.backend.store.agent("agent").balance);
    }
}
