/*
 * Serves the money-transfer routes against the shared Store, and each handler holds the store's
 * lock for its whole request, so its checks and writes happen together. A handler finds the agent
 * by sign-in token, falling back to the user or agent id, and reaches only senders registered to
 * that agent. A beneficiary becomes ACTIVE only once its OTP is confirmed, and transfer accepts
 * only an ACTIVE one. Transfer finds the beneficiary by the text after the last underscore of the
 * reference. It checks the amount against the fixed limits, then the sender's available limit,
 * then the wallet balance. It marks the transfer CLAIMREFUND rather than SUCCESS when the first
 * four letters of the IFSC name a bank in banksDown. A refund needs claimRefund first, which sets
 * the refund id and an OTP. Refund then wants that id as OriginalAckNo, together with the OTP,
 * before it marks the transfer REFUNDED and records a REFUND entry.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import config.AppConstants;

/**
 * The backend stand-in's money transfer through RBL: senders looked up by mobile and registered,
 * their beneficiaries (added and deleted with the sender's OTP, accounts checked with the bank),
 * transfers within the limits that debit the agent's wallet, the sender's history, and the refund
 * of a transfer the bank turned back, confirmed by OTP, that credits the wallet again. Replies
 * carry "ResponseCode" ("0" when done), "SessionID" and "ResponseMessage"; the transfer and the
 * account enquiry answer as a recharge does.
 */
final class RblApi {

    static final String MIN_AMOUNT = "100";
    static final String MAX_AMOUNT = "5000";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Map<String, String> BANKS = Map.of("SBIN", "State Bank of India", "HDFC", "HDFC Bank",
            "ICIC", "ICICI Bank", "UTIB", "Axis Bank", "PUNB", "Punjab National Bank");

    private RblApi() {
    }

    static void register(BackendServer backend) {
        Store s = backend.store;
        backend.route(AppConstants.ACTION_REMITTER_DETAILS, form -> remitter(s, form));
        backend.route(AppConstants.ADD_SENDER_ACTION, form -> addSender(s, form));
        backend.route(AppConstants.URL_FETCH_SENDER, form -> session(s, form));
        backend.route(AppConstants.ACTION_FETCH_BENEFICIARIES, form -> beneficiaries(s, form));
        backend.route(AppConstants.ADD_BENEFICIARY_ACTION, form -> addBeneficiary(s, form));
        backend.route(AppConstants.VALIDATE_BENEFICIARY_URL, form -> resendOtp(s, form));
        backend.route(AppConstants.ACTION_VERIFY_TRANSACTION_OTP, form -> verifyBeneficiary(s, form));
        backend.route(AppConstants.DELETE_BENEFICIARY_URL, form -> deleteBeneficiary(s, form));
        backend.route(AppConstants.ACTION_VERIFY_BENEFICIARY_OTP, form -> verifyDelete(s, form));
        backend.route(AppConstants.SAVE_BENEFICIARY_ACTION, form -> accountEnquiry(s, form));
        backend.route(AppConstants.URL_SEND_TRANSFER, form -> transfer(s, form));
        backend.route(AppConstants.ACTION_FETCH_TRANSACTIONS, form -> transactions(s, form));
        backend.route(AppConstants.URL_SEND_UPDATE_SUBMITREFUND, form -> claimRefund(s, form));
        backend.route(AppConstants.ACTION_REQUEST_REFUND_OTP, form -> refundOtp(s, form));
        backend.route(AppConstants.ACTION_CONFIRM_REFUND, form -> refund(s, form));
    }

    /** The agent a request is for: by its sign-in token, or by the name it signs in with. */
    private static Store.Agent agent(Store store, Map<String, String> form) {
        Store.Agent agent = store.agentByToken(form.get(AppConstants.KEY_TOKEN));
        if (agent == null) {
            agent = store.agent(form.getOrDefault(AppConstants.KEY_USER_ID, form.get(AppConstants.KEY_AGENT_ID)));
        }
        return agent;
    }

