/*
 * Serves the Eko money-transfer and settlement routes from the in-memory Store. Each handler locks
 * the whole store, finds the agent by token or else by user id, checks the form and answers with a
 * JSON string, and any money it moves goes through store.record. A customer must first be created
 * and then verified by OTC before its beneficiaries, transfers or history can be reached. A refund
 * needs a FAILED transfer, an OTP from refundOtp, and then that same OTP given to refund.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import config.AppConstants;

/**
 * The backend stand-in's money transfer through Eko: customers registered by mobile and verified
 * by OTC, their beneficiaries (added at a bank of {@link Store#ekoBanks}, accounts checked with the
 * bank for a fee, deleted), transfers within the limits that debit the agent's wallet, the
 * customer's transfers, and the refund, by the customer's OTP, of a transfer the bank turned back.
 * Also EkoPay's partner key, and settlements: the agent's bank accounts and the wallet money paid
 * into them. Replies carry "statuscode" and "status" (the message); the account check answers as
 * a recharge does.
 */
final class EkoApi {

    static final String MIN_AMOUNT = "100";
    static final String MAX_AMOUNT = "5000";
    static final BigDecimal DAILY_LIMIT = new BigDecimal("50000");
    static final BigDecimal CHECK_FEE = new BigDecimal("3");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String NO_AGENT = "Your session has ended. Please sign in again.";
    private static final String NO_CUSTOMER = "No verified customer is registered with this mobile number.";

    private EkoApi() {
    }

    static void register(BackendServer backend) {
        Store s = backend.store;
        backend.route(AppConstants.URL_EKO_CUSTOMER, form -> customer(s, form));
        backend.route(AppConstants.URL_CREATE_CUSTOMER, form -> createCustomer(s, form));
        backend.route(AppConstants.URL_EKO_OTC_VERIFY, form -> verifyOtc(s, form));
        backend.route(AppConstants.URL_EKO_OTC_RESEND, form -> resendOtc(s, form));
        backend.route(AppConstants.URL_LIMIT, form -> limits(s, form));
        backend.route(AppConstants.URL_BENEFICIARIES, form -> beneficiaries(s, form));
        backend.route(AppConstants.EKO_ADD_BENEFICIARY_URL, form -> addBeneficiary(s, form));
        backend.route(AppConstants.BANK_DETAILS_ACTION, form -> bank(s, form));
        backend.route(AppConstants.FUND_TRANSFER_ACTION, form -> checkAccount(s, form));
        backend.route(AppConstants.URL_DELETE_BENEFICIARY, form -> deleteBeneficiary(s, form));
        backend.route(AppConstants.TRANSFER_URL, form -> transfer(s, form));
        backend.route(AppConstants.URL_EKO_TRANSACTIONS, form -> transactions(s, form));
        backend.route(AppConstants.URL_EKO_REFUND_OTP, form -> refundOtp(s, form));
        backend.route(AppConstants.URL_EKO_REFUND, form -> refund(s, form));
        backend.route(AppConstants.PARTNER_KEY_URL, form -> partnerKey(s, form));
        backend.route(AppConstants.URL_BALANCE, form -> balance(s, form));
        backend.route(AppConstants.URL_SETTLEMENT, form -> settlements(s, form));
        backend.route(AppConstants.URL_ADD_SETTLEMENT, form -> addAccount(s, form));
        backend.route(AppConstants.URL_SETTLE, form -> settle(s, form));
    }

    /** The agent a request is for: by its sign-in token, or by the name it signs in with. */
    private static Store.Agent agent(Store store, Map<String, String> form) {
        Store.Agent agent = store.agentByToken(form.get(AppConstants.KEY_TOKEN));
        return agent != null ? agent : store.agent(form.get(AppConstants.KEY_USER_ID));
    }

    private static JsonObject reply(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("statuscode", code);
        reply.addProperty("status", message);
        return reply;
    }

    private static String say(String code, String message) {
        return reply(code, message).toString();
    }

    /** The verified customer of {@code mobile}, or null. */
    private static Store.EkoCustomer customer(Store store, String mobile) {
        Store.EkoCustomer customer = store.ekoCustomers.get(mobile == null ? "" : mobile);
        return customer != null && customer.verified ? customer : null;
    }

