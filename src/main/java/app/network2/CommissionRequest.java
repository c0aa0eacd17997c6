package app.network2;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ellavex.model.CommissionBean;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import config.AppConstants;
import data.AppData;
import listener.ResponseListener;

/**
 * Fetches the commission list: on SUCCESS the provider types go to AppData.commissionList and the
 * caller hears "COMM"; FAILED passes the server text; HTTP errors map to the shared messages.
 */
public class CommissionRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "CommissionRequest";
    public static CommissionRequest instance;
    public RequestQueue queue;
    public ResponseListener callback;
    public String lastRequest = "blank";

    public CommissionRequest(Context context) {
        this.queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static CommissionRequest getInstance(Context context) {
        if (instance == null) {
            instance = new CommissionRequest(context);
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
                List<CommissionBean> commissions = new Gson().fromJson(
                        dataObj.getJSONArray("data").toString(),
                        new TypeToken<List<CommissionBean>>() { }.getType());
                AppData.commissionList = commissions;
                callback.onResponse("COMM", status);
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
