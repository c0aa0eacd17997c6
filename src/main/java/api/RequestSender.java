/*
 * EkoRequest used for transfers. send forwards to sendRequest, and the read hook saves the reply's
 * balance in the session before mapping the code. "SUCCESS" becomes "EKO", and every other code
 * passes through unchanged.
 */
package api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import listener.ResponseListener;
import requests.EkoRequest;
import session.SessionManager;

/**
 * A money transfer: the wallet's balance after it is kept in the session, and the listener hears
 * "EKO" when the money went, "PENDING" while the bank has not answered, "FAILED" when it did not go,
 * with the backend's remark.
 */
public class RequestSender extends EkoRequest {

    public RequestSender(Context context) {
        super(context);
    }

    public static RequestSender getInstance(Context context) {
        return new RequestSender(context);
    }

    public void send(ResponseListener listener, String url, Map<String, String> params) {
        sendRequest(listener, url, params);
    }

    @Override
    protected String read(JSONObject reply, String code) throws JSONException {
        // This runs before the code is mapped, so the balance is saved for failed transfers too. A
        // reply without "balance" throws JSONException instead of reporting a code.
        new SessionManager(context).setBalance(reply.getString("balance"));
        return code.equals("SUCCESS") ? "EKO" : code;
    }
}
