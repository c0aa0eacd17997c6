/*
 * Posts a retransfer through SpRequest. For code "0" it reports "RETRANS" with the tranid taken
 * from data instead of the message; every other code goes through with the message. One instance
 * is made on first use and kept.
 */
package sd;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import listener.ResponseListener;
import requests.SpRequest;

/**
 * SP: sends an amount again, by IMPS, to a beneficiary picked anew. Done comes as "RETRANS"
 * with the IMPS transaction id; anything else with its code and the backend's message.
 */
public class RetransferService extends SpRequest {

    /**
     * Set by the first getInstance and reused.
     */
    public static RetransferService instance;

    public RetransferService(Context context) {
        super(context);
    }

    public static RetransferService getInstance(Context context) {
        if (instance == null) {
            instance = new RetransferService(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        // Forwards to execute unchanged.
        execute(callback, url, params);
    }

    @Override
    protected void reply(String code, String message, JSONObject data) throws JSONException {
        // data is an empty object when the reply had none, so a "0" reply without tranid throws
        // JSONException here and reports no tag.
        if (code.equals("0")) {
            callback.onResponse("RETRANS", data.getString("tranid"));
        } else {
            // Failure codes keep the backend's message.
            callback.onResponse(code, message);
        }
    }
}
