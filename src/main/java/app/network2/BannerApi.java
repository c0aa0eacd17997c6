package app.network2;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ellavex.model.BannerBean;

import config.AppConstants;
import data.AppData;
import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import listener.ResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the home's banners (a JSON array of objects with "bannerurl") into AppData.bannerList;
 * the caller hears "899".
 */
public class BannerApi implements Response.Listener<String>, Response.ErrorListener {

    public static BannerApi instance;
    public RequestQueue queue;
    public ResponseListener callback;
    public String lastRequest = "blank";

    public BannerApi(Context context) {
        this.queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static BannerApi getInstance(Context context) {
        if (instance == null) {
            instance = new BannerApi(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onResponse("ERROR", AppConstants.ERROR_GENERIC);
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error));
    }

    @Override
    public void onResponse(String response) {
        try {
            List<BannerBean> list = new ArrayList<>();
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                list.add(new BannerBean(object.getString("bannerurl")));
            }
            AppData.bannerList = list;
            callback.onResponse("899", "Load");
        } catch (Exception e) {
            callback.onResponse("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        this.callback = callback;
        lastRequest = url + params;
        Request<String> request = new MapBodyRequest(url, params, this, this);
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        queue.add(request);
    }
}
