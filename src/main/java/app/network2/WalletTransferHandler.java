/*
 * Submits a wallet-to-wallet transfer and reports the result through the ResponseListener. SUCCESS
 * arrives as code W2W with the server's status text, FAILED keeps its code and text, and other
 * codes carry a fixed message. sendRequest sets the listener and a key-only label before building
 * the request, so both are ready before the queue can deliver a callback. HTTP errors map to
 * AppConstants messages, and each error is recorded in Crashlytics.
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

public class WalletTransferHandler implements Response.Listener<String>, Response.ErrorListener
{
    public static final String TAG = "b";
    /**
     * Shared single instance; the listener and requestInfo fields belong to whichever caller sent
     * last.
     */
    public static WalletTransferHandler instance;
    public static SessionManager helper;
    public String requestInfo = "blank";

    public Context context;
    public RequestQueue queue;
    public ResponseListener listener;

    public WalletTransferHandler(Context context) {
        this.context = context;
        queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static WalletTransferHandler getInstance(Context context){
        if (instance == null){
            instance = new WalletTransferHandler(context);
            helper = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // HTTP errors map to fixed messages; errors without a response report a generic error.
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
        // Recorded after the try for every error, whichever message the listener got.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try{
            // Parsed before the content check, so a body that is not a JSON object goes to the
            // catch with the generic message.
            JSONObject object= new JSONObject(response);
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                String statusCode= object.getString("statuscode");
                String status= object.getString("status");
                // Example: {"statuscode":"SUCCESS","status":"Sent"} gives onStatus("W2W","Sent");
                // a missing key throws into the catch.
                if (statusCode.equals("SUCCESS"))
                    listener.onStatus("W2W", status);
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
        requestInfo = url.toString() + jsonObj.keySet();
        // With this as the callback, the listener field is read when the reply arrives, so it
        // belongs to the latest sendRequest on this instance.
        Request<String> jsObjRequest = new MapBodyRequest(url, jsonObj, this, this);
        if (AppConstants.DEBUG)
            Log.e(TAG, url.toString() + jsonObj.toString());
        // no retries for transfers
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                0f));
        // With zero retries the backoff of 0 never applies, and the single attempt waits up to
        // 300000 ms.
        queue.add(jsObjRequest);
    }

}
