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
}
