/*
 * Prepares the money-transfer tests whose agent signs in with its mobile. signIn clears the
 * app.network request singletons and AppState, adds the agent with MOBILE as both its sign-in and
 * its mobile, and then signs in. sender and turnedBack rely on that agent, and turnedBack finds
 * the sender by MOBILE. The rest reads and clicks RecyclerView rows and SweetAlert dialogs as
 * Robolectric holds them.
 */
package testing;

import android.app.Dialog;
import android.content.Context;

import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.network.*;
import backend.BackendServer;
import backend.Store;
import state.AppState;

/** The money-transfer screens' test setting: an agent that signs in with its mobile, its sender and beneficiary. */
public final class Rbl {

    /**
     * Serves as the agent's sign-in, the agent's mobile and the sender's mobile, so every lookup
     * here goes through this one number.
     */
    public static final String MOBILE = "9876543210";

    private Rbl() {
    }

    /** Forgets the requests and state an earlier test's screens left, then signs in the agent. */
    public static void signIn(Context context, BackendServer backend) throws InterruptedException {
        // These singletons outlive a single test and would otherwise carry its requests and
        // listeners into the next test.
        AccountEnquiryRequest.instance = null;
        AddBeneficiaryRequest.instance = null;
        BeneficiaryListRequest.instance = null;
        BeneficiaryRequest.instance = null;
        FetchBeneficiaryRequest.instance = null;
        RechargeBalanceRequest.instance = null;
        RechargeTransferRequest.instance = null;
        RghRequest.instance = null;
        ServiceRequest.instance = null;
        SessionStatusRequest.instance = null;
        TransactionStatusRequest.instance = null;
        VbrRequest.instance = null;
        VdbRequest.instance = null;
        VrtRequest.instance = null;
        VrtavRequest.instance = null;
        AppState.beneficiaries = new ArrayList<>();
        AppState.transactions = new ArrayList<>();
        AppState.limitConfig = null;
        // Added before signing in so the backend knows the agent, with a balance of 5000.00.
        backend.store.addAgent(MOBILE, "pass123", MOBILE, "Asha", "Verma", new BigDecimal("5000.00"));
        BackendRule.signIn(context, MOBILE, "pass123");
    }

    /** The agent's own sender, with one active beneficiary whose bank is HDFC. */
    public static Store.RblPayee sender(Store store) {
        Store.RblSender sender = store.addRblSender(MOBILE, MOBILE, "Asha", "Verma");
        Store.RblPayee payee = new Store.RblPayee();
        payee.code = "B1";
        payee.refNo = "R1";
        payee.name = "Ravi Kumar";
        payee.mobile = "9123456789";
        payee.bankName = "HDFC Bank";
        payee.ifsc = "HDFC0000456";
        payee.account = "50100099887766";
        payee.status = "ACTIVE";
        sender.payees.put(payee.code, payee);
        return payee;
    }

    /** Presses the confirm button of the message dialog showing. */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is looked at; an earlier dialog still showing underneath is not
        // pressed.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    /** A transfer of ₹500 to {@code payee} that its bank turned back: debited, waiting for a refund. */
    public static Store.RblTransfer turnedBack(Store store, Store.RblPayee payee, String refundId) {
        Store.RblTransfer transfer = new Store.RblTransfer();
        transfer.id = "T1";
        transfer.payee = payee;
        transfer.amount = new BigDecimal("500");
        transfer.mode = "IMPS";
        transfer.status = "CLAIMREFUND";
        transfer.refundId = refundId;
        // An OTP goes with the refund only when there is a refund id: null leaves both empty,
        // while "R9" would give refund id R9 and OTP 123456.
        transfer.otp = refundId == null ? null : "123456";
        transfer.time = java.time.LocalDateTime.now().withNano(0);
        store.rblSenders.get(MOBILE).transfers.add(transfer);
        // Records the matching FAILED MONEY_TRANSFER entry for the agent under Store.MAIN, beside
        // the transfer itself.
        store.record(MOBILE, Store.MAIN, "MONEY_TRANSFER", "500", "0", "500", "FAILED");
        return transfer;
    }

    /** Presses view {@code id} in row {@code position} of {@code list}. */
    public static void press(androidx.recyclerview.widget.RecyclerView list, int position, int id) {
        // Called for its side effect: it scrolls to the row and lays out the list, so the holder
        // below exists.
        Screens.rowText(list, position, id);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    /** The list of the money-transfer tab that {@code type} shows, as it stands now. */
    public static androidx.recyclerview.widget.RecyclerView list(androidx.fragment.app.FragmentActivity tabs,
                                                                 Class<? extends androidx.fragment.app.Fragment> type) {
        for (androidx.fragment.app.Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                // Returns the first fragment of the type that has a view, or null when none has
                // one yet, so callers that need the list loaded must wait for it themselves.
                return fragment.getView().findViewById(com.ellavex.R.id.activity_listview);
            }
        }
        return null;
    }

    /** Whether a message dialog with {@code text} has been shown, whatever shows over it since. */
    public static boolean shown(String text) {
        // Searches every dialog shown so far, not only the latest one, and matches the content
        // text exactly.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof cn.pedant.SweetAlert.SweetAlertDialog
                    && text.equals(((cn.pedant.SweetAlert.SweetAlertDialog) dialog).getContentText())) {
                return true;
            }
        }
        return false;
    }
}
