/*
 * The base reads "statuscode" and "status". answer is overridden so that a SUCCESS reply's six
 * support fields go to the session before "SET" is sent.
 */
package app.network2;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.network3.FormRequest;
import listener.ResponseListener;
import session.SessionManager;

/**
 * Fetches the support details: on SUCCESS they are stored in the session and the caller hears
 * "SET"; FAILED passes the server text; HTTP errors map to the shared messages.
 */
public class SupportApiRequester extends FormRequest {

    public static SupportApiRequester instance;
    public final SessionManager storage;

    public SupportApiRequester(Context context) {
        super(context);
        storage = new SessionManager(context);
        emptyReply = null;
    }

    public static SupportApiRequester getInstance(Context context) {
        if (instance == null) {
            instance = new SupportApiRequester(context);
        }
        return instance;
    }

    @Override
    protected String[] answer(JSONObject reply, String code, String status) throws JSONException {
        if (code.equals("SUCCESS")) {
            // All six getString calls run before saveSupportInfo, so a missing field throws with
            // nothing saved, and the base reports "ERROR".
            storage.saveSupportInfo(reply.getString("appname"), reply.getString("customercareno"),
                    reply.getString("customercaredth"), reply.getString("supporthour"),
                    reply.getString("supportemail"), reply.getString("supportaddress"));
            return new String[]{"SET", status};
        }
        // Other codes go on as the status, with the server's text only for FAILED and "Server not
        // Responding!" otherwise.
        return new String[]{code, code.equals("FAILED") ? status : "Server not Responding!"};
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }
}
