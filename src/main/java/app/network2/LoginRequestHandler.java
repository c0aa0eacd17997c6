/*
 * Sends form-parameter login requests through a Volley queue and turns the replies into
 * ResponseListener callbacks. Callers get the one shared instance from getInstance, then call
 * sendRequest, which records the listener and a summary of the request before queuing it. Volley
 * later calls onResponse or onErrorResponse on this same object. On a SUCCESS reply the returned
 * apiToken is saved through the shared SessionManager before the listener is told. Every HTTP or
 * transport failure is also sent to the crash reporter along with the request summary.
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

public class LoginRequestHandler implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "y";
    public Context context;
    public RequestQueue queue;
    public static LoginRequestHandler instance;
    public static SessionManager store;
    public ResponseListener listener;
    /**
     * Holds the URL plus the parameter key names of the latest request, never their values, and
     * prefixes every crash report; it stays "blank" until the first send.
     */
    public String lastRequest = "blank";

    public LoginRequestHandler(Context cntxt) {
        this.context = cntxt;
        queue = NetworkQueue.getInstance(cntxt).createRequestQueue();
    }

    /**
     * Creates the instance and the static SessionManager together on the first call only, so the
     * Context passed then is kept and later Context arguments are ignored.
     */
    public static LoginRequestHandler getInstance(Context context) {
        if (instance == null) {
            instance = new LoginRequestHandler(context);
            store = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Failures without an HTTP response are reported with the default error message.
            if ((error.networkResponse != null) && (error.networkResponse.data != null)) {
                // Status codes 404, 500, 503 and 504 each get their own message; any other code,
                // for example 401, falls through to the default message.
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

        // Runs after the listener has been notified, whichever branch above was taken.
        CrashReporter.getInstance().log(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        String code = null, msg = "";
        try {
            // Parsing comes first, so a body that is not a JSON object throws here and ends in the
            // catch block with code ERROR.
            JSONObject jsonObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                // A missing statuscode or status key also throws JSONException and is handled by
                // the catch block.
                code = jsonObject.getString("statuscode");
                msg = jsonObject.getString("status");
                if (code.equals("SUCCESS")) {
                    // Persist the issued token for later authenticated calls
                    String apiToken = jsonObject.getString("apiToken");
                    // The token is stored under the name login with the key from store.getKey(),
                    // before the listener is called.
                    store.put("login",apiToken, store.getKey());
                    listener.onResult(code, msg);

                } else if (code.equals("FAILED")) {
                    listener.onResult(code, msg);

                }

            } else {
                listener.onResult("ELSE", "Server not Responding!");

            }

        } catch (Exception e) {
            CrashReporter.getInstance().log(new Exception(lastRequest+" "+e));

            listener.onResult("ERROR", e.toString());
            if (AppConstants.DEBUG)
                Log.e(TAG, e.toString());
        }
        if (AppConstants.DEBUG)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener listener, String url, final Map<String, String> params) {
        // Each call replaces the listener that every later callback on this shared instance uses,
        // including callbacks for requests already queued.
        this.listener = listener;
        final Request<String> strReq = new MapBodyRequest(url, params, this, this);

        if (AppConstants.DEBUG)
            Log.e(TAG, url.toString() + params.toString());
        lastRequest=url.toString() + params.keySet().toString();

        // Uses a 300000 ms timeout with one retry. With the default backoff multiplier of 1, the
        // retry's timeout becomes 300000 + 300000 × 1 = 600000 ms, so an unresponsive server can
        // hold a request for up to 900000 ms in total.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(strReq);
    }

}
