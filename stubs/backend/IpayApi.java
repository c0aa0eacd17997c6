package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;

import config.AppConstants;

/**
 * The backend stand-in's money transfer through IPay: remitters looked up by mobile, registered and
 * confirmed by OTP, their KYC (an OTP to the mobile the Aadhaar names, then the Aadhaar's picture);
 * their beneficiaries, added and deleted with the remitter's OTP, accounts checked with the banks;
 * transfers within the limits that debit the agent's wallet through {@link Store#record}, and the
 * agent's own KYC with IPay. Replies carry "statuscode" ("TXN" when done; "RNF" remitter not found,
 * "IRN" its registration incomplete, "ERR" refused), "status" (the message) and "data"; the transfer
 * answers "status" and "remark", the account check as a recharge does.
 */
final class IpayApi {

    static final String MIN_AMOUNT = "100";
    static final String MAX_AMOUNT = "5000";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");
    private static final String NO_AGENT = "Your session has ended. Please sign in again.";
    private static final String NO_REMITTER = "No remitter is registered with this mobile number.";

    private IpayApi() {
    }

    static void register(BackendServer backend) {
        Store s = backend.store;
        backend.route(AppConstants.REMITTER_VALIDATE_URL, form -> lookUp(s, form));
        backend.route(AppConstants.URL_REMITTER_REGISTER, form -> registerRemitter(s, form));
        backend.route(AppConstants.URL_REMITTER_VALIDATE, form -> verifyRemitter(s, form));
        backend.route(AppConstants.URL_REMITTER_INFO, form -> transfers(s, form));
        backend.route(AppConstants.URL_TRANSACTION_LIST, form -> charges(s, form));
        backend.route(AppConstants.URL_IFSC_SEARCH, form -> banks(s, form));
        backend.route(AppConstants.URL_SUBMIT_BENEFICIARY, form -> addBeneficiary(s, form));
        backend.route(AppConstants.BENEFICIARY_OTP_RESEND_URL, form -> beneficiaryOtp(s, form));
        backend.route(AppConstants.BENEFICIARY_OTP_VERIFY_URL, form -> verifyBeneficiary(s, form));
        backend.route(AppConstants.URL_IPAY_DELETE_BENEFICIARY, form -> deleteBeneficiary(s, form));
        backend.route(AppConstants.OTP_REFERENCE_VERIFY_URL, form -> verifyDelete(s, form));
        backend.route(AppConstants.URL_VALIDATE_BENEFICIARY, form -> checkAccount(s, form));
        backend.route(AppConstants.URL_IPAY_TRANSFER, form -> transfer(s, form));
        backend.route(AppConstants.KYC_OTP_URL, form -> kycOtp(s, form));
        backend.route(AppConstants.IPAY_KYC_SUBMIT_URL, form -> submitKyc(s, form));
        backend.route(AppConstants.URL_KYC_SUBMIT, form -> outletKyc(s, form));
        backend.route(AppConstants.URL_RESEND_OTP, form -> outletOtp(s, form));
        backend.route(AppConstants.URL_KYC_VERIFY_OTP, form -> verifyOutletKyc(s, form));
    }

    /** The agent a request is for: by its sign-in token, or by the name it signs in with. */
    private static Store.Agent agent(Store store, Map<String, String> form) {
        Store.Agent agent = store.agentByToken(form.get(AppConstants.KEY_TOKEN));
        return agent != null ? agent : store.agent(form.get(AppConstants.KEY_USER_ID));
    }

    /** The remitter {@code form} names: by "remitter_id" (its id or mobile), else by "mobile". */
    private static Store.IpayRemitter remitter(Store store, Map<String, String> form) {
        String key = form.getOrDefault("remitter_id", form.getOrDefault(AppConstants.KEY_MOBILE, ""));
        for (Store.IpayRemitter remitter : store.ipayRemitters.values()) {
            if (remitter.id.equals(key)) {
                return remitter;
            }
        }
        return store.ipayRemitters.get(key);
    }

    private static String reply(String code, String status, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("statuscode", code);
        reply.addProperty("status", status);
        if (data != null) {
            reply.add("data", data);
        }
        return reply.toString();
    }

    private static String refused(String status) {
        return reply("ERR", status, null);
    }

