/*
 * Posts a form and passes the raw body on as "OPCODE"; the caller parses it.
 */
package app.network2;

import android.content.Context;

import com.android.volley.VolleyError;

import app.network3.FormRequest;
import config.AppConstants;
import listener.ResponseListener;

import java.util.Map;

/**
 * The operator lookup of a typed number: the reply body reaches the caller as it came, under the
 * tag "OPCODE"; a failed request comes as "ERROR" with the app's message for its status.
 */
public class ApiService extends FormRequest {

    public static ApiService instance;

    public ApiService(Context context) {
        super(context);
        // With no empty-reply message, even "" or "null" is handed over as "OPCODE", so the caller
        // must handle an empty body.
        emptyReply = null;
    }

    public static ApiService getInstance(Context context) {
        if (instance == null) {
            instance = new ApiService(context);
        }
        return instance;
    }

    @Override
    protected void read(String response) {
        callback.onResponse("OPCODE", response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Unlike the base, this logs nothing and maps only 404 and 500. A 503, a 504 or a post
        // with no answer (status 0) gets the default message.
        int status = error.networkResponse == null ? 0 : error.networkResponse.statusCode;
        callback.onResponse("ERROR", status == 404 ? AppConstants.MSG_NOT_FOUND
                : status == 500 ? AppConstants.MSG_SERVER_ERROR : AppConstants.MSG_DEFAULT_ERROR);
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }
}
