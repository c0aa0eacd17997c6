/*
 * Creates a UPI payment order through the form-request base and sorts the reply by its statuscode
 * field before calling the listener. One instance is built lazily and held statically. The
 * constructor applies the same empty-reply and failure settings as the other UPI requests.
 */
package wd;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import app.network3.FormRequest;
import listener.ResponseListener;

/**
 * A UPI payment order; a created order comes to the listener as "ORDERID" with the whole reply
 * (order id, deeplink, status address), anything else as the backend's code and message.
 */
public class ApiRequest extends FormRequest {

    public static ApiRequest instance;

    public ApiRequest(Context context) {
        super(context);
        emptyReply = null;
        failureMessage = "Please Check The Internet Connection.. Internet Connection is slow.";
    }

    public static ApiRequest getInstance(Context context) {
        if (instance == null) {
            instance = new ApiRequest(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        post(listener, url, params);
    }

    @Override
    protected void read(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        // getString throws JSONException when statuscode is absent, or when status is absent on a
        // failure. read declares the exception rather than catching it.
        String statusCode = object.getString("statuscode");
        if (statusCode.equals("SUCCESS")) {
            // On success the listener receives the raw reply text, so it must parse the order
            // fields itself.
            callback.onResponse("ORDERID", response);
        } else {
            // Any code other than SUCCESS is passed on with only the status message, and the rest
            // of the reply is dropped.
            callback.onResponse(statusCode, object.getString("status"));
        }
    }
}
