package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;

import config.AppConstants;

/**
 * The backend stand-in's money transfer through SP: customers registered by mobile and confirmed
 * with an OTC sent to them, their beneficiaries (each confirmed with an OTC too), transfers by
 * IMPS (done at once) or NEFT (pending until the bank's batch) within the customer's monthly and
 * daily limits that debit the agent's wallet, sending again by IMPS, and the customer's
 * transfers. Replies carry "response_code" ("0" done, "1" refused, "2" pending, "23" registered
 * and waiting for its OTC, "24" no such customer), "message" and, where there is any, "data".
 */
final class SpApi {

    static final BigDecimal MIN_AMOUNT = new BigDecimal("100");
    static final BigDecimal MAX_AMOUNT = new BigDecimal("5000");
    /** What a customer may send in a month (its card balance) and in a day. */
    static final BigDecimal MONTHLY_LIMIT = new BigDecimal("25000");
    static final BigDecimal DAILY_LIMIT = new BigDecimal("10000");
    private static final String NO_AGENT = "Your session has ended. Please sign in again.";

    private SpApi() {
    }

    static void register(BackendServer backend) {
        Store s = backend.store;
        backend.route(AppConstants.URL_CUSTOMER_REGISTER, form -> register(s, form));
        backend.route(AppConstants.URL_OTC_VERIFY, form -> verifyOtc(s, form));
        backend.route(AppConstants.URL_OTC_RESEND, form -> resendOtc(s, form));
        backend.route(AppConstants.URL_BENEFICIARY_DETAILS, form -> details(s, form));
        backend.route(AppConstants.URL_BENEFICIARY_FETCH, form -> beneficiaries(s, form));
        backend.route(AppConstants.URL_SP_ADD_BENEFICIARY, form -> addBeneficiary(s, form));
        backend.route(AppConstants.URL_TRANSACTIONS, form -> transactions(s, form));
        backend.route(AppConstants.SP_TRANSFER_URL, form -> transfer(s, form, form.getOrDefault(AppConstants.KEY_MODE, "IMPS")));
        backend.route(AppConstants.RETRANSFER_URL, form -> transfer(s, form, "IMPS"));
    }

    private static String reply(String code, String message, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("response_code", code);
        reply.addProperty("message", message);
        if (data != null) {
            reply.add("data", data);
        }
        return reply.toString();
    }

    private static String refused(String message) {
        return reply("1", message, null);
    }

    private static Store.Agent agent(Store store, Map<String, String> form) {
        Store.Agent agent = store.agentByToken(form.get(AppConstants.KEY_TOKEN));
        return agent != null ? agent : store.agent(form.get(AppConstants.KEY_USER_ID));
    }

    /** The confirmed customer with this mobile, or null. */
    private static Store.DmrCustomer customer(Store store, String mobile) {
        Store.DmrCustomer customer = mobile == null ? null : store.spCustomers.get(mobile);
        return customer != null && customer.verified ? customer : null;
    }

    /** What {@code customer} may still send: this month's and today's transfers (failed ones aside) off its limits. */
    private static BigDecimal[] left(Store.DmrCustomer customer) {
        LocalDateTime month = LocalDate.now().withDayOfMonth(1).atStartOfDay();
        LocalDateTime today = LocalDate.now().atStartOfDay();
        BigDecimal monthly = MONTHLY_LIMIT, daily = DAILY_LIMIT;
        for (Store.DmrTransfer transfer : customer.transfers) {
            if (!transfer.status.equals("FAILED") && !transfer.time.isBefore(month)) {
                monthly = monthly.subtract(transfer.amount);
                daily = transfer.time.isBefore(today) ? daily : daily.subtract(transfer.amount);
            }
        }
        return new BigDecimal[]{monthly, daily};
    }

