/*
 * Posts a service request through Volley and reports only the backend's code and message to a
 * ResponseListener: SR0 for code "0", SR1 otherwise. The session id from each parsed reply is
 * saved to the static SessionManager in both cases. sendRequest wraps the Volley callbacks so each
 * reply first restores its own request's callback. lastRequest still reflects the latest send and
 * prefixes crash reports. HTTP failures map status codes to fixed ERROR messages; empty bodies
 * give ELSE.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import config.AppConstants;
import crash.CrashReporter;
import listener.ResponseListener;
import model.AccountDetails;
import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import session.SessionManager;

import java.util.Map;

import org.json.JSONObject;

public class ServiceRequest implements Response.Listener<String>, Response.ErrorListener
{
    public static final String TAG;
    /**
     * Single shared object from getInstance; the first Context passed is the one kept.
     */
    public static ServiceRequest instance;
    public Context context;
    public ResponseListener callback;
    public RequestQueue requestQueue;
    /**
     * Assigned only in getInstance, which onResponse relies on.
     */
    public static SessionManager sessionStore;
    public AccountDetails details;
    public String lastRequest;

    public ServiceRequest(final Context context) {
        this.lastRequest = "blank";
        this.context = context;
        this.requestQueue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static ServiceRequest getInstance(final Context context) {
        if (ServiceRequest.instance == null) {
            ServiceRequest.instance = new ServiceRequest(context);
            ServiceRequest.sessionStore = new SessionManager(context);
        }
        return ServiceRequest.instance;
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        try {
            // Errors without a networkResponse or body get the generic error message; the crash
            // report is sent as well.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                // For example, a 503 with a body reports SERVICE_UNAVAILABLE_MESSAGE, while a
                // timeout without a networkResponse gets the generic message.
                if (volleyError.networkResponse.statusCode == 404) {
                    this.callback.onResult("ERROR", AppConstants.NOT_FOUND_MESSAGE);
                } else if (volleyError.networkResponse.statusCode == 500) {
                    this.callback.onResult("ERROR", AppConstants.SERVER_ERROR_MESSAGE);
                } else if (volleyError.networkResponse.statusCode == 503) {
                    this.callback.onResult("ERROR", AppConstants.SERVICE_UNAVAILABLE_MESSAGE);
                } else if (volleyError.networkResponse.statusCode == 504) {
                    this.callback.onResult("ERROR", AppConstants.GATEWAY_TIMEOUT_MESSAGE);
                } else {
                    this.callback.onResult("ERROR", AppConstants.GENERIC_ERROR_MESSAGE);
                }
                if (AppConstants.DEBUG) {
                    Log.e(ServiceRequest.TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                this.callback.onResult("ERROR", AppConstants.GENERIC_ERROR_MESSAGE);
            }
        }
        catch (final Exception ex) {
            ex.printStackTrace();
            this.callback.onResult("ERROR", AppConstants.GENERIC_ERROR_MESSAGE);
        }
        // Prefixed with the latest request summary, URL plus key names.
        CrashReporter.getInstance().logException(new Exception(this.lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(final String response) {
        try {
            this.details = new AccountDetails();
            // Exactly "null", "" or "[]" is reported as ELSE; a null response throws and becomes
            // ERROR.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                final JSONObject jsonObject = new JSONObject(response);
                // All three keys are required; a missing SessionID makes the result ERROR rather
                // than SR0 or SR1.
                final String responseCode = jsonObject.getString("ResponseCode");
                final String sessionId = jsonObject.getString("SessionID");
                final String responseMessage = jsonObject.getString("ResponseMessage");
                if (responseCode.equals("0")) {
                    // Stored before the callback runs, so the callback sees the new id.
                    ServiceRequest.sessionStore.setSessionId(sessionId);
                    this.callback.onResult("SR0", responseMessage);
                }
                else {
                    ServiceRequest.sessionStore.setSessionId(sessionId);
                    this.callback.onResult("SR1", responseMessage);
                }
            }
            else {
                this.callback.onResult("ELSE", "Server not Responding!");
            }
        }
        catch (final Exception ex) {
            this.callback.onResult("ERROR", "Something wrong happening!!");
            // Includes the exception text, such as the JSONException naming a missing key.
            CrashReporter.getInstance().logException(new Exception(this.lastRequest + " " + ex));
            if (AppConstants.DEBUG) {
                Log.e(ServiceRequest.TAG, ex.toString());
            }
        }
        if (AppConstants.DEBUG) {
            Log.e(ServiceRequest.TAG, "Response  :: " + response);
        }
    }

    /**
     * Each reply is delivered to the callback given with its own request.
     */
    public void sendRequest(final ResponseListener callback, final String url, final Map<String, String> map) {
        this.callback = callback;
        // Each lambda puts back the callback captured here, because a newer sendRequest may have
        // replaced the field before this reply arrives.
        final Request<String> mapBodyRequest = new MapBodyRequest(url, map,
                response -> { this.callback = callback; onResponse(response); },
                volleyError -> { this.callback = callback; onErrorResponse(volleyError); });
        if (AppConstants.DEBUG) {
            Log.e(ServiceRequest.TAG, url.toString() + map.toString());
        }
        // URL followed by the key set, e.g. [a, b]; values are left out.
        this.lastRequest = url.toString() + map.keySet();
        // 300000 ms first timeout and one retry; with multiplier 1.0 the retry allows 600000 ms.
        mapBodyRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        this.requestQueue.add(mapBodyRequest);
    }

    static {
        TAG = "j";
    }
}
