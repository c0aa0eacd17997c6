/*
 * Posts a parameter map to a URL via Volley and reduces the JSON reply to one onStatus call
 * carrying a label and a message. sendRequest builds lambda listeners that capture the caller's
 * ResponseListener and put it back into the callback field right before delegating to onResponse
 * or onErrorResponse. A statuscode of SUCCESS or FAILED forwards the server text, and other codes
 * get a fixed message. Parse and HTTP failures report ERROR and are sent to FirebaseCrashlytics.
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

public class StatusRequest2 implements Response.Listener<String>,
        Response.ErrorListener {

    public static final String TAG = "r";
    /**
     * One object serves every caller, and the per-request lambdas in sendRequest decide which
     * listener the handlers use.
     */
    public static StatusRequest2 instance;
    public static SessionManager appHelper;
    public RequestQueue queue;
    public Context context;
    public String lastRequest = "blank";
    public ResponseListener callback;
    public StatusRequest2(Context context) {
        this.context = context;
        queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    /**
     * The instance is built on the first call only, and its Context is the one used for the
     * request queue.
     */
    public static StatusRequest2 getInstance(Context context) {
        if (instance == null) {
            instance = new StatusRequest2(context);
            appHelper = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            // Failures with no HTTP response reach the callback as a generic error.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int code = error.networkResponse.statusCode;

                // Specific messages exist for 404, 500, 503 and 504; any other code, or a response
                // without data, gets the generic one.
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
        // Recorded once the status has been sent, tagged with lastRequest from the newest
        // sendRequest.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+ error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A JSONException from a non-object body leads to the catch block and an ERROR status.
            JSONObject object = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                // Both keys are required; a missing one throws from getString and the reply is
                // reported as ERROR.
                String statuscode = object.getString("statuscode");
                String status = object.getString("status");
                if(statuscode.equals("SUCCESS")){
                    callback.onStatus(statuscode,status);
                }else if(statuscode.equals("FAILED")){
                    callback.onStatus(statuscode,status);
                }else{
                    // Unknown codes keep their label but the server text is swapped for "Server
                    // not Responding!".
                    callback.onStatus(statuscode, "Server not Responding!");
                }

            } else {
                callback.onStatus("ELSE", "Server not Responding!");
            }

        } catch (Exception e) {
            callback.onStatus("ERROR", "Something wrong happening!!");
            // The crash record is written before the debug log, after the callback has already
            // received ERROR.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+ e));
            if (AppConstants.DEBUG)
                Log.e(TAG, e.toString());
        }

        if (AppConstants.DEBUG)
            Log.e(TAG, "Response  :: " + response);

    }

    /**
     * Each request keeps its own callback, so every caller gets the replies to its own request.
     */
    public void sendRequest(ResponseListener callback, String request, Map<String, String> params) {
        // Set at once so the field names the newest caller until a lambda below restores the right
        // one.
        this.callback = callback;
        // The captured callback is the sendRequest argument, so it stays tied to this request even
        // if other sends change the field meanwhile.
        Request<String> req = new MapBodyRequest(request, params,
                response -> { this.callback = callback; onResponse(response); },
                error -> { this.callback = callback; onErrorResponse(error); });
        if (AppConstants.DEBUG)
            Log.e(TAG, request.toString() + params.toString());

        // Shared across requests, so it holds the latest send's URL and key names, not those of
        // the request being answered.
        lastRequest=request.toString()+params.keySet();
        // The retry timeout is 300000 + 300000 × 1 = 600000 ms, following a first attempt of
        // 300000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(req);
    }
}