    private static JsonObject list(Store.DmrCustomer customer) {
        JsonArray rows = new JsonArray();
        for (Store.DmrPayee payee : customer == null ? java.util.List.<Store.DmrPayee>of() : customer.payees.values()) {
            if (payee.active) {
                JsonObject row = new JsonObject();
                String[][] fields = {{"beneficiaryid", payee.id}, {"name", payee.name}, {"bankname", payee.bankName},
                        {"accountnumber", payee.account}, {"ifsc", payee.ifsc}, {"status", "ACTIVE"}};
                for (String[] field : fields) {
                    row.addProperty(field[0], field[1]);
                }
                rows.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("beneficiaries", rows);
        return data;
    }

    private static String register(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            String mobile = form.getOrDefault(AppConstants.KEY_CUSTOMER_NO, "");
            String name = (form.getOrDefault(AppConstants.KEY_FIRST_NAME, "").trim() + " "
                    + form.getOrDefault(AppConstants.KEY_LAST_NAME, "").trim()).trim();
            if (agent == null) {
                return refused(NO_AGENT);
            }
            if (!mobile.matches("[0-9]{10}") || name.isEmpty()) {
                return refused("A customer needs a ten-digit mobile number and a name.");
            }
            if (customer(store, mobile) != null) {
                return refused("This customer is registered already.");
            }
            Store.DmrCustomer customer = store.spCustomers.computeIfAbsent(mobile, Store.DmrCustomer::new);
            customer.name = name;
            customer.otc = Store.newOtp();
            customer.otcFor = null;
            store.spCurrent.put(agent.username, mobile);
            return reply("23", name, null);
        }
    }

    private static String verifyOtc(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.DmrCustomer customer = store.spCustomers.get(form.getOrDefault(AppConstants.KEY_CUSTOMER_NO, ""));
            if (customer == null || customer.otc == null || !customer.otc.equals(form.get(AppConstants.KEY_OTC))) {
                return refused("Invalid OTC.");
            }
            customer.otc = null;
            if (customer.otcFor == null) {
                customer.verified = true;
                return reply("0", "Customer " + customer.name + " is registered.", null);
            }
            Store.DmrPayee payee = customer.payees.get(customer.otcFor);
            payee.active = true;
            return reply("0", "Beneficiary " + payee.name + " is added.", null);
        }
    }

