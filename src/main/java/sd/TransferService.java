/*
 * Maps the SP code to a tag, "0" to "TRANS", "2" to "PENDING" and any other unchanged, and passes
 * the message along every time. One instance is made on first use and kept.
 */
package sd;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

import listener.ResponseListener;
import requests.SpRequest;

/**
 * SP: a transfer to a beneficiary. Done comes as "TRANS", accepted for later (NEFT) as
 * "PENDING", anything else with its code; each with the backend's message.
 */
public class TransferService extends SpRequest {

    /**
     * Set by the first getInstance and reused.
     */
    public static TransferService instance;

    public TransferService(Context context) {
        super(context);
    }

    public static TransferService getInstance(Context context) {
        if (instance == null) {
            instance = new TransferService(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        // Forwards to execute unchanged.
        execute(callback, url, params);
    }

    @Override
    protected void reply(String code, String message, JSONObject data) {
        // For example "5" stays "5"; the data object is never read.
        callback.onResponse(code.equals("0") ? "TRANS" : code.equals("2") ? "PENDING" : code, message);
    }
}
