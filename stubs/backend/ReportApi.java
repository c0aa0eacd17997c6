package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import config.AppConstants;

/**
 * The backend stand-in's reports: a wallet's history, its report figures, the transaction search,
 * the fund transfer and received lists, account fills and the down-line's history, all read from
 * the wallet records that {@link Store#record} keeps. Lists run newest first, between two dates
 * (as the app writes them), {@link #PAGE} rows from the "offset" the app sends.
 */
final class ReportApi {

    static final int PAGE = 50;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern(AppConstants.DATE_FORMAT);
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private ReportApi() {
    }

    static void register(BackendServer backend) {
        Store store = backend.store;
        backend.route(AppConstants.HISTORY_URL, form -> list(store, form, Store.MAIN, null, ReportApi::historyRow));
        backend.route(AppConstants.historyEndpoint, form -> list(store, form, Store.DMR, null, ReportApi::historyRow));
        backend.route(AppConstants.FUND_TRANSFER_PATH, form -> list(store, form, Store.MAIN, Store.FUND_TRANSFER, ReportApi::fundRow));
        backend.route(AppConstants.urlFundTransfer, form -> list(store, form, Store.DMR, Store.FUND_TRANSFER, ReportApi::fundRow));
        backend.route(AppConstants.FUND_RECEIVED_URL, form -> list(store, form, Store.MAIN, Store.FUND_RECEIVED, ReportApi::fundRow));
        backend.route(AppConstants.URL_FUND_RECEIVED, form -> list(store, form, Store.DMR, Store.FUND_RECEIVED, ReportApi::fundRow));
        backend.route(AppConstants.URL_PAYMENT_HISTORY, form -> list(store, form, Store.MAIN, null, ReportApi::paymentRow));
        backend.route(AppConstants.accountFillsUrl, form -> list(store, form, Store.DMR, null, ReportApi::paymentRow));
        backend.route(AppConstants.MAIN_REPORT_URL, form -> report(store, form, Store.MAIN));
        backend.route(AppConstants.DMR_REPORT_URL, form -> report(store, form, Store.DMR));
        backend.route(AppConstants.URL_SEARCH_TRANSACTION, form -> search(store, form));
        backend.route(AppConstants.DOWN_LINE_URL, form -> downLine(store, form));
        backend.route(AppConstants.DOWN_LINE_USERS_URL, form -> downLineUsers(store, form));
    }

    /** The agent a request is for: by its sign-in token, or by the user id it sends instead. */
    private static Store.Agent agent(Store store, Map<String, String> form) {
        String token = form.get(AppConstants.KEY_TOKEN);
        return token != null && !token.isEmpty() ? store.agentByToken(token) : store.agent(form.get(AppConstants.KEY_USER));
    }

    /** The day range the form asks for, or a refusal's message. */
    private static Object range(Map<String, String> form) {
        try {
            LocalDate from = LocalDate.parse(form.getOrDefault(AppConstants.KEY_FROM_DATE, ""), DAY);
            LocalDate to = LocalDate.parse(form.getOrDefault(AppConstants.KEY_TO_DATE, ""), DAY);
            if (from.isAfter(to)) {
                return "The from date must not be after the to date.";
            }
            return new LocalDateTime[]{from.atStartOfDay(), to.plusDays(1).atStartOfDay()};
        } catch (DateTimeParseException e) {
            return "Enter the dates as " + AppConstants.DATE_FORMAT + ".";
        }
    }

    private static boolean within(Store.Txn txn, LocalDateTime[] range) {
        return !txn.time.isBefore(range[0]) && txn.time.isBefore(range[1]);
    }

    private static String refusal(String message) {
        return SignInApi.status("FAILED", message).toString();
    }

