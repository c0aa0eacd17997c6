/*
 * Money-transfer endpoints over the shared Store, each under the store's lock. customer must run
 * first: it records the number in clareCurrent for the agent, and the beneficiary, transfer and
 * list calls act only on that customer. Agents are found by token, else by user ID. A transfer is
 * checked, then recorded on the customer and through store.record; NEFT stays PENDING, IMPS
 * succeeds at once.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.Set;

import config.AppConstants;

/**
 * The backend stand-in's money transfer through Clare: the service's settings, the customer whose
 * number the agent types (new numbers become customers), its beneficiaries (bank accounts or UPI
 * ids, which may be checked with the bank first, and deleted), transfers within the limits that
 * carry an ID proof and debit the agent's wallet, and the customer's transfers. Replies carry
 * "statuscode" ("SUCCESS", "PENDING" or "FAILED") and "status", the message.
 */
final class ClareApi {

    static final BigDecimal MIN_AMOUNT = new BigDecimal("100");
    static final BigDecimal MAX_AMOUNT = new BigDecimal("25000");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Map<String, String> BANKS = Map.of("SBIN", "State Bank of India", "HDFC", "HDFC Bank",
            "ICIC", "ICICI Bank", "UTIB", "Axis Bank", "PUNB", "Punjab National Bank");
    private static final Set<String> ID_PROOFS = Set.of("Aadhaar Card Number", "PanCard Number", "Driving License Numbe");
    private static final String NO_AGENT = "Your session has ended. Please sign in again.";
    private static final String NO_CUSTOMER = "Enter the customer's number first.";

    private ClareApi() {
    }

    static void register(BackendServer backend) {
        Store s = backend.store;
        backend.route(AppConstants.ACTION_INITIAL_REQUEST, form -> settings());
        backend.route(AppConstants.ACTION_SUBMIT_VALIDATION, form -> customer(s, form));
        backend.route(AppConstants.ENDPOINT_BENEFICIARY_LIST, form -> beneficiaries(s, form));
        backend.route(AppConstants.ENDPOINT_ADD_BENEFICIARY, form -> addBeneficiary(s, form));
        backend.route(AppConstants.ENDPOINT_DELETE_BENEFICIARY, form -> deleteBeneficiary(s, form));
        backend.route(AppConstants.ENDPOINT_VERIFY_ACCOUNT, form -> verifyAccount(s, form));
        backend.route(AppConstants.ENDPOINT_VERIFY_UPI, form -> verifyUpi(s, form));
        backend.route(AppConstants.transferUrl, form -> transfer(s, form));
        backend.route(AppConstants.ENDPOINT_TRANSACTION_LIST, form -> transactions(s, form));
    }

    /** The bank an IFSC names, by its first four letters. */
    static String bankName(String ifsc) {
        // The first four letters pick a known name, else they are shown with " Bank" after them;
        // fewer than four characters throws.
        return BANKS.getOrDefault(ifsc.substring(0, 4), ifsc.substring(0, 4) + " Bank");
    }

    static String reply(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("statuscode", code);
        reply.addProperty("status", message);
        return reply.toString();
    }

    private static String settings() {
        JsonObject reply = new JsonObject();
        String[][] fields = {{"statuscode", "SUCCESS"}, {"status", "Clare money transfer is available."},
                {"name", "Clare Money Transfer"}, {"minamt", MIN_AMOUNT.toPlainString()}, {"maxamt", MAX_AMOUNT.toPlainString()},
                {"displaymessage", "Send \u20B9" + MIN_AMOUNT + " to \u20B9" + MAX_AMOUNT + " in one transfer."},
                {"validationmessage", "Enter an amount from \u20B9" + MIN_AMOUNT + " to \u20B9" + MAX_AMOUNT + "."},
                {"allowedmodes", "IMPS,NEFT"}, {"supportedmodes", "BANK,UPI"}};
        for (String[] field : fields) {
            reply.addProperty(field[0], field[1]);
        }
        return reply.toString();
    }

    /** The agent a request is for: by its sign-in token, or by the name it signs in with. */
    private static Store.Agent agent(Store store, Map<String, String> form) {
        Store.Agent agent = store.agentByToken(form.get(AppConstants.KEY_TOKEN));
        return agent != null ? agent : store.agent(form.get(AppConstants.KEY_USER_ID));
    }

    /** The customer the agent looked up last. */
    private static Store.DmrCustomer current(Store store, Store.Agent agent) {
        return agent == null ? null : store.clareCustomers.get(store.clareCurrent.get(agent.username));
    }

