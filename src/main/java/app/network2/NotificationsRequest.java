/*
 * The base reads "statuscode" and "status". answer is overridden so that a SUCCESS code loads the
 * "notifications" array into NotificationBean objects with Gson before "ND" is sent.
 */
package app.network2;

import android.content.Context;

import com.ellavex.model.NotificationBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.network3.FormRequest;
import data.AppData;
import listener.ResponseListener;

/**
 * Fetches the agent's notifications: on SUCCESS the list goes to AppData.notifications and the
 * caller hears "ND"; FAILED passes the server text; HTTP errors map to the shared messages.
 */
public class NotificationsRequest extends FormRequest {

    public static NotificationsRequest instance;

    public NotificationsRequest(Context context) {
        super(context);
        // With no empty-reply message, an empty body reaches the base's read, which can't parse it
        // as an object and reports "ERROR".
        emptyReply = null;
    }

    public static NotificationsRequest getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationsRequest(context);
        }
        return instance;
    }

    @Override
    protected String[] answer(JSONObject reply, String code, String status) throws JSONException {
        if (code.equals("SUCCESS")) {
            AppData.notifications = new Gson().fromJson(reply.getJSONArray("notifications").toString(),
                    new TypeToken<List<NotificationBean>>() { }.getType());
            return new String[]{"ND", status};
        }
        // Other codes pass through as the status: code "BLOCKED" gives ("BLOCKED", "Server not
        // Responding!") whatever its text, while FAILED keeps the text.
        return new String[]{code, code.equals("FAILED") ? status : "Server not Responding!"};
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }
}
