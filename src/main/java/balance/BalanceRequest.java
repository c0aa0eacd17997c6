/*
 * Reads the wallet-balance reply through EkoRequest's read hook. On "SUCCESS" it stores the
 * balance in the session and answers with a screen tag instead of the backend's code.
 */
package balance;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import listener.ResponseListener;
import requests.EkoRequest;
import session.SessionManager;

/**
 * The wallet's balance for the settlement screen, kept in the session; it answers under that
 * screen's tag, "SETTLEMENT", which shows it.
 */
public class BalanceRequest extends EkoRequest {

    public BalanceRequest(Context context) {
        super(context);
    }

    public static BalanceRequest getInstance(Context context) {
        // Unlike the IPay requests, each call builds a new instance, so each holds the context it
        // was given.
        return new BalanceRequest(context);
    }

    public void serverRequest(ResponseListener listener, String url, Map<String, String> params) {
        sendRequest(listener, url, params);
    }

    @Override
    protected String read(JSONObject reply, String code) throws JSONException {
        // Any other code is handed back as the listener's code, and the stored balance is left as
        // it was.
        if (!code.equals("SUCCESS")) {
            return code;
        }
        // The balance is stored as the reply's string before the tag is returned, so the screen
        // that reacts to "SETTLEMENT" finds it already in the session.
        new SessionManager(context).setBalance(reply.getString("balance"));
        return "SETTLEMENT";
    }
}