    /**
     * One page of {@code wallet}'s records of {@code type} (any where null) in the form's dates,
     * narrowed to the form's transaction id or number and status where it sends them.
     */
    private static String list(Store store, Map<String, String> form, String wallet, String type,
                               Function<Store.Txn, JsonObject> row) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            if (agent == null) {
                return refusal("Your session has expired. Please sign in again.");
            }
            Object range = range(form);
            if (range instanceof String) {
                return refusal((String) range);
            }
            String number = form.getOrDefault(AppConstants.KEY_TXN_ID, "");
            String status = form.getOrDefault(AppConstants.KEY_STATUS, "");
            List<Store.Txn> found = new ArrayList<>();
            for (Store.Txn txn : store.transactions(agent.username)) {
                if (txn.wallet.equals(wallet) && (type == null || txn.type.equals(type))
                        && within(txn, (LocalDateTime[]) range)
                        && (number.isEmpty() || number.equals(txn.id) || number.equals(txn.detail("number")))
                        && (status.isEmpty() || status.equalsIgnoreCase(txn.status))) {
                    found.add(0, txn);
                }
            }
            return page(found, form, row);
        }
    }

    private static String page(List<Store.Txn> found, Map<String, String> form, Function<Store.Txn, JsonObject> row) {
        int offset = Integer.parseInt(form.getOrDefault(AppConstants.KEY_OFFSET, "0"));
        JsonArray rows = new JsonArray();
        for (int i = offset; i < found.size() && i < offset + PAGE; i++) {
            rows.add(row.apply(found.get(i)));
        }
        return rows.toString();
    }

    /** The wallet's figures in the form's dates, as the report screen shows them. */
    private static String report(Store store, Map<String, String> form, String wallet) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            if (agent == null) {
                return refusal("Your session has expired. Please sign in again.");
            }
            Object range = range(form);
            if (range instanceof String) {
                return refusal((String) range);
            }
            LocalDateTime[] days = (LocalDateTime[]) range;
            BigDecimal opening = agent.balanceOf(wallet);
            BigDecimal closing = opening;
            BigDecimal added = BigDecimal.ZERO, transferred = BigDecimal.ZERO, spent = BigDecimal.ZERO;
            BigDecimal refunds = BigDecimal.ZERO, commission = BigDecimal.ZERO, surcharge = BigDecimal.ZERO;
            for (Store.Txn txn : store.transactions(agent.username)) {
                if (!txn.wallet.equals(wallet)) {
                    continue;
                }
                BigDecimal change = txn.credit.subtract(txn.debit);
                if (!txn.time.isBefore(days[0])) {
                    opening = opening.subtract(change);
                }
                if (!txn.time.isBefore(days[1])) {
                    closing = closing.subtract(change);
                }
                if (!within(txn, days)) {
                    continue;
                }
                switch (txn.type) {
                    case Store.FUND_RECEIVED: added = added.add(txn.credit); break;
                    case Store.FUND_TRANSFER: transferred = transferred.add(txn.debit); break;
                    case Store.REFUND: refunds = refunds.add(txn.credit); break;
                    case Store.COMMISSION: commission = commission.add(txn.credit); break;
                    case Store.SURCHARGE: surcharge = surcharge.add(txn.debit); break;
                    default: spent = spent.add(txn.debit);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("user", agent.username);
            reply.addProperty("openingbal", money(opening));
            reply.addProperty("closingbalance", money(closing));
            reply.addProperty("addbalance", money(added));
            reply.addProperty("baltransfer", money(transferred));
            reply.addProperty("totalrecharge", money(spent));
            reply.addProperty("addoldrefund", money(refunds));
            reply.addProperty("commission", money(commission));
            reply.addProperty("surcharge", money(surcharge));
            return reply.toString();
        }
    }

    /** The agent's records (either wallet, any date) whose ids or number hold the typed text. */
    private static String search(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            if (agent == null) {
                return refusal("Your session has expired. Please sign in again.");
            }
            String query = form.getOrDefault(AppConstants.PARAM_SEARCH, "").trim().toLowerCase();
            List<Store.Txn> found = new ArrayList<>();
            for (Store.Txn txn : store.transactions(agent.username)) {
                String ids = (txn.id + " " + txn.detail("number") + " " + txn.detail("reqid") + " " + txn.detail("optranid")).toLowerCase();
                if (!query.isEmpty() && ids.contains(query)) {
                    found.add(0, txn);
                }
            }
            return page(found, form, ReportApi::transactionRow);
        }
    }

    /** The down-line's service records (fund moves left out): all users', or the one the form names. */
    private static String downLine(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            if (agent == null) {
                return refusal("Your session has expired. Please sign in again.");
            }
            Object range = range(form);
            if (range instanceof String) {
                return refusal((String) range);
            }
            String user = form.getOrDefault(AppConstants.KEY_FILTER_TYPE, "ALL");
            List<Store.Txn> found = new ArrayList<>();
            for (Store.Agent member : store.downLine(agent.username)) {
                if (!user.equals("ALL") && !user.equals(member.username)) {
                    continue;
                }
                for (Store.Txn txn : store.transactions(member.username)) {
                    if (txn.wallet.equals(Store.MAIN) && !txn.type.startsWith("FUND_") && within(txn, (LocalDateTime[]) range)) {
                        found.add(txn);
                    }
                }
            }
            found.sort((a, b) -> a.time.equals(b.time) ? b.id.compareTo(a.id) : b.time.compareTo(a.time));
            return page(found, form, ReportApi::downRow);
        }
    }

    private static String downLineUsers(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            if (agent == null) {
                return refusal("Your session has expired. Please sign in again.");
            }
            JsonArray rows = new JsonArray();
            for (Store.Agent member : store.downLine(agent.username)) {
                JsonObject row = new JsonObject();
                row.addProperty("username", member.username);
                row.addProperty("name", member.profile.get("firstname") + " " + member.profile.get("lastname"));
                rows.add(row);
            }
            return rows.toString();
        }
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static JsonObject historyRow(Store.Txn txn) {
        JsonObject row = new JsonObject();
        row.addProperty("tranid", txn.id);
        row.addProperty("optranid", txn.detail("optranid"));
        row.addProperty("opname", txn.detail("operator"));
        row.addProperty("mn", txn.detail("number"));
        row.addProperty("amt", money(txn.amount));
        row.addProperty("deduction", money(txn.debit));
        row.addProperty("balance", money(txn.balance));
        row.addProperty("status", txn.status);
        row.addProperty("summary", txn.details.getOrDefault("summary", txn.type));
        row.addProperty("timestamp", STAMP.format(txn.time));
        row.addProperty("isrefundrequest", "false");
        row.addProperty("isrefundprocessed", "false");
        return row;
    }

    private static JsonObject fundRow(Store.Txn txn) {
        JsonObject row = new JsonObject();
        row.addProperty("tranid", txn.id);
        row.addProperty("UserId", txn.detail("user"));
        row.addProperty("UserName", txn.detail("user"));
        row.addProperty("FirstName", txn.detail("firstname"));
        row.addProperty("paymentby", txn.detail("user"));
        row.addProperty("PaymentMode", txn.detail("mode"));
        row.addProperty("paymentinfo", txn.detail("info"));
        row.addProperty("CREDIT", money(txn.credit));
        row.addProperty("DEBIT", money(txn.debit));
        row.addProperty("Balance", money(txn.balance));
        row.addProperty("timestamp", STAMP.format(txn.time));
        return row;
    }

    private static JsonObject paymentRow(Store.Txn txn) {
        JsonObject row = new JsonObject();
        row.addProperty("id", txn.id);
        row.addProperty("credit", money(txn.credit));
        row.addProperty("debit", money(txn.debit));
        row.addProperty("balance", money(txn.balance));
        row.addProperty("summary", txn.details.getOrDefault("summary", txn.type));
        row.addProperty("timestamp", STAMP.format(txn.time));
        return row;
    }

    private static JsonObject transactionRow(Store.Txn txn) {
        JsonObject row = new JsonObject();
        row.addProperty("tranid", txn.id);
        row.addProperty("reqid", txn.detail("reqid"));
        row.addProperty("optranid", txn.detail("optranid"));
        row.addProperty("providername", txn.detail("operator"));
        row.addProperty("mn", txn.detail("number"));
        row.addProperty("amt", money(txn.amount));
        row.addProperty("status", txn.status);
        row.addProperty("timestamp", STAMP.format(txn.time));
        return row;
    }

    private static JsonObject downRow(Store.Txn txn) {
        JsonObject row = transactionRow(txn);
        row.addProperty("uname", txn.agent);
        row.addProperty("providertype", txn.detail("servicetype"));
        row.addProperty("amountcharged", money(txn.debit));
        return row;
    }
}
