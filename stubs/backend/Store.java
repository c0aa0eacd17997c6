package backend;

import java.math.BigDecimal;
import java.security.SecureRandom;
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

    public synchronized Agent agentByToken(String token) {
        for (Agent agent : agents.values()) {
            if (token != null && !token.isEmpty() && token.equals(agent.apiToken)) {
                return agent;
            }
        }
        return null;
    }

    public synchronized Recharge addRecharge(Agent agent, String operator, String type, String number, BigDecimal amount,
                                             String field1, String field2) {
        Recharge recharge = new Recharge("R" + (100001 + recharges.size()), agent.username, operator, type, number,
                amount, field1, field2);
        recharges.add(recharge);
        return recharge;
    }
}
