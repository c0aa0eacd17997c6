/*
 * Sends form-parameter update requests through a Volley queue and reports each outcome to a
 * ResponseListener. getInstance hands out one shared object. sendRequest stores the caller's
 * listener and a request summary, then queues a MapBodyRequest whose success and error callbacks
 * both point back here. Replies are parsed as JSON and mapped to result codes, with SUCCESS
 * reported as UPDATE. Failures are translated into fixed messages and also logged to the crash
 * reporter.
 */
package app.network2;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import crash.CrashReporter;
import session.SessionManager;
import listener.ResponseListener;
import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import config.AppConstants;

import java.util.Map;

import org.json.JSONObject;

public class UpdateRequestHandler implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "x";
    public Context context;
    public RequestQueue queue;
    public static UpdateRequestHandler instance;
    public static SessionManager store;
    public ResponseListener listener;
    /**
     * Set by sendRequest to the URL and parameter names only; it prefixes crash reports from both
     * callbacks and reads "blank" before any send.
     */
    public String lastRequest = "blank";

    public UpdateRequestHandler(Context cntxt) {
        this.context = cntxt;
        queue = NetworkQueue.getInstance(cntxt).createRequestQueue();
    }

    /**
     * The first call builds both the instance and the static store; later calls return the same
     * objects and ignore their Context.
     */
    public static UpdateRequestHandler getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateRequestHandler(context);
            store = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors with no network response (timeouts, no connection) get the default error
            // message; all errors are also sent to the crash reporter below.
            if ((error.networkResponse != null) && (error.networkResponse.data != null)) {
                // For example, a 503 reply gives MSG_SERVICE_UNAVAILABLE, while a 403 goes to
                // MSG_DEFAULT_ERROR.
                if (error.networkResponse.statusCode == 404) {
                    listener.onResult("ERROR", AppConstants.MSG_NOT_FOUND);


                } else if (error.networkResponse.statusCode == 500) {
                    listener.onResult("ERROR", AppConstants.MSG_SERVER_ERROR);

                } else if (error.networkResponse.statusCode == 503) {
                    listener.onResult("ERROR", AppConstants.MSG_SERVICE_UNAVAILABLE);

                } else if (error.networkResponse.statusCode == 504) {
                    listener.onResult("ERROR", AppConstants.MSG_GATEWAY_TIMEOUT);
                } else {
                    listener.onResult("ERROR", AppConstants.MSG_DEFAULT_ERROR);
                }
                if (AppConstants.DEBUG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onResult("ERROR", AppConstants.MSG_DEFAULT_ERROR);
            }

        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", AppConstants.MSG_DEFAULT_ERROR);

        }

        // Logged for every error, after the listener has already received its ERROR result.
        CrashReporter.getInstance().log(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        String code = null, msg = "";
        try {
            // A body that is not a JSON object throws here, so the catch block reports it with a
            // fixed message rather than the exception text.
            JSONObject jsonObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                code = jsonObject.getString("statuscode");
                msg = jsonObject.getString("status");
                if (code.equals("SUCCESS")) {
                    // Success is reported as the code UPDATE rather than SUCCESS, so listeners
                    // must check for UPDATE.
                    listener.onResult("UPDATE", msg);

                } else if (code.equals("FAILED")) {
                    listener.onResult(code, msg);

                } else {
                    // Unrecognised status codes are passed through unchanged, paired with a
                    // generic message instead of the server's status text.
                    listener.onResult(code, "Server not Responding!");

                }

            } else {
                listener.onResult("ELSE", "Server not Responding!");

            }

        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.DEBUG)
                Log.e(TAG, e.toString());
            // Only parse or key failures reach here, and they are reported after the listener has
            // been called.
            CrashReporter.getInstance().log(new Exception(lastRequest+" "+e));
        }
        if (AppConstants.DEBUG)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener listener, String url, final Map<String, String> params) {
        // The shared instance keeps just one listener, so each send redirects all later callbacks,
        // including those for requests still in flight.
        this.listener = listener;
        final Request<String> strReq = new MapBodyRequest(url, params, this, this);
        if (AppConstants.DEBUG)
            Log.e(TAG, url.toString() + params.toString());
        lastRequest=url.toString() + params.keySet().toString();

        // One retry after a 300000 ms first attempt; the default multiplier of 1 doubles the retry
        // timeout to 600000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(strReq);
    }

}
