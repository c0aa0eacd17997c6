/*
 * Posts a recharge balance request through Volley and parses the reply into a RechargeBean,
 * reported to a RechargeCallback and then, if set, to a RechargeListener. sendRequest copies the
 * listener from AppConstants.rechargeListener and wraps the Volley callbacks, so each reply first
 * restores its own request's callback before the shared handlers run. A parsed reply reports RVB0
 * with the bean's status as the message. Empty bodies report ELSE, and HTTP or parse failures
 * report ERROR plus a crash report. No response code is checked, and the session store is only
 * passed to the listener.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.ellavex.model.RechargeBean;
import config.AppConstants;
import crash.CrashReporter;
import listener.RechargeCallback;
import listener.RechargeListener;
import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import session.SessionManager;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeBalanceRequest implements Response.Listener<String>, Response.ErrorListener
{
    public static final String TAG;
    public static RechargeBalanceRequest instance;
    public Context context;
    public RechargeCallback callback;
    public RequestQueue requestQueue;
    public static SessionManager sessionStore;
    /**
     * A new bean is made for each non-empty reply; the same object goes to both the callback and
     * the listener.
     */
    public RechargeBean recharge;
    public String lastRequest;
    /**
     * Copied from AppConstants.rechargeListener on each sendRequest; when null, the second
     * notification is skipped.
     */
    public RechargeListener listener;

    public RechargeBalanceRequest(final Context context) {
        this.lastRequest = "blank";
        this.context = context;
        this.requestQueue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static RechargeBalanceRequest getInstance(final Context context) {
        if (RechargeBalanceRequest.instance == null) {
            RechargeBalanceRequest.instance = new RechargeBalanceRequest(context);
            RechargeBalanceRequest.sessionStore = new SessionManager(context);
        }
        return RechargeBalanceRequest.instance;
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        try {
            // Without a networkResponse or body, the generic error is reported. Error results pass
            // a null bean.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                if (volleyError.networkResponse.statusCode == 404) {
                    this.callback.onResult("ERROR", AppConstants.NOT_FOUND_MESSAGE, null);
                } else if (volleyError.networkResponse.statusCode == 500) {
                    this.callback.onResult("ERROR", AppConstants.SERVER_ERROR_MESSAGE, null);
                } else if (volleyError.networkResponse.statusCode == 503) {
                    this.callback.onResult("ERROR", AppConstants.SERVICE_UNAVAILABLE_MESSAGE, null);
                } else if (volleyError.networkResponse.statusCode == 504) {
                    this.callback.onResult("ERROR", AppConstants.GATEWAY_TIMEOUT_MESSAGE, null);
                } else {
                    this.callback.onResult("ERROR", AppConstants.GENERIC_ERROR_MESSAGE, null);
                }
                if (AppConstants.DEBUG) {
                    Log.e(RechargeBalanceRequest.TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                this.callback.onResult("ERROR", AppConstants.GENERIC_ERROR_MESSAGE, null);
            }
        }
        catch (final Exception ex) {
            ex.printStackTrace();
            this.callback.onResult("ERROR", AppConstants.GENERIC_ERROR_MESSAGE, null);
        }
        // Prefixed with lastRequest, which holds the latest sendRequest's summary.
        CrashReporter.getInstance().logException(new Exception(this.lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(final String response) {
        try {
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // The response is a single object; wrap it so it parses as an array
                final StringBuffer sb = new StringBuffer("[" + response + "]");
                final JSONArray jsonArray = new JSONArray(sb.toString());
                this.recharge = new RechargeBean();
                // One object gives a one-element array. Two objects separated by a comma give two
                // elements, each written into the same bean, so the last wins. A body that is
                // already an array becomes nested, and getJSONObject then throws into the catch.
                for (int i = 0; i < jsonArray.length(); ++i) {
                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // All seven keys are required; any missing key throws, so no RVB0 is sent.
                    this.recharge.setReqid(jsonObject.getString("reqid"));
                    this.recharge.setStatus(jsonObject.getString("status"));
                    this.recharge.setRemark(jsonObject.getString("remark"));
                    this.recharge.setBalance(jsonObject.getString("balance"));
                    this.recharge.setMn(jsonObject.getString("mn"));
                    this.recharge.setField1(jsonObject.getString("field1"));
                    this.recharge.setEc(jsonObject.getString("ec"));
                }
                // The callback always runs before the listener and receives the reply's status
                // text as its message.
                this.callback.onResult("RVB0", this.recharge.getStatus(), this.recharge);
                final RechargeListener listener = this.listener;
                if (listener != null) {
                    listener.onRechargeResponse(RechargeBalanceRequest.sessionStore, this.recharge, "1", "2");
                }
            }
            else {
                this.callback.onResult("ELSE", "Server not Responding!", null);
            }
        }
        catch (final Exception ex) {
            this.callback.onResult("ERROR", "Something wrong happening!!", null);
            // Carries the latest lastRequest and the exception text.
            CrashReporter.getInstance().logException(new Exception(this.lastRequest + " " + ex));
            if (AppConstants.DEBUG) {
                Log.e(RechargeBalanceRequest.TAG, ex.toString());
            }
        }
        if (AppConstants.DEBUG) {
            Log.e(RechargeBalanceRequest.TAG, "Response  :: " + response);
        }
    }

    /**
     * Overwrites the listener for any reply still pending; each reply goes to its own callback.
     */
    public void sendRequest(final RechargeCallback callback, final String url, final Map<String, String> map) {
        this.callback = callback;
        this.listener = AppConstants.rechargeListener;
        // The lambdas reset this.callback to the one captured with this request, so a reply
        // arriving after a newer sendRequest still reaches its own caller. lastRequest keeps the
        // latest value.
        final Request<String> mapBodyRequest = new MapBodyRequest(url, map,
                response -> { this.callback = callback; onResponse(response); },
                volleyError -> { this.callback = callback; onErrorResponse(volleyError); });
        if (AppConstants.DEBUG) {
            Log.e(RechargeBalanceRequest.TAG, url.toString() + map.toString());
        }
        // Only the URL and key names, e.g. the URL followed by [a, b], so values stay out of crash
        // reports.
        this.lastRequest = url.toString() + map.keySet();
        // 300000 ms timeout, one retry, which Volley runs with a 600000 ms timeout after
        // multiplier 1.0.
        mapBodyRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        this.requestQueue.add(mapBodyRequest);
    }

    static {
        TAG = "l";
    }
}
