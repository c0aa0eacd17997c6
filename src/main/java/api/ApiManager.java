/*
 * Form request whose reply handler reads one JSON object. A statuscode other than "SUCCESS"
 * reports "ERROR" with the status text. Otherwise it fills a TransferLimit from the reply,
 * publishes it in the shared AppData.current, and then reports "DMR".
 */
package api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import app.bank.TransferLimit;
import app.network3.FormRequest;
import data.AppData;
import listener.ResponseListener;

/**
 * Clare: the service's settings (its name, transfer limits and modes) into {@link AppData#current},
 * reported as "DMR"; a refusal as "ERROR" with the backend's message.
 */
public class ApiManager extends FormRequest {

    /**
     * Created lazily and never reset, so the Context from the first getInstance call is kept for
     * every later request.
     */
    public static ApiManager instance;

    public ApiManager(Context context) {
        super(context);
    }

    public static ApiManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApiManager(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }

    @Override
    protected void read(String response) throws JSONException {
        JSONObject reply = new JSONObject(response);
        if (!reply.getString("statuscode").equals("SUCCESS")) {
            // Returning early leaves AppData.current holding its previous settings after a
            // refusal.
            callback.onResponse("ERROR", reply.getString("status"));
            return;
        }
        TransferLimit settings = new TransferLimit();
        settings.setName(reply.getString("name"));
        settings.setMinamt(reply.getString("minamt"));
        settings.setMaxamt(reply.getString("maxamt"));
        settings.setDisplaymessage(reply.getString("displaymessage"));
        settings.setValidationmessage(reply.getString("validationmessage"));
        settings.allowedModes = reply.getString("allowedmodes");
        settings.supportedModes = reply.getString("supportedmodes");
        // The assignment happens only after every field has parsed. A missing key throws
        // JSONException first and leaves the old settings in place.
        AppData.current = settings;
        callback.onResponse("DMR", reply.getString("status"));
    }
}
