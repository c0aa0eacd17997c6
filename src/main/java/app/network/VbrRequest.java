/*
 * Sends a request built from a URL and a string map through a Volley queue, and turns the JSON
 * reply into a status code and message for one ResponseListener. sendRequest stores the listener,
 * builds a MapBodyRequest with this object as both its success and its error listener, and queues
 * it. Volley then calls onResponse or onErrorResponse. onResponse saves any SessionID through the
 * shared SessionManager and reports "VBR0" or "VBR1". Every failure reaches the listener as
 * "ERROR" and is reported to Crashlytics, prefixed with lastRequest.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

import session.SessionManager;
import listener.ResponseListener;
import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import config.AppConstants;

public class VbrRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "m";
    public static VbrRequest instance;
    public RequestQueue requestQueue;
    public Context context;
    /**
     * Each sendRequest replaces this field, so a reply goes to whichever listener was set by the
     * most recent call.
     */
    public ResponseListener callback = null;
    /**
     * Static and assigned only on the first getInstance call, together with the instance.
     */
    public static SessionManager sessionStore;
    /**
     * Stays "blank" until the first sendRequest.
     */
    public String lastRequest = "blank";

    public VbrRequest(Context context) {
        this.context = context;
        requestQueue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static VbrRequest getInstance(Context context) {
        if (instance == null) {
            instance = new VbrRequest(context);
            sessionStore = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // Only replies that carry a status and a body get a status-specific message. For
            // example, a 502 still falls to ERROR_MSG_DEFAULT, because only 404, 500, 503 and 504
            // are mapped.
            if (response != null && response.data != null) {
                if (response.statusCode == 404) {
                    callback.onResult("ERROR", AppConstants.ERROR_MSG_404);
                } else if (response.statusCode == 500) {
                    callback.onResult("ERROR", AppConstants.ERROR_MSG_500);
                } else if (response.statusCode == 503) {
                    callback.onResult("ERROR", AppConstants.ERROR_MSG_503);
                } else if (response.statusCode == 504) {
                    callback.onResult("ERROR", AppConstants.ERROR_MSG_504);
                } else
                    callback.onResult("ERROR", AppConstants.ERROR_MSG_DEFAULT);
                if (AppConstants.DEBUG) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());

                }
            } else {
                callback.onResult("ERROR", AppConstants.ERROR_MSG_DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult("ERROR", AppConstants.ERROR_MSG_DEFAULT);
        }
        // Runs after every branch, including the catch, so each failure is recorded once.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        String sessid = "";
        String responsecode, responsemessage;
        try {
            // A body that is not a JSON object throws here and is reported as "ERROR" by the
            // catch.
            JSONObject jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Server not Responding!");
            } else {
                if (jsonObject.has("SessionID")) {
                    sessid = jsonObject.getString("SessionID");
                }
                // getString throws when ResponseCode or ResponseMessage is absent, while SessionID
                // is checked with has first and is optional.
                responsecode = jsonObject.getString("ResponseCode");
                responsemessage = jsonObject.getString("ResponseMessage");

                // Only the exact text "0" counts as success. For example, "0" gives "VBR0", while
                // "00" or "1" gives "VBR1".
                if (responsecode.equals("0")) {
                    // The id is stored only when it is non-empty and not the literal "null", on
                    // failure replies as well.
                    if (sessid.length() != 0 && !sessid.equals("null")) {
                        sessionStore.setSessionId(sessid);
                    }
                    callback.onResult("VBR0", responsemessage);

                } else {
                    if (sessid.length() != 0 && !sessid.equals("null")) {
                        sessionStore.setSessionId(sessid);
                    }
                    callback.onResult("VBR1", responsemessage);
                }
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e));
            if (AppConstants.DEBUG)
                Log.e(TAG, "" + e.toString());
        }
        // This sits outside the try, so debug builds log every body, even one that failed to
        // parse.
        if (AppConstants.DEBUG)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener callback, String URL, Map<String, String> map) {
        this.callback = callback;
        // Because this object is both listeners, every outcome returns through onResponse or
        // onErrorResponse.
        Request<String> request = new MapBodyRequest(URL, map, this, this);

        if (AppConstants.DEBUG)
            Log.e(TAG, URL.toString() + map.toString());

        // Records the URL and only the parameter names, such as "[user, pin]", so parameter values
        // never reach crash reports.
        lastRequest = URL.toString() + map.keySet();
        // 5 minute timeout, one retry
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        // With one retry and a multiplier of 1, the second attempt waits 300000 + 300000 × 1 =
        // 600000 ms.
        requestQueue.add(request);
    }
}
