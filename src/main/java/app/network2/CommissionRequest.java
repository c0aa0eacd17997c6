/*
 * The base reads "statuscode" and "status". answer is overridden so that, when the code is
 * SUCCESS, Gson loads the "data" array into CommissionBean objects.
 */
package app.network2;

import android.content.Context;

import com.ellavex.model.CommissionBean;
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
 * Fetches the commission list: on SUCCESS the provider types go to AppData.commissionList and the
 * caller hears "COMM"; FAILED passes the server text; HTTP errors map to the shared messages.
 */
public class CommissionRequest extends FormRequest {

    public static CommissionRequest instance;

    public CommissionRequest(Context context) {
        super(context);
        emptyReply = null;
    }

    public static CommissionRequest getInstance(Context context) {
        if (instance == null) {
            instance = new CommissionRequest(context);
        }
        return instance;
    }

    @Override
    protected String[] answer(JSONObject reply, String code, String status) throws JSONException {
        if (code.equals("SUCCESS")) {
            AppData.commissionList = new Gson().fromJson(reply.getJSONArray("data").toString(),
                    new TypeToken<List<CommissionBean>>() { }.getType());
            return new String[]{"COMM", status};
        }
        // Any other code is passed on as the status, and only FAILED keeps the server's text.
        // Example: code "PENDING" with status "wait" gives ("PENDING", "Server not Responding!").
        // A SUCCESS reply with no "data" array throws, and the base reports "ERROR".
        return new String[]{code, code.equals("FAILED") ? status : "Server not Responding!"};
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }
}
