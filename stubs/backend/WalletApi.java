/*
 * Serves the app's wallet, down-line and payment-request calls from the shared in-memory Store.
 * register binds each URL to a handler, and every handler holds the Store's lock for its whole
 * run. The acting agent comes from agent(): by the sign-in token when one is sent, else by the
 * user id. Down-line membership is the store.parents map from a user to its parent's username.
 * createUser writes that map, and below reads it, so crediting, debiting, listing pending requests
 * and answering them reach only users exactly one level down. move picks the sender and receiver
 * from the credit flag and checks the sender's chosen wallet before recording both sides.
 * deleteRequest and answerRequest act only on a PENDING request, and answerRequest changes its
 * status without moving any money. paymentModes and packages answer HTTP 403 through
 * BackendServer.HttpError rather than a JSON refusal when no agent is found.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import config.AppConstants;

/**
 * The backend stand-in's wallet work for an agent and its down-line: credit and debit (which move
 * the balance between the two wallets and record it on both), the payment modes, the down-line's
 * users, a new user and a user's new password, and payment requests: made, listed, deleted, and
 * accepted or rejected by the parent.
 */
final class WalletApi {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String SESSION_ENDED = "Your session has expired. Please sign in again.";

    private WalletApi() {
    }

    static void register(BackendServer backend) {
        Store store = backend.store;
        backend.route(AppConstants.CREDIT_URL, form -> move(store, form, true));
        backend.route(AppConstants.DEBIT_URL, form -> move(store, form, false));
        backend.route(AppConstants.PAYMENT_MODE_URL, form -> paymentModes(store, form));
        backend.route(AppConstants.USER_LIST_URL, form -> users(store, form, false));
        backend.route(AppConstants.URL_SEARCH_USER, form -> users(store, form, true));
        backend.route(AppConstants.FORGOT_PASSWORD_URL, form -> newPassword(store, form));
        backend.route(AppConstants.PACKAGE_LIST_URL, form -> packages(store, form));
        backend.route(AppConstants.CREATE_USER_URL, form -> createUser(store, form));
        backend.route(AppConstants.PAYMENT_REQUEST_TAG, form -> request(store, form));
        backend.route(AppConstants.PAYMENT_LIST_TAG, form -> requests(store, form, false));
        backend.route(AppConstants.URL_PAYMENT_REQUESTS, form -> requests(store, form, true));
        backend.route(AppConstants.DELETE_REQUEST_PATH, form -> deleteRequest(store, form));
        backend.route(AppConstants.URL_STATUS_UPDATE, form -> answerRequest(store, form));
    }

    /** The agent a request is for: by its sign-in token, or by the user id it sends instead. */
    private static Store.Agent agent(Store store, Map<String, String> form) {
        String token = form.get(AppConstants.KEY_TOKEN);
        return token != null && !token.isEmpty() ? store.agentByToken(token) : store.agent(form.get(AppConstants.KEY_USER_ID));
    }

    private static String refusal(String message) {
        return SignInApi.status("FAILED", message).toString();
    }

