/*
 * Posts a recharge transfer through Volley and parses the reply into a RechargeBean. The bean is
 * reported to a RechargeCallback as TRANSFER and then to an optional RechargeListener. sendRequest
 * captures the callback, the listener from AppConstants.rechargeListener and a request summary.
 * Each Volley callback calls restore with these before the shared handlers run, so handlers,
 * listener and crash reports all see the values of the request being answered. Empty bodies give
 * ELSE; HTTP errors and parse failures give ERROR with a null bean and a crash report.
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

public class RechargeTransferRequest implements Response.Listener<String>, Response.ErrorListener
{
    public static final String TAG;
    public static RechargeTransferRequest instance;
    public Context context;
    public RechargeCallback callback;
    public RequestQueue requestQueue;
    public static SessionManager sessionStore;
    /**
     * Rebuilt for each non-empty reply and shared by the callback and the listener.
     */
    public RechargeBean recharge;
    public String lastRequest;
    public RechargeListener listener;

    public RechargeTransferRequest(final Context context) {
        this.lastRequest = "blank";
        this.context = context;
        this.requestQueue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    /**
     * Puts back the three per-request fields. It must run before onResponse or onErrorResponse,
     * because both read these fields.
     */
    private void restore(final RechargeCallback callback, final RechargeListener listener, final String lastRequest) {
        this.callback = callback;
        this.listener = listener;
        this.lastRequest = lastRequest;
    }

    public static RechargeTransferRequest getInstance(final Context context) {
        if (RechargeTransferRequest.instance == null) {
            RechargeTransferRequest.instance = new RechargeTransferRequest(context);
            RechargeTransferRequest.sessionStore = new SessionManager(context);
        }
        return RechargeTransferRequest.instance;
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        try {
            // A generic error result is sent when networkResponse or data is null. Error results
            // carry a null bean.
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
                    Log.e(RechargeTransferRequest.TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                this.callback.onResult("ERROR", AppConstants.GENERIC_ERROR_MESSAGE, null);
            }
        }
        catch (final Exception ex) {
            ex.printStackTrace();
            this.callback.onResult("ERROR", AppConstants.GENERIC_ERROR_MESSAGE, null);
        }
        // lastRequest is the value restored for this request, e.g. the URL followed by [a, b] for
        // keys a and b.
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
                // A single object loops once; comma-separated objects each overwrite the same
                // bean, so the last wins.
                for (int i = 0; i < jsonArray.length(); ++i) {
                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // All seven keys are required; a missing one throws and the result becomes
                    // ERROR instead of TRANSFER.
                    this.recharge.setReqid(jsonObject.getString("reqid"));
                    this.recharge.setStatus(jsonObject.getString("status"));
                    this.recharge.setRemark(jsonObject.getString("remark"));
                    this.recharge.setBalance(jsonObject.getString("balance"));
                    this.recharge.setMn(jsonObject.getString("mn"));
                    this.recharge.setField1(jsonObject.getString("field1"));
                    this.recharge.setEc(jsonObject.getString("ec"));
                }
                // The status text is the message, and the bean itself is the third argument.
                this.callback.onResult("TRANSFER", this.recharge.getStatus(), this.recharge);
                final RechargeListener listener = this.listener;
                if (listener != null) {
                    listener.onRechargeResponse(RechargeTransferRequest.sessionStore, this.recharge, "1", "2");
                }
            }
            else {
                this.callback.onResult("ELSE", "Server not Responding!", null);
            }
        }
        catch (final Exception ex) {
            this.callback.onResult("ERROR", "Something wrong happening!!", null);
            // The summary and the exception text identify which transfer failed to parse.
            CrashReporter.getInstance().logException(new Exception(this.lastRequest + " " + ex));
            if (AppConstants.DEBUG) {
                Log.e(RechargeTransferRequest.TAG, ex.toString());
            }
        }
        if (AppConstants.DEBUG) {
            Log.e(RechargeTransferRequest.TAG, "Response  :: " + response);
        }
    }

    /**
     * Sets the callback and the listener; each reply goes to those in place when its request was sent.
     */
    public void sendRequest(final RechargeCallback callback, final String url, final Map<String, String> map) {
        this.callback = callback;
        this.listener = AppConstants.rechargeListener;
        // Captured now, because a later sendRequest may overwrite this.listener before this reply
        // arrives.
        final RechargeListener sendListener = this.listener;
        // Holds only the URL and key names, no values, for crash reports.
        final String sendText = url.toString() + map.keySet();
        final Request<String> mapBodyRequest = new MapBodyRequest(url, map,
                response -> { restore(callback, sendListener, sendText); onResponse(response); },
                volleyError -> { restore(callback, sendListener, sendText); onErrorResponse(volleyError); });
        if (AppConstants.DEBUG) {
            Log.e(RechargeTransferRequest.TAG, url.toString() + map.toString());
        }
        // Set on the field for the current request; the lambdas reset it for each reply.
        this.lastRequest = sendText;
        // 300000 ms timeout, no retry, multiplier 1.0: a transfer is sent only once.
        mapBodyRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));
        this.requestQueue.add(mapBodyRequest);
    }

    static {
        TAG = "k";
    }
}
