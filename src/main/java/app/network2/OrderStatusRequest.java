/*
 * Posts form parameters and passes the statuscode and status fields of a JSON-object reply to a
 * ResponseListener as they are, without checking the code. Each sendRequest overwrites the shared
 * callback field and registers this object as both Volley listeners, so a reply reaches the
 * listener of the latest call. Error replies are mapped from HTTP status to message constants.
 * Both errors and parse failures are recorded to Crashlytics, labelled with the URL and parameter
 * names in lastRequest.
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

public class OrderStatusRequest implements Response.Listener<String>, Response.ErrorListener{

    public static final String TAG = "i";
    public static OrderStatusRequest instance;
    public static SessionManager storage;
    public RequestQueue queue;

    public Context context;
    public ResponseListener callback;
    public String lastRequest = "blank";

    public OrderStatusRequest(Context context){
        this.context = context;
        this.queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static OrderStatusRequest getInstance(Context context){
        if (instance == null){
            instance = new OrderStatusRequest(context);
            storage = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
			// Without a network response, e.g. for offline or timeout failures, the generic error
			// is reported.
			if (error.networkResponse != null && error.networkResponse.data != null) {
				int statusCode = error.networkResponse.statusCode;
				// Codes 404, 500, 503 and 504 each get a dedicated constant. Others, such as 400,
				// get ERROR_GENERIC, and the tag is "ERROR" in every case.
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
        // Every error is recorded, prefixed with lastRequest, whichever mapping branch ran.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            // The text checks run before parsing here, so "null", an empty body and "[]" produce
            // the ELSE result instead of a parse error.
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                JSONObject dataObj = new JSONObject(response);
                if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                    String statuscode = dataObj.getString("statuscode");
                    String status = dataObj.getString("status");
                    // Any code, whether SUCCESS, FAILED or something else, reaches the listener
                    // unchanged with its status text. A missing key makes getString throw into the
                    // catch.
                    callback.onResponse(statuscode, status);
                }
            }else{
                callback.onResponse("ELSE", "Server not Responding!");
            }
        }catch (Exception e){
            // Non-object replies and missing keys reach the listener as ERROR and are recorded
            // with lastRequest as a prefix.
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
        // Stores the URL and parameter names only; for example "u" with {id=7} becomes "u[id]".
        this.lastRequest = url.toString()+params.keySet();
        // The timeout is 300000 ms with one retry. A backoff multiplier of 1 adds the full timeout
        // again, so the retry allows 600000 ms.
        sr.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        queue.add(sr);
    }
}
