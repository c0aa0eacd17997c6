/*
 * Posts a session status request through Volley and reports the backend's code and message to a
 * ResponseListener: RSBR0 for code "0", RSBR1 otherwise. Every parsed reply also saves its session
 * id to the static SessionManager created by getInstance. sendRequest wraps the Volley callbacks
 * so each reply first restores its own request's callback. Empty bodies yield ELSE, and HTTP or
 * parse failures yield ERROR together with a crash report prefixed by lastRequest.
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
import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import session.SessionManager;

import java.util.Map;

import org.json.JSONObject;

public class SessionStatusRequest implements Response.Listener<String>, Response.ErrorListener
{
    public static final String TAG;
    /**
     * Created once by getInstance; the Context from that first call is kept.
     */
    public static SessionStatusRequest instance;
    public Context context;
    public ResponseListener callback;
    public RequestQueue requestQueue;
    /**
     * Only getInstance assigns this, and both reply branches write to it.
     */
    public static SessionManager sessionStore;
    public String lastRequest;

    public SessionStatusRequest(final Context context) {
        this.lastRequest = "blank";
        this.context = context;
        this.requestQueue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static SessionStatusRequest getInstance(final Context context) {
        if (SessionStatusRequest.instance == null) {
            SessionStatusRequest.instance = new SessionStatusRequest(context);
            SessionStatusRequest.sessionStore = new SessionManager(context);
        }
        return SessionStatusRequest.instance;
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        try {
            // When networkResponse or its data is null, the generic error is reported.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                // 404, 500, 503 and 504 have dedicated messages; any other code with a body gets
                // the generic one.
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
                    Log.e(SessionStatusRequest.TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                this.callback.onResult("ERROR", AppConstants.GENERIC_ERROR_MESSAGE);
            }
        }
        catch (final Exception ex) {
            ex.printStackTrace();
            this.callback.onResult("ERROR", AppConstants.GENERIC_ERROR_MESSAGE);
        }
        // Sent after the callback, whichever branch reported the error.
        CrashReporter.getInstance().logException(new Exception(this.lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(final String response) {
        try {
            // A body of exactly "null", "" or "[]" is treated as no reply.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                final JSONObject jsonObject = new JSONObject(response);
                final String responseCode = jsonObject.getString("ResponseCode");
                // Read before the code is checked, so a missing SessionID gives ERROR for either
                // code.
                final String sessionId = jsonObject.getString("SessionID");
                final String responseMessage = jsonObject.getString("ResponseMessage");
                if (responseCode.equals("0")) {
                    // Both codes store the session id before the callback runs.
                    SessionStatusRequest.sessionStore.setSessionId(sessionId);
                    this.callback.onResult("RSBR0", responseMessage);
                }
                else {
                    SessionStatusRequest.sessionStore.setSessionId(sessionId);
                    this.callback.onResult("RSBR1", responseMessage);
                }
            }
            else {
                this.callback.onResult("ELSE", "Server not Responding!");
            }
        }
        catch (final Exception ex) {
            this.callback.onResult("ERROR", "Something wrong happening!!");
            // Carries the latest request summary and the exception text.
            CrashReporter.getInstance().logException(new Exception(this.lastRequest + " " + ex));
            if (AppConstants.DEBUG) {
                Log.e(SessionStatusRequest.TAG, ex.toString());
            }
        }
        if (AppConstants.DEBUG) {
            Log.e(SessionStatusRequest.TAG, "Response  :: " + response);
        }
    }

    /**
     * Each reply is delivered to the callback passed with its own request.
     */
    public void sendRequest(final ResponseListener callback, final String url, final Map<String, String> map) {
        this.callback = callback;
        // The lambdas restore the callback captured here, so a reply after a newer sendRequest
        // still reaches its own caller.
        final Request<String> mapBodyRequest = new MapBodyRequest(url, map,
                response -> { this.callback = callback; onResponse(response); },
                volleyError -> { this.callback = callback; onErrorResponse(volleyError); });
        if (AppConstants.DEBUG) {
            Log.e(SessionStatusRequest.TAG, url.toString() + map.toString());
        }
        // Only the URL and key names, e.g. [a, b], are kept for crash reports.
        this.lastRequest = url.toString() + map.keySet();
        // 300000 ms timeout with one retry, run at 600000 ms after Volley applies multiplier 1.0.
        mapBodyRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        this.requestQueue.add(mapBodyRequest);
    }

    static {
        TAG = "h";
    }
}
