package app.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import session.SessionManager;
import listener.ResponseListener;
import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import config.AppConstants;
import model.TransactionItem;
import state.AppState;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the sender's transfer history into {@link AppState#transactions}. Reports "RGH0" on
 * success, "RGH1" with the backend's message otherwise.
 */
public class RghRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "RghRequest";
    public static RghRequest instance;
    public RequestQueue requestQueue;
    public ResponseListener callback = null;
    public static SessionManager sessionStore;
    public String lastRequest = "blank";

    public RghRequest(Context context) {
        requestQueue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static RghRequest getInstance(Context context) {
        if (instance == null) {
            instance = new RghRequest(context);
            sessionStore = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null && response.data != null) {
            if (response.statusCode == 404) {
                callback.onResult("ERROR", AppConstants.ERROR_MSG_404);
            } else if (response.statusCode == 500) {
                callback.onResult("ERROR", AppConstants.ERROR_MSG_500);
            } else if (response.statusCode == 503) {
                callback.onResult("ERROR", AppConstants.ERROR_MSG_503);
            } else if (response.statusCode == 504) {
                callback.onResult("ERROR", AppConstants.ERROR_MSG_504);
            } else {
                callback.onResult("ERROR", AppConstants.ERROR_MSG_DEFAULT);
            }
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Server not Responding!");
                return;
            }
            JSONObject jsonObject = new JSONObject(response);
            String sessionId = jsonObject.has("SessionID") ? jsonObject.getString("SessionID") : "";
            String responseCode = jsonObject.getString("ResponseCode");
            String responseMessage = jsonObject.getString("ResponseMessage");
            if (sessionId.length() != 0 && !sessionId.equals("null")) {
                sessionStore.setSessionId(sessionId);
            }
            if (responseCode.equals("0")) {
                List<TransactionItem> items = new ArrayList<>();
                JSONArray rows = jsonObject.getJSONArray("Transactions");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    TransactionItem item = new TransactionItem();
                    item.setTranId(row.getString("TranId"));
                    item.setRemitterId(row.getString("RemitterId"));
                    item.setRefundId(row.getString("RefundId"));
                    item.setAmount(row.getString("Amount"));
                    item.setTransferType(row.getString("TransferType"));
                    item.setAccountNumber(row.getString("AccountNumber"));
                    item.setBankName(row.getString("BankName"));
                    item.setIfsc(row.getString("Ifsc"));
                    item.setStatus(row.getString("Status"));
                    item.setTimestamp(row.getString("Timestamp"));
                    items.add(item);
                }
                AppState.transactions = items;
                callback.onResult("RGH0", responseMessage);
            } else {
                callback.onResult("RGH1", responseMessage);
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if (AppConstants.DEBUG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> map) {
        this.callback = callback;
        Request<String> request = new MapBodyRequest(url, map, this, this);
        lastRequest = url + map;
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(request);
    }
}
