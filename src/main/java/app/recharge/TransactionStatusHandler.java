/*
 * Queries a transaction's status and maps the reply's status field onto listener codes: SUCCESS
 * becomes SIPAY and PENDING becomes PIPAY, both with the remark, while any other status is passed
 * on as the code itself. It keeps no request label, and a network error only notifies the listener
 * with a connectivity message plus a debug log, with no Crashlytics record. On a parse failure the
 * raw response is logged to Crashlytics before the exception is recorded.
 */
package app.recharge;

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

public class TransactionStatusHandler implements Response.Listener<String>, Response.ErrorListener
{
    public static final String TAG = "n";
    public static TransactionStatusHandler instance;
    public static SessionManager helper;

    public Context context;
    public RequestQueue queue;
    public ResponseListener listener;

    public TransactionStatusHandler(Context context) {
        this.context = context;
        queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static TransactionStatusHandler getInstance(Context context){
        if (instance == null){
            instance = new TransactionStatusHandler(context);
            helper = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every error, whatever its HTTP code, gets this one message.
        listener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.DEBUG) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try{
            // Parsed before the content check, so a body that is not a JSON object goes to the
            // catch.
            JSONObject jsonObject = new JSONObject(response);
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                String status= jsonObject.getString("status");
                String remark= jsonObject.getString("remark");
                // Example: {"status":"FAILURE","remark":"Declined"} gives
                // onStatus("FAILURE","Declined"); a missing status or remark key throws into the
                // catch.
                if(status.equals("SUCCESS"))
                    listener.onStatus("SIPAY", remark);
                else if(status.equals("PENDING"))
                    listener.onStatus("PIPAY", remark);
                else
                    listener.onStatus(status,remark);
            }
            else
                listener.onStatus("ELSE","Server not Responding!");
        }
        catch (Exception e) {
            // Logged before recordException so the raw body shows up among the log lines attached
            // to that report.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            listener.onStatus("ERROR", "Something wrong happening!!");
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
        // With this as the callback, the reply goes to the listener set by the latest sendRequest
        // on the shared instance.
        Request<String> jsObjRequest = new MapBodyRequest(url, jsonObj, this, this);
        if (AppConstants.DEBUG)
            Log.e(TAG, url.toString() + jsonObj.toString());
        // A 5 minute timeout with no retry, so a transfer is sent once.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                1.0f));
        queue.add(jsObjRequest);
    }

}
