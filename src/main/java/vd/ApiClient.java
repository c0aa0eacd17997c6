/*
 * Posts a UPI id check through the form-request base and hands the reply text on without parsing
 * it. One instance is created lazily and held statically.
 */
package vd;

import android.content.Context;

import java.util.Map;

import app.network3.FormRequest;
import listener.ResponseListener;

/** The UPI id check: the backend's reply goes to the listener whole, under the tag "UPI". */
public class ApiClient extends FormRequest {

    public static ApiClient instance;

    public ApiClient(Context context) {
        super(context);
        // Overrides two base-class fields: the value kept for an empty reply, and the text used
        // when a post fails.
        emptyReply = null;
        failureMessage = "Please Check The Internet Connection.. Internet Connection is slow.";
    }

    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    public void postRequest(ResponseListener listener, String url, Map<String, String> params) {
        post(listener, url, params);
    }

    @Override
    protected void read(String response) {
        // Every reply text passed to read goes to the listener unparsed and tagged "UPI", whatever
        // status it carries.
        callback.onResponse("UPI", response);
    }
}