    private static String list(String message, Store.DmrCustomer customer) {
        JsonArray rows = new JsonArray();
        for (Store.DmrPayee payee : customer.payees.values()) {
            JsonObject row = new JsonObject();
            String[][] fields = {{"id", payee.id}, {"name", payee.name}, {"bankname", payee.bankName},
                    {"accountnumber", payee.account}, {"ifsc", payee.ifsc}, {"upi", payee.upi}, {"mobile", payee.mobile}};
            for (String[] field : fields) {
                row.addProperty(field[0], field[1]);
            }
            rows.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("statuscode", "SUCCESS");
        reply.addProperty("status", message);
        reply.add("beneficiaries", rows);
        return reply.toString();
    }

    private static String customer(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            String mobile = form.getOrDefault(AppConstants.KEY_CUSTOMER_NUMBER, "");
            if (agent == null) {
                return reply("FAILED", NO_AGENT);
            }
            if (!mobile.matches("[0-9]{10}")) {
                return reply("FAILED", "Enter a valid ten-digit customer number.");
            }
            boolean known = store.clareCustomers.containsKey(mobile);
            Store.DmrCustomer customer = store.clareCustomers.computeIfAbsent(mobile, Store.DmrCustomer::new);
            store.clareCurrent.put(agent.username, mobile);
            return list(known ? "Customer " + mobile + " found." : "Customer " + mobile + " registered.", customer);
        }
    }

