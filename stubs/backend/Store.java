package backend;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** The backend stand-in's in-memory state: the agents and what they have done. */
public class Store {

    /** An agent (retailer or distributor) with the profile the sign-in reply carries. */
    public static class Agent {
        public final String username;
        public String password;
        public String mobile;
        public BigDecimal balance;
        public BigDecimal dmrBalance = BigDecimal.ZERO;
        /** Whether a sign-in must be confirmed with an OTP sent to the agent's mobile. */
        public boolean otpOnLogin;
        /** The OTP last sent to the agent, until it is used. */
        public String pendingOtp;
        public String apiToken;
        /** The profile's text fields and feature switches, by the reply's key. */
        public final Map<String, String> profile = new LinkedHashMap<>();

        Agent(String username, String password, String mobile, BigDecimal balance) {
            this.username = username;
            this.password = password;
            this.mobile = mobile;
            this.balance = balance;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    public final Map<String, Agent> agents = new LinkedHashMap<>();

    public Store() {
        Agent agent = addAgent("agent", "agent123", "9000000001", "Asha", "Verma", new BigDecimal("5000.00"));
        agent.profile.put("outletname", "Asha Mobile Point");
    }

    public synchronized Agent addAgent(String username, String password, String mobile, String firstName,
                                       String lastName, BigDecimal balance) {
        Agent agent = new Agent(username, password, mobile, balance);
        agent.profile.put("firstname", firstName);
        agent.profile.put("lastname", lastName);
        agent.profile.put("email", username + "@example.com");
        agent.profile.put("role", "Retailer");
        agents.put(username, agent);
        return agent;
    }

    public synchronized Agent agent(String username) {
        return username == null ? null : agents.get(username);
    }

    public synchronized Agent agentByMobile(String mobile) {
        for (Agent agent : agents.values()) {
            if (agent.mobile.equals(mobile)) {
                return agent;
            }
        }
        return null;
    }

    /** A new six-digit OTP, as if sent by SMS. */
    public static String newOtp() {
        return String.format("%06d", RANDOM.nextInt(1_000_000));
    }

    public static String newToken() {
        return UUID.randomUUID().toString();
    }

    // Account screens.
    /** A KYC an agent submitted: the fields by the reply's key, its state and the backend's remark. */
    public static class Kyc {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public String status;
        public String remark;
    }

    /** One of the company's bank accounts, into which agents pay to load their wallet. */
    public static class Bank {
        public final String id, bankName, accountName, accountNumber, branchName, ifsc;

        Bank(String id, String bankName, String accountName, String accountNumber, String branchName, String ifsc) {
            this.id = id;
            this.bankName = bankName;
            this.accountName = accountName;
            this.accountNumber = accountNumber;
            this.branchName = branchName;
            this.ifsc = ifsc;
        }
    }

    /** Each agent's MPIN, by username, once one is set. */
    public final Map<String, String> mpins = new LinkedHashMap<>();
    /** An MPIN change waiting for its OTP, by username: the new MPIN and the OTP sent. */
    public final Map<String, String[]> mpinResets = new LinkedHashMap<>();
    /** The KYC each agent submitted, by username. */
    public final Map<String, Kyc> kycs = new LinkedHashMap<>();
    /** Files the agents uploaded (KYC documents), by their path below the image address. */
    public final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<>());
    public final List<Bank> banks = new ArrayList<>(List.of(
            new Bank("1", "State Bank of India", "Ellavex Services", "30112233445", "MG Road, Pune", "SBIN0001234"),
            new Bank("2", "HDFC Bank", "Ellavex Services", "50100012345678", "Camp, Pune", "HDFC0000456"),
            new Bank("3", "ICICI Bank", "Ellavex Services", "000405001234", "Shivaji Nagar, Pune", "ICIC0000789")));

    /** The agent the backend issued {@code apiToken} to, or null. */
    public synchronized Agent agentByToken(String apiToken) {
        for (Agent agent : agents.values()) {
            if (agent.apiToken != null && agent.apiToken.equals(apiToken)) {
                return agent;
            }
        }
        return null;
    }

    // Reports: the agents' wallet records, which every job that moves money appends to.

