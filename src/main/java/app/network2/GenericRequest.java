/*
 * Posts form parameters and passes any reply that parses as a JSON object to the caller unchanged,
 * under the tag "DIS". sendRequest hands Volley lambdas instead of this object, and those lambdas
 * decide which listener the shared onResponse and onErrorResponse report to. Every network error
 * produces the same connection message, and errors are not sent to Crashlytics. getInstance
 * creates the single static instance on first use.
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

public class GenericRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "g";
    public static GenericRequest instance;
    public static SessionManager storage;
    public RequestQueue queue;
    public Context context;
    public ResponseListener callback;

    public GenericRequest(Context context){
        this.context = context;
        this.queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static GenericRequest getInstance(Context context){
        if (instance == null){
            instance = new GenericRequest(context);
            storage = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every error gets this same text, with or without an HTTP status. The error details are
        // only logged, and only in debug builds.
        callback.onResponse("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if(AppConstants.DEBUG) Log.e(TAG, "onErrorResponse  :: "+ error.toString());
    }

    @Override
    public void onResponse(String response) {

        try {
            // The parsed object is thrown away, because this call only checks that the reply is a
            // JSON object. An array or plain text goes to the catch, which logs the raw reply to
            // Crashlytics before recording the exception.
            new JSONObject(response);
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                callback.onResponse("DIS", response);
            }else{
                callback.onResponse("ELSE", "Server not Responding!");
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResponse("ERROR", "Something wrong happening!!");
            if(AppConstants.DEBUG) Log.e(TAG, e.toString());
        }
        if(AppConstants.DEBUG) Log.e(TAG, "Response  :: "+ response);
    }


    /**
     * Each request keeps its own callback, which is set again just before its reply is handled.
     */
    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        this.callback = callback;
        //First parameter is the url
        Request<String> sr = new MapBodyRequest(url,  params,
                response -> { this.callback = callback; onResponse(response); },
                error -> { this.callback = callback; onErrorResponse(error); });
        if(AppConstants.DEBUG) Log.e(TAG, url.toString()+params.toString());
        // Each request makes a single attempt: a 300000 ms timeout and zero retries, so the
        // backoff multiplier of 0 is never used.
        sr.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0));
        queue.add(sr);
    }

}