    private static String resendOtc(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.DmrCustomer customer = store.spCustomers.get(form.getOrDefault(AppConstants.KEY_CUSTOMER_NO, ""));
            if (customer == null || customer.otc == null) {
                return refused("No OTC waits for this customer.");
            }
            customer.otc = Store.newOtp();
            return reply("0", "The OTC has been sent to the customer again.", null);
        }
    }

    private static String details(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            Store.DmrCustomer customer = customer(store, form.getOrDefault(AppConstants.KEY_CUSTOMER_NO, ""));
            if (agent == null) {
                return refused(NO_AGENT);
            }
            if (customer == null) {
                return reply("24", "This customer is not registered.", null);
            }
            store.spCurrent.put(agent.username, customer.mobile);
            BigDecimal[] left = left(customer);
            JsonObject data = list(customer);
            data.addProperty("cardbalance", left[0].toPlainString());
            data.addProperty("dailylimit", left[1].toPlainString());
            return reply("0", customer.name, data);
        }
    }

    private static String beneficiaries(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            return agent == null ? refused(NO_AGENT)
                    : reply("0", "Beneficiaries.", list(customer(store, store.spCurrent.get(agent.username))));
        }
    }

    private static String addBeneficiary(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.DmrCustomer customer = customer(store, form.getOrDefault(AppConstants.KEY_USERNAME, ""));
            Store.DmrPayee payee = new Store.DmrPayee();
            payee.name = form.getOrDefault(AppConstants.KEY_NAME, "").trim();
            payee.ifsc = form.getOrDefault(AppConstants.KEY_IFSC, "").toUpperCase();
            payee.account = form.getOrDefault(AppConstants.KEY_ACCOUNT_NUMBER, "");
            if (agent(store, form) == null || customer == null) {
                return refused(agent(store, form) == null ? NO_AGENT : "This customer is not registered.");
            }
            if (payee.name.isEmpty() || !payee.ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") || !payee.account.matches("[0-9]{6,18}")) {
                return refused("Enter the holder's name, a valid IFSC code and account number.");
            }
            payee.id = store.nextDmrId("SB");
            payee.bankName = ClareApi.bankName(payee.ifsc);
            payee.active = false;
            customer.payees.put(payee.id, payee);
            customer.otc = Store.newOtp();
            customer.otcFor = payee.id;
            return reply("0", customer.name, null);
        }
    }

    private static String transactions(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            if (agent == null) {
                return refused(NO_AGENT);
            }
            Store.DmrCustomer customer = customer(store, form.getOrDefault(AppConstants.KEY_USERNAME, ""));
            customer = customer != null ? customer : customer(store, store.spCurrent.get(agent.username));
            JsonArray rows = new JsonArray();
            for (int i = customer == null ? -1 : customer.transfers.size() - 1; i >= 0; i--) {
                Store.DmrTransfer transfer = customer.transfers.get(i);
                JsonObject row = new JsonObject();
                String[][] fields = {{"tranid", transfer.id}, {"amount", transfer.amount.toPlainString()},
                        {"mode", transfer.mode}, {"accountnumber", transfer.payee.account}, {"bankname", transfer.payee.bankName},
                        {"ifsc", transfer.payee.ifsc}, {"status", transfer.status}, {"timestamp", ClareApi.STAMP.format(transfer.time)}};
                for (String[] field : fields) {
                    row.addProperty(field[0], field[1]);
                }
                rows.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("transactions", rows);
            return reply("0", rows.size() + " transfers.", data);
        }
    }

    /** A transfer, or one sent again ({@code mode} IMPS), to the beneficiary the form names. */
    private static String transfer(Store store, Map<String, String> form, String mode) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            Store.DmrCustomer customer = null;
            Store.DmrPayee payee = null;
            for (Store.DmrCustomer each : store.spCustomers.values()) {
                Store.DmrPayee found = each.payees.get(form.getOrDefault(AppConstants.PAYEE_ID_KEY, ""));
                if (found != null && found.active && each.verified) {
                    customer = each;
                    payee = found;
                }
            }
            if (agent == null || payee == null) {
                return refused(agent == null ? NO_AGENT : "No such beneficiary.");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(form.getOrDefault(AppConstants.KEY_AMOUNT, ""));
            } catch (NumberFormatException e) {
                return refused("Enter a valid amount.");
            }
            String wallet = agent.transferWallet();
            BigDecimal balance = agent.balanceOf(wallet);
            BigDecimal[] left = left(customer);
            String refusal = amount.compareTo(MIN_AMOUNT) < 0 || amount.compareTo(MAX_AMOUNT) > 0
                    ? "Send \u20B9" + MIN_AMOUNT + " to \u20B9" + MAX_AMOUNT + " in one transfer."
                    : !mode.equals("IMPS") && !mode.equals("NEFT") ? "SP sends by IMPS or NEFT."
                    : amount.compareTo(left[0]) > 0 ? "The amount is over the customer's card balance of \u20B9" + left[0].toPlainString() + "."
                    : amount.compareTo(left[1]) > 0 ? "The amount is over the customer's daily limit of \u20B9" + left[1].toPlainString() + "."
                    : amount.compareTo(balance) > 0 ? "Your wallet balance is too low." : null;
            if (refusal != null) {
                return refused(refusal);
            }
            Store.DmrTransfer transfer = new Store.DmrTransfer();
            transfer.id = store.nextDmrId("ST");
            transfer.payee = payee;
            transfer.amount = amount;
            transfer.mode = mode;
            transfer.time = LocalDateTime.now().withNano(0);
            boolean turnedBack = store.banksDown.contains(payee.ifsc.substring(0, 4));
            transfer.status = turnedBack ? "FAILED" : mode.equals("NEFT") ? "PENDING" : "SUCCESS";
            customer.transfers.add(transfer);
            String debit = turnedBack ? "0" : amount.toPlainString();
            store.record(agent.username, wallet, "MONEY_TRANSFER", amount.toPlainString(), "0", debit, transfer.status,
                    "operator", "SP", "servicetype", "DMR", "number", payee.account, "optranid", transfer.id,
                    "reqid", form.getOrDefault(AppConstants.KEY_REQUEST_ID, transfer.id), "mode", mode,
                    "info", payee.name + ", customer " + customer.mobile);
            JsonObject data = new JsonObject();
            data.addProperty("tranid", transfer.id);
            String sent = "\u20B9" + amount.toPlainString() + " to " + payee.name + " by " + mode;
            return turnedBack ? reply("1", payee.bankName + " turned the transfer back; no money moved. Send it again later.", data)
                    : mode.equals("NEFT") ? reply("2", sent + " is accepted; the bank settles it in its next NEFT batch.", data)
                    : reply("0", sent + " is sent. Transaction id " + transfer.id + ".", data);
        }
    }
}