    private static JsonObject object(String... fields) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            object.addProperty(fields[i], fields[i + 1]);
        }
        return object;
    }

    private static JsonObject bank(String[] bank, String branchIfsc) {
        return object("id", bank[0], "bank_name", bank[1], "imps_enabled", "1", "neft_enabled", "1", "aeps_enabled", "0",
                "bank_sort_name", bank[3], "branch_ifsc", branchIfsc, "ifsc_alias", bank[3], "bank_iin", "",
                "is_down", "0", "ifscrequired", bank[4], "isverificationavailable", bank[5]);
    }

    /** A remitter by mobile; anyone may look one up (the money-transfer screen sends no agent). */
    private static String lookUp(Store store, Map<String, String> form) {
        synchronized (store) {
            String mobile = form.getOrDefault(AppConstants.KEY_MOBILE, "");
            if (!mobile.matches("[0-9]{10}")) {
                return refused("Enter the remitter's ten-digit mobile number.");
            }
            Store.IpayRemitter remitter = store.ipayRemitters.get(mobile);
            if (remitter == null) {
                return reply("RNF", NO_REMITTER, null);
            }
            if (remitter.incomplete) {
                return reply("IRN", "The remitter's registration is incomplete.", null);
            }
            if (!remitter.verified) {
                remitter.otp = Store.newOtp();
            }
            BigDecimal used = store.ipayUsed(remitter);
            JsonObject data = new JsonObject();
            data.add("remitter", object("id", remitter.id, "name", remitter.name, "surname", remitter.surname,
                    "mobile", remitter.mobile, "pincode", remitter.pincode, "is_verified", remitter.verified ? "1" : "0",
                    "consumedlimit", used.toBigInteger().toString(),
                    "remaininglimit", remitter.monthlyLimit.subtract(used).toBigInteger().toString(),
                    "kycflag", "0", "kycstatus", remitter.kycStatus));
            JsonArray payees = new JsonArray();
            for (Store.IpayPayee payee : remitter.payees.values()) {
                payees.add(object("id", payee.id, "name", payee.name, "mobile", payee.mobile, "account", payee.account,
                        "bank", payee.bank[1], "ifsc", payee.ifsc, "status", payee.status, "imps", "1"));
            }
            data.add("beneficiary", payees);
            JsonArray banks = new JsonArray();
            for (String[] bank : store.ipayBanks) {
                banks.add(bank(bank, bank[2]));
            }
            data.add("banks", banks);
            data.add("limits", object("name", "IPay Money Transfer", "minamt", MIN_AMOUNT, "maxamt", MAX_AMOUNT,
                    "displaymessage", "Send at least \u20B9" + MIN_AMOUNT + ".",
                    "validationmessage", "Send at most \u20B9" + MAX_AMOUNT + " in one transfer.", "modeflag", "0",
                    "checkmessage", "The account's bank will be asked for the holder's name. Go on?"));
            return reply("TXN", remitter.verified ? "Remitter found."
                    : "An OTP has been sent to the remitter's mobile to confirm it.", data);
        }
    }

    private static String registerRemitter(Store store, Map<String, String> form) {
        synchronized (store) {
            String mobile = form.getOrDefault(AppConstants.KEY_MOBILE, "");
            String name = form.getOrDefault("name", "").trim();
            String surname = form.getOrDefault("surname", "").trim();
            String pincode = form.getOrDefault("pincode", "").trim();
            if (agent(store, form) == null) {
                return refused(NO_AGENT);
            }
            if (!mobile.matches("[0-9]{10}") || name.isEmpty() || surname.isEmpty() || !pincode.matches("[0-9]{6}")) {
                return refused("A remitter needs a ten-digit mobile number, a name, a surname and a six-digit pin code.");
            }
            Store.IpayRemitter remitter = store.ipayRemitters.get(mobile);
            if (remitter != null && remitter.verified && !remitter.incomplete) {
                return refused("A remitter is registered with this mobile number already.");
            }
            if (remitter == null) {
                remitter = store.addIpayRemitter(mobile, name, surname, pincode);
            }
            remitter.name = name;
            remitter.surname = surname;
            remitter.pincode = pincode;
            remitter.incomplete = false;
            remitter.otp = Store.newOtp();
            JsonObject data = new JsonObject();
            data.add("remitter", object("id", remitter.id));
            return reply("TXN", "An OTP has been sent to " + mobile + " to confirm the remitter.", data);
        }
    }

    private static String verifyRemitter(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.IpayRemitter remitter = agent(store, form) == null ? null : remitter(store, form);
            if (remitter == null || remitter.otp == null || !remitter.otp.equals(form.get(AppConstants.KEY_OTP))) {
                return refused("Invalid OTP.");
            }
            remitter.otp = null;
            remitter.verified = true;
            JsonObject data = new JsonObject();
            data.add("remitter", object("id", remitter.id, "is_verified", "1", "kycflag", "0", "kycstatus", remitter.kycStatus));
            return reply("TXN", "Remitter " + remitter.name + " " + remitter.surname + " is registered.", data);
        }
    }

    private static String transfers(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.IpayRemitter remitter = agent(store, form) == null ? null : remitter(store, form);
            if (remitter == null) {
                return refused(NO_REMITTER);
            }
            JsonArray rows = new JsonArray();
            for (int i = remitter.transfers.size() - 1; i >= 0; i--) {
                Store.IpayTransfer transfer = remitter.transfers.get(i);
                rows.add(object("id", transfer.id, "date", STAMP.format(transfer.time), "account", transfer.payee.account,
                        "bank", transfer.payee.bank[1], "ifsc", transfer.payee.ifsc, "amount", transfer.amount.toPlainString(),
                        "status", transfer.status, "mode", transfer.mode, "mobile", remitter.mobile,
                        "message", transfer.payee.name, "utr", transfer.utr));
            }
            return reply("TXN", rows.size() + " transfers.", rows);
        }
    }

    /** What the agent's transfers through IPay came to; IPay gives no discount and charges no surcharge. */
    private static String charges(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            if (agent == null) {
                throw new BackendServer.HttpError(403);
            }
            BigDecimal amount = BigDecimal.ZERO;
            for (Store.IpayRemitter remitter : store.ipayRemitters.values()) {
                for (Store.IpayTransfer transfer : remitter.transfers) {
                    amount = transfer.agent.equals(agent.username) ? amount.add(transfer.amount) : amount;
                }
            }
            return object("amt", amount.toPlainString(), "discount", "0", "returnonsurcharge", "0",
                    "total", amount.toPlainString()).toString();
        }
    }

    /** The account's own bank and branch where the banks know the account, else every bank. */
    private static String banks(Store store, Map<String, String> form) {
        synchronized (store) {
            if (agent(store, form) == null) {
                return refused(NO_AGENT);
            }
            String account = form.getOrDefault(AppConstants.KEY_IFSC_SEARCH, "");
            JsonArray banks = new JsonArray();
            for (String key : store.bankAccounts.keySet()) {
                for (String[] bank : store.ipayBanks) {
                    if (key.endsWith("_" + account) && key.startsWith(bank[3])) {
                        banks.add(bank(bank, key.substring(0, key.indexOf('_'))));
                    }
                }
            }
            boolean found = banks.size() > 0;
            if (!found) {
                for (String[] bank : store.ipayBanks) {
                    banks.add(bank(bank, bank[2]));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("searchmode", found ? "1" : "2");
            data.add("banks", banks);
            return reply("TXN", found ? "The account's bank is known." : "Pick the account's bank.", data);
        }
    }

    private static String addBeneficiary(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.IpayRemitter remitter = agent(store, form) == null ? null : store.ipayRemitters.get(form.getOrDefault(AppConstants.KEY_MOBILE, ""));
            String ifsc = form.getOrDefault("benificiary_ifsc", "").toUpperCase();
            String account = form.getOrDefault("benificiary_account_no", "");
            String name = form.getOrDefault("benificiary_name", "").trim();
            if (remitter == null || !remitter.verified) {
                return refused(remitter == null ? NO_REMITTER : "Confirm the remitter's mobile first.");
            }
            if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") || !account.matches("[0-9]{6,18}") || name.isEmpty()) {
                return refused("Enter the holder's name, a valid account number and IFSC code.");
            }
            String[] bank = null;
            for (String[] known : store.ipayBanks) {
                bank = ifsc.startsWith(known[3]) ? known : bank;
            }
            if (bank == null) {
                return refused("No bank has the IFSC code " + ifsc + ".");
            }
            for (Store.IpayPayee payee : remitter.payees.values()) {
                if (payee.account.equals(account) && payee.ifsc.equals(ifsc)) {
                    return refused("This account is a beneficiary of the remitter already.");
                }
            }
            Store.IpayPayee payee = new Store.IpayPayee();
            payee.id = store.nextIpayId("B");
            payee.name = name;
            payee.mobile = form.getOrDefault("benificiary_mobile", "");
            payee.account = account;
            payee.ifsc = ifsc;
            payee.bank = bank;
            payee.otp = Store.newOtp();
            remitter.payees.put(payee.id, payee);
            JsonObject data = new JsonObject();
            data.add("beneficiary", object("id", payee.id, "name", name, "status", payee.status));
            data.add("bank", object("id", bank[0], "name", bank[1], "code", bank[3]));
            return reply("TXN", "An OTP has been sent to the remitter's mobile to confirm the beneficiary.", data);
        }
    }

    /** The beneficiary {@code form} names by "beneficiary_id" among the remitter's. */
    private static Store.IpayPayee payee(Store store, Map<String, String> form) {
        Store.IpayRemitter remitter = remitter(store, form);
        return remitter == null ? null : remitter.payees.get(form.getOrDefault("beneficiary_id", ""));
    }

    private static String beneficiaryOtp(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.IpayPayee payee = agent(store, form) == null ? null : payee(store, form);
            if (payee == null || !payee.status.equals("0")) {
                return refused("No beneficiary waits for this OTP.");
            }
            payee.otp = Store.newOtp();
            return reply("TXN", "The OTP has been sent to the remitter's mobile.", object("reference", payee.id));
        }
    }

    private static String verifyBeneficiary(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.IpayPayee payee = agent(store, form) == null ? null : payee(store, form);
            if (payee == null || payee.otp == null || !payee.otp.equals(form.get(AppConstants.KEY_OTP))) {
                return refused("Invalid OTP.");
            }
            payee.otp = null;
            payee.status = "1";
            return reply("TXN", "Beneficiary " + payee.name + " is active.", null);
        }
    }

    private static String deleteBeneficiary(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.IpayPayee payee = agent(store, form) == null ? null : payee(store, form);
            if (payee == null) {
                return refused("No such beneficiary.");
            }
            payee.deleteOtp = Store.newOtp();
            return reply("TXN", "An OTP has been sent to the remitter's mobile to confirm the deletion.",
                    object("reference", payee.id));
        }
    }

    private static String verifyDelete(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.IpayPayee payee = agent(store, form) == null ? null : payee(store, form);
            if (payee == null || payee.deleteOtp == null || !payee.deleteOtp.equals(form.get(AppConstants.KEY_OTP))) {
                return refused("Invalid OTP.");
            }
            remitter(store, form).payees.remove(payee.id);
            return reply("TXN", "Beneficiary " + payee.name + " deleted.", null);
        }
    }

    /** An account check's or a transfer's answer, in the shape of a recharge's. */
    private static String result(String id, String status, String remark, Store.Agent agent, String number, String field1) {
        return object("reqid", id, "status", status, "remark", remark,
                "balance", agent == null ? "0" : agent.balance.toPlainString(), "mn", number, "field1", field1,
                "ec", "SUCCESS".equals(status) ? "0" : "1").toString();
    }

    private static String checkAccount(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            String account = form.getOrDefault(AppConstants.KEY_ACCOUNT_NUMBER, "");
            String holder = store.bankAccounts.get(form.getOrDefault(AppConstants.KEY_IFSC, "").toUpperCase() + "_" + account);
            String id = store.nextIpayId("AV");
            return agent == null ? result(id, "FAILED", NO_AGENT, null, account, "")
                    : holder == null ? result(id, "FAILED", "The bank has no such account.", agent, account, "")
                    : result(id, "SUCCESS", "The bank's name of the account holder: " + holder + ".", agent, account, holder);
        }
    }

    private static String transfer(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            String id = store.nextIpayId("T");
            Store.IpayRemitter remitter = agent == null ? null : store.ipayRemitters.get(form.getOrDefault(AppConstants.KEY_MOBILE, ""));
            Store.IpayPayee payee = remitter == null ? null : remitter.payees.get(form.getOrDefault(AppConstants.KEY_TRANSFER_PAYEE_ID, ""));
            if (payee == null || !payee.status.equals("1") || !remitter.verified) {
                return result(id, "FAILED", agent == null ? NO_AGENT : "No active beneficiary of this remitter.", agent, "", "");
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
                    : amount.compareTo(remitter.monthlyLimit.subtract(store.ipayUsed(remitter))) > 0
                    ? "The amount is over the remitter's available monthly limit."
                    : amount.compareTo(balance) > 0 ? "Your wallet balance is too low." : null;
            if (refusal != null) {
                return result(id, "FAILED", refusal, agent, payee.account, "");
            }
            Store.IpayTransfer transfer = new Store.IpayTransfer();
            transfer.id = id;
            transfer.agent = agent.username;
            transfer.payee = payee;
            transfer.amount = amount;
            transfer.mode = "NEFT".equals(form.get(AppConstants.KEY_TRANSFER_MODE)) ? "NEFT" : "IMPS";
            transfer.status = transfer.mode.equals("NEFT") ? "PENDING" : "SUCCESS";
            transfer.utr = transfer.mode.equals("NEFT") ? "" : store.nextIpayId("UTR");
            transfer.time = LocalDateTime.now().withNano(0);
            remitter.transfers.add(transfer);
            store.record(agent.username, wallet, "MONEY_TRANSFER", amount.toPlainString(), "0", amount.toPlainString(),
                    transfer.status, "operator", "IPAY", "servicetype", "DMR", "number", payee.account, "optranid",
                    transfer.utr, "reqid", id, "mode", transfer.mode, "info", payee.name + ", " + payee.bank[1]);
            return result(id, transfer.status, transfer.status.equals("PENDING")
                    ? "\u20B9" + amount.toPlainString() + " to " + payee.name + " by NEFT waits for the banks' next settlement."
                    : "\u20B9" + amount.toPlainString() + " sent to " + payee.name + " by IMPS.", agent, payee.account, transfer.utr);
        }
    }

    /** The remitter of the KYC screen, by the mobile it sends as "username". */
    private static Store.IpayRemitter kycRemitter(Store store, Map<String, String> form) {
        return agent(store, form) == null ? null : store.ipayRemitters.get(form.getOrDefault(AppConstants.KEY_USERNAME, ""));
    }

    private static String kycOtp(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.IpayRemitter remitter = kycRemitter(store, form);
            String aadhaar = form.getOrDefault(AppConstants.KEY_AADHAAR, "");
            if (remitter == null) {
                return refused(NO_REMITTER);
            }
            if (!aadhaar.matches("[0-9]{12}")) {
                return refused("Enter the twelve-digit Aadhaar number.");
            }
            remitter.aadhaar = aadhaar;
            remitter.kycOtp = Store.newOtp();
            return reply("TXN", "An OTP has been sent to the mobile the Aadhaar names.", null);
        }
    }

    private static String submitKyc(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.IpayRemitter remitter = kycRemitter(store, form);
            if (remitter == null || remitter.kycOtp == null || !remitter.kycOtp.equals(form.get(AppConstants.KEY_OTP))
                    || !form.getOrDefault(AppConstants.KEY_AADHAAR, "").equals(remitter.aadhaar)) {
                return refused("Invalid OTP.");
            }
            byte[] image;
            try {
                image = Base64.getDecoder().decode(form.getOrDefault(AppConstants.KEY_IMAGE, ""));
            } catch (IllegalArgumentException e) {
                image = new byte[0];
            }
            if (image.length == 0) {
                return refused("The Aadhaar's picture is missing.");
            }
            store.files.put("kyc/ipay/" + remitter.mobile + ".jpg", image);
            remitter.kycOtp = null;
            remitter.kycStatus = "UPLOADED";
            return reply("TXN", "The KYC of " + remitter.name + " has been submitted.", null);
        }
    }

    private static String outletKyc(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            if (agent == null) {
                return refused(NO_AGENT);
            }
            if (store.ipayOutletApproved.contains(agent.username)) {
                return refused("Your KYC with IPay is approved already.");
            }
            if (!form.getOrDefault(AppConstants.KEY_PAN, "").toUpperCase().matches("[A-Z]{5}[0-9]{4}[A-Z]")
                    || !form.getOrDefault(AppConstants.KEY_AADHAAR, "").matches("[0-9]{12}")
                    || !form.getOrDefault(AppConstants.KEY_EMAIL, "").contains("@")) {
                return refused("Enter a valid PAN, Aadhaar number and e-mail.");
            }
            String[] pending = {Store.newOtp(), store.nextIpayId("OR"), Store.newToken()};
            store.ipayOutletKyc.put(agent.username, pending);
            String aadhaar = form.get(AppConstants.KEY_AADHAAR);
            return reply("TXN", "An OTP has been sent to your mobile.", object("aadhaar", "XXXXXXXX" + aadhaar.substring(8),
                    "otpReferenceID", pending[1], "hash", pending[2]));
        }
    }

    private static String outletOtp(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            String[] pending = agent == null ? null : store.ipayOutletKyc.get(agent.username);
            if (pending == null) {
                return refused("No KYC of yours waits for an OTP.");
            }
            pending[0] = Store.newOtp();
            return reply("TXN", "The OTP has been sent again.", null);
        }
    }

    private static String verifyOutletKyc(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            String[] pending = agent == null ? null : store.ipayOutletKyc.get(agent.username);
            if (pending == null || !pending[0].equals(form.get(AppConstants.KEY_OTP))
                    || !pending[1].equals(form.get(AppConstants.KEY_OTP_REFERENCE_ID)) || !pending[2].equals(form.get(AppConstants.KEY_HASH))) {
                return refused("Invalid OTP.");
            }
            store.ipayOutletKyc.remove(agent.username);
            store.ipayOutletApproved.add(agent.username);
            return reply("TXN", "Your KYC with IPay is approved.", null);
        }
    }
}