    /** The wallets a record belongs to. */
    public static final String MAIN = "MAIN";
    public static final String DMR = "DMR";
    /** Kinds of record the reports count by name; other jobs may record kinds of their own. */
    public static final String RECHARGE = "RECHARGE";
    public static final String FUND_TRANSFER = "FUND_TRANSFER";
    public static final String FUND_RECEIVED = "FUND_RECEIVED";
    public static final String REFUND = "REFUND";
    public static final String COMMISSION = "COMMISSION";
    public static final String SURCHARGE = "SURCHARGE";

    /** One record of an agent's wallet. */
    public static class Txn {
        public String id;
        public String agent;
        public String wallet;
        public String type;
        /** The face amount (a recharge's value); credit and debit are what the wallet gained and lost. */
        public BigDecimal amount;
        public BigDecimal credit;
        public BigDecimal debit;
        /** The wallet's balance after this record. */
        public BigDecimal balance;
        public String status;
        public java.time.LocalDateTime time;
        /**
         * What the lists show besides: "operator", "servicetype", "number", "optranid", "reqid",
         * "user" and "firstname" (the other party of a fund move), "mode", "info", "summary".
         */
        public final Map<String, String> details = new LinkedHashMap<>();

        public String detail(String key) {
            return details.getOrDefault(key, "");
        }
    }

    /** Each agent's records, by username, oldest first. */
    public final Map<String, java.util.List<Txn>> transactions = new LinkedHashMap<>();
    /** The down-line: each user's parent (the agent who created it), by username. */
    public final Map<String, String> parents = new LinkedHashMap<>();
    private int lastTxnId;

    /**
     * Records a movement of {@code username}'s {@code wallet} ({@link #MAIN} or {@link #DMR}): the
     * wallet gains {@code credit} and loses {@code debit}, and the record keeps the balance after.
     * {@code details} are key, value pairs (see {@link Txn#details}).
     */
    public synchronized Txn record(String username, String wallet, String type, String amount, String credit,
                                   String debit, String status, String... details) {
        Agent agent = agents.get(username);
        Txn txn = new Txn();
        txn.id = "TX" + (100000 + ++lastTxnId);
        txn.agent = username;
        txn.wallet = wallet;
        txn.type = type;
        txn.amount = new BigDecimal(amount);
        txn.credit = new BigDecimal(credit);
        txn.debit = new BigDecimal(debit);
        txn.status = status;
        txn.time = java.time.LocalDateTime.now().withNano(0);
        for (int i = 0; i + 1 < details.length; i += 2) {
            txn.details.put(details[i], details[i + 1]);
        }
        BigDecimal change = txn.credit.subtract(txn.debit);
        if (DMR.equals(wallet)) {
            agent.dmrBalance = agent.dmrBalance.add(change);
            txn.balance = agent.dmrBalance;
        } else {
            agent.balance = agent.balance.add(change);
            txn.balance = agent.balance;
        }
        transactions(username).add(txn);
        return txn;
    }

    public synchronized java.util.List<Txn> transactions(String username) {
        return transactions.computeIfAbsent(username, key -> new java.util.ArrayList<>());
    }

    /** The users whose parent is {@code username}. */
    public synchronized java.util.List<Agent> downLine(String username) {
        java.util.List<Agent> users = new java.util.ArrayList<>();
        parents.forEach((user, parent) -> {
            if (parent.equals(username) && agents.containsKey(user)) {
                users.add(agents.get(user));
            }
        });
        return users;
    }

    // Information screens: notifications, support details, feedback, commission list.

    /** A notification the backend holds for an agent. */
    public static class Notification {
        public final String id;
        public final String title;
        public final String message;
        public final String timestamp;

        Notification(String id, String title, String message, String timestamp) {
            this.id = id;
            this.title = title;
            this.message = message;
            this.timestamp = timestamp;
        }
    }

    /** Feedback an agent sent: its session, category and message. */
    public static class Feedback {
        public final String sessionId;
        public final String category;
        public final String message;

        Feedback(String sessionId, String category, String message) {
            this.sessionId = sessionId;
            this.category = category;
            this.message = message;
        }
    }

    /** A provider's commission: an amount or a percentage, or slabs {min, max, commission, "%"/""}. */
    public static class Commission {
        public final String provider;
        public final String commission;
        public final boolean percent;
        public final java.util.List<String[]> slabs = new java.util.ArrayList<>();

