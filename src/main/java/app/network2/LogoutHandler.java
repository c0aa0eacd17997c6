/*
 * Posts a logout request and reports the result to a ResponseListener through onStatus.
 * sendRequest records the listener and a label, then queues a MapBodyRequest with this object as
 * both success and error callback. SUCCESS and FAILED replies both arrive as code LOGOUT with the
 * server's status text, so a caller can tell them apart only by that text; other statuscode values
 * pass through with a fixed message. Each error is reported through Crashlytics along with the
 * request label.
 */
package app.network2;

import android.content.Context;
import android.util.Log;

import config.AppConstants;
import listener.ResponseListener;
import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import session.SessionManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class LogoutHandler implements Response.Listener<String>, Response.ErrorListener
{
    public static final String TAG = "a0";
    public static LogoutHandler instance;
    public static SessionManager helper;
    public String requestInfo = "blank";

    public Context context;
    public RequestQueue queue;
    public ResponseListener listener;

    public LogoutHandler(Context context) {
        this.context = context;
        queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    /**
     * Creates the single instance and the static SessionManager on first use; the Context given on
     * later calls is ignored.
     */
    public static LogoutHandler getInstance(Context context){
        if (instance == null){
            instance = new LogoutHandler(context);
            helper = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors with an HTTP response or with none at all notify the listener; 404, 500, 503
        // and 504 get specific messages and other codes, or no response, the generic one.
        try {
            if (error.networkResponse != null) {
                if (error.networkResponse.data != null) {
                    if (error.networkResponse.statusCode== 404) {
                        listener.onStatus("ERROR", AppConstants.ERROR_NOT_FOUND);
                    } else if (error.networkResponse.statusCode== 500) {
                        listener.onStatus("ERROR", AppConstants.ERROR_SERVER);
                    } else if (error.networkResponse.statusCode== 503) {
                        listener.onStatus("ERROR", AppConstants.ERROR_UNAVAILABLE);
                    } else if (error.networkResponse.statusCode== 504) {
                        listener.onStatus("ERROR", AppConstants.ERROR_TIMEOUT);
                    } else {
                        listener.onStatus("ERROR", AppConstants.ERROR_GENERIC);
                    }
                    if (AppConstants.DEBUG) {
                        Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                    }
                }
            } else {
                listener.onStatus("ERROR", AppConstants.ERROR_GENERIC);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", AppConstants.ERROR_GENERIC);
        }
        // Recorded for every error after the listener has been notified, with requestInfo as the
        // prefix.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try{
            // Parsed before the content check, so any body that is not a JSON object goes straight
            // to the catch.
            JSONObject mainObj= new JSONObject(response);
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                String statusCode = mainObj.getString("statuscode");
                String status = mainObj.getString("status");
                // Example: {"statuscode":"FAILED","status":"Session expired"} gives
                // onStatus("LOGOUT","Session expired"), the same code as a success.
                if (statusCode.equals("SUCCESS"))
                    listener.onStatus("LOGOUT", status);
                else if (statusCode.equals("FAILED"))
                    listener.onStatus("LOGOUT",status);
                else
                    listener.onStatus(statusCode,"Server not Responding!");
            }
            else
                listener.onStatus("ELSE","Server not Responding!");
        }
        catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo+" "+e));
            if (AppConstants.DEBUG) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConstants.DEBUG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> jsonObj) {
        this.listener = listener;
        // With this as both callbacks, the reply reads the listener field when it arrives, which
        // is the one set by the latest sendRequest.
        Request<String> jsObjRequest = new MapBodyRequest(url, jsonObj, this, this);
        if (AppConstants.DEBUG)
            Log.e(TAG, url.toString() + jsonObj.toString());
        // Set after the request is built but before it is queued, so it is in place before any
        // callback can fire.
        requestInfo = url.toString() + jsonObj.keySet();
        // One retry with backoff 1.0: Volley waits 300000 ms on the first attempt, grows the
        // timeout by 300000 × 1.0 to 600000 ms for the retry, so an error can take up to 900000 ms
        // and the body may be posted twice.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f));
        queue.add(jsObjRequest);
    }

}
