package app.network3;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;

import java.util.Map;

import config.AppConstants;
import crash.CrashReporter;
import listener.ResponseListener;

/**
 * A form post whose JSON reply a subclass reads and reports to a {@link ResponseListener} as a
 * status and a message. An empty reply comes as "ELSE", one that can't be read and a failed post
 * as "ERROR". Money moves on some of these posts, so a post is never repeated.
 */
public abstract class FormRequest implements Response.Listener<String>, Response.ErrorListener {

    public final RequestQueue requestQueue;
    public ResponseListener callback;
    public String lastRequest = "blank";

    protected FormRequest(Context context) {
        requestQueue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    /** Posts {@code params} to {@code url}; the outcome goes to {@code callback}. */
    public void post(ResponseListener callback, String url, Map<String, String> params) {
        this.callback = callback;
        lastRequest = url + params;
        Request<String> request = new MapBodyRequest(url, params, this, this);
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0f));
        requestQueue.add(request);
    }

    /** Reads a reply that is not empty and reports it to {@link #callback}. */
    protected abstract void read(String response) throws JSONException;

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.isEmpty() || response.equals("[]")) {
                callback.onResponse("ELSE", "Server not Responding!");
            } else {
                read(response);
            }
        } catch (Exception e) {
            CrashReporter.getInstance().logException(new Exception(lastRequest + " " + response, e));
            callback.onResponse("ERROR", "Something wrong happening!!");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        int status = error.networkResponse == null ? 0 : error.networkResponse.statusCode;
        callback.onResponse("ERROR", status == 404 ? AppConstants.MSG_NOT_FOUND
                : status == 500 ? AppConstants.MSG_SERVER_ERROR
                : status == 503 ? AppConstants.MSG_SERVICE_UNAVAILABLE
                : status == 504 ? AppConstants.MSG_GATEWAY_TIMEOUT : AppConstants.MSG_DEFAULT_ERROR);
    }
}
