/*
 * Fetches a report and saves the raw response text through the static SessionManager without
 * parsing it. Neither callback in this class calls the stored listener, so callers see the result
 * only through what SessionManager saved. Errors are logged in debug builds and always recorded in
 * Crashlytics with the URL.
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

public class ReportHandler implements Response.Listener<String>, Response.ErrorListener
{
    public static final String TAG = "c";
    public static ReportHandler instance;
    /**
     * onResponse calls saveReport on this, so getInstance must have run before a reply arrives.
     */
    public static SessionManager helper;
    public String requestInfo = "blank";

    public Context context;
    public RequestQueue queue;
    public ResponseListener listener;

    public ReportHandler(Context context) {
        this.context = context;
        queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static ReportHandler getInstance(Context context){
        if (instance == null){
            instance = new ReportHandler(context);
            helper = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Nothing here notifies the listener; the null checks only decide whether a debug log line
        // is written.
        try {
            if (error.networkResponse != null) {
                if (error.networkResponse.data != null) {
                    if (AppConstants.DEBUG)
                        Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        // A body that is empty, "null" or [] is skipped, so the report saved earlier stays in
        // place.
        try{
            // the raw response is stored for later use
            if(!response.equals("null") && !response.equals("") && !response.equals("[]"))
                helper.saveReport(response);
        }
        catch (Exception e) {
            // A failure inside saveReport, or a helper that is still unset, is recorded here
            // without reaching the listener.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo+" "+e));
            if (AppConstants.DEBUG) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConstants.DEBUG) {
            Log.e(TAG, "Response  :: " + response.toString());
        }
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> jsonObj) {
        this.listener = listener;
        Request<String> jsObjRequest = new MapBodyRequest(url, jsonObj, this, this);
        if (AppConstants.DEBUG)
            Log.e(TAG, url.toString() + jsonObj.toString());
        requestInfo = url.toString();
        // One retry with backoff 1.0: 300000 ms, then 600000 ms, up to 900000 ms in all.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f));
        queue.add(jsObjRequest);
    }

}
