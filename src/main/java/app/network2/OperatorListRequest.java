package app.network2;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ellavex.model.ClickOperatorBean;
import com.ellavex.model.FieldOneContent;
import com.ellavex.model.FieldTwoContent;
import com.ellavex.model.ProviderTypeBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import config.AppConstants;
import data.AppData;
import listener.ResponseListener;
import session.SessionManager;

/**
 * Loads the operator list of the recharge and bill screens: the operators with their number,
 * amount and field rules, the service types, the choices of the operators' extra fields, and the
 * plan-service settings, which go to the session. Reports "OPERATORS" when all is stored, "ERROR"
 * with a message otherwise.
 */
public class OperatorListRequest implements Response.Listener<String>, Response.ErrorListener {

    public static OperatorListRequest instance;
    public final SessionManager session;
    public RequestQueue queue;
    public ResponseListener callback;

    public OperatorListRequest(Context context) {
        session = new SessionManager(context);
        queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static OperatorListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new OperatorListRequest(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            JsonObject reply = JsonParser.parseString(response).getAsJsonObject();
            Gson gson = new Gson();
            AppData.operators = Arrays.asList(gson.fromJson(reply.get("operators"), ClickOperatorBean[].class));
            AppData.providerTypes = Arrays.asList(gson.fromJson(reply.get("providertypes"), ProviderTypeBean[].class));
            AppData.fieldOneContents = Arrays.asList(gson.fromJson(reply.get("field1"), FieldOneContent[].class));
            AppData.fieldTwoContents = Arrays.asList(gson.fromJson(reply.get("field2"), FieldTwoContent[].class));
            Map<String, String> settings = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : reply.getAsJsonObject("settings").entrySet()) {
                JsonElement value = entry.getValue();
                settings.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            session.saveRechargeSettings(settings);
            callback.onResponse("OPERATORS", "Load");
        } catch (RuntimeException e) {
            callback.onResponse("ERROR", AppConstants.MSG_DEFAULT_ERROR);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onResponse("ERROR", AppConstants.MSG_DEFAULT_ERROR);
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        this.callback = callback;
        Request<String> request = new MapBodyRequest(url, params, this, this);
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0));
        queue.add(request);
    }
}