    private static JsonObject found(Store.EkoCustomer customer, String message) {
        JsonObject reply = reply("0", message);
        reply.addProperty("name", customer.name);
        reply.addProperty("mobile", customer.mobile);
        return reply;
    }

    private static String customer(Store store, Map<String, String> form) {
        synchronized (store) {
            if (agent(store, form) == null) {
                return say("1", NO_AGENT);
            }
            Store.EkoCustomer customer = store.ekoCustomers.get(form.getOrDefault(AppConstants.PARAM_CUSTOMER_MOBILE, ""));
            if (customer == null) {
                return say("NEW", "No customer is registered with this mobile number.");
            }
            return customer.verified ? found(customer, "Customer " + customer.name + ".").toString()
                    : say("OTC", "The customer has not verified the OTC yet.");
        }
    }

    private static String createCustomer(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            String mobile = form.getOrDefault(AppConstants.PARAM_CUSTOMER_MOBILE, "");
            String name = form.getOrDefault(AppConstants.PARAM_NAME, "").trim();
            if (agent == null) {
                return say("1", NO_AGENT);
            }
            if (!mobile.matches("[0-9]{10}") || name.isEmpty() || !form.getOrDefault(AppConstants.PARAM_PINCODE, "").matches("[0-9]{6}")) {
                return say("1", "A customer needs a ten-digit mobile number, a name and a six-digit pin code.");
            }
            if (store.ekoCustomers.containsKey(mobile)) {
                return say("1", "A customer is registered with this mobile number already.");
            }
            Store.EkoCustomer customer = store.addEkoCustomer(mobile, agent.username, name);
            customer.address = form.get(AppConstants.PARAM_ADDRESS);
            customer.city = form.get(AppConstants.PARAM_CITY);
            customer.state = form.get(AppConstants.PARAM_STATE);
            customer.district = form.get(AppConstants.PARAM_DISTRICT);
            customer.area = form.get(AppConstants.PARAM_AREA);
            customer.pincode = form.get(AppConstants.PARAM_PINCODE);
            // The OTC is only kept on the customer for verifyOtc to compare. Nothing is sent to
            // the customer's phone, even though the reply says it was sent; the real service
            // delivers it by SMS.
            customer.otc = Store.newOtp();
            return say("00", "An OTC has been sent to the customer's mobile.");
        }
    }

    private static String verifyOtc(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.EkoCustomer customer = store.ekoCustomers.get(form.getOrDefault(AppConstants.PARAM_CUSTOMER_MOBILE, ""));
            if (agent(store, form) == null || customer == null || customer.otc == null
                    || !customer.otc.equals(form.get(AppConstants.PARAM_OTC))) {
                return say("1", "Invalid OTC.");
            }
            customer.otc = null;
            customer.verified = true;
            return found(customer, "Customer " + customer.name + " verified.").toString();
        }
    }

    private static String resendOtc(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.EkoCustomer customer = store.ekoCustomers.get(form.getOrDefault(AppConstants.PARAM_CUSTOMER_MOBILE, ""));
            if (agent(store, form) == null || customer == null || customer.verified) {
                return say("1", "No customer waits for an OTC.");
            }
            customer.otc = Store.newOtp();
            return say("SENT", "The OTC has been sent to the customer's mobile again.");
        }
    }

    private static String limits(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            if (agent == null) {
                return say("1", NO_AGENT);
            }
            JsonObject reply = reply("0", "Limits.");
            JsonObject limit = new JsonObject();
            limit.addProperty("name", "Daily");
            limit.addProperty("amount", DAILY_LIMIT.subtract(store.ekoSentToday(agent.username)).toPlainString());
            limit.addProperty("status", "1");
            JsonArray limits = new JsonArray();
            limits.add(limit);
            reply.add("limits", limits);
            reply.addProperty("name", "EKO");
            reply.addProperty("minamt", MIN_AMOUNT);
            reply.addProperty("maxamt", MAX_AMOUNT);
            reply.addProperty("displaymessage", "Send at most \u20B9" + MAX_AMOUNT + " in one transfer.");
            reply.addProperty("validationmessage", "Send at least \u20B9" + MIN_AMOUNT + ".");
            return reply.toString();
        }
    }

    private static JsonArray banks(Store store) {
        JsonArray banks = new JsonArray();
        for (Store.EkoBank bank : store.ekoBanks) {
            JsonObject row = new JsonObject();
            row.addProperty("name", bank.name);
            row.addProperty("code", bank.code);
            row.addProperty("ifsc", bank.ifsc);
            banks.add(row);
        }
        return banks;
    }

    /** The bank of {@code codeOrIfsc}: by its code, or by the first four letters of an IFSC. */
    private static Store.EkoBank bank(Store store, String codeOrIfsc) {
        for (Store.EkoBank bank : store.ekoBanks) {
            if (bank.code.equals(codeOrIfsc) || codeOrIfsc.length() == 11 && bank.ifsc.startsWith(codeOrIfsc.substring(0, 4))) {
                return bank;
            }
        }
        return null;
    }

    private static String beneficiaries(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.EkoCustomer customer = customer(store, form.get(AppConstants.PARAM_CUSTOMER_MOBILE));
            if (agent(store, form) == null || customer == null) {
                return say("1", agent(store, form) == null ? NO_AGENT : NO_CUSTOMER);
            }
            JsonArray rows = new JsonArray();
            for (Store.EkoPayee payee : customer.payees.values()) {
                JsonObject row = new JsonObject();
                String[][] fields = {{"id", payee.id}, {"name", payee.name}, {"mobile", payee.mobile}, {"account", payee.account},
                        {"ifsc", payee.ifsc}, {"bank", payee.bank}, {"customer", customer.mobile}};
                for (String[] field : fields) {
                    row.addProperty(field[0], field[1]);
                }
                rows.add(row);
            }
            JsonObject reply = reply("0", rows.size() + " beneficiaries.");
            reply.add("beneficiaries", rows);
            reply.add("banks", banks(store));
            return reply.toString();
        }
    }

    private static String addBeneficiary(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.EkoCustomer customer = customer(store, form.get(AppConstants.USERNAME_KEY));
            String account = form.getOrDefault(AppConstants.ACCOUNT_KEY, "");
            String number = account.contains("_") ? account.substring(0, account.lastIndexOf('_')) : account;
            String ifsc = account.substring(account.lastIndexOf('_') + 1).toUpperCase();
            Store.EkoBank bank = bank(store, ifsc);
            if (agent(store, form) == null || customer == null) {
                return say("1", agent(store, form) == null ? NO_AGENT : NO_CUSTOMER);
            }
            if (bank == null || !number.matches("[0-9]{6,18}") || form.getOrDefault(AppConstants.NAME_KEY, "").trim().isEmpty()) {
                return say("1", "Pick the bank and enter the account holder's name and a valid account number.");
            }
            if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
                if (bank.ifscRequired) {
                    return say(bank.checkable ? "41" : "4", bank.name + " needs the branch's IFSC code.");
                }
                ifsc = bank.ifsc;
            }
            for (Store.EkoPayee payee : customer.payees.values()) {
                if (payee.account.equals(number) && payee.ifsc.equals(ifsc)) {
                    return say("1", "This account is a beneficiary of the customer already.");
                }
            }
            Store.EkoPayee payee = new Store.EkoPayee();
            payee.id = store.nextEkoId("B");
            payee.name = form.get(AppConstants.NAME_KEY).trim();
            payee.mobile = form.getOrDefault(AppConstants.MOBILE_KEY, "");
            payee.account = number;
            payee.ifsc = ifsc;
            payee.bank = bank.name;
            customer.payees.put(payee.id, payee);
            return say("0", "Beneficiary " + payee.name + " added.");
        }
    }

    private static String bank(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.EkoBank bank = bank(store, form.getOrDefault(AppConstants.IFSC_CODE_KEY, ""));
            if (agent(store, form) == null || bank == null) {
                return say("ERROR", agent(store, form) == null ? NO_AGENT : "No such bank.");
            }
            return bank.ifscRequired ? say(bank.checkable ? "41" : "4", bank.name)
                    : say(bank.checkable ? "1" : "PP", bank.name + (bank.checkable ? "" : ": accounts can't be checked; add the beneficiary without."));
        }
    }

    /** The account check's answer, in the shape of a recharge's; its remark is JSON. */
    private static String checked(String id, String status, JsonObject remark, Store.Agent agent, String account) {
        JsonObject reply = new JsonObject();
        reply.addProperty("reqid", id);
        reply.addProperty("status", status);
        reply.addProperty("remark", remark.toString());
        reply.addProperty("balance", agent == null ? "0" : agent.balance.toPlainString());
        reply.addProperty("mn", account);
        reply.addProperty("field1", "");
        reply.addProperty("ec", "SUCCESS".equals(status) ? "0" : "1");
        return reply.toString();
    }

    private static String checkAccount(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            String account = form.getOrDefault(AppConstants.ACCOUNT_NUMBER_KEY, "");
            String id = store.nextEkoId("AV");
            JsonObject refusal = new JsonObject();
            Store.EkoBank bank = bank(store, form.getOrDefault(AppConstants.ACCOUNT_IFSC_KEY, "").toUpperCase());
            String ifsc = form.getOrDefault(AppConstants.ACCOUNT_IFSC_KEY, "").toUpperCase();
            String holder = null;
            // The account holder is looked up in the store's bankAccounts map, keyed
            // "IFSC_account", rather than asked of a bank. An account missing from that map fails
            // the check. For a bank that needs no branch IFSC, the key only has to start with the
            // bank's four-letter prefix.
            for (Map.Entry<String, String> known : store.bankAccounts.entrySet()) {
                String key = known.getKey();
                if (bank != null && key.endsWith("_" + account) && (key.startsWith(ifsc + "_") || !bank.ifscRequired
                        && key.startsWith(bank.ifsc.substring(0, 4)))) {
                    holder = known.getValue();
                    ifsc = key.substring(0, key.indexOf('_'));
                }
            }
            String problem = agent == null ? NO_AGENT : bank == null || !bank.checkable ? "This bank's accounts can't be checked."
                    : agent.balance.compareTo(CHECK_FEE) < 0 ? "Your wallet balance is too low." : holder == null ? "The bank has no such account." : null;
            if (problem != null) {
                refusal.addProperty("message", problem);
                return checked(id, "FAILED", refusal, agent, account);
            }
            store.record(agent.username, Store.MAIN, "ACCOUNT_CHECK", CHECK_FEE.toPlainString(), "0", CHECK_FEE.toPlainString(),
                    "SUCCESS", "operator", "EKO", "number", account, "optranid", id, "reqid", id, "info", holder + ", " + bank.name);
            JsonObject data = new JsonObject();
            data.addProperty("recipient_name", holder);
            data.addProperty("account", account);
            data.addProperty("ifsc", ifsc);
            data.addProperty("bank", bank.name);
            JsonObject remark = new JsonObject();
            remark.add("data", data);
            return checked(id, "SUCCESS", remark, agent, account);
        }
    }

    /** The agent's customer's beneficiary {@code id}, or null. */
    private static Store.EkoPayee payee(Store store, Store.Agent agent, String id) {
        for (Store.EkoCustomer customer : store.ekoCustomers.values()) {
            if (agent != null && customer.payees.containsKey(id == null ? "" : id)) {
                return customer.payees.get(id);
            }
        }
        return null;
    }

    private static String deleteBeneficiary(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.EkoPayee payee = payee(store, agent(store, form), form.get(AppConstants.KEY_BENEFICIARY_ID));
            if (payee == null) {
                return say("1", "No such beneficiary.");
            }
            for (Store.EkoCustomer customer : store.ekoCustomers.values()) {
                customer.payees.remove(payee.id);
            }
            return say("0", "Beneficiary " + payee.name + " deleted.");
        }
    }

    private static String moved(Store.Agent agent, String code, String message) {
        JsonObject reply = reply(code, message);
        reply.addProperty("balance", agent == null ? "0" : agent.balanceOf(agent.transferWallet()).toPlainString());
        return reply.toString();
    }

    private static String transfer(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            String[] reference = form.getOrDefault(AppConstants.REFERENCE_KEY, "").split("_", 3);
            Store.EkoCustomer customer = customer(store, reference.length > 1 ? reference[1] : "");
            Store.EkoPayee payee = customer == null ? null : customer.payees.get(form.getOrDefault(AppConstants.ACCOUNT_ID_KEY, ""));
            if (agent == null || payee == null) {
                return moved(agent, "FAILED", agent == null ? NO_AGENT : "No such beneficiary of the customer.");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(form.getOrDefault(AppConstants.AMOUNT_KEY, ""));
            } catch (NumberFormatException e) {
                return moved(agent, "FAILED", "Enter a valid amount.");
            }
            BigDecimal balance = agent.balanceOf(agent.transferWallet());
            String refusal = amount.compareTo(new BigDecimal(MIN_AMOUNT)) < 0 ? "Send at least \u20B9" + MIN_AMOUNT + "."
                    : amount.compareTo(new BigDecimal(MAX_AMOUNT)) > 0 ? "Send at most \u20B9" + MAX_AMOUNT + " in one transfer."
                    : amount.compareTo(store.ekoAvailable(customer)) > 0 ? "The amount is over the customer's available monthly limit."
                    : amount.compareTo(DAILY_LIMIT.subtract(store.ekoSentToday(agent.username))) > 0 ? "The amount is over your daily limit."
                    : amount.compareTo(balance) > 0 ? "Your wallet balance is too low." : null;
            if (refusal != null) {
                return moved(agent, "FAILED", refusal);
            }
            Store.EkoTransfer transfer = new Store.EkoTransfer();
            transfer.id = store.nextEkoId("T");
            transfer.agent = agent.username;
            transfer.payee = payee;
            transfer.amount = amount;
            transfer.mode = "1".equals(reference[0]) ? "NEFT" : "IMPS";
            transfer.time = java.time.LocalDateTime.now().withNano(0);
            // Whether the beneficiary's bank turns a transfer back depends only on the store's
            // banksDown set of four-letter IFSC prefixes. Otherwise the transfer succeeds at once
            // and never passes through a pending state.
            boolean turnedBack = store.banksDown.contains(payee.ifsc.substring(0, 4));
            transfer.status = turnedBack ? "FAILED" : "SUCCESS";
            transfer.remark = turnedBack ? "The beneficiary's bank turned the transfer back. Refund it with the customer's OTP."
                    : "\u20B9" + amount.toPlainString() + " sent to " + payee.name + " by " + transfer.mode + ".";
            customer.transfers.add(transfer);
            store.record(agent.username, agent.transferWallet(), "MONEY_TRANSFER", amount.toPlainString(), "0", amount.toPlainString(),
                    transfer.status, "operator", "EKO", "servicetype", "DMR", "number", payee.account, "optranid", transfer.id,
                    "reqid", transfer.id, "mode", transfer.mode, "info", payee.name + ", " + payee.bank);
            return moved(agent, transfer.status, transfer.remark);
        }
    }

    private static String transactions(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.EkoCustomer customer = customer(store, form.get(AppConstants.PARAM_CUSTOMER_MOBILE));
            if (agent(store, form) == null || customer == null) {
                return say("1", agent(store, form) == null ? NO_AGENT : NO_CUSTOMER);
            }
            JsonArray rows = new JsonArray();
            for (int i = customer.transfers.size() - 1; i >= 0; i--) {
                Store.EkoTransfer transfer = customer.transfers.get(i);
                JsonObject row = new JsonObject();
                String[][] fields = {{"tranid", transfer.id}, {"account", transfer.payee.account}, {"bank", transfer.payee.bank},
                        {"ifsc", transfer.payee.ifsc}, {"amount", transfer.amount.toPlainString()}, {"status", transfer.status},
                        {"timestamp", STAMP.format(transfer.time)}, {"remark", transfer.remark}};
                for (String[] field : fields) {
                    row.addProperty(field[0], field[1]);
                }
                rows.add(row);
            }
            JsonObject reply = reply("0", rows.size() + " transfers.");
            reply.add("transactions", rows);
            return reply.toString();
        }
    }

    /** The agent's transfer {@code form} names, turned back and not refunded yet; or null. */
    private static Store.EkoTransfer refundable(Store store, Map<String, String> form) {
        Store.Agent agent = agent(store, form);
        for (Store.EkoCustomer customer : store.ekoCustomers.values()) {
            for (Store.EkoTransfer transfer : customer.transfers) {
                if (agent != null && transfer.agent.equals(agent.username) && transfer.id.equals(form.get(AppConstants.KEY_TRANSACTION_ID))
                        && "FAILED".equals(transfer.status)) {
                    return transfer;
                }
            }
        }
        return null;
    }

    private static String refundOtp(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.EkoTransfer transfer = refundable(store, form);
            if (transfer == null) {
                return say("1", "This transaction has no refund to claim.");
            }
            // As with the OTC, the OTP is only stored on the transfer for refund to compare; no
            // message reaches the customer.
            transfer.otp = Store.newOtp();
            return say("SENT", "An OTP has been sent to the customer's mobile.");
        }
    }

    private static String refund(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.EkoTransfer transfer = refundable(store, form);
            if (transfer == null || transfer.otp == null || !transfer.otp.equals(form.get(AppConstants.KEY_OTP))) {
                return say("1", "Invalid OTP.");
            }
            Store.Agent agent = store.agent(transfer.agent);
            transfer.status = "REFUNDED";
            transfer.otp = null;
            transfer.remark = "Refunded to the agent's wallet.";
            store.record(agent.username, agent.transferWallet(), Store.REFUND, transfer.amount.toPlainString(), transfer.amount.toPlainString(),
                    "0", "SUCCESS", "operator", "EKO", "servicetype", "DMR", "number", transfer.payee.account,
                    "optranid", transfer.id, "reqid", transfer.id, "info", "Refund of " + transfer.id);
            return say("0", "\u20B9" + transfer.amount.toPlainString() + " refunded to your wallet.");
        }
    }

    /**
     * EkoPay's partner key: the agent's codes and a secret key, the HMAC-SHA256 of the time with
     * the partner's access key, both Base64.
     */
    private static String partnerKey(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            if (agent == null) {
                return say("FAILED", NO_AGENT);
            }
            String timestamp = Long.toString(System.currentTimeMillis());
            String secret;
            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                String accessKey = Base64.getEncoder().encodeToString(("ellavex-" + AppConstants.DOMAIN).getBytes(StandardCharsets.UTF_8));
                mac.init(new SecretKeySpec(accessKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                secret = Base64.getEncoder().encodeToString(mac.doFinal(timestamp.getBytes(StandardCharsets.UTF_8)));
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            JsonObject reply = reply("SUCCESS", "Partner key.");
            // Here environment is always "uat" and product always "aeps", whatever the agent.
            // developer_key and user_code are worked out from hashes of the domain and the
            // username rather than issued to the partner.
            String[][] fields = {{"environment", "uat"}, {"product", "aeps"}, {"secret_key_timestamp", timestamp},
                    {"secret_key", secret}, {"developer_key", Integer.toHexString(AppConstants.DOMAIN.hashCode())},
                    {"initiator_id", agent.mobile}, {"callback_url", AppConstants.BASE_URL + "ekopay/callback"},
                    {"user_code", "EK" + Math.abs(agent.username.hashCode() % 100000)},
                    {"initiator_logo_url", AppConstants.BASE_URL + "images/logo.png"},
                    {"partner_name", agent.profile.getOrDefault("outletname", agent.username)}};
            for (String[] field : fields) {
                reply.addProperty(field[0], field[1]);
            }
            return reply.toString();
        }
    }

    private static String balance(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            if (agent == null) {
                return say("ERROR", NO_AGENT);
            }
            JsonObject reply = reply("SUCCESS", "Balance.");
            reply.addProperty("balance", agent.balance.toPlainString());
            return reply.toString();
        }
    }

    private static String settlements(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            if (agent == null) {
                return say("ERROR", NO_AGENT);
            }
            JsonArray rows = new JsonArray();
            for (int i = store.settlements.size() - 1; i >= 0; i--) {
                Store.Settlement row = store.settlements.get(i);
                if (row.agent.equals(agent.username)) {
                    JsonObject json = new JsonObject();
                    String[][] fields = {{"id", row.id}, {"type", row.type}, {"bank", row.bank}, {"accountNumber", row.accountNumber},
                            {"ifsc", row.ifsc}, {"amount", row.amount}, {"status", row.status}, {"timestamp", STAMP.format(row.time)}};
                    for (String[] field : fields) {
                        json.addProperty(field[0], field[1]);
                    }
                    rows.add(json);
                }
            }
            JsonObject reply = reply("SUCCESS", rows.size() + " rows.");
            reply.addProperty("balance", agent.balance.toPlainString());
            reply.add("settlements", rows);
            reply.add("banks", banks(store));
            return reply.toString();
        }
    }

    private static String addAccount(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            String number = form.getOrDefault(AppConstants.KEY_ACCOUNT_NUMBER, "").trim();
            String ifsc = form.getOrDefault(AppConstants.KEY_IFSC, "").trim().toUpperCase();
            Store.EkoBank bank = bank(store, form.getOrDefault(AppConstants.KEY_BANK_CODE, ifsc).toUpperCase());
            if (agent == null) {
                return say("ERROR", NO_AGENT);
            }
            if (!store.bankAccounts.containsKey(ifsc + "_" + number) || bank != null && !ifsc.startsWith(bank.ifsc.substring(0, 4))) {
                return say("FAILED", "The bank has no account " + number + " at " + ifsc + ".");
            }
            for (Store.Settlement row : store.settlements) {
                if (row.agent.equals(agent.username) && "ACCOUNT".equals(row.type) && row.accountNumber.equals(number) && row.ifsc.equals(ifsc)) {
                    return say("FAILED", "This account is added already.");
                }
            }
            Store.Settlement account = new Store.Settlement();
            account.id = store.nextEkoId("SA");
            account.type = "ACCOUNT";
            account.agent = agent.username;
            account.bank = bank != null ? bank.name : ifsc.substring(0, 4);
            account.accountNumber = number;
            account.ifsc = ifsc;
            account.amount = "0";
            account.status = "APPROVED";
            store.settlements.add(account);
            return say("SUCCESS", "Account " + number + " of " + store.bankAccounts.get(ifsc + "_" + number) + " added.");
        }
    }

    private static String settle(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            Store.Settlement account = null;
            for (Store.Settlement row : store.settlements) {
                if (agent != null && row.agent.equals(agent.username) && "ACCOUNT".equals(row.type)
                        && row.id.equals(form.get(AppConstants.ACCOUNT_ID_KEY))) {
                    account = row;
                }
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(form.getOrDefault(AppConstants.AMOUNT_KEY, ""));
            } catch (NumberFormatException e) {
                amount = BigDecimal.ZERO;
            }
            if (account == null || amount.signum() <= 0 || amount.compareTo(agent.balance) > 0) {
                return say("FAILED", account == null ? "No such account." : amount.signum() <= 0 ? "Enter a valid amount."
                        : "Your wallet balance is too low.");
            }
            Store.Settlement settlement = new Store.Settlement();
            settlement.id = store.nextEkoId("ST");
            settlement.type = "SETTLEMENT";
            settlement.agent = agent.username;
            settlement.bank = account.bank;
            settlement.accountNumber = account.accountNumber;
            settlement.ifsc = account.ifsc;
            settlement.amount = amount.toPlainString();
            settlement.status = "SUCCESS";
            store.settlements.add(settlement);
            store.record(agent.username, Store.MAIN, "SETTLEMENT", settlement.amount, "0", settlement.amount, "SUCCESS",
                    "operator", account.bank, "number", account.accountNumber, "optranid", settlement.id, "reqid", settlement.id,
                    "info", "Settled to " + account.accountNumber + ", " + account.ifsc);
            return say("SUCCESS", "\u20B9" + settlement.amount + " settled to A/C " + account.accountNumber + ".");
        }
    }
}
