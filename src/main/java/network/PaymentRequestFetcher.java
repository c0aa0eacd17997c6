package network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ellavex.model.RequestsListBean;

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
 * Loads the pending payment requests of the agent's down-line into AppData.paymentRequestList; the
 * caller hears "REQ", or "ELSE" when there are none (the list is then empty).
 */
public class PaymentRequestFetcher implements Response.Listener<String>, Response.ErrorListener {

    public static PaymentRequestFetcher instance;
    public RequestQueue queue;
    public ResponseListener callback;
    public String lastRequest = "blank";

    public PaymentRequestFetcher(Context context) {
        this.queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static PaymentRequestFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentRequestFetcher(context);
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
            List<RequestsListBean> list = new ArrayList<>();
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                RequestsListBean bean = new RequestsListBean();
                bean.setPrid(object.getString("prid"));
                bean.setUsername(object.getString("username"));
                bean.setName(object.getString("name"));
                bean.setAmt(object.getString("amt"));
                bean.setPaymentmode(object.getString("paymentmode"));
                bean.setPaymentmodeid(object.getString("paymentmodeid"));
                bean.setType(object.getString("type"));
                bean.setBank(object.getString("bank"));
                bean.setAccountnumber(object.getString("accountnumber"));
                bean.setTimestamp(object.getString("timestamp"));
                list.add(bean);
            }
            AppData.paymentRequestList = list;
            callback.onResponse(list.isEmpty() ? "ELSE" : "REQ", "Load");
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