        Commission(String provider, String commission, boolean percent) {
            this.provider = provider;
            this.commission = commission;
            this.percent = percent;
        }
    }

    /** Each agent's notifications, by username. */
    public final Map<String, java.util.List<Notification>> notifications = new LinkedHashMap<>();
    public final java.util.List<Feedback> feedback = new java.util.ArrayList<>();
    /** The support details: app name, customer care and DTH care numbers, hours, email, address. */
    public final Map<String, String> support = new LinkedHashMap<>();
    /** The commission of each provider, by provider type. */
    public final Map<String, java.util.List<Commission>> commissions = new LinkedHashMap<>();
    private int lastNotificationId;

    {
        support.put("appname", "Ellavex");
        support.put("customercareno", "1800-200-3000");
        support.put("customercaredth", "1800-200-3001");
        support.put("supporthour", "9 AM to 9 PM, all days");
        support.put("supportemail", "support@ellavex.example");
        support.put("supportaddress", "12 Market Road, Pune 411001");
        addNotification("agent", "Welcome", "Your retailer account is active.");
        addNotification("agent", "Service notice", "DTH recharges will be slow tonight from 1 AM to 2 AM.");
        java.util.List<Commission> prepaid = new java.util.ArrayList<>();
        prepaid.add(new Commission("Airtel", "2.5", true));
        prepaid.add(new Commission("Jio", "2", true));
        commissions.put("Prepaid", prepaid);
        java.util.List<Commission> dth = new java.util.ArrayList<>();
        Commission tataPlay = new Commission("Tata Play", "", false);
        tataPlay.slabs.add(new String[]{"100", "499", "5", ""});
        tataPlay.slabs.add(new String[]{"500", "5000", "3", "%"});
        dth.add(tataPlay);
        commissions.put("DTH", dth);
    }

    public synchronized Notification addNotification(String username, String title, String message) {
        Notification notification = new Notification(String.valueOf(++lastNotificationId), title, message,
                new java.text.SimpleDateFormat("dd-MM-yyyy hh:mm a", java.util.Locale.ENGLISH).format(new java.util.Date()));
        notifications.computeIfAbsent(username, k -> new java.util.ArrayList<>()).add(notification);
        return notification;
    }

    // Wallet and down-line users: payment modes, packages, payment requests.

    /** The payment modes a fund move or a payment request names, by id. */
    public final Map<String, String> paymentModes = new LinkedHashMap<>();
    /** The packages a new down-line user can be given, by id. */
    public final Map<String, String> packages = new LinkedHashMap<>();

    {
        paymentModes.put("1", "Cash");
        paymentModes.put("2", "NEFT");
        paymentModes.put("3", "IMPS");
        paymentModes.put("4", "UPI");
        packages.put("1", "Retailer Basic");
        packages.put("2", "Distributor Standard");
    }

    /** A request by an agent to have its wallet loaded by its parent, once paid into a bank. */
    public static class PaymentRequest {
        public String id;
        public String username;
        public java.math.BigDecimal amount;
        public String modeId;
        /** The company's bank account paid into, "" where none was named. */
        public String bankId;
        /** The wallet to load: "main" or "dmr". */
        public String wallet;
        public String info;
        /** PENDING until the parent accepts or rejects it. */
        public String status = "PENDING";
        public java.time.LocalDateTime time = java.time.LocalDateTime.now().withNano(0);
    }

    public final java.util.List<PaymentRequest> paymentRequests = new java.util.ArrayList<>();
    private int lastPaymentRequestId;

    public synchronized PaymentRequest addPaymentRequest(String username, String amount, String modeId, String bankId,
                                                         String wallet, String info) {
        PaymentRequest request = new PaymentRequest();
        request.id = "PR" + (1000 + ++lastPaymentRequestId);
        request.username = username;
        request.amount = new BigDecimal(amount);
        request.modeId = modeId;
        request.bankId = bankId;
        request.wallet = wallet;
        request.info = info;
        paymentRequests.add(request);
        return request;
    }

    public synchronized PaymentRequest paymentRequest(String id) {
        for (PaymentRequest request : paymentRequests) {
            if (request.id.equals(id)) {
                return request;
            }
        }
        return null;
    }
}
