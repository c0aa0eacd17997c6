/*
 * Prepares the IPay money-transfer tests and opens their screens. signIn clears the request
 * singletons and BankRepository's static lists that an earlier test left, and it must run before
 * remitter seeds the store. validate drives MoneyIPayActivity and returns the intent that its
 * reply starts, and tabs feeds that intent to IPayTabsActivity. Every wait goes through
 * BackendRule.idleUntil, and started reads the started-activity queue only once an intent is
 * there.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.ellavex.R;
import com.ellavex.ipaydmr.activity.IPayTabsActivity;
import com.ellavex.ipaydmr.activity.MoneyIPayActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import bank.BankRepository;
import backend.Store;
import config.AppConstants;

/** The IPay money-transfer screens' test setting: the agent signed in, a remitter and its beneficiary. */
public final class Ipay {

    /**
     * The remitter's mobile: remitter registers it in the store, and tabs validates it.
     */
    public static final String REMITTER = "9123400001";

    private Ipay() {
    }

    /** Forgets the requests and state an earlier test's screens left, then signs the agent in. */
    public static void signIn(Context context) throws InterruptedException {
        // Each request class keeps a static instance that would otherwise carry an earlier test's
        // state into this one.
        app.recharge.AccountCheckRequest.instance = null;
        app.recharge.RegisterApiRequester.instance = null;
        app.recharge.RemitterRequestManager.instance = null;
        app.recharge.RemitterApi.instance = null;
        app.recharge.BeneficiaryRequest.instance = null;
        app.recharge.IfscSearchRequest.instance = null;
        app.recharge.KycApiClient.instance = null;
        app.recharge.OtpApiClient.instance = null;
        app.recharge.RechargeHandler.instance = null;
        app.recharge.TransactionStatusHandler.instance = null;
        app.network2.GenericRequest.instance = null;
        requests.BeneficiaryOtpResendRequestManager.instance = null;
        requests.BeneficiaryOtpVerifyRequestManager.instance = null;
        requests.OtpReferenceVerifyRequestManager.instance = null;
        request.RechargeSender.instance = null;
        nc.ApiClient.instance = null;
        nc.ServiceClient.instance = null;
        BankRepository.beneficiaries = new ArrayList<>();
        BankRepository.transactions = new ArrayList<>();
        AppConstants.LISTENER_RECHARGE = null;
        BackendRule.signIn(context, "agent", "agent123");
    }

    /** A verified remitter with one active beneficiary, whose account HDFC knows. */
    public static Store.IpayPayee remitter(Store store) {
        Store.IpayRemitter remitter = store.addIpayRemitter(REMITTER, "Meena", "Devi", "411001");
        remitter.verified = true;
        Store.IpayPayee payee = new Store.IpayPayee();
        payee.id = "B1";
        payee.name = "Ravi Kumar";
        payee.mobile = "9123456789";
        payee.account = "50100099887766";
        payee.ifsc = "HDFC0000456";
        // Takes the bank by index from the store's IPay bank list, so that list needs at least two
        // entries.
        payee.bank = store.ipayBanks.get(1);
        payee.status = "1";
        remitter.payees.put(payee.id, payee);
        return payee;
    }

    /** Types {@code number} on the money-transfer screen and validates it; the screen its reply opens. */
    public static Intent validate(String number) throws InterruptedException {
        // setup takes the screen through create, start and resume, so its views can be found and
        // clicked.
        MoneyIPayActivity screen = Robolectric.buildActivity(MoneyIPayActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.customer_no)).setText(number);
        screen.findViewById(R.id.validate).performClick();
        return started(screen);
    }

    /** The remitter's tabs, opened from the money-transfer screen, once their replies have come. */
    public static IPayTabsActivity tabs() throws InterruptedException {
        Intent intent = validate(REMITTER);
        // Kept to compare by identity: the wait below ends only once both fields hold new list
        // objects, not when the old lists change.
        List<?> beneficiaries = BankRepository.beneficiaries;
        List<?> transactions = BankRepository.transactions;
        IPayTabsActivity tabs = Robolectric.buildActivity(IPayTabsActivity.class, intent).setup().get();
        // Also waits until the screen's progress dialog has closed, so tabs returns with both
        // replies applied.
        BackendRule.idleUntil(() -> BankRepository.beneficiaries != beneficiaries && BankRepository.transactions != transactions
                && !tabs.progressDialog.isShowing());
        return tabs;
    }

    /** The next screen {@code activity} starts, once it has. */
    public static Intent started(Activity activity) throws InterruptedException {
        // peek leaves the intent queued while waiting; get then takes it off, so a second call
        // would see the next intent instead.
        BackendRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
