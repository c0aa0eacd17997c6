package app.network2;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ellavex.model.DownLineBean;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import config.AppConstants;
import data.AppData;
import listener.ResponseListener;

/**
 * Asks for a page of the down-line users' transactions: the rows go to AppData.downLineItems and the
 * listener hears "DOWN"; none is "ELSE", a reply that can't be read or a failed request "ERROR".
 */
public class DownLineService implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "DownLineService";
    public static DownLineService instance;
    public RequestQueue queue;
    public ResponseListener callback;
    public String lastRequest = "blank";

    public DownLineService(Context context) {
        queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static DownLineService getInstance(Context context) {
        if (instance == null) {
            instance = new DownLineService(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                AppData.downLineItems = new ArrayList<>(Arrays.asList(new Gson().fromJson(response, DownLineBean[].class)));
                callback.onStatus("DOWN", "Down-line Load");
            } else {
                callback.onStatus("ELSE", "No record found!");
            }
        } catch (Exception e) {
            callback.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if (AppConstants.DEBUG)
            Log.e(TAG, "Response  :: " + response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onStatus("ERROR", AppConstants.MSG_DEFAULT_ERROR);
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error));
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        this.callback = callback;
        lastRequest = url + params;
        Request<String> request = new MapBodyRequest(url, params, this, this);
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        queue.add(request);
    }
}
