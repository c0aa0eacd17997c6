package app.network2;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import config.AppConstants;
import listener.ResponseListener;
import session.SessionManager;

/**
 * Fetches the support details: on SUCCESS they are stored in the session and the caller hears
 * "SET"; FAILED passes the server text; HTTP errors map to the shared messages.
 */
public class SupportApiRequester implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "SupportApiRequester";
    public static SupportApiRequester instance;
    public static SessionManager storage;
    public RequestQueue queue;
    public ResponseListener callback;
    public String lastRequest = "blank";

    public SupportApiRequester(Context context) {
        this.queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static SupportApiRequester getInstance(Context context) {
        if (instance == null) {
            instance = new SupportApiRequester(context);
            storage = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.data != null) {
            int statusCode = error.networkResponse.statusCode;
            if (statusCode == 404) {
                callback.onResponse("ERROR", AppConstants.ERROR_NOT_FOUND);
            } else if (statusCode == 500) {
                callback.onResponse("ERROR", AppConstants.ERROR_SERVER);
            } else if (statusCode == 503) {
                callback.onResponse("ERROR", AppConstants.ERROR_UNAVAILABLE);
            } else if (statusCode == 504) {
                callback.onResponse("ERROR", AppConstants.ERROR_TIMEOUT);
            } else {
                callback.onResponse("ERROR", AppConstants.ERROR_GENERIC);
            }
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error));
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject dataObj = new JSONObject(response);
            String statuscode = dataObj.getString("statuscode");
            String status = dataObj.getString("status");
            if (statuscode.equals("SUCCESS")) {
                storage.saveSupportInfo(dataObj.getString("appname"), dataObj.getString("customercareno"),
                        dataObj.getString("customercaredth"), dataObj.getString("supporthour"),
                        dataObj.getString("supportemail"), dataObj.getString("supportaddress"));
                callback.onResponse("SET", status);
            } else if (statuscode.equals("FAILED")) {
                callback.onResponse(statuscode, status);
            } else {
                callback.onResponse(statuscode, "Server not Responding!");
            }
        } catch (Exception e) {
            callback.onResponse("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if (AppConstants.DEBUG) Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        this.callback = callback;
        Request<String> sr = new MapBodyRequest(url, params, this, this);
        this.lastRequest = url + params;
        sr.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        queue.add(sr);
    }
}
