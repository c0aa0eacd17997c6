/*
 * Posts the user's id and token and reads one JSON object. Gson parses its four arrays into
 * AppData, and its "settings" object is flattened into a string map for the session and two device
 * preferences. The caller hears "OPERATORS" only after everything is stored, and loadIfEmpty skips
 * the post once operators are loaded.
 */
package app.network2;

import android.content.Context;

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

import app.network3.FormRequest;
import common.Preferences;
import config.AppConstants;
import data.AppData;
import listener.ResponseListener;
import session.SessionManager;

/**
 * Loads the operator list of the recharge and bill screens: the operators with their number,
 * amount and field rules, the service types, the choices of the operators' extra fields, and the
 * plan-service settings, which go to the session (the PIN switch also to the device's switches of
 * the prepaid and DTH screens). Reports "OPERATORS" when all is stored, "ERROR" with a message
 * otherwise.
 */
public class OperatorListRequest extends FormRequest {

    public static OperatorListRequest instance;
    public final SessionManager session;

    public OperatorListRequest(Context context) {
        super(context);
        session = new SessionManager(context);
        emptyReply = null;
        failureMessage = AppConstants.MSG_DEFAULT_ERROR;
    }

    public static OperatorListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new OperatorListRequest(context);
        }
        return instance;
    }

    @Override
    protected void read(String response) {
        try {
            // Parse errors here are Gson's runtime exceptions, so the catch below handles them
            // rather than the base.
            JsonObject reply = JsonParser.parseString(response).getAsJsonObject();
            Gson gson = new Gson();
            // A missing key makes Gson return null, and Arrays.asList then throws. The lists
            // assigned before that point stay replaced, while the later ones keep their old
            // values. The stored lists are fixed-size views.
            AppData.operators = Arrays.asList(gson.fromJson(reply.get("operators"), ClickOperatorBean[].class));
            AppData.providerTypes = Arrays.asList(gson.fromJson(reply.get("providertypes"), ProviderTypeBean[].class));
            AppData.fieldOneContents = Arrays.asList(gson.fromJson(reply.get("field1"), FieldOneContent[].class));
            AppData.fieldTwoContents = Arrays.asList(gson.fromJson(reply.get("field2"), FieldTwoContent[].class));
            Map<String, String> settings = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : reply.getAsJsonObject("settings").entrySet()) {
                JsonElement value = entry.getValue();
                // Strings keep their text, and other primitives become text: true becomes "true"
                // and 5 becomes "5". An object or array is stored as its JSON, and a JSON null as
                // "null".
                settings.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            session.saveRechargeSettings(settings);
            // The same value goes under both keys; if "pinenabled" is absent, it is null.
            Preferences.setValue(AppConstants.RECHARGE_PIN_KEY, settings.get("pinenabled"));
            Preferences.setValue(AppConstants.PREF_PIN_ENABLED, settings.get("pinenabled"));
            callback.onResponse("OPERATORS", "Load");
        } catch (RuntimeException e) {
            callback.onResponse("ERROR", AppConstants.MSG_DEFAULT_ERROR);
        }
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }

    /** Asks for the operator list once a session, while none is loaded; {@code callback} hears the reply. */
    public void loadIfEmpty(ResponseListener callback) {
        // When the list is already loaded, nothing is posted and callback hears nothing, so the
        // caller must read AppData.operators itself.
        if (AppData.operators.isEmpty()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put(AppConstants.ID, session.getUserId());
            params.put(AppConstants.KEY_TOKEN, session.getApiToken());
            sendRequest(callback, AppConstants.OPERATORS_URL, params);
        }
    }
}
