/*
 * Holds static, app-wide state that the IPay requests write and the money-transfer screens read.
 * The request classes replace a field whole rather than adding to it.
 */
package bank;

import java.util.ArrayList;
import java.util.List;

import app.bank.BankDetails;
import app.bank.BeneficiaryDetails;
import app.bank.TransactionReport;
import app.bank.TransferLimit;

/**
 * What the IPay money-transfer screens share: the provider and its transfer limits, the banks a
 * remitter may send to, and the remitter's beneficiaries and transfers, as the last replies left
 * them.
 */
public final class BankRepository {

    private BankRepository() {
    }

    /** The provider the money-transfer screen names, with its note; the remitter reply brings its own. */
    public static TransferLimit current = new TransferLimit();
    /** The amounts one transfer may be. */
    public static TransferLimit limits = current;
    public static List<BankDetails> banks = new ArrayList<>();
    public static List<BeneficiaryDetails> beneficiaries = new ArrayList<>();
    public static List<TransactionReport> transactions = new ArrayList<>();

    static {
        current.setName("IPay Money Transfer");
        current.setDisplaymessage("Enter the remitter's mobile number.");
    }
}
