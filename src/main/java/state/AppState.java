/*
 * Holds static fields that one screen sets and a later screen reads, so each value lasts for the
 * process and is shared by every caller.
 */
package state;

import java.util.ArrayList;
import java.util.List;

import model.AccountDetails;
import model.Beneficiary;

/** The money-transfer flow's state that one request leaves for the next screen. */
public final class AppState {

    private AppState() {
    }

    public static AccountDetails accountDetails;
    /**
     * The lists start empty rather than null, so readers can iterate them before any request fills
     * them.
     */
    public static List<Beneficiary> beneficiaries = new ArrayList<>();

    // Money transfer through RBL.
    /** The beneficiary just added, whose OTP the next screen confirms. */
    public static Beneficiary flow;
    /** The transfer limits of the money-transfer session. */
    public static app.bank.TransferLimit limitConfig;
    public static List<model.TransactionItem> transactions = new ArrayList<>();
}
