/*
 * Posts a status query and reports the result to a ResponseListener, using the tags described on
 * the class. sendRequest builds a string of the URL and parameter names and captures it with the
 * listener. Its lambdas write both back into the callback and lastRequest fields just before
 * delegating to onResponse or onErrorResponse, so overlapping requests each reach their own
 * listener and Crashlytics label. Every network error gives one fixed connection message. Errors,
 * ELSE replies and parse failures are all recorded to Crashlytics with lastRequest in front.
 */
package app.network2;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import config.AppConstants;
import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import listener.ResponseListener;
import session.SessionManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * Reads a status reply: a SUCCESS reaches the caller as the raw reply under the tag "100", any
 * other outcome as its message under the tag "CALL".
 */
public class StatusRequest implements Response.Listener<String>, Response.ErrorListener{

    public static final String TAG = "h";
    public static StatusRequest instance;
    public static SessionManager storage;
    public RequestQueue queue;

    public Context context;
    public ResponseListener callback;
    /**
     * Read by every Crashlytics report. The lambdas in sendRequest reset it to the value of their
     * own request before each handler runs.
     */
    public String lastRequest = "blank";

    public StatusRequest(Context context){
        this.context = context;
        this.queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static StatusRequest getInstance(Context context){
        if (instance == null){
            instance = new StatusRequest(context);
            storage = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every error, with or without an HTTP status, produces this same text, and the error is
        // recorded afterwards.
        callback.onResponse("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if(AppConstants.DEBUG) Log.e(TAG, "onErrorResponse  :: "+ error.toString());
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            // The reply is parsed before the text checks, so non-object text, an empty body or
            // "[]" throws and is reported as ERROR in the catch. A missing statuscode or status
            // key also ends there.
            JSONObject dataObj = new JSONObject(response);
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){

                String statuscode = dataObj.getString("statuscode");
                String status = dataObj.getString("status");

                // SUCCESS passes the whole reply on and FAILED the server's status text; any other
                // code yields a fixed message.
                if(statuscode.equals("SUCCESS")){
                    callback.onResponse("100", response);
                }else if(statuscode.equals("FAILED")){
                    callback.onResponse("CALL", status);
                }else{
                    callback.onResponse("CALL", "Server not Responding!");
                }
            }else{
                callback.onResponse("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            }
        }catch (Exception e){
            callback.onResponse("ERROR", "Something wrong happening!!");
            if(AppConstants.DEBUG) Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+e));
        }
        if(AppConstants.DEBUG) Log.e(TAG, "Response  :: "+ response);
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        this.callback = callback;
        // Built once for each call; for example "u" with {id=7} gives "u[id]". It is final so that
        // the lambdas can capture it.
        final String requestInfo = url.toString()+params.keySet();
        //First parameter is the url
        Request<String> sr = new MapBodyRequest(url,  params,
                response -> { this.callback = callback; this.lastRequest = requestInfo; onResponse(response); },
                error -> { this.callback = callback; this.lastRequest = requestInfo; onErrorResponse(error); });
        if(AppConstants.DEBUG) Log.e(TAG, url.toString()+params.toString());
        // Also set right away, so the field names the latest request even before any reply
        // arrives.
        this.lastRequest = requestInfo;
        // The timeout is 300000 ms with one retry, and the multiplier of 1 doubles the retry's
        // timeout to 600000 ms.
        sr.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        queue.add(sr);
    }
}
