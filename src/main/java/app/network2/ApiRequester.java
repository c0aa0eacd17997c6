package app.network2;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ellavex.model.BankBean;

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
 * Loads the company's bank accounts and publishes them through AppData.bankList; the caller hears
 * "BANK" once the list is in place.
 */
public class ApiRequester implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "ApiRequester";
    public static ApiRequester instance;
    public RequestQueue queue;

    public Context context;
    public ResponseListener callback;
    public String lastRequest = "blank";

    public ApiRequester(Context context) {
        this.context = context;
        this.queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static ApiRequester getInstance(Context context) {
        if (instance == null) {
            instance = new ApiRequester(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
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
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResponse("ERROR", AppConstants.ERROR_GENERIC);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                List<BankBean> banks = new ArrayList<>();
                JSONArray dataAry = new JSONArray(response);
                for (int i = 0; i < dataAry.length(); i++) {
                    JSONObject dataObj = dataAry.getJSONObject(i);
                    BankBean bank = new BankBean();
                    bank.setmId(dataObj.getString("id"));
                    bank.setBankname(dataObj.getString("bankname"));
                    bank.setAccountname(dataObj.getString("accountname"));
                    bank.setAccountnumber(dataObj.getString("accountnumber"));
                    bank.setBranchname(dataObj.getString("branchname"));
                    bank.setIfsc(dataObj.getString("ifsc"));
                    banks.add(bank);
                }
                AppData.bankList = banks;
                callback.onResponse("BANK", "Load");
            } else {
                callback.onResponse("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            callback.onResponse("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.DEBUG) Log.e(TAG, e.toString());
        }
        if (AppConstants.DEBUG) Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        this.callback = callback;
        Request<String> sr = new MapBodyRequest(url, params, this, this);
        if (AppConstants.DEBUG) Log.e(TAG, url + params.toString());
        this.lastRequest = url + params.toString();
        sr.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        queue.add(sr);
    }
}
