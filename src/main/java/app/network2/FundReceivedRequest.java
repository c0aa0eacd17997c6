/*
 * Loads a JSON array of fund records from a URL through a Volley queue and copies nine string
 * fields of each element into a FundReceivedBean. sendRequest stores the caller's listener and
 * queues the request with this object as both success and error listener. onResponse publishes the
 * list to AppData.fundReceivedList and then calls onStatus with FUND, or with ELSE when the reply
 * is empty. Parse and HTTP failures report ERROR and are recorded to FirebaseCrashlytics.
 */
package app.network2;

import android.content.Context;
import android.util.Log;

import com.ellavex.model.FundReceivedBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import session.SessionManager;
import listener.ResponseListener;
import config.AppConstants;
import data.AppData;

public class FundReceivedRequest implements Response.Listener<String>,
        Response.ErrorListener {

    public static final String TAG = "t";
    public static FundReceivedRequest instance;
    public static SessionManager appHelper;
    public RequestQueue queue;
    public Context context;
    /**
     * A fresh list is assigned on each reply, so a list already stored in AppData is never added
     * to afterwards.
     */
    public List<FundReceivedBean> fundReceivedList;
    public String lastRequest = "blank";
    public ResponseListener callback;
    public FundReceivedRequest(Context context) {
        this.context = context;
        queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    /**
     * The instance is built lazily once; later Context arguments are ignored and the first one's
     * queue is reused.
     */
    public static FundReceivedRequest getInstance(Context context) {
        if (instance == null) {
            instance = new FundReceivedRequest(context);
            appHelper = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            // With no HTTP response, as on a timeout, the callback gets the generic error.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int code = error.networkResponse.statusCode;

                // For example, a 504 with body data maps to MSG_GATEWAY_TIMEOUT; a 502 gets
                // MSG_GENERIC_ERROR.
                if (code == 404) {
                    callback.onStatus("ERROR", AppConstants.MSG_NOT_FOUND);
                } else if (code == 500) {
                    callback.onStatus("ERROR", AppConstants.MSG_SERVER_ERROR);
                } else if (code == 503) {
                    callback.onStatus("ERROR", AppConstants.MSG_SERVICE_UNAVAILABLE);
                } else if (code == 504) {
                    callback.onStatus("ERROR", AppConstants.MSG_GATEWAY_TIMEOUT);
                } else {
                    callback.onStatus("ERROR", AppConstants.MSG_GENERIC_ERROR);
                }

                if (AppConstants.DEBUG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onStatus("ERROR", AppConstants.MSG_GENERIC_ERROR);
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.onStatus("ERROR", AppConstants.MSG_GENERIC_ERROR);
        }
        // Reported after the status branch, tagged with the URL and parameter names from the
        // latest sendRequest.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+ error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // The list is made before the emptiness check so the empty-reply branch below can
            // publish an empty list.
            fundReceivedList = new ArrayList<>();
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // A reply that is not a JSON array throws here and ends as ERROR.
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    FundReceivedBean bean = new FundReceivedBean();
                    // All nine keys are required in each element, and their values are kept as
                    // strings exactly as sent with no number parsing.
                    bean.setCREDIT(object.getString("CREDIT"));
                    bean.setDEBIT(object.getString("DEBIT"));
                    bean.setUserId(object.getString("UserId"));
                    bean.setBalance(object.getString("Balance"));
                    bean.setPaymentinfo(object.getString("paymentinfo"));
                    bean.setTranid(object.getString("tranid"));
                    bean.setTimestamp(object.getString("timestamp"));
                    bean.setPaymentMode(object.getString("PaymentMode"));
                    bean.setPaymentby(object.getString("paymentby"));
                    fundReceivedList.add(bean);
                }
                // The list is published only after the loop completes, so a bad element leaves
                // AppData holding the earlier list.
                AppData.fundReceivedList = fundReceivedList;
                callback.onStatus("FUND", "Load");

            } else {
                // An empty reply replaces any earlier AppData list with an empty one, so the
                // screen shows no stale records.
                AppData.fundReceivedList = fundReceivedList;
                callback.onStatus("ELSE", "No Record Found User!");
            }
        } catch (Exception e) {
            // On a parse failure AppData is not updated, though the field above may already point
            // to a partly filled list.
            callback.onStatus("ERROR", "Something wrong happening!!");
            if (AppConstants.DEBUG)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+ e));
        }

        if (AppConstants.DEBUG)
            Log.e(TAG, "Response  :: " + response);

    }

    public void sendRequest(ResponseListener callback, String request, Map<String, String> params) {
        this.callback = callback;
        Request<String> req = new MapBodyRequest(request, params,
                this, this);
        if (AppConstants.DEBUG)
            Log.e(TAG, request.toString() + params.toString());

        // Values are left out and only the key names are added, such as "path[from, to]" for keys
        // from and to.
        lastRequest=request.toString()+params.keySet();
        // The first try waits up to 300000 ms and the one retry up to 600000 ms under a backoff
        // multiplier of 1.
        req.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(req);
    }
}
