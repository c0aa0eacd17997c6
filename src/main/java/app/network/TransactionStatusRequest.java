/*
 * Posts a transaction status request through Volley and reports the backend's code and message to
 * a ResponseListener: RT0 for code "0", RT1 otherwise. Unlike a required field, the session id is
 * optional here and is stored only when the reply carries a usable value. This object is itself
 * the Volley listener, so each reply goes to whatever callback the latest sendRequest stored.
 * Empty bodies yield ELSE, and HTTP or parse failures yield ERROR with a crash report.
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

public class TransactionStatusRequest implements Response.Listener<String>, Response.ErrorListener
{
    public static final String TAG;
    /**
     * Shared singleton from getInstance; later Context arguments are ignored.
     */
    public static TransactionStatusRequest instance;
    public Context context;
    public ResponseListener callback;
    public RequestQueue requestQueue;
    /**
     * Only getInstance assigns this; onResponse writes the session id to it.
     */
    public static SessionManager sessionStore;
    public String lastRequest;

    public TransactionStatusRequest(final Context context) {
        this.lastRequest = "blank";
        this.context = context;
        this.requestQueue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static TransactionStatusRequest getInstance(final Context context) {
        if (TransactionStatusRequest.instance == null) {
            TransactionStatusRequest.instance = new TransactionStatusRequest(context);
            TransactionStatusRequest.sessionStore = new SessionManager(context);
        }
        return TransactionStatusRequest.instance;
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        try {
            // An error with no networkResponse or no body gets the generic error message.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                // 404, 500, 503 and 504 map to dedicated messages; other codes get the generic
                // one.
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
                    Log.e(TransactionStatusRequest.TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                this.callback.onResult("ERROR", AppConstants.GENERIC_ERROR_MESSAGE);
            }
        }
        catch (final Exception ex) {
            ex.printStackTrace();
            this.callback.onResult("ERROR", AppConstants.GENERIC_ERROR_MESSAGE);
        }
        // lastRequest is the latest sendRequest's summary.
        CrashReporter.getInstance().logException(new Exception(this.lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(final String response) {
        try {
            // Exactly "null", "" or "[]" is reported as ELSE.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                final JSONObject jsonObject = new JSONObject(response);
                // The session id is optional in this response
                String sessionId = "";
                if (jsonObject.has("SessionID")) {
                    sessionId = jsonObject.getString("SessionID");
                }
                // ResponseCode and ResponseMessage remain required; a missing one ends as ERROR.
                final String responseCode = jsonObject.getString("ResponseCode");
                final String responseMessage = jsonObject.getString("ResponseMessage");
                if (responseCode.equals("0")) {
                    // Stored only when non-empty and not the text "null". getString on a JSON null
                    // returns "null", so "SessionID":null leaves the stored id unchanged, as does
                    // an absent key.
                    if (sessionId.length() != 0 && !sessionId.equals("null")) {
                        TransactionStatusRequest.sessionStore.setSessionId(sessionId);
                    }
                    this.callback.onResult("RT0", responseMessage);
                }
                else {
                    // The same rule applies for RT1: a present, usable id is saved even when the
                    // code is non-zero.
                    if (sessionId.length() != 0 && !sessionId.equals("null")) {
                        TransactionStatusRequest.sessionStore.setSessionId(sessionId);
                    }
                    this.callback.onResult("RT1", responseMessage);
                }
            }
            else {
                this.callback.onResult("ELSE", "Server not Responding!");
            }
        }
        catch (final Exception ex) {
            this.callback.onResult("ERROR" , "Something wrong happening!!");
            // Includes the exception text, such as the key getString could not find.
            CrashReporter.getInstance().logException(new Exception(this.lastRequest + " " + ex));
            if (AppConstants.DEBUG) {
                Log.e(TransactionStatusRequest.TAG, ex.toString());
            }
        }
        if (AppConstants.DEBUG) {
            Log.e(TransactionStatusRequest.TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(final ResponseListener callback, final String url, final Map<String, String> map) {
        this.callback = callback;
        // Passing this object directly means replies use the callback field as it stands when they
        // arrive, so an earlier pending reply reaches the newest callback.
        final Request<String> mapBodyRequest = new MapBodyRequest(url, map, this, this);
        if (AppConstants.DEBUG) {
            Log.e(TransactionStatusRequest.TAG, url.toString() + map.toString());
        }
        // Keeps only the URL and key names, e.g. the URL followed by [a, b].
        this.lastRequest = url.toString() + map.keySet();
        // 300000 ms first timeout and one retry; with multiplier 1.0 the retry's timeout is 600000
        // ms.
        mapBodyRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        this.requestQueue.add(mapBodyRequest);
    }

    static {
        TAG = "i";
    }
}