    /** The agent's sender the form names (by "RemitterCode" or "Mobile"), by default the agent's own mobile. */
    private static Store.RblSender sender(Store store, Store.Agent agent, Map<String, String> form) {
        String mobile = form.getOrDefault("RemitterCode", form.getOrDefault("Mobile", agent.username));
        Store.RblSender sender = store.rblSenders.get(mobile);
        return sender != null && sender.agent.equals(agent.username) ? sender : null;
    }

    private static JsonObject reply(Store.Agent agent, String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ResponseCode", code);
        if (agent != null) {
            reply.addProperty("SessionID", "RBL-" + Integer.toHexString(agent.apiToken == null ? 0 : agent.apiToken.hashCode()));
        }
        reply.addProperty("ResponseMessage", message);
        return reply;
    }

    private static String failed(Store.Agent agent, String message) {
        return reply(agent, "1", message).toString();
    }

    private static final String NO_AGENT = "Your session has ended. Please sign in again.";
    private static final String NO_SENDER = "No sender is registered with this mobile number.";

    private static String remitter(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            Store.RblSender sender = agent == null ? null : sender(store, agent, form);
            if (sender == null) {
                return failed(agent, agent == null ? NO_AGENT : NO_SENDER);
            }
            JsonObject reply = reply(agent, "0", "Sender found.");
            String name = (sender.firstName + " " + sender.lastName).trim();
            String[][] fields = {{"TransactionRefNo", store.nextRblId("Q")}, {"QueryRefNo", store.nextRblId("Q")},
                    {"ProductCode", "DMT"}, {"Name", name}, {"FirstName", sender.firstName}, {"MiddleName", ""},
                    {"LastName", sender.lastName}, {"Gender", sender.gender}, {"Mobile", sender.mobile}, {"Email", ""},
                    {"Address1", ""}, {"Address2", ""}, {"MotherMaidenName", ""}, {"City", ""}, {"State", ""},
                    {"PinCode", String.valueOf(sender.pincode)}, {"DateOfBirth", String.valueOf(sender.dob)},
                    {"TransactionStatus", "SUCCESS"}, {"AvailLimit", store.rblAvailable(sender).toBigInteger().toString()}};
            for (String[] field : fields) {
                reply.addProperty(field[0], field[1]);
            }
            return reply.toString();
        }
    }

    private static String addSender(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            String mobile = form.getOrDefault("Mobile", "");
            String firstName = form.getOrDefault("FirstName", "").trim();
            if (agent == null) {
                return failed(null, NO_AGENT);
            }
            if (!mobile.matches("[0-9]{10}") || firstName.isEmpty()) {
                return failed(agent, "A sender needs a ten-digit mobile number and a first name.");
            }
            if (store.rblSenders.containsKey(mobile)) {
                return failed(agent, "A sender is registered with this mobile number already.");
            }
            Store.RblSender sender = store.addRblSender(mobile, agent.username, firstName, form.getOrDefault("LastName", "").trim());
            sender.gender = form.getOrDefault("Gender", "MALE");
            sender.dob = form.get("DateOfBirth");
            sender.pincode = form.get("Pincode");
            return reply(agent, "0", "Sender " + firstName + " registered with a monthly limit of \u20B9"
                    + sender.monthlyLimit.toBigInteger() + ".").toString();
        }
    }

    /** The money-transfer session: its id and the transfer limits. */
    private static JsonObject session(Store.Agent agent, String message) {
        JsonObject reply = reply(agent, "0", message);
        JsonObject limits = new JsonObject();
        limits.addProperty("name", "RBL");
        limits.addProperty("minamt", MIN_AMOUNT);
        limits.addProperty("maxamt", MAX_AMOUNT);
        limits.addProperty("displaymessage", "Send at least \u20B9" + MIN_AMOUNT + ".");
        limits.addProperty("validationmessage", "Send at most \u20B9" + MAX_AMOUNT + " in one transfer.");
        reply.add("Limits", limits);
        return reply;
    }

    private static String session(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            return agent == null ? failed(null, NO_AGENT) : session(agent, "Session ready.").toString();
        }
    }

    private static String beneficiaries(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            Store.RblSender sender = agent == null ? null : sender(store, agent, form);
            if (sender == null) {
                return failed(agent, agent == null ? NO_AGENT : NO_SENDER);
            }
            JsonArray list = new JsonArray();
            for (Store.RblPayee payee : sender.payees.values()) {
                JsonObject row = new JsonObject();
                String[][] fields = {{"Name", payee.name}, {"BankName", payee.bankName}, {"BankBranch", ""},
                        {"BankCity", ""}, {"BankIfscode", payee.ifsc}, {"BankAccountNumber", payee.account},
                        {"BeneficiaryType", "IMPS"}, {"BeneficiaryCode", payee.code}, {"Status", payee.status},
                        {"OrgTransRefNum", payee.refNo}, {"OrgAckNo", ""}, {"Mobile", payee.mobile}};
                for (String[] field : fields) {
                    row.addProperty(field[0], field[1]);
                }
                list.add(row);
            }
            JsonObject details = new JsonObject();
            details.add("BeneficiaryDetail", list);
            JsonObject reply = session(agent, list.size() + " beneficiaries.");
            reply.add("BeneficiaryDetails", details);
            return reply.toString();
        }
    }

    /** The beneficiary {@code form} names by "BeneficiaryCode" among the agent's sender's. */
    private static Store.RblPayee payee(Store store, Store.Agent agent, Map<String, String> form) {
        Store.RblSender sender = agent == null ? null : sender(store, agent, form);
        return sender == null ? null : sender.payees.get(form.getOrDefault("BeneficiaryCode", ""));
    }

    private static String addBeneficiary(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            Store.RblSender sender = agent == null ? null : sender(store, agent, form);
            String ifsc = form.getOrDefault("BankIfscode", "").toUpperCase();
            String account = form.getOrDefault("BankAccountNumber", "");
            if (sender == null) {
                return failed(agent, agent == null ? NO_AGENT : NO_SENDER);
            }
            if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") || !account.matches("[0-9]{6,18}")) {
                return failed(agent, "Enter a valid IFSC code and account number.");
            }
            for (Store.RblPayee payee : sender.payees.values()) {
                if (payee.ifsc.equals(ifsc) && payee.account.equals(account)) {
                    return failed(agent, "This account is a beneficiary of the sender already.");
                }
            }
            Store.RblPayee payee = new Store.RblPayee();
            payee.code = store.nextRblId("B");
            payee.refNo = store.nextRblId("R");
            payee.name = form.getOrDefault("Name", "");
            payee.mobile = form.getOrDefault("Mobile", "");
            payee.ifsc = ifsc;
            payee.account = account;
            payee.bankName = BANKS.getOrDefault(ifsc.substring(0, 4), ifsc.substring(0, 4) + " Bank");
            payee.otp = Store.newOtp();
            sender.payees.put(payee.code, payee);
            JsonObject reply = reply(agent, "0", "An OTP has been sent to the sender's mobile to confirm the beneficiary.");
            reply.addProperty("BeneficiaryCode", payee.code);
            reply.addProperty("TransactionRefNo", payee.refNo);
            return reply.toString();
        }
    }

    private static String resendOtp(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            Store.RblPayee payee = payee(store, agent, form);
            if (payee == null || !"PENDING".equals(payee.status) || !payee.refNo.equals(form.get("TransactionRefNo"))) {
                return failed(agent, "No beneficiary waits for this OTP.");
            }
            payee.otp = Store.newOtp();
            return reply(agent, "0", "The OTP has been sent to the sender's mobile again.").toString();
        }
    }

    private static String verifyBeneficiary(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            Store.RblPayee payee = payee(store, agent, form);
            if (payee == null || payee.otp == null || !payee.otp.equals(form.get("OTP"))) {
                return failed(agent, "Invalid OTP.");
            }
            payee.otp = null;
            payee.status = "ACTIVE";
            return reply(agent, "0", "Beneficiary " + payee.name + " is active.").toString();
        }
    }

    private static String deleteBeneficiary(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            Store.RblPayee payee = payee(store, agent, form);
            if (payee == null) {
                return failed(agent, "No such beneficiary.");
            }
            payee.deleteOtp = Store.newOtp();
            return reply(agent, "0", "An OTP has been sent to the sender's mobile to confirm the deletion.").toString();
        }
    }

    private static String verifyDelete(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            Store.RblPayee payee = payee(store, agent, form);
            if (payee == null || payee.deleteOtp == null || !payee.deleteOtp.equals(form.get("OTP"))) {
                return failed(agent, "Invalid OTP.");
            }
            sender(store, agent, form).payees.remove(payee.code);
            return reply(agent, "0", "Beneficiary " + payee.name + " deleted.").toString();
        }
    }

    /** A transfer's or an account enquiry's answer, in the shape of a recharge's. */
    private static String result(String id, String status, String remark, Store.Agent agent, String number, String field1) {
        JsonObject reply = new JsonObject();
        reply.addProperty("reqid", id);
        reply.addProperty("status", status);
        reply.addProperty("remark", remark);
        reply.addProperty("balance", agent == null ? "0" : agent.balance.toPlainString());
        reply.addProperty("mn", number);
        reply.addProperty("field1", field1);
        reply.addProperty("ec", "SUCCESS".equals(status) ? "0" : "1");
        return reply.toString();
    }

    private static String accountEnquiry(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            String key = form.getOrDefault(AppConstants.KEY_IFSC_AND_NUMBER, "").toUpperCase();
            String number = key.substring(key.indexOf('_') + 1);
            String id = store.nextRblId("AV");
            if (agent == null) {
                return result(id, "FAILED", NO_AGENT, null, number, "");
            }
            String holder = store.bankAccounts.get(key);
            return holder == null
                    ? result(id, "FAILED", "The bank has no such account.", agent, number, "")
                    : result(id, "SUCCESS", "The bank's name of the account holder: " + holder + ".", agent, number, holder);
        }
    }

    private static String transfer(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            String id = store.nextRblId("T");
            Store.RblSender sender = agent == null ? null : store.rblSenders.get(form.getOrDefault(AppConstants.KEY_MOBILE, ""));
            String reference = form.getOrDefault(AppConstants.KEY_TRANSACTION_REF, "");
            Store.RblPayee payee = sender == null ? null : sender.payees.get(reference.substring(reference.lastIndexOf('_') + 1));
            if (sender == null || !sender.agent.equals(agent.username) || payee == null || !"ACTIVE".equals(payee.status)) {
                return result(id, "FAILED", agent == null ? NO_AGENT : "No active beneficiary of this sender.", agent, "", "");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(form.getOrDefault(AppConstants.KEY_AMOUNT, ""));
            } catch (NumberFormatException e) {
                return result(id, "FAILED", "Enter a valid amount.", agent, payee.account, "");
            }
            String wallet = agent.transferWallet();
            BigDecimal balance = agent.balanceOf(wallet);
            String refusal = amount.compareTo(new BigDecimal(MIN_AMOUNT)) < 0 ? "Send at least \u20B9" + MIN_AMOUNT + "."
                    : amount.compareTo(new BigDecimal(MAX_AMOUNT)) > 0 ? "Send at most \u20B9" + MAX_AMOUNT + " in one transfer."
                    : amount.compareTo(store.rblAvailable(sender)) > 0 ? "The amount is over the sender's available monthly limit."
                    : amount.compareTo(balance) > 0 ? "Your wallet balance is too low." : null;
            if (refusal != null) {
                return result(id, "FAILED", refusal, agent, payee.account, "");
            }
            Store.RblTransfer transfer = new Store.RblTransfer();
            transfer.id = id;
            transfer.payee = payee;
            transfer.amount = amount;
            transfer.mode = form.getOrDefault(AppConstants.KEY_TRANSFER_MODE, "IMPS");
            transfer.time = LocalDateTime.now().withNano(0);
            boolean turnedBack = store.banksDown.contains(payee.ifsc.substring(0, 4));
            transfer.status = turnedBack ? "CLAIMREFUND" : "SUCCESS";
            sender.transfers.add(transfer);
            store.record(agent.username, wallet, "MONEY_TRANSFER", amount.toPlainString(), "0", amount.toPlainString(),
                    turnedBack ? "FAILED" : "SUCCESS", "operator", "RBL", "servicetype", "DMR", "number", payee.account,
                    "optranid", id, "reqid", id, "mode", transfer.mode, "info", payee.name + ", " + payee.bankName);
            return turnedBack
                    ? result(id, "FAILED", "The beneficiary's bank turned the transfer back. Claim a refund from the transactions.", agent, payee.account, id)
                    : result(id, "SUCCESS", "\u20B9" + amount.toPlainString() + " sent to " + payee.name + " by " + transfer.mode + ".", agent, payee.account, id);
        }
    }

    private static String transactions(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            Store.RblSender sender = agent == null ? null : sender(store, agent, form);
            if (sender == null) {
                return failed(agent, agent == null ? NO_AGENT : NO_SENDER);
            }
            JsonArray rows = new JsonArray();
            for (int i = sender.transfers.size() - 1; i >= 0; i--) {
                Store.RblTransfer transfer = sender.transfers.get(i);
                JsonObject row = new JsonObject();
                String[][] fields = {{"TranId", transfer.id}, {"RemitterId", sender.mobile},
                        {"RefundId", transfer.refundId == null ? "" : transfer.refundId},
                        {"Amount", transfer.amount.toPlainString()}, {"TransferType", transfer.mode},
                        {"AccountNumber", transfer.payee.account}, {"BankName", transfer.payee.bankName},
                        {"Ifsc", transfer.payee.ifsc}, {"Status", transfer.status}, {"Timestamp", STAMP.format(transfer.time)}};
                for (String[] field : fields) {
                    row.addProperty(field[0], field[1]);
                }
                rows.add(row);
            }
            JsonObject reply = reply(agent, "0", rows.size() + " transfers.");
            reply.add("Transactions", rows);
            return reply.toString();
        }
    }

    /** The agent's sender's transfer {@code form} names by "OriginalTransactionRefNo", waiting for a refund. */
    private static Store.RblTransfer refundable(Store store, Store.Agent agent, Map<String, String> form) {
        Store.RblSender sender = agent == null ? null : sender(store, agent, form);
        if (sender != null) {
            for (Store.RblTransfer transfer : sender.transfers) {
                if (transfer.id.equals(form.get("OriginalTransactionRefNo")) && "CLAIMREFUND".equals(transfer.status)) {
                    return transfer;
                }
            }
        }
        return null;
    }

    private static String claimRefund(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            Store.RblTransfer transfer = refundable(store, agent, form);
            if (transfer == null || transfer.refundId != null) {
                return failed(agent, "This transfer has no refund to claim.");
            }
            transfer.refundId = store.nextRblId("RF");
            transfer.otp = Store.newOtp();
            return reply(agent, "0", "Refund claimed. An OTP has been sent to the sender's mobile.").toString();
        }
    }

    private static String refundOtp(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            Store.RblTransfer transfer = refundable(store, agent, form);
            if (transfer == null || transfer.refundId == null || !transfer.refundId.equals(form.get("OriginalAckNo"))) {
                return failed(agent, "This transfer has no refund claimed.");
            }
            transfer.otp = Store.newOtp();
            return reply(agent, "0", "An OTP has been sent to the sender's mobile.").toString();
        }
    }

    private static String refund(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            Store.RblTransfer transfer = refundable(store, agent, form);
            if (transfer == null || transfer.refundId == null || !transfer.refundId.equals(form.get("OriginalAckNo"))
                    || transfer.otp == null || !transfer.otp.equals(form.get("OTP"))) {
                return failed(agent, "Invalid OTP.");
            }
            transfer.status = "REFUNDED";
            transfer.otp = null;
            store.record(agent.username, agent.transferWallet(), Store.REFUND, transfer.amount.toPlainString(),
                    transfer.amount.toPlainString(), "0", "SUCCESS", "operator", "RBL", "servicetype", "DMR",
                    "number", transfer.payee.account, "optranid", transfer.refundId, "reqid", transfer.id,
                    "info", "Refund of " + transfer.id);
            return reply(agent, "0", "\u20B9" + transfer.amount.toPlainString() + " refunded to your wallet.").toString();
        }
    }
}
