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

        /** The wallet money transfers move: the DMR wallet where the agent keeps one, else the main one. */
        public String transferWallet() {
            return "true".equals(profile.get("separatedmrbalance")) ? DMR : MAIN;
        }

        /** What {@code wallet} holds. */
        public BigDecimal balanceOf(String wallet) {
            return DMR.equals(wallet) ? dmrBalance : balance;
        }

        Agent(String username, String password, String mobile, BigDecimal balance) {
            this.username = username;
            this.password = password;
            this.mobile = mobile;
            this.balance = balance;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    public final Map<String, Agent> agents = new LinkedHashMap<>();
    /** The key of the agents' QR payloads, the backend's own secret, which a sign-in hands to the app. */
    public final String qrKey = new java.math.BigInteger(130, RANDOM).toString(32);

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

    /** The amount typed, if it is a sum of money above zero; else null. */
    public static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text == null ? "" : text.trim());
            return amount.signum() > 0 ? amount : null;
        } catch (NumberFormatException e) {
            return null;
        }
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

    // Recharges and bill payments.
    /** A recharge or bill payment the backend took, with its verdict. */
    public static class Recharge {
        public final String id, agent, operator, type, number, field1, field2;
        public final BigDecimal amount;
        public String status;
        public final long time = System.currentTimeMillis();

        Recharge(String id, String agent, String operator, String type, String number, BigDecimal amount,
                 String field1, String field2) {
            this.id = id;
            this.agent = agent;
            this.operator = operator;
            this.type = type;
            this.number = number;
            this.amount = amount;
            this.field1 = field1;
            this.field2 = field2;
        }
    }

    /** A bill an operator has issued to a consumer number, until it is paid. */
    public static class Bill {
        public final String operator, consumer, customer, number, amount, date, period, dueDate;
        public String paidBy;

        public Bill(String operator, String consumer, String customer, String number, String amount, String date,
                    String period, String dueDate) {
            this.operator = operator;
            this.consumer = consumer;
            this.customer = customer;
            this.number = number;
            this.amount = amount;
            this.date = date;
            this.period = period;
            this.dueDate = dueDate;
        }
    }

    /** A DTH customer: operator, name, plan, monthly price, account balance, next due date. */
    public static class DthCustomer {
        public final String operator, id, name, plan, monthly, nextRecharge;
        public BigDecimal balance;
        public int refreshes;

        public DthCustomer(String operator, String id, String name, String plan, String monthly, BigDecimal balance,
                           String nextRecharge) {
            this.operator = operator;
            this.id = id;
            this.name = name;
            this.plan = plan;
            this.monthly = monthly;
            this.balance = balance;
            this.nextRecharge = nextRecharge;
        }
    }

    /** The operator list, by operator code: each entry as the app's operator reply carries it. */
    public final Map<String, com.google.gson.JsonObject> operators = new LinkedHashMap<>();
    /** The choices of the operators' first and second extra fields (id is the operator code). */
    public final com.google.gson.JsonArray fieldOneChoices = new com.google.gson.JsonArray();
    public final com.google.gson.JsonArray fieldTwoChoices = new com.google.gson.JsonArray();
    /** Number prefixes and the operator, circle code and circle name that serve them. */
    public final Map<String, String[]> numberSeries = new LinkedHashMap<>();
    /** The plan service: its operators and circles, plans by "operator|circle", offers by operator, DTH plans by plan name. */
    public final com.google.gson.JsonArray planOperators = new com.google.gson.JsonArray();
    public final com.google.gson.JsonArray circles = new com.google.gson.JsonArray();
    public final Map<String, com.google.gson.JsonObject> mobilePlans = new LinkedHashMap<>();
    public final Map<String, com.google.gson.JsonArray> offers = new LinkedHashMap<>();
    public final Map<String, com.google.gson.JsonObject> dthPlans = new LinkedHashMap<>();
    public final Map<String, String> dthTollfree = new LinkedHashMap<>();
    public final java.util.List<Bill> bills = new java.util.ArrayList<>();
    public final Map<String, DthCustomer> dthCustomers = new LinkedHashMap<>();
    public final java.util.List<Recharge> recharges = new java.util.ArrayList<>();
    /** Each agent's transaction PIN, by user name; an agent without one recharges without it. */
    public final Map<String, String> transactionPins = new LinkedHashMap<>();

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

    public synchronized Recharge addRecharge(Agent agent, String operator, String type, String number, BigDecimal amount,
                                             String field1, String field2) {
        Recharge recharge = new Recharge("R" + (100001 + recharges.size()), agent.username, operator, type, number,
                amount, field1, field2);
        recharges.add(recharge);
        return recharge;
    }

    // QR code, scan and pay, UPI.

    /** The UPI ids the bank network knows, with their account holder's name. */
    public final Map<String, String> vpas = new LinkedHashMap<>(Map.of(
            "ravi.kumar@okaxis", "Ravi Kumar",
            "mehta.stores@ybl", "Mehta Stores"));
    /** The UPI ids that collect into an agent's wallet: {username, wallet}, by id. */
    public final Map<String, String[]> collectVpas = new LinkedHashMap<>();

    /** An order to add money to an agent's wallet by UPI, until the UPI network settles it. */
    public static class UpiOrder {
        public String id;
        public String agent;
        public String wallet;
        public String amount;
        /** PENDING until paid (SUCCESS) or refused (FAILED). */
        public String status = "PENDING";
    }

    /** The UPI orders, by id. */
    public final Map<String, UpiOrder> upiOrders = new LinkedHashMap<>();
    private int lastOrderId;

    public synchronized UpiOrder newUpiOrder(String username, String wallet, String amount) {
        UpiOrder order = new UpiOrder();
        order.id = "UPI" + (500000 + ++lastOrderId);
        order.agent = username;
        order.wallet = wallet;
        order.amount = amount;
        upiOrders.put(order.id, order);
        return order;
    }

    /**
     * The UPI network's word that {@code orderId} was paid: the wallet gains the amount, recorded
     * as money added by UPI. An order is settled once.
     */
    public synchronized UpiOrder settleUpiOrder(String orderId, String upiTxnId) {
        UpiOrder order = upiOrders.get(orderId);
        if (order != null && order.status.equals("PENDING")) {
            order.status = "SUCCESS";
            record(order.agent, order.wallet, FUND_RECEIVED, order.amount, order.amount, "0", "SUCCESS",
                    "user", "UPI", "mode", "UPI", "info", upiTxnId, "optranid", upiTxnId,
                    "summary", "Added by UPI, order " + order.id);
        }
        return order;
    }

    // Money transfer through RBL: senders by mobile, their beneficiaries and transfers.

    /** A sender of money transfers, registered by an agent; it may send up to its limit a month. */
    public static class RblSender {
        public final String mobile;
        public final String agent;
        public String firstName, lastName, gender, dob, pincode;
        public BigDecimal monthlyLimit = new BigDecimal("25000");
        /** The beneficiaries, by code. */
        public final Map<String, RblPayee> payees = new LinkedHashMap<>();
        public final List<RblTransfer> transfers = new ArrayList<>();

        RblSender(String mobile, String agent) {
            this.mobile = mobile;
            this.agent = agent;
        }
    }

    /** A beneficiary: "PENDING" until the sender's OTP confirms it, then "ACTIVE". */
    public static class RblPayee {
        public String code, refNo, name, mobile, bankName, ifsc, account, status = "PENDING";
        /** The OTP that confirms the registration, and the one that confirms a deletion. */
        public String otp, deleteOtp;
    }

    /** A transfer: "SUCCESS", or "CLAIMREFUND" when the bank turned it back, then "REFUNDED". */
    public static class RblTransfer {
        public String id, mode, status, refundId, otp;
        public RblPayee payee;
        public BigDecimal amount;
        public java.time.LocalDateTime time;
    }

    /** The senders, by mobile. */
    public final Map<String, RblSender> rblSenders = new LinkedHashMap<>();
    /** The accounts the banks know, by IFSC and account number joined by "_": the holder's name. */
    public final Map<String, String> bankAccounts = new LinkedHashMap<>(Map.of(
            "HDFC0000456_50100099887766", "Ravi Kumar",
            "SBIN0001234_30112299887", "Meena Devi"));
    /** The banks (the IFSC's first four letters) that turn transfers back just now. */
    public final java.util.Set<String> banksDown = new java.util.HashSet<>();
    private int lastRblId;

    public synchronized String nextRblId(String prefix) {
        return prefix + (100000 + ++lastRblId);
    }

    public synchronized RblSender addRblSender(String mobile, String agent, String firstName, String lastName) {
        RblSender sender = new RblSender(mobile, agent);
        sender.firstName = firstName;
        sender.lastName = lastName;
        sender.gender = "MALE";
        rblSenders.put(mobile, sender);
        return sender;
    }

    /** What {@code sender} may still send this month: its limit less this month's transfers not refunded. */
    public synchronized BigDecimal rblAvailable(RblSender sender) {
        java.time.LocalDateTime month = java.time.LocalDate.now().withDayOfMonth(1).atStartOfDay();
        BigDecimal used = BigDecimal.ZERO;
        for (RblTransfer transfer : sender.transfers) {
            if (!transfer.time.isBefore(month) && !"REFUNDED".equals(transfer.status)) {
                used = used.add(transfer.amount);
            }
        }
        return sender.monthlyLimit.subtract(used);
    }

    // Money transfer through IPay: remitters by mobile, their beneficiaries and transfers; the banks.

    /** A remitter (a customer who sends money), verified once the OTP sent to its mobile confirms it. */
    public static class IpayRemitter {
        public final String id, mobile;
        public String name, surname, pincode, otp;
        public boolean verified;
        /** Registered without its name or pin code, which must be sent again. */
        public boolean incomplete;
        /** "REQUIRED" until its Aadhaar's picture is uploaded, then "UPLOADED"; the Aadhaar and its OTP. */
        public String kycStatus = "REQUIRED", aadhaar, kycOtp;
        public BigDecimal monthlyLimit = new BigDecimal("25000");
        /** The beneficiaries, by id. */
        public final Map<String, IpayPayee> payees = new LinkedHashMap<>();
        public final List<IpayTransfer> transfers = new ArrayList<>();

        IpayRemitter(String id, String mobile) {
            this.id = id;
            this.mobile = mobile;
        }
    }

    // Money transfer through Clare and SP: customers by mobile, their beneficiaries and transfers.

    /** A customer of a money-transfer provider, by mobile; SP customers are confirmed by an OTC. */
    public static class DmrCustomer {
        public final String mobile;
        public String name = "";
        public boolean verified;
        /** The OTC sent to the customer, and the beneficiary it confirms (none: the customer itself). */
        public String otc, otcFor;
        /** The beneficiaries, by id. */
        public final Map<String, DmrPayee> payees = new LinkedHashMap<>();
        public final List<DmrTransfer> transfers = new ArrayList<>();

        public DmrCustomer(String mobile) {
            this.mobile = mobile;
        }
    }

    /** A beneficiary: status "0" until the remitter's OTP activates it, then "1". */
    public static class IpayPayee {
        public String id, name, mobile, account, ifsc, status = "0";
        public String[] bank;
        /** The OTP that activates it, and the one that confirms its deletion. */
        public String otp, deleteOtp;
    }

    /** A transfer: "SUCCESS" by IMPS, "PENDING" by NEFT until the banks settle it. */
    public static class IpayTransfer {
        public String id, agent, mode, status, utr;
        public IpayPayee payee;
        public BigDecimal amount;
        public java.time.LocalDateTime time;
    }

    // Money transfer through Eko: customers by mobile, their beneficiaries and transfers; the
    // banks a beneficiary can be added at; EkoPay's keys; settlements to the agents' bank accounts.

    /** A customer an agent registered to send money; it may send up to its limit a month once its OTC is verified. */
    public static class EkoCustomer {
        public final String mobile;
        public final String agent;
        public String name, address, city, state, district, area, pincode;
        /** The OTC sent to the customer, until it is verified. */
        public String otc;
        public boolean verified;
        public BigDecimal monthlyLimit = new BigDecimal("25000");
        /** The beneficiaries, by id. */
        public final Map<String, EkoPayee> payees = new LinkedHashMap<>();
        public final List<EkoTransfer> transfers = new ArrayList<>();

        EkoCustomer(String mobile, String agent) {
            this.mobile = mobile;
            this.agent = agent;
        }
    }

    public static class EkoPayee {
        public String id, name, mobile, account, ifsc, bank;
    }

    /** A transfer: "SUCCESS", or "FAILED" when the bank turned it back, until its refund ("REFUNDED"). */
    public static class EkoTransfer {
        public String id, agent, mode, status, remark, otp;
        public EkoPayee payee;
        public BigDecimal amount;
        public java.time.LocalDateTime time;
    }

    /** A beneficiary: a bank account or a UPI id; an SP one is active once the customer's OTC confirms it. */
    public static class DmrPayee {
        public String id, name, mobile = "", bankName = "", ifsc = "", account = "", upi = "";
        public boolean active = true;
    }

    /** A transfer: "SUCCESS", "PENDING" (NEFT, settled later) or "FAILED" (the bank turned it back, no money moved). */
    public static class DmrTransfer {
        public String id, mode, status, rrn;
        public DmrPayee payee;
        public BigDecimal amount;
        public java.time.LocalDateTime time;
    }

    public final Map<String, IpayRemitter> ipayRemitters = new LinkedHashMap<>();
    /** The banks: id, name, the IFSC that serves every branch, the IFSC's prefix, whether the branch's IFSC is needed, whether accounts can be checked. */
    public final List<String[]> ipayBanks = List.of(
            new String[]{"1", "State Bank of India", "SBIN0000001", "SBIN", "0", "1"},
            new String[]{"2", "HDFC Bank", "HDFC0000001", "HDFC", "0", "1"},
            new String[]{"3", "ICICI Bank", "ICIC0000001", "ICIC", "0", "1"},
            new String[]{"4", "Punjab National Bank", "PUNB0000001", "PUNB", "1", "0"});
    /** The agents' own KYC with IPay waiting for its OTP: the OTP, its reference and hash. */
    public final Map<String, String[]> ipayOutletKyc = new LinkedHashMap<>();
    /** The agents whose KYC with IPay is approved. */
    public final java.util.Set<String> ipayOutletApproved = new java.util.HashSet<>();
    private int lastIpayId;

    public synchronized String nextIpayId(String prefix) {
        return prefix + (100000 + ++lastIpayId);
    }

    public synchronized IpayRemitter addIpayRemitter(String mobile, String name, String surname, String pincode) {
        IpayRemitter remitter = new IpayRemitter(nextIpayId("R"), mobile);
        remitter.name = name;
        remitter.surname = surname;
        remitter.pincode = pincode;
        ipayRemitters.put(mobile, remitter);
        return remitter;
    }

    /** What {@code remitter} sent this month. */
    public synchronized BigDecimal ipayUsed(IpayRemitter remitter) {
        java.time.LocalDateTime month = java.time.LocalDate.now().withDayOfMonth(1).atStartOfDay();
        BigDecimal used = BigDecimal.ZERO;
        for (IpayTransfer transfer : remitter.transfers) {
            if (!transfer.time.isBefore(month)) {
                used = used.add(transfer.amount);
            }
        }
        return used;
    }

    public final Map<String, DmrCustomer> clareCustomers = new LinkedHashMap<>();
    public final Map<String, DmrCustomer> spCustomers = new LinkedHashMap<>();
    /** The customer each agent last looked up, by username: Clare's and SP's. */
    public final Map<String, String> clareCurrent = new LinkedHashMap<>();
    public final Map<String, String> spCurrent = new LinkedHashMap<>();
    private int lastDmrId;

    public synchronized String nextDmrId(String prefix) {
        return prefix + (200000 + ++lastDmrId);
    }
    /** A bank a beneficiary can be added at: its code, its branches' IFSC, whether the IFSC must be given and whether accounts can be checked. */
    public static class EkoBank {
        public final String code, name, ifsc;
        public final boolean ifscRequired, checkable;

        public EkoBank(String code, String name, String ifsc, boolean ifscRequired, boolean checkable) {
            this.code = code;
            this.name = name;
            this.ifsc = ifsc;
            this.ifscRequired = ifscRequired;
            this.checkable = checkable;
        }
    }

    /** The customers, by mobile. */
    public final Map<String, EkoCustomer> ekoCustomers = new LinkedHashMap<>();
    public final List<EkoBank> ekoBanks = new ArrayList<>(List.of(
            new EkoBank("108", "State Bank of India", "SBIN0001234", false, true),
            new EkoBank("56", "HDFC Bank", "HDFC0000456", true, true),
            new EkoBank("59", "ICICI Bank", "ICIC0000101", false, false),
            new EkoBank("72", "Punjab National Bank", "PUNB0011200", true, false)));
    private int lastEkoId;

    public synchronized String nextEkoId(String prefix) {
        return prefix + (200000 + ++lastEkoId);
    }

    public synchronized EkoCustomer addEkoCustomer(String mobile, String agent, String name) {
        EkoCustomer customer = new EkoCustomer(mobile, agent);
        customer.name = name;
        ekoCustomers.put(mobile, customer);
        return customer;
    }

    /** What {@code customer} may still send this month: its limit less this month's transfers not refunded. */
    public synchronized BigDecimal ekoAvailable(EkoCustomer customer) {
        java.time.LocalDateTime month = java.time.LocalDate.now().withDayOfMonth(1).atStartOfDay();
        BigDecimal used = BigDecimal.ZERO;
        for (EkoTransfer transfer : customer.transfers) {
            if (!transfer.time.isBefore(month) && !"REFUNDED".equals(transfer.status)) {
                used = used.add(transfer.amount);
            }
        }
        return customer.monthlyLimit.subtract(used);
    }

    /** What {@code agent} has sent through Eko today, refunds aside. */
    public synchronized BigDecimal ekoSentToday(String agent) {
        java.time.LocalDateTime today = java.time.LocalDate.now().atStartOfDay();
        BigDecimal sent = BigDecimal.ZERO;
        for (EkoCustomer customer : ekoCustomers.values()) {
            for (EkoTransfer transfer : customer.transfers) {
                if (agent.equals(transfer.agent) && !transfer.time.isBefore(today)
                        && !"REFUNDED".equals(transfer.status)) {
                    sent = sent.add(transfer.amount);
                }
            }
        }
        return sent;
    }

    /** A bank account an agent added to be paid settlements, or a settlement paid into one. */
    public static class Settlement {
        public String id, type, agent, bank, accountNumber, ifsc, amount, status;
        public java.time.LocalDateTime time = java.time.LocalDateTime.now().withNano(0);
    }

    /** The settlement accounts and settlements, oldest first. */
    public final List<Settlement> settlements = new ArrayList<>();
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

    // The start: the home's banners and the notices the sign-in brings, the company's contact details.
    /** The addresses of the home's banner pictures. */
    public final List<String> banners = new ArrayList<>(List.of("images/banners/offer.png", "images/banners/upi.png"));
    /** Notices for every agent: type and message. */
    public final List<String[]> notices = new ArrayList<>();
    /** What the sign-in screen shows before anyone signs in. */
    public final Map<String, String> contact = new LinkedHashMap<>(Map.of(
            "website", "www.ellavex.example", "email", "care@ellavex.example",
            "whatsapp", "919000000000", "phone", "18002003000"));
}
