/*
 * Queues a Volley request built from a URL string and a parameter map, then reports the outcome as
 * one onStatus call on the caller's ResponseListener. sendRequest stores that listener in a shared
 * field and registers this object as both the success and the error listener. A reply that parses
 * as a JSON object with statuscode and status becomes ACCEPT with the status text. HTTP and parse
 * failures become ERROR statuses and are recorded to FirebaseCrashlytics with lastRequest.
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

public class AcceptRequest implements Response.Listener<String>,
        Response.ErrorListener {

    public static final String TAG = "r0";
    /**
     * Created lazily by getInstance, and the Context given on that first call is the one whose
     * queue is kept.
     */
    public static AcceptRequest instance;
    public static SessionManager appHelper;
    public RequestQueue queue;
    public Context context;
    /**
     * Holds the URL plus the parameter names of the latest sendRequest for crash reports, and
     * stays "blank" until the first send.
     */
    public String lastRequest = "blank";
    public ResponseListener callback;
    public AcceptRequest(Context context) {
        this.context = context;
        queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    /**
     * Only the first call builds the instance and appHelper; later calls return the same object
     * and ignore their context argument.
     */
    public static AcceptRequest getInstance(Context context) {
        if (instance == null) {
            instance = new AcceptRequest(context);
            appHelper = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            // No HTTP response, as with a timeout, is reported to the callback as a generic error.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int code = error.networkResponse.statusCode;

                // Only 404, 500, 503 and 504 get their own message; any other code, such as 400 or
                // 401, falls to the generic one.
                if (code == 404) {
                    callback.onStatus("ERROR", AppConstants.MSG_NOT_FOUND);
                } else if (code == 500) {
                    callback.onStatus("ERROR", AppConstants.MSG_SERVER_ERROR);
                } else if (code == 503) {
                    callback.onStatus("ERROR", AppConstants.MSG_SERVICE_UNAVAILABLE);
                } else if (code == 504) {
                    callback.onStatus("ERROR",AppConstants.MSG_GATEWAY_TIMEOUT);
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
        // This runs after whichever branch above completed, tagging the error with the URL and
        // parameter names of the latest request.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+ error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A body that does not parse as a JSON object throws here and is handled by the catch
            // block, which reports ERROR.
            JSONObject object = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                // throws when the status code is missing
                object.getString("statuscode");
                // The statuscode value is not compared, so any code, FAILED included, is reported
                // as ACCEPT with the server's status text.
                String status = object.getString("status");
                callback.onStatus("ACCEPT", status);

            } else {
                callback.onStatus("ELSE", "Server not Responding!");
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+ e));
            callback.onStatus("ERROR", "Something wrong happening!!");
            if (AppConstants.DEBUG)
                Log.e(TAG, e.toString());
        }

        // Logged only after the callback has already run, on both the success and the failure
        // path.
        if (AppConstants.DEBUG)
            Log.e(TAG, "Response  :: " + response);

    }

    public void sendRequest(ResponseListener callback, String request, Map<String, String> params) {
        this.callback = callback;
        Request<String> req = new MapBodyRequest(request, params,
                this, this);
        if (AppConstants.DEBUG)
            Log.e(TAG, request.toString() + params.toString());

        // Only parameter names are kept, not their values; a request "path" with keys user and pin
        // gives something like "path[user, pin]".
        lastRequest=request.toString()+params.keySet();
        // The timeout is 300000 ms with one retry and a backoff multiplier of 1, so the retry gets
        // 300000 + 300000 × 1 = 600000 ms and the error callback can come about 15 minutes after
        // sending.
        req.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(req);
    }
}
