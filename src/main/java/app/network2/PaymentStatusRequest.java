/*
 * Posts a payment status query and reports the outcome to a ResponseListener. A SUCCESS code is
 * renamed to the tag "PAY", which sets a confirmed payment apart from the other results. The reply
 * must be a JSON object with statuscode and status keys, and HTTP errors are mapped to message
 * constants. sendRequest overwrites the shared callback field and passes this object as both
 * Volley handlers, so the result goes to the listener of the most recent call. Errors and parse
 * failures are recorded to Crashlytics, prefixed with lastRequest.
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

public class PaymentStatusRequest implements Response.Listener<String>, Response.ErrorListener{

    public static final String TAG = "i0";
    public static PaymentStatusRequest instance;
    public static SessionManager storage;
    public RequestQueue queue;

    public Context context;
    public ResponseListener callback;
    public String lastRequest = "blank";

    public PaymentStatusRequest(Context context){
        this.context = context;
        this.queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static PaymentStatusRequest getInstance(Context context){
        if (instance == null){
            instance = new PaymentStatusRequest(context);
            storage = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // With no network response (offline or a timeout) the caller gets the generic error.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int statusCode = error.networkResponse.statusCode;
                // Codes 404, 500, 503 and 504 each map to their own constant, and any other status
                // maps to ERROR_GENERIC. The tag is "ERROR" throughout.
                if (statusCode == 404) {
                    callback.onResponse("ERROR", AppConstants.ERROR_NOT_FOUND);
                } else if (statusCode == 500) {
                    callback.onResponse("ERROR", AppConstants.ERROR_SERVER);
                } else if (statusCode == 503) {
                    callback.onResponse("ERROR", AppConstants.ERROR_UNAVAILABLE);
                } else if (statusCode == 504) {
                    callback.onResponse("ERROR", AppConstants.ERROR_TIMEOUT);
                }else {
                    callback.onResponse("ERROR", AppConstants.ERROR_GENERIC);
                }
                if (AppConstants.DEBUG) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResponse("ERROR", AppConstants.ERROR_GENERIC);
            }
        }catch (Exception e){
            e.printStackTrace();
            callback.onResponse("ERROR", AppConstants.ERROR_GENERIC);
        }
        // Every error is recorded whichever branch ran, labelled with the request's URL and
        // parameter names.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Parsing comes first, so an empty body, "[]" or other non-object text throws and is
            // reported as ERROR by the catch.
            JSONObject dataObj = new JSONObject(response);
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                String statuscode = dataObj.getString("statuscode");
                String status = dataObj.getString("status");

                // SUCCESS becomes ("PAY", status) and FAILED becomes ("FAILED", status). Any other
                // code is passed on with a fixed message in place of the server's text.
                if(statuscode.equals("SUCCESS")){
                    callback.onResponse("PAY", status);
                }else if(statuscode.equals("FAILED")){
                    callback.onResponse(statuscode, status);
                }else{
                    callback.onResponse(statuscode, "Server not Responding!");
                }
            }else{
                callback.onResponse("ELSE", "Server not Responding!");
            }
        }catch (Exception e){
            // A missing statuscode or status key also lands here, because getString throws.
            callback.onResponse("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+e));
            if(AppConstants.DEBUG) Log.e(TAG, e.toString());
        }
        if(AppConstants.DEBUG) Log.e(TAG, "Response  :: "+ response);
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        this.callback = callback;
        //First parameter is the url
        Request<String> sr = new MapBodyRequest(url,  params, this, this);
        if(AppConstants.DEBUG) Log.e(TAG, url.toString()+params.toString());
        // Only the parameter names are kept; for example "u" with {id=7} gives "u[id]".
        this.lastRequest = url.toString()+params.keySet();
        // The timeout is 300000 ms with one retry. The multiplier of 1 adds the timeout once more,
        // so the retry allows 600000 ms.
        sr.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        queue.add(sr);
    }
}
