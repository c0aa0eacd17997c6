package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import config.AppConstants;

/**
 * The backend stand-in's information services: the agent's notifications (list, delete one, clear
 * all), the support details, feedback, the commission list and the policy pages.
 */
final class InfoApi {

    /** The policy pages, served at BASE_URL + name: name, title, text. */
    private static final String[][] PAGES = {
            {"terms-conditions", "Terms and Conditions",
                    "Recharges and payments are final once the operator confirms them. The agent keeps the customer's receipt."},
            {"privacy-policy", "Privacy Policy",
                    "Customer numbers and transaction details are used only to complete the transaction and are never sold."},
            {"refund-policy", "Refund Policy",
                    "A failed transaction is refunded to the agent's wallet within three working days."},
            {"payment-terms", "Payment Terms",
                    "Wallet top-ups are credited after the payment is confirmed by the bank."},
    };

    private InfoApi() {
    }

    static void register(BackendServer backend) {
        Store store = backend.store;
        backend.route(AppConstants.ACTION_GET_NOTIFICATIONS, form -> notifications(store, form));
        backend.route(AppConstants.ACTION_CLEAR_NOTIFICATIONS, form -> clearNotifications(store, form));
        backend.route(AppConstants.ACTION_FETCH_CONTACT_INFO, form -> support(store));
        backend.route(AppConstants.feedbackUrl, form -> feedback(store, form));
        backend.route(AppConstants.commissionUrl, form -> commissions(store));
        for (String[] page : PAGES) {
            backend.page(AppConstants.BASE_URL + page[0], "<html><head><title>" + page[1] + "</title></head><body><h1>"
                    + page[1] + "</h1><p>" + page[2] + "</p></body></html>");
        }
    }

    private static String notifications(Store store, Map<String, String> form) {
        synchronized (store) {
            if (store.agent(form.get(AppConstants.KEY_USER_ID)) == null) {
                return SignInApi.status("FAILED", "Unknown user.").toString();
            }
            JsonArray list = new JsonArray();
            for (Store.Notification notification : store.notifications.getOrDefault(form.get(AppConstants.KEY_USER_ID), List.of())) {
                JsonObject item = new JsonObject();
                item.addProperty("id", notification.id);
                item.addProperty("title", notification.title);
                item.addProperty("message", notification.message);
                item.addProperty("timestamp", notification.timestamp);
                list.add(item);
            }
            JsonObject reply = SignInApi.status("SUCCESS", list.size() + " notifications.");
            reply.add("notifications", list);
            return reply.toString();
        }
    }

    /** Deletes the notification of the given id, or all of the agent's when the id is empty. */
    private static String clearNotifications(Store store, Map<String, String> form) {
        synchronized (store) {
            if (store.agent(form.get(AppConstants.KEY_USER_ID)) == null) {
                return SignInApi.status("FAILED", "Unknown user.").toString();
            }
            List<Store.Notification> list = store.notifications.computeIfAbsent(form.get(AppConstants.KEY_USER_ID), k -> new ArrayList<>());
            String id = form.getOrDefault(AppConstants.KEY_NOTIFICATION_ID, "");
            if (id.isEmpty()) {
                list.clear();
                return SignInApi.status("SUCCESS", "Notifications cleared.").toString();
            }
            if (!list.removeIf(notification -> notification.id.equals(id))) {
                return SignInApi.status("FAILED", "No such notification.").toString();
            }
            return SignInApi.status("SUCCESS", "Notification deleted.").toString();
        }
    }

    private static String support(Store store) {
        synchronized (store) {
            JsonObject reply = SignInApi.status("SUCCESS", "Support details.");
            store.support.forEach(reply::addProperty);
            return reply.toString();
        }
    }

    private static String feedback(Store store, Map<String, String> form) {
        synchronized (store) {
            String message = form.getOrDefault(AppConstants.messageKey, "").trim();
            if (message.isEmpty()) {
                return SignInApi.status("FAILED", "Enter your message.").toString();
            }
            store.feedback.add(new Store.Feedback(form.get(AppConstants.sessionIdKey), form.get(AppConstants.categoryKey), message));
            return SignInApi.status("SUCCESS", "Thank you for your feedback. Reference FB" + store.feedback.size() + ".").toString();
        }
    }

    /**
     * The commission list. The app reads each group's rows from a running offset across all groups
     * and each row's slabs from a running offset across all rows, so every group carries the whole
     * row list and every row the whole slab list.
     */
    private static String commissions(Store store) {
        synchronized (store) {
            JsonArray rows = new JsonArray();
            JsonArray slabs = new JsonArray();
            for (List<Store.Commission> providers : store.commissions.values()) {
                for (Store.Commission commission : providers) {
                    for (String[] slab : commission.slabs) {
                        JsonObject item = new JsonObject();
                        item.addProperty("min", slab[0]);
                        item.addProperty("max", slab[1]);
                        item.addProperty("commission", slab[2]);
                        item.addProperty("ispercent", slab[3].equals("%"));
                        slabs.add(item);
                    }
                }
            }
            for (List<Store.Commission> providers : store.commissions.values()) {
                for (Store.Commission commission : providers) {
                    JsonObject row = new JsonObject();
                    row.addProperty("providername", commission.provider);
                    row.addProperty("commission", commission.commission);
                    row.addProperty("ispercent", commission.percent);
                    row.addProperty("isslab", !commission.slabs.isEmpty());
                    row.addProperty("slabcount", commission.slabs.size());
                    row.add("slab", slabs);
                    rows.add(row);
                }
            }
            JsonArray groups = new JsonArray();
            for (Map.Entry<String, List<Store.Commission>> type : store.commissions.entrySet()) {
                JsonObject group = new JsonObject();
                group.addProperty("providertype", type.getKey());
                group.addProperty("icon", type.getKey().substring(0, 1));
                group.addProperty("providerscount", type.getValue().size());
                group.add("data", rows);
                groups.add(group);
            }
            JsonObject reply = SignInApi.status("SUCCESS", "Commission list.");
            reply.add("data", groups);
            return reply.toString();
        }
    }
}