    private static String beneficiaries(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            Store.DmrCustomer customer = current(store, agent);
            if (customer == null) {
                return reply("FAILED", agent == null ? NO_AGENT : NO_CUSTOMER);
            }
            return list(customer.payees.size() + " beneficiaries.", customer);
        }
    }

    private static String addBeneficiary(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            Store.DmrCustomer customer = current(store, agent);
            if (customer == null) {
                return reply("FAILED", agent == null ? NO_AGENT : NO_CUSTOMER);
            }
            Store.DmrPayee payee = new Store.DmrPayee();
            payee.name = form.getOrDefault(AppConstants.KEY_NAME, "").trim();
            payee.mobile = form.getOrDefault(AppConstants.KEY_MOBILE, "");
            payee.upi = form.getOrDefault(AppConstants.KEY_UPI, "").trim();
            if (payee.upi.isEmpty()) {
                payee.ifsc = form.getOrDefault(AppConstants.KEY_IFSC, "").toUpperCase();
                payee.account = form.getOrDefault(AppConstants.KEY_ACCOUNT_NUMBER, "");
                // The IFSC is upper-cased first; e.g. abcd0123456 becomes ABCD0123456, which
                // passes (four letters, a zero, six letters or digits) and names "ABCD Bank". The
                // account must be 6 to 18 digits.
                if (!payee.ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") || !payee.account.matches("[0-9]{6,18}")) {
                    return reply("FAILED", "Enter a valid IFSC code and account number.");
                }
                payee.bankName = bankName(payee.ifsc);
            } else if (!payee.upi.matches("[A-Za-z0-9.\\-_]+@[A-Za-z]+")) {
                return reply("FAILED", "Enter a valid UPI id.");
            }
            for (Store.DmrPayee other : customer.payees.values()) {
                // IFSC, account and UPI id must all match, so a different name or mobile does not
                // make a new beneficiary.
                if (other.ifsc.equals(payee.ifsc) && other.account.equals(payee.account) && other.upi.equals(payee.upi)) {
                    return reply("FAILED", "This beneficiary is added already.");
                }
            }
            payee.id = store.nextDmrId("CB");
            customer.payees.put(payee.id, payee);
            return reply("SUCCESS", "Beneficiary " + payee.name + " added.");
        }
    }

    private static String deleteBeneficiary(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            Store.DmrCustomer customer = current(store, agent);
            Store.DmrPayee payee = customer == null ? null : customer.payees.remove(form.getOrDefault(AppConstants.KEY_BENEFICIARY_ID, ""));
            return payee == null ? reply("FAILED", agent == null ? NO_AGENT : "No such beneficiary.")
                    : reply("SUCCESS", "Beneficiary " + payee.name + " deleted.");
        }
    }

    /** An account or UPI check's answer: "status", "remark" and the holder's name as the bank knows it. */
    private static String checked(String holder, String what) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", holder == null ? "FAILED" : "SUCCESS");
        reply.addProperty("remark", holder == null ? "The bank knows no such " + what + "." : "The " + what + " belongs to " + holder + ".");
        reply.addProperty("acname", holder == null ? "" : holder);
        return reply.toString();
    }

    private static String verifyAccount(Store store, Map<String, String> form) {
        synchronized (store) {
            // Accounts are keyed by IFSC, an underscore and the number, e.g. ABCD0123456_12345678.
            String key = form.getOrDefault(AppConstants.KEY_IFSC, "").toUpperCase() + "_" + form.getOrDefault(AppConstants.KEY_ACCOUNT_NUMBER, "");
            return checked(agent(store, form) == null ? null : store.bankAccounts.get(key), "account");
        }
    }

    private static String verifyUpi(Store store, Map<String, String> form) {
        synchronized (store) {
            return checked(agent(store, form) == null ? null : store.vpas.get(form.getOrDefault(AppConstants.KEY_UPI, "")), "UPI id");
        }
    }

    private static String transfer(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            Store.DmrCustomer customer = current(store, agent);
            Store.DmrPayee payee = customer == null ? null : customer.payees.get(form.getOrDefault(AppConstants.KEY_BENEFICIARY_ID, ""));
            if (payee == null) {
                return reply("FAILED", agent == null ? NO_AGENT : "No such beneficiary of the customer.");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(form.getOrDefault(AppConstants.KEY_AMOUNT, ""));
            } catch (NumberFormatException e) {
                return reply("FAILED", "Enter a valid amount.");
            }
            String wallet = agent.transferWallet();
            BigDecimal balance = agent.balanceOf(wallet);
            String mode = form.getOrDefault(AppConstants.KEY_MODE, "IMPS");
            // The first failing check is the reply: amount range, then ID proof type and number,
            // then mode, then balance. For example, 50 gives the amount message even with a low
            // balance.
            String refusal = amount.compareTo(MIN_AMOUNT) < 0 || amount.compareTo(MAX_AMOUNT) > 0
                    ? "Enter an amount from \u20B9" + MIN_AMOUNT + " to \u20B9" + MAX_AMOUNT + "."
                    : !ID_PROOFS.contains(form.getOrDefault(AppConstants.idProofTypeKey, ""))
                    || form.getOrDefault(AppConstants.extraKey, "").trim().isEmpty() ? "A transfer needs the customer's ID proof."
                    : !mode.equals("IMPS") && !mode.equals("NEFT") ? "Clare sends by IMPS or NEFT."
                    : amount.compareTo(balance) > 0 ? "Your wallet balance is too low." : null;
            if (refusal != null) {
                return reply("FAILED", refusal);
            }
            Store.DmrTransfer transfer = new Store.DmrTransfer();
            transfer.id = store.nextDmrId("CT");
            // The id's first two characters are dropped and the rest is added to 400000000000;
            // e.g. CT7 gives 400000000007.
            transfer.rrn = String.valueOf(400000000000L + Long.parseLong(transfer.id.substring(2)));
            transfer.payee = payee;
            transfer.amount = amount;
            transfer.mode = mode;
            transfer.status = mode.equals("NEFT") ? "PENDING" : "SUCCESS";
            transfer.time = LocalDateTime.now().withNano(0);
            customer.transfers.add(transfer);
            String to = payee.upi.isEmpty() ? payee.account : payee.upi;
            store.record(agent.username, wallet, "MONEY_TRANSFER", amount.toPlainString(), "0", amount.toPlainString(),
                    transfer.status, "operator", "Clare", "servicetype", "DMR", "number", to, "optranid", transfer.rrn,
                    "reqid", transfer.id, "mode", mode, "info", payee.name + ", customer " + customer.mobile);
            String sent = "\u20B9" + amount.toPlainString() + " to " + payee.name + " by " + mode;
            return transfer.status.equals("PENDING")
                    ? reply("PENDING", sent + " is accepted; the bank settles it in its next NEFT batch.")
                    : reply("SUCCESS", sent + " is sent. Bank reference " + transfer.rrn + ".");
        }
    }

    private static String transactions(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            Store.DmrCustomer customer = current(store, agent);
            if (customer == null) {
                return reply("FAILED", agent == null ? NO_AGENT : NO_CUSTOMER);
            }
            JsonArray rows = new JsonArray();
            // Walked from the end, so the newest transfer comes first.
            for (int i = customer.transfers.size() - 1; i >= 0; i--) {
                Store.DmrTransfer transfer = customer.transfers.get(i);
                JsonObject row = new JsonObject();
                String[][] fields = {{"accountname", transfer.payee.name},
                        {"accountnumber", transfer.payee.upi.isEmpty() ? transfer.payee.account : transfer.payee.upi},
                        {"ifsc", transfer.payee.ifsc}, {"amount", transfer.amount.toPlainString()},
                        {"cost", transfer.amount.toPlainString()}, {"rrn", transfer.rrn}, {"status", transfer.status},
                        {"timestamp", STAMP.format(transfer.time)}};
                for (String[] field : fields) {
                    row.addProperty(field[0], field[1]);
                }
                rows.add(row);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("statuscode", "SUCCESS");
            reply.addProperty("status", rows.size() + " transfers.");
            reply.add("transactions", rows);
            return reply.toString();
        }
    }
}
