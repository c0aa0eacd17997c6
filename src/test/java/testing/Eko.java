/*
 * Prepares the Eko money-transfer tests and drives their lists and dialogs. Tests call signIn
 * first, because it clears the static lists and listeners in AppData and AppConstants before
 * signing in. customer then seeds both the store and the session with CUSTOMER, and turnedBack
 * needs that customer to be in store.ekoCustomers already. located hands the shadow
 * LocationManager a GPS fix. list waits, by idling the main looper, until a tab's adapter holds
 * the expected count, and press and pickBank click rows that are built from adapters.
 */
package testing;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

import backend.BackendServer;
import backend.Store;
import config.AppConstants;
import data.AppData;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import session.SessionManager;

import static org.robolectric.Shadows.shadowOf;

/** The Eko money-transfer and settlement screens' test setting: the agent, its customer and where it is. */
public final class Eko {

    /**
     * The customer's mobile is shared by customer, which registers it, and by turnedBack, which
     * looks the customer up by it.
     */
    public static final String CUSTOMER = "9812345678";

    private Eko() {
    }

    /** Forgets the lists and listeners an earlier test's screens left, then signs the agent in. */
    public static void signIn(Context context) throws InterruptedException {
        // These static fields outlive a single test, so otherwise a screen from an earlier test
        // would leave its lists and callbacks here.
        AppData.beneficiaries = new ArrayList<>();
        AppData.paymentRecords = new ArrayList<>();
        AppData.limitList = new ArrayList<>();
        AppData.config = null;
        AppData.banks = new ArrayList<>();
        AppData.BANK_LIST = new ArrayList<>();
        AppData.SETTLEMENT_LIST = new ArrayList<>();
        AppData.settlementList = new ArrayList<>();
        AppConstants.rechargeListener = null;
        AppConstants.PRIMARY_BACK_OP = null;
        AppConstants.SECONDARY_BACK_OP = null;
        BackendRule.signIn(context, "agent", "agent123");
    }

    /** The agent's verified customer, typed in as the screens' customer, with Ravi Kumar's HDFC account as beneficiary. */
    public static Store.EkoPayee customer(Context context, BackendServer backend) {
        // Stored in the session so the screens start with CUSTOMER as their customer; the store
        // customer below carries the same number and is owned by "agent".
        new SessionManager(context).setCustomerMobile(CUSTOMER);
        Store.EkoCustomer customer = backend.store.addEkoCustomer(CUSTOMER, "agent", "Sunil Rao");
        customer.verified = true;
        Store.EkoPayee payee = new Store.EkoPayee();
        payee.id = "B1";
        payee.name = "Ravi Kumar";
        payee.mobile = "9123456789";
        payee.account = "50100099887766";
        payee.ifsc = "HDFC0000456";
        payee.bank = "HDFC Bank";
        customer.payees.put(payee.id, payee);
        return payee;
    }

    /** A transfer of ₹500 to {@code payee} that its bank turned back: debited, waiting for its refund. */
    public static Store.EkoTransfer turnedBack(Store store, Store.EkoPayee payee) {
        Store.EkoTransfer transfer = new Store.EkoTransfer();
        transfer.id = "T1";
        transfer.agent = "agent";
        transfer.payee = payee;
        transfer.amount = new BigDecimal("500");
        transfer.mode = "IMPS";
        transfer.status = "FAILED";
        transfer.remark = "Turned back by the bank.";
        // Keeps whole seconds only, so a time of 10:15:30.250 is kept as 10:15:30.
        transfer.time = java.time.LocalDateTime.now().withNano(0);
        // customer must have run first; without it this lookup finds no customer.
        store.ekoCustomers.get(CUSTOMER).transfers.add(transfer);
        store.record("agent", Store.MAIN, "MONEY_TRANSFER", "500", "0", "500", "FAILED");
        return transfer;
    }

    /** The device with its location permissions, GPS on with a fix, and the location service to bind. */
    public static void located(Application context) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.97);
        fix.setLongitude(77.59);
        fix.setAccuracy(20f);
        // The shadow LocationManager hands this fix back as the last known GPS location; only the
        // coarse location permission is granted.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        BackendRule.enableLocation(context);
    }

    /** The list of the money-transfer tab that {@code type} shows, once it shows {@code rows} rows. */
    public static StickyListHeadersListView list(FragmentActivity tabs, Class<? extends Fragment> type, int rows)
            throws InterruptedException {
        // A one-slot array, because the lambda below cannot assign a local variable but can fill
        // an array it captures.
        StickyListHeadersListView[] list = new StickyListHeadersListView[1];
        BackendRule.idleUntil(() -> {
            for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    list[0] = fragment.getView().findViewById(com.ellavex.R.id.list);
                }
            }
            // Waits for the exact count, so a list still loading, or one holding more rows, keeps
            // the looper idling; if several fragments of the type have views, the last one found
            // wins.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() == rows;
        });
        return list[0];
    }

    /** Presses view {@code id} in row {@code position} of {@code list}. */
    public static void press(StickyListHeadersListView list, int position, int id) {
        // No convertView is passed, so the adapter builds a fresh row view, and the click goes to
        // that view rather than to one on screen.
        list.getAdapter().getView(position, null, list.getWrappedList()).findViewById(id).performClick();
    }

    /** Picks bank {@code position} in the bank search dialog showing and presses its "Done". */
    public static void pickBank(int position) {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView banks = dialog.findViewById(com.ellavex.R.id.banklist);
        // The row view, its position and an id equal to the position are passed to the item click,
        // as a tap on that row would pass them.
        banks.performItemClick(banks.getAdapter().getView(position, null, banks), position, position);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
