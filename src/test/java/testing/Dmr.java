/*
 * Sets up the Clare and SP money-transfer tests. signIn clears the request singletons, shared
 * lists and listeners left by earlier tests. It then adds an agent holding 5000.00 and signs it
 * in. The seeding helpers add SP customers and beneficiaries straight into the store. The screen
 * helpers open the Clare and SP screens and wait for their requests to be answered. tab, row and
 * pick reach into the opened screens the way a tap would.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.RequestQueue;
import com.ellavex.R;
import com.ellavex.clare.clareactivity.ClareMoneyActivity;
import com.ellavex.clare.clareactivity.MoneyIconTextTabsActivity;
import com.ellavex.spdmr.sptransfer.SPAddBeneAndBeneDataTabsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.network3.NetworkQueue;
import backend.BackendServer;
import backend.Store;
import config.AppConstants;
import data.AppData;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import session.SessionManager;

/**
 * The Clare and SP screens' test setting: an agent that signs in with its mobile, with location
 * on; customers with one beneficiary (SP's a mobile other than the agent's).
 */
public final class Dmr {

    /**
     * The agent's username and mobile number are the same value.
     */
    public static final String MOBILE = "9876543210";
    public static final String CUSTOMER = "9870001111";

    private Dmr() {
    }

    /** Forgets the requests and lists an earlier test's screens left, then signs in the agent. */
    public static void signIn(BackendServer backend) throws InterruptedException {
        // Clears every request singleton and shared list these screens use, and must run before
        // any screen is built, so replies from an earlier test's screens cannot reach this one.
        api.ApiManager.instance = null;
        rb.BeneficiaryListApi.instance = null;
        rb.TransactionListApi.instance = null;
        transfer.TransferService.instance = null;
        app.network2.SimpleStatusRequest.instance = null;
        vd.ApiClient.instance = null;
        requests.AddBeneficiaryRequest.instance = null;
        requests.BeneficiaryFetchRequest.instance = null;
        requests.CustomerRegisterRequest.instance = null;
        requests.OtcResendRequest.instance = null;
        requests.OtcVerifyRequest.instance = null;
        requests.TransactionListRequest.instance = null;
        sd.TransferService.instance = null;
        sd.RetransferService.instance = null;
        // Fresh list objects are assigned rather than clearing the old ones, so screens still
        // holding the old lists are left out of it.
        AppData.clareBeneficiaries = new ArrayList<>();
        AppData.clareTransfers = new ArrayList<>();
        AppData.beneficiaryList = new ArrayList<>();
        AppData.transactionList = new ArrayList<>();
        AppConstants.actionListener = null;
        AppConstants.transactionReloadListener = null;
        AppConstants.RECHARGE_LISTENER = null;
        Application context = RuntimeEnvironment.getApplication();
        BackendRule.enableLocation(context);
        // The agent is added before sign-in so the login can find it; its 5000.00 balance is the
        // base for the tests' balance checks.
        backend.store.addAgent(MOBILE, "pass123", MOBILE, "Asha", "Verma", new BigDecimal("5000.00"));
        BackendRule.signIn(context, MOBILE, "pass123");
    }

    /** A beneficiary of {@code customer}: Ravi Kumar's HDFC account. */
    public static Store.DmrPayee payee(Store store, Store.DmrCustomer customer) {
        Store.DmrPayee payee = new Store.DmrPayee();
        // The store hands out the id with prefix "B", and the payee is stored under that id.
        payee.id = store.nextDmrId("B");
        payee.name = "Ravi Kumar";
        payee.bankName = "HDFC Bank";
        payee.ifsc = "HDFC0000456";
        payee.account = "50100099887766";
        customer.payees.put(payee.id, payee);
        return payee;
    }

    /** A confirmed SP customer the agent has served before, typed on the money-transfer screen, with one beneficiary. */
    public static Store.DmrPayee spCustomer(Store store) {
        Store.DmrCustomer customer = new Store.DmrCustomer(CUSTOMER);
        customer.name = "Asha Verma";
        customer.verified = true;
        store.spCustomers.put(CUSTOMER, customer);
        // spCurrent ties the agent to this customer and the saved number does the same on the app
        // side, so the SP tabs open on the customer rather than the register screen.
        store.spCurrent.put(MOBILE, CUSTOMER);
        new SessionManager(RuntimeEnvironment.getApplication()).saveCustomerNumber(CUSTOMER);
        return payee(store, customer);
    }

    /** Opens the Clare screen as the home screen does and waits for the service's settings. */
    public static ClareMoneyActivity clare() throws InterruptedException {
        ClareMoneyActivity money = Robolectric.buildActivity(ClareMoneyActivity.class).setup().get();
        // Waits until the service settings have loaded, shown by a non-empty list of allowed
        // modes.
        BackendRule.idleUntil(() -> !AppData.current.getAllowedModes().isEmpty());
        return money;
    }

    /** Types the customer's {@code mobile} on the Clare screen and opens the tabs it leads to. */
    public static MoneyIconTextTabsActivity clareTabs(ClareMoneyActivity money, String mobile) throws InterruptedException {
        ((EditText) money.findViewById(R.id.customer_no)).setText(mobile);
        money.findViewById(R.id.validate).performClick();
        // The validate press starts the tabs screen once the reply arrives, and that started
        // intent is used to build the tabs.
        BackendRule.idleUntil(() -> shadowOf(money).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MoneyIconTextTabsActivity.class, shadowOf(money).getNextStartedActivity()).setup().get();
    }

    /** Opens the SP tabs and waits for the replies to its two requests: the customer's lookup and beneficiaries. */
    public static SPAddBeneAndBeneDataTabsActivity spTabs() throws InterruptedException {
        // Counts finished requests through an event listener, which gives the wait a definite end
        // rather than relying on how the screen lays out.
        RequestQueue queue = NetworkQueue.getInstance(RuntimeEnvironment.getApplication()).createRequestQueue();
        AtomicInteger answered = new AtomicInteger();
        RequestQueue.RequestEventListener counter = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                answered.incrementAndGet();
            }
        };
        queue.addRequestEventListener(counter);
        SPAddBeneAndBeneDataTabsActivity tabs = Robolectric.buildActivity(SPAddBeneAndBeneDataTabsActivity.class).setup().get();
        // At least two are needed, so an extra finished request does not stall the wait.
        BackendRule.idleUntil(() -> answered.get() >= 2);
        // The listener is removed so it stops counting once the tabs are ready.
        queue.removeRequestEventListener(counter);
        return tabs;
    }

    /** The fragment of {@code type} the tabs show now. */
    public static <T extends Fragment> T tab(FragmentActivity tabs, Class<T> type) {
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            // Fragments without a view are skipped, so the caller gets null until the tab is
            // actually on screen.
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Row {@code position} of a sticky-header list as the list draws it. */
    public static View row(StickyListHeadersListView list, int position) {
        // Passing null as the recycled view makes the adapter build a new row for that position.
        return list.getAdapter().getView(position, null, list.getWrappedList());
    }

    /** Picks entry {@code position} of a spinner, as a tap on it does. */
    public static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Idling the main looper for 100 ms lets the posted selection callback run, as it would
        // after a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
