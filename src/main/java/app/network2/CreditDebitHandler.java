/*
 * Sends a credit or debit request as a map body through Volley and turns the outcome into a single
 * onStatus call on the caller's ResponseListener. sendRequest stores the listener and a label
 * built from the URL and body keys, then queues a MapBodyRequest whose callbacks run onResponse or
 * onErrorResponse. A JSON reply with statuscode SUCCESS arrives as code CRDR with the server's
 * status text, and HTTP errors become fixed AppConstants messages. getInstance keeps one instance,
 * so listener and requestInfo are shared by every caller of that instance.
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

public class CreditDebitHandler implements Response.Listener<String>, Response.ErrorListener
{
    public static final String TAG = "a";
    /**
     * Created on the first getInstance call; later calls return it and ignore their Context
     * argument.
     */
    public static CreditDebitHandler instance;
    /**
     * Assigned only inside getInstance, together with instance, so a handler built with the
     * constructor alone leaves it unset.
     */
    public static SessionManager helper;
    /**
     * Label added to Crashlytics reports; each sendRequest overwrites it, so a report carries the
     * most recently sent request.
     */
    public String requestInfo = "blank";

    public Context context;
    public RequestQueue queue;
    public ResponseListener listener;

    public CreditDebitHandler(Context context) {
        this.context = context;
        queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static CreditDebitHandler getInstance(Context context){
        if (instance == null){
            instance = new CreditDebitHandler(context);
            helper = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Without a networkResponse, as with a timeout or no route, the listener gets a generic
        // error and the error is recorded.
        try {
            if (error.networkResponse != null) {
                if (error.networkResponse.data != null) {
                    if (error.networkResponse.statusCode == 404) {
                        listener.onStatus("ERROR", AppConstants.ERROR_NOT_FOUND);
                    } else if (error.networkResponse.statusCode == 500) {
                        listener.onStatus("ERROR", AppConstants.ERROR_SERVER);
                    } else if (error.networkResponse.statusCode == 503) {
                        listener.onStatus("ERROR", AppConstants.ERROR_UNAVAILABLE);
                    } else if (error.networkResponse.statusCode == 504) {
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
        // Runs after the try for every error, whichever branch notified the listener, and tags the
        // report with requestInfo.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try{
            // Parsing comes before the content check, so a body that is not a JSON object throws
            // here and ends in the catch with the generic message.
            JSONObject mainObj = new JSONObject(response);
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                // getString throws on a missing key, which also lands in the catch. Example:
                // {"statuscode":"FAILED","status":"Low balance"} gives onStatus("FAILED","Low
                // balance"), while a code such as PENDING is passed on with "Server not
                // Responding!".
                String statusCode = mainObj.getString("statuscode");
                String status = mainObj.getString("status");
                if (statusCode.equals("SUCCESS"))
                    listener.onStatus("CRDR", status);
                else if (statusCode.equals("FAILED"))
                    listener.onStatus(statusCode,status);
                else
                    listener.onStatus(statusCode, "Server not Responding!");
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
        // Only keys go into the label: for URL u and keys mobile and amount it reads u[mobile,
        // amount], in the map's key order, with no values.
        requestInfo = url.toString() + jsonObj.keySet();
        // Each lambda puts back the listener captured for this call before dispatching, so the
        // reply reaches this request's listener even if another sendRequest replaced the field in
        // the meantime.
        Request<String> jsObjRequest = new MapBodyRequest(url, jsonObj,
                response -> { this.listener = listener; onResponse(response); },
                error -> { this.listener = listener; onErrorResponse(error); });
        if (AppConstants.DEBUG)
            Log.e(TAG, url.toString() + jsonObj.toString());
        // No retry after up to 5 minutes, so a credit or debit is submitted only once.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                1.0f));
        queue.add(jsObjRequest);
    }

}