    private static String success(String message) {
        return SignInApi.status("SUCCESS", message).toString();
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Whether {@code user} is in {@code agent}'s down-line. */
    private static boolean below(Store store, Store.Agent agent, String user) {
        return user != null && agent.username.equals(store.parents.get(user));
    }

    /** Credit: from the agent's wallet to the user's; debit: back from the user's to the agent's. */
    private static String move(Store store, Map<String, String> form, boolean credit) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            if (agent == null) {
                return refusal(SESSION_ENDED);
            }
            String name = form.getOrDefault(AppConstants.USERNAME, "");
            if (!below(store, agent, name) || store.agent(name) == null) {
                return refusal("There is no user " + name + " in your down-line.");
            }
            BigDecimal amount = Store.amount(form.get(AppConstants.AMOUNT));
            if (amount == null) {
                return refusal("Enter a valid amount.");
            }
            String mode = store.paymentModes.get(form.getOrDefault(AppConstants.PAYMENT_ID, ""));
            if (mode == null) {
                return refusal("Select a payment mode.");
            }
            String wallet = "dmr".equals(form.get(AppConstants.WALLET_TYPE)) ? Store.DMR : Store.MAIN;
            Store.Agent from = credit ? agent : store.agent(name);
            Store.Agent to = credit ? store.agent(name) : agent;
            BigDecimal held = from.balanceOf(wallet);
            if (held.compareTo(amount) < 0) {
                return refusal((credit ? "Your" : name + "'s") + " wallet holds only "
                        + AppConstants.CURRENCY_SYMBOL + money(held) + ".");
            }
            String info = form.getOrDefault(AppConstants.INFO, "");
            String sum = amount.toPlainString();
            store.record(from.username, wallet, Store.FUND_TRANSFER, sum, "0", sum, "SUCCESS", "user", to.username,
                    "firstname", to.profile.get("firstname"), "mode", mode, "info", info);
            store.record(to.username, wallet, Store.FUND_RECEIVED, sum, sum, "0", "SUCCESS", "user", from.username,
                    "firstname", from.profile.get("firstname"), "mode", mode, "info", info);
            return success(AppConstants.CURRENCY_SYMBOL + money(amount) + (credit ? " credited to " : " debited from ")
                    + name + ".");
        }
    }

    private static String paymentModes(Store store, Map<String, String> form) {
        synchronized (store) {
            if (agent(store, form) == null) {
                throw new BackendServer.HttpError(403);
            }
            JsonArray list = new JsonArray();
            store.paymentModes.forEach((id, mode) -> {
                JsonObject item = new JsonObject();
                item.addProperty("id", id);
                item.addProperty("paymentmode", mode);
                list.add(item);
            });
            return list.toString();
        }
    }

    /** The down-line's users: of the form's type (all where none is sent), or whose name holds the search. */
    private static String users(Store store, Map<String, String> form, boolean search) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            if (agent == null) {
                return refusal(SESSION_ENDED);
            }
            String type = form.getOrDefault(AppConstants.KEY_USER_TYPE, "");
            String query = form.getOrDefault(AppConstants.KEY_SEARCH_USER_NAME, "").trim();
            JsonArray rows = new JsonArray();
            for (Store.Agent user : store.downLine(agent.username)) {
                if (search ? user.username.contains(query) : type.isEmpty() || type.equals(user.profile.get("role"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("username", user.username);
                    row.addProperty("name", user.profile.get("firstname") + " " + user.profile.get("lastname"));
                    row.addProperty("balance", money(user.balance));
                    row.addProperty("dmrbalance", money(user.dmrBalance));
                    row.addProperty("userid", user.username);
                    rows.add(row);
                }
            }
            return rows.toString();
        }
    }

    /** A new password for the user the form names, sent to the user's mobile. */
    private static String newPassword(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent user = store.agent(form.get(AppConstants.USERNAME_PARAM));
            if (user == null) {
                return refusal("There is no user of that name.");
            }
            user.password = String.format("%08d", RANDOM.nextInt(100_000_000));
            return success("A new password has been sent to the mobile number of " + user.username + ".");
        }
    }

    private static String packages(Store store, Map<String, String> form) {
        synchronized (store) {
            if (agent(store, form) == null) {
                throw new BackendServer.HttpError(403);
            }
            JsonArray list = new JsonArray();
            store.packages.forEach((id, name) -> {
                JsonObject item = new JsonObject();
                item.addProperty("id", id);
                item.addProperty("name", name);
                list.add(item);
            });
            return list.toString();
        }
    }

    /** A user below the agent, of a role the agent may create, who signs in with its mobile number. */
    private static String createUser(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            if (agent == null) {
                return refusal(SESSION_ENDED);
            }
            String role = form.getOrDefault(AppConstants.ROLE_KEY, "");
            if (!"true".equals(agent.profile.get("allowcreate" + role.toLowerCase()))) {
                return refusal("You may not create users of type " + role + ".");
            }
            if (!store.packages.containsKey(form.getOrDefault(AppConstants.PACKAGE_ID_KEY, ""))) {
                return refusal("Select a package.");
            }
            String name = form.getOrDefault(AppConstants.NAME_KEY, "").trim();
            String mobile = form.getOrDefault(AppConstants.MOBILE_KEY, "").trim();
            if (name.isEmpty() || !mobile.matches("[0-9]{10}")) {
                return refusal("Enter the name and a ten-digit mobile number.");
            }
            if (store.agent(mobile) != null || store.agentByMobile(mobile) != null) {
                return refusal("A user with mobile number " + mobile + " exists already.");
            }
            int space = name.indexOf(' ');
            Store.Agent user = store.addAgent(mobile, String.format("%08d", RANDOM.nextInt(100_000_000)), mobile,
                    space < 0 ? name : name.substring(0, space), space < 0 ? "" : name.substring(space + 1).trim(),
                    new BigDecimal("0.00"));
            user.profile.put("role", role);
            user.profile.put("email", form.getOrDefault(AppConstants.EMAIL_KEY, "").trim());
            user.profile.put("address", form.getOrDefault(AppConstants.ADDRESS_KEY, "").trim());
            user.profile.put("package", form.get(AppConstants.PACKAGE_ID_KEY));
            store.parents.put(mobile, agent.username);
            return success("User " + mobile + " has been created. The password has been sent to " + mobile + ".");
        }
    }

    /** A payment request to the agent's parent to load the agent's wallet. */
    private static String request(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            if (agent == null) {
                return refusal(SESSION_ENDED);
            }
            BigDecimal amount = Store.amount(form.get(AppConstants.KEY_AMOUNT));
            if (amount == null) {
                return refusal("Enter a valid amount.");
            }
            String mode = form.getOrDefault(AppConstants.KEY_PAYMENT_MODE_ID, "");
            String bank = form.getOrDefault(AppConstants.KEY_BANK_CODE, "");
            if (!store.paymentModes.containsKey(mode)) {
                return refusal("Select a payment mode.");
            }
            if (!bank.isEmpty() && store.banks.stream().noneMatch(b -> b.id.equals(bank))) {
                return refusal("Select a bank.");
            }
            store.addPaymentRequest(agent.username, amount.toPlainString(), mode, bank,
                    form.getOrDefault(AppConstants.KEY_TRANSACTION_TYPE, "main"), form.getOrDefault(AppConstants.KEY_INFO, ""));
            return success("Your payment request of " + AppConstants.CURRENCY_SYMBOL + money(amount) + " has been sent.");
        }
    }

    /** The agent's own payment requests, or the pending ones of its down-line; newest first. */
    private static String requests(Store store, Map<String, String> form, boolean downLine) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            if (agent == null) {
                return refusal(SESSION_ENDED);
            }
            JsonArray rows = new JsonArray();
            List<Store.PaymentRequest> all = store.paymentRequests;
            for (int i = all.size() - 1; i >= 0; i--) {
                Store.PaymentRequest request = all.get(i);
                if (downLine ? !below(store, agent, request.username) || !request.status.equals("PENDING")
                        : !request.username.equals(agent.username)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("prid", request.id);
                row.addProperty("amt", money(request.amount));
                row.addProperty("paymentmode", store.paymentModes.get(request.modeId));
                row.addProperty("type", request.wallet);
                row.addProperty("timestamp", STAMP.format(request.time));
                if (downLine) {
                    Store.Agent user = store.agent(request.username);
                    Store.Bank bank = store.banks.stream().filter(b -> b.id.equals(request.bankId)).findFirst().orElse(null);
                    row.addProperty("username", user.username);
                    row.addProperty("name", user.profile.get("firstname") + " " + user.profile.get("lastname"));
                    row.addProperty("paymentmodeid", request.modeId);
                    row.addProperty("bank", bank == null ? "" : bank.bankName);
                    row.addProperty("accountnumber", bank == null ? "" : bank.accountNumber);
                } else {
                    row.addProperty("status", request.status);
                    row.addProperty("paymentinfo", request.info);
                }
                rows.add(row);
            }
            return rows.toString();
        }
    }

    private static String deleteRequest(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            Store.PaymentRequest request = store.paymentRequest(form.get(AppConstants.REQUEST_ID_KEY));
            if (agent == null || request == null || !request.username.equals(agent.username)
                    || !request.status.equals("PENDING")) {
                return refusal("There is no pending payment request of yours with that id.");
            }
            store.paymentRequests.remove(request);
            return success("Your payment request has been deleted.");
        }
    }

    /** The parent's answer to a pending request: "1" accepted (after its credit), "2" rejected. */
    private static String answerRequest(Store store, Map<String, String> form) {
        synchronized (store) {
            Store.Agent agent = agent(store, form);
            Store.PaymentRequest request = store.paymentRequest(form.get(AppConstants.KEY_REQUEST_ID));
            String value = form.getOrDefault(AppConstants.KEY_VALUE, "");
            if (agent == null || request == null || !below(store, agent, request.username)
                    || !request.status.equals("PENDING") || !(value.equals("1") || value.equals("2"))) {
                return refusal("There is no pending payment request of your down-line with that id.");
            }
            request.status = value.equals("1") ? "ACCEPTED" : "REJECTED";
            return success("The payment request has been " + request.status.toLowerCase() + ".");
        }
    }
}
