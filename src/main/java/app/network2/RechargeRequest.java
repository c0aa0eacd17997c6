/*
 * Sends a recharge request once and turns the JSON-object reply into a RechargeBean. The bean goes
 * first to a RechargeCallback with its status as the text, then to the RechargeListener held in
 * AppConstants.DEFAULT_RECHARGE_LISTENER when that is not null. sendRequest sets both the callback
 * and listener fields, and this object is the Volley handler for success and error, so results go
 * to the most recent caller. Every error or empty-reply result carries a null bean. HTTP errors
 * and parse failures are recorded to Crashlytics with lastRequest.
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
import com.ellavex.model.RechargeBean;

import config.AppConstants;
import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import listener.RechargeCallback;
import listener.RechargeListener;
import session.SessionManager;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeRequest implements Response.Listener<String>, Response.ErrorListener{

    public static final String TAG = "k0";
    public static RechargeRequest instance;
    public static SessionManager storage;
    public RequestQueue queue;

    public Context context;
    public RechargeCallback callback;
    /**
     * This second receiver is read again from AppConstants on every sendRequest; when it is null,
     * only the callback is notified.
     */
    public RechargeListener listener;
    public String lastRequest = "blank";
    /**
     * Holds the bean from the latest non-empty reply. A new bean is created before its fields are
     * read.
     */
    public RechargeBean rechargeBean;

    public RechargeRequest(Context context){
        this.context = context;
        this.queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static RechargeRequest getInstance(Context context){
        if (instance == null){
            instance = new RechargeRequest(context);
            storage = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Without a network response the callback gets the generic error.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int statusCode = error.networkResponse.statusCode;
                if (statusCode == 404) {
                    // Codes 404, 500, 503 and 504 get their own constant and others get
                    // ERROR_GENERIC. In every case the bean argument is null, so the callback has
                    // to handle a missing bean.
                    callback.onRechargeResult("ERROR", AppConstants.ERROR_NOT_FOUND, null);
                } else if (statusCode == 500) {
                    callback.onRechargeResult("ERROR", AppConstants.ERROR_SERVER, null);
                } else if (statusCode == 503) {
                    callback.onRechargeResult("ERROR", AppConstants.ERROR_UNAVAILABLE, null);
                } else if (statusCode == 504) {
                    callback.onRechargeResult("ERROR", AppConstants.ERROR_TIMEOUT, null);
                }else {
                    callback.onRechargeResult("ERROR", AppConstants.ERROR_GENERIC, null);
                }
                if (AppConstants.DEBUG) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onRechargeResult("ERROR", AppConstants.ERROR_GENERIC, null);
            }
        }catch (Exception e){
            e.printStackTrace();
            callback.onRechargeResult("ERROR", AppConstants.ERROR_GENERIC, null);
        }
        // Every error is recorded, prefixed with lastRequest.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                // The reply is wrapped in brackets so that a single object parses as a one-element
                // array: {"reqid":...} becomes [{"reqid":...}] and the loop runs once. A reply
                // that is already an array becomes nested, so getJSONObject throws into the catch.
                StringBuffer sb = new StringBuffer("["+response+"]");
                JSONArray dataAry = new JSONArray(sb.toString());
                rechargeBean = new RechargeBean();
                // All elements write into the same bean, so with several elements the last one's
                // fields would remain. All seven keys are required, and getString throws on any
                // key that is missing.
                for (int i=0; i<dataAry.length(); i++) {
                    JSONObject dataObj = (JSONObject) dataAry.getJSONObject(i);
                    rechargeBean.setReqid(dataObj.getString("reqid"));
                    rechargeBean.setStatus(dataObj.getString("status"));
                    rechargeBean.setRemark(dataObj.getString("remark"));
                    rechargeBean.setBalance(dataObj.getString("balance"));
                    rechargeBean.setMn(dataObj.getString("mn"));
                    rechargeBean.setField1(dataObj.getString("field1"));
                    rechargeBean.setEc(dataObj.getString("ec"));
                }
                // The callback is notified first. The listener then receives the static
                // SessionManager, which getInstance sets; it also gets the bean and two fixed
                // string arguments.
                callback.onRechargeResult("RECHARGE", rechargeBean.getStatus(), rechargeBean);
                if(listener != null) listener.onRecharge(storage, rechargeBean, "1", "2");
            }else{
                callback.onRechargeResult("ELSE", "Server not Responding!", null);
            }
        }catch (Exception e){
            callback.onRechargeResult("ERROR", "Something wrong happening!!", null);
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+e));
            if(AppConstants.DEBUG) Log.e(TAG, e.toString());
        }
        if(AppConstants.DEBUG) Log.e(TAG, "Response  :: "+ response);
    }

    public void sendRequest(RechargeCallback callback, String url, Map<String, String> params) {
        this.callback = callback;
        // Read from AppConstants on each send; a null value turns off the second notification for
        // this request.
        this.listener = AppConstants.DEFAULT_RECHARGE_LISTENER;
        //First parameter is the url
        Request<String> sr = new MapBodyRequest(url,  params, this, this);
        if(AppConstants.DEBUG) Log.e(TAG, url.toString()+params.toString());
        // Keeps the URL and parameter names for crash reports; for example "u" with {id=7} gives
        // "u[id]".
        this.lastRequest = url.toString()+params.keySet();
        // 300000 ms timeout with no retry and backoff multiplier 1, so a recharge is sent once.
        sr.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1));
        queue.add(sr);
    }
}
