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

    private AppData() {
    }

    public static List<NoticeBean> notices = new ArrayList<>();
    public static List<ViewBillBean> bills = new ArrayList<>();
    public static List<AddInfo> addInfos = new ArrayList<>();
    public static List<HistoryBean> history = new ArrayList<>();
    public static List<FundTransferBean> fundTransfers = new ArrayList<>();
    public static List<FundReceivedBean> fundReceivedList = new ArrayList<>();
    public static List<PaymentBean> paymentList = new ArrayList<>();
    public static List<PaymentModeBean> paymentModes = new ArrayList<>();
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
    public static com.ellavex.model.ReportBean dmrReport;
    public static List<com.ellavex.model.TransactionBean> transactions = new ArrayList<>();
    public static List<com.ellavex.model.DownLineBean> downLineItems = new ArrayList<>();

    // Wallet and down-line users.
    public static List<PaymentModeBean> paymentModeList = new ArrayList<>();
    public static List<com.ellavex.model.PackageBean> packageList = new ArrayList<>();
    public static List<com.ellavex.model.RoleTypeBean> roleTypes = new ArrayList<>();
    /** The agent's own payment requests, and the pending ones of its down-line. */
    public static List<com.ellavex.model.MyRequestsListBean> paymentRequests = new ArrayList<>();
    public static List<com.ellavex.model.RequestsListBean> paymentRequestList = new ArrayList<>();
}
