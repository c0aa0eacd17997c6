/*
 * Submits a recharge request and turns the reply into a RechargeBean passed to two callbacks.
 * sendRequest stores the RechargeCallback, takes the RechargeListener from
 * AppConstants.DEFAULT_RECHARGE_LISTENER, records a key-only label and queues the request without
 * retries. onResponse reads reqid, status, remark, balance, mn, field1 and ec into the bean, calls
 * onRechargeStatus with code RVB0 and then, when set, onRechargeResult with the SessionManager.
 * Errors and unusable replies reach onRechargeStatus with a null bean, so listeners must accept
 * null.
 */
package app.recharge;

import android.content.Context;
import android.util.Log;

import config.AppConstants;
import listener.RechargeCallback;
import listener.RechargeListener;
import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import session.SessionManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ellavex.model.RechargeBean;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeHandler implements Response.Listener<String>, Response.ErrorListener
{
    public static final String TAG = "m";
    public static RechargeHandler instance;
    public static SessionManager helper;
    public String requestInfo = "blank";

    public Context context;
    public RequestQueue queue;
    /**
     * Replaced on each sendRequest from AppConstants and may be null, which onResponse checks
     * before using it.
     */
    public RechargeListener callback;
    public RechargeCallback listener;
    /**
     * Latest parsed result; a non-empty reply replaces it with a new bean, and errors leave the
     * old one in place.
     */
    public RechargeBean recharge;

    public RechargeHandler(Context context) {
        this.context = context;
        queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static RechargeHandler getInstance(Context context){
        if (instance == null){
            instance = new RechargeHandler(context);
            helper = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors with no networkResponse, such as a timeout or no connection, are reported to the
        // listener as a generic error and are also recorded below.
        try {
            if (error.networkResponse != null) {
                if (error.networkResponse.data != null) {
                    if (error.networkResponse.statusCode== 404) {
                        // Every error path passes null as the bean, because no reply was parsed.
                        listener.onRechargeStatus("ERROR", AppConstants.ERROR_NOT_FOUND,null);
                    } else if (error.networkResponse.statusCode== 500) {
                        listener.onRechargeStatus("ERROR", AppConstants.ERROR_SERVER,null);
                    } else if (error.networkResponse.statusCode== 503) {
                        listener.onRechargeStatus("ERROR", AppConstants.ERROR_UNAVAILABLE,null);
                    } else if (error.networkResponse.statusCode== 504) {
                        listener.onRechargeStatus("ERROR", AppConstants.ERROR_TIMEOUT,null);
                    } else {
                        listener.onRechargeStatus("ERROR", AppConstants.ERROR_GENERIC,null);
                    }
                    if (AppConstants.DEBUG) {
                        Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                    }
                }
            } else {
                listener.onRechargeStatus("ERROR", AppConstants.ERROR_GENERIC,null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onRechargeStatus("ERROR", AppConstants.ERROR_GENERIC,null);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try{
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                // the response is a single object; wrap it so it parses as an array
                StringBuffer stringBuffer = new StringBuffer("[" + response + "]");
                // Example: {"reqid":"7",...} becomes [{"reqid":"7",...}] of length 1, so the loop
                // runs once; a body that is already an array would nest and getJSONObject(0) would
                // throw into the catch.
                JSONArray recharges = new JSONArray(stringBuffer.toString());
                recharge= new RechargeBean();
                // One bean is reused across iterations, so with several elements the last
                // element's values win.
                for (int i = 0; i < recharges.length(); i++) {
                    JSONObject jRecharge = recharges.getJSONObject(i);
                    // All seven keys are required; a missing one throws, and the listener gets the
                    // generic error instead of RVB0.
                    recharge.setReqid(jRecharge.getString("reqid"));
                    recharge.setStatus(jRecharge.getString("status"));
                    recharge.setRemark(jRecharge.getString("remark"));
                    recharge.setBalance(jRecharge.getString("balance"));
                    recharge.setMn(jRecharge.getString("mn"));
                    recharge.setField1(jRecharge.getString("field1"));
                    recharge.setEc(jRecharge.getString("ec"));
                }
                // The listener is told first, with the reply's status field as the message, and
                // only then the callback.
                listener.onRechargeStatus("RVB0", recharge.getStatus(),recharge);
                // The callback receives the static helper, which only getInstance assigns.
                if(callback != null)
                    callback.onRechargeResult(helper, recharge, "1", "2");
            }
            else
                listener.onRechargeStatus("ELSE","Server not Responding!",null);
        }
        catch (Exception e) {
            listener.onRechargeStatus("ERROR", "Something wrong happening!!",null);
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo+" "+e));
            if (AppConstants.DEBUG) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConstants.DEBUG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(RechargeCallback listener,String url, Map<String, String> jsonObj) {
        this.listener = listener;
        // Read again on every call, so a change to the AppConstants value applies from the next
        // request on.
        callback= AppConstants.DEFAULT_RECHARGE_LISTENER;
        Request<String> jsObjRequest = new MapBodyRequest(url, jsonObj, this, this);
        if (AppConstants.DEBUG)
            Log.e(TAG, url.toString() + jsonObj.toString());
        // Holds the URL and body key names only, for example u[mobile, amount], never the values.
        requestInfo = url.toString() + jsonObj.keySet();
        // A 300000 ms (5 minute) timeout, no retries and backoff 1.0, so a request is sent once,
        // and up to about 5 minutes can pass before an error arrives.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                1.0f));
        queue.add(jsObjRequest);
    }

}
