/*
 * Holds the lists and objects parsed from the server's last replies as public static fields, so
 * one screen can fill them and another can show them. Nothing here loads or clears data. The
 * fields start empty, or null for the single report and limit objects, and keep whatever was last
 * assigned for as long as the process lives. Every field is mutable and shared by all screens, so
 * code that replaces or changes a list changes what every reader sees.
 */
package data;

import com.ellavex.model.AddInfo;
import com.ellavex.model.BankBean;
import com.ellavex.model.DownLineUserBean;
import com.ellavex.model.FundReceivedBean;
import com.ellavex.model.FundTransferBean;
import com.ellavex.model.HistoryBean;
import com.ellavex.model.NoticeBean;
import com.ellavex.model.PaymentBean;
import com.ellavex.model.PaymentModeBean;
import com.ellavex.model.UserListBean;
import com.ellavex.model.ViewBillBean;

import java.util.ArrayList;
import java.util.List;

/** The lists the last replies brought, held for the screens that show them. */
public final class AppData {

    /**
     * The private constructor keeps the class from being instantiated, so it is used only through
     * its static fields.
     */
    private AppData() {
    }

    /**
     * Each list starts empty rather than null, so a screen can iterate it before any reply has
     * arrived without a null check.
     */
    public static List<NoticeBean> notices = new ArrayList<>();
    public static List<ViewBillBean> bills = new ArrayList<>();
    public static List<AddInfo> addInfos = new ArrayList<>();
    public static List<HistoryBean> history = new ArrayList<>();
    public static List<FundTransferBean> fundTransfers = new ArrayList<>();
    public static List<FundReceivedBean> fundReceivedList = new ArrayList<>();
    public static List<PaymentBean> paymentList = new ArrayList<>();
    public static List<PaymentModeBean> paymentModes = new ArrayList<>();
    /**
     * Has the same element type as userList below but is a separate list object, so filling one
     * leaves the other as it was.
     */
    public static List<UserListBean> users = new ArrayList<>();
    public static List<UserListBean> userList = new ArrayList<>();
    public static List<DownLineUserBean> downLineUsers = new ArrayList<>();

    // Account screens.
    public static List<BankBean> bankList = new ArrayList<>();

    // Information screens.
    public static List<com.ellavex.model.NotificationBean> notifications = new ArrayList<>();
    public static List<com.ellavex.model.CommissionBean> commissionList = new ArrayList<>();
    // Reports.
    public static com.ellavex.model.ReportBean mainReport;
    /**
     * Starts null, like mainReport, unlike the lists, so a reader must check it before use until a
     * reply has set it.
     */
    public static com.ellavex.model.ReportBean dmrReport;
    public static List<com.ellavex.model.TransactionBean> transactions = new ArrayList<>();
    public static List<com.ellavex.model.DownLineBean> downLineItems = new ArrayList<>();
    // Recharges and bill payments: the operator list and what it carries, the last fetched bill.
    public static List<com.ellavex.model.ClickOperatorBean> operators = new ArrayList<>();
    public static List<com.ellavex.model.ProviderTypeBean> providerTypes = new ArrayList<>();
    public static List<com.ellavex.model.FieldOneContent> fieldOneContents = new ArrayList<>();
    public static List<com.ellavex.model.FieldTwoContent> fieldTwoContents = new ArrayList<>();
    public static List<com.ellavex.model.AmtContent> amtContents = new ArrayList<>();
    public static List<ViewBillBean> billList = new ArrayList<>();

    // Money transfer through Clare and SP.
    /** The Clare service's name, limits and modes. */
    public static app.bank.TransferLimit current = new app.bank.TransferLimit();
    /**
     * Uses the same element type as the SP beneficiaryList below but is a list of its own.
     */
    public static List<model.Beneficiary> clareBeneficiaries = new ArrayList<>();
    public static List<model.ClareTransfer> clareTransfers = new ArrayList<>();
    /** The SP customer's beneficiaries and transfers. */
    public static List<model.Beneficiary> beneficiaryList = new ArrayList<>();
    public static List<model.TransactionItem> transactionList = new ArrayList<>();
    // Money transfer through Eko: the agent's limits and one transfer's amounts, the customer's
    // beneficiaries and transfers, the banks; settlements.
    public static List<com.ellavex.model.LimitBean> limitList = new ArrayList<>();
    /**
     * Starts null, unlike current above, which holds a fresh TransferLimit from the start.
     */
    public static app.bank.TransferLimit config;
    public static List<app.recharge.model.BankDetails> beneficiaries = new ArrayList<>();
    public static List<app.recharge.model.PaymentRecord> paymentRecords = new ArrayList<>();
    public static List<app.recharge.model.RechargeDetails> banks = new ArrayList<>();
    /**
     * A separate list from banks despite the same element type; writing one does not change the
     * other.
     */
    public static List<app.recharge.model.RechargeDetails> BANK_LIST = new ArrayList<>();
    public static List<com.ellavex.model.SettlementBean> SETTLEMENT_LIST = new ArrayList<>();
    /**
     * Likewise a separate list from SETTLEMENT_LIST above, though both hold SettlementBean.
     */
    public static List<com.ellavex.model.SettlementBean> settlementList = new ArrayList<>();

    // Wallet and down-line users.
    public static List<PaymentModeBean> paymentModeList = new ArrayList<>();
    public static List<com.ellavex.model.PackageBean> packageList = new ArrayList<>();
    public static List<com.ellavex.model.RoleTypeBean> roleTypes = new ArrayList<>();
    /** The agent's own payment requests, and the pending ones of its down-line. */
    public static List<com.ellavex.model.MyRequestsListBean> paymentRequests = new ArrayList<>();
    public static List<com.ellavex.model.RequestsListBean> paymentRequestList = new ArrayList<>();

    // The start: the sign-in OTP the device received, the home's banners.
    public static com.ellavex.model.OTPBean otpResponse = new com.ellavex.model.OTPBean();
    public static List<com.ellavex.model.BannerBean> bannerList = new ArrayList<>();
}
