/*
 * Sends a URL and parameter map through a Volley queue and turns the JSON reply's statuscode and
 * status into one onStatus call. sendRequest wraps the handlers in lambdas that each capture that
 * call's listener and restore it to the callback field just before onResponse or onErrorResponse
 * reads it. SUCCESS and FAILED pass the server text through, other codes get a fixed message, and
 * failures give ERROR plus a FirebaseCrashlytics record.
 */
package app.network2;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import session.SessionManager;
import listener.ResponseListener;
import config.AppConstants;

public class SimpleStatusRequest implements Response.Listener<String>,
        Response.ErrorListener {

    public static final String TAG = "s";
    /**
     * Shared by every caller; the callback field is set per request by the lambdas in sendRequest.
     */
    public static SimpleStatusRequest instance;
    public static SessionManager appHelper;
    public RequestQueue queue;
    public Context context;
    public String lastRequest = "blank";
    public ResponseListener callback;
    public SimpleStatusRequest(Context context) {
        this.context = context;
        queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    /**
     * Builds the instance and appHelper only when none exists yet, and the first Context is kept.
     */
    public static SimpleStatusRequest getInstance(Context context) {
        if (instance == null) {
            instance = new SimpleStatusRequest(context);
            appHelper = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            // A failure without an HTTP response, such as a timeout, gets the generic error
            // message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int code = error.networkResponse.statusCode;

                // For example, a 500 with body data maps to MSG_SERVER_ERROR, while a 403 gets the
                // generic message.
                if (code == 404) {
                    callback.onStatus("ERROR", AppConstants.MSG_NOT_FOUND);
                } else if (code == 500) {
                    callback.onStatus("ERROR", AppConstants.MSG_SERVER_ERROR);
                } else if (code == 503) {
                    callback.onStatus("ERROR", AppConstants.MSG_SERVICE_UNAVAILABLE);
                } else if (code == 504) {
                    callback.onStatus("ERROR", AppConstants.MSG_GATEWAY_TIMEOUT);
                } else {
                    callback.onStatus("ERROR", AppConstants.MSG_GENERIC_ERROR);
                }

                if (AppConstants.DEBUG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onStatus("ERROR", AppConstants.MSG_GENERIC_ERROR);
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.onStatus("ERROR", AppConstants.MSG_GENERIC_ERROR);
        }
        // Runs after the status call and joins the error text to the URL and parameter names of
        // the latest send.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+ error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Parsing comes first, so any body that is not a JSON object ends in the catch block
            // with ERROR.
            JSONObject object = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                String statuscode = object.getString("statuscode");
                String status = object.getString("status");
                // SUCCESS and FAILED both pass the code and the server's text through unchanged.
                if(statuscode.equals("SUCCESS")){
                    callback.onStatus(statuscode,status);
                }else if(statuscode.equals("FAILED")){
                    callback.onStatus(statuscode,status);
                }else{
                    // For example, a statuscode of PENDING yields onStatus("PENDING", "Server not
                    // Responding!").
                    callback.onStatus(statuscode, "Server not Responding!");
                }

            } else {
                callback.onStatus("ELSE", "Server not Responding!");
            }

        } catch (Exception e) {
            callback.onStatus("ERROR", "Something wrong happening!!");
            // Here the crash is recorded before the debug log, and the callback has already been
            // told ERROR.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+ e));
            if (AppConstants.DEBUG)
                Log.e(TAG, e.toString());
        }

        if (AppConstants.DEBUG)
            Log.e(TAG, "Response  :: " + response);

    }

    /**
     * Each request sets its own caller's callback again before its reply is handled.
     */
    public void sendRequest(ResponseListener callback, String request, Map<String, String> params) {
        // Also set at once, so the field names the newest caller until one of the lambdas below
        // writes it again.
        this.callback = callback;
        // Because the lambdas replace this object as Volley listeners, onResponse and
        // onErrorResponse are reached only through them for these requests.
        Request<String> req = new MapBodyRequest(request, params,
                response -> { this.callback = callback; onResponse(response); },
                error -> { this.callback = callback; onErrorResponse(error); });
        if (AppConstants.DEBUG)
            Log.e(TAG, request.toString() + params.toString());

        // lastRequest is still shared, so a crash record names the most recent send, not
        // necessarily the request that failed.
        lastRequest=request.toString()+params.keySet();
        // One retry with a backoff multiplier of 1 gives timeouts of 300000 ms and then 600000 ms,
        // about 15 minutes at most.
        req.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(req);
    }
}
