/*
 * Fetches payment history, publishes it as a list of PaymentBean in the shared
 * AppData.paymentList, then signals the listener. sendRequest stores the listener and a key-only
 * label and queues the request with this object as its callback. onResponse expects a JSON array
 * of objects with id, credit, debit, balance, summary and timestamp, builds one bean per element
 * in array order, stores the list and sends PAYMENT with "Load". An empty reply stores an empty
 * list and sends ELSE; errors map HTTP codes to fixed messages and are recorded in Crashlytics.
 */
package app.network2;

import android.content.Context;
import android.util.Log;

import config.AppConstants;
import data.AppData;
import listener.ResponseListener;
import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import session.SessionManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ellavex.model.PaymentBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentHistoryHandler implements Response.Listener<String>, Response.ErrorListener
{
    public static final String TAG = "b0";
    public static PaymentHistoryHandler instance;
    public static SessionManager helper;
    public String requestInfo = "blank";

    public Context context;
    public RequestQueue queue;
    public ResponseListener listener;
    /**
     * Rebuilt on every reply; the same list object is then shared through AppData.paymentList.
     */
    public List<PaymentBean> payments;

    public PaymentHistoryHandler(Context context) {
        this.context = context;
        queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static PaymentHistoryHandler getInstance(Context context){
        if (instance == null){
            instance = new PaymentHistoryHandler(context);
            helper = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors with an HTTP response are mapped by status code; other errors report a generic
        // error.
        try {
            if (error.networkResponse != null) {
                if (error.networkResponse.data != null) {
                    if (error.networkResponse.statusCode== 404) {
                        listener.onStatus("ERROR", AppConstants.ERROR_NOT_FOUND);
                    } else if (error.networkResponse.statusCode== 500) {
                        listener.onStatus("ERROR", AppConstants.ERROR_SERVER);
                    } else if (error.networkResponse.statusCode== 503) {
                        listener.onStatus("ERROR", AppConstants.ERROR_UNAVAILABLE);
                    } else if (error.networkResponse.statusCode== 504) {
                        listener.onStatus("ERROR", AppConstants.ERROR_TIMEOUT);
                    } else {
                        listener.onStatus("ERROR", AppConstants.ERROR_GENERIC);
                    }
                    if (AppConstants.DEBUG) {
                        Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                    }
                }
            } else {
                listener.onStatus("ERROR", AppConstants.ERROR_GENERIC);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStatus("ERROR", AppConstants.ERROR_GENERIC);
        }
        // Recorded for every error, after the listener has been notified.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try{
            // A fresh list per reply, so entries from an earlier load never carry over.
            payments= new ArrayList<PaymentBean>();
            // Here the check comes before parsing, so a body of [] takes the else branch:
            // AppData.paymentList becomes an empty list and the listener gets ELSE.
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                // A body that is not a JSON array throws here into the catch, leaving
                // AppData.paymentList as it was.
                JSONArray array= new JSONArray(response);
                for(int i=0;i<array.length();i++) {
                    JSONObject jsonObject=array.getJSONObject(i);
                    PaymentBean payment= new PaymentBean();
                    // Every field is read with getString, so one element missing any of the six
                    // keys aborts the whole load before AppData.paymentList is assigned.
                    payment.setId(jsonObject.getString("id"));
                    payment.setCredit(jsonObject.getString("credit"));
                    payment.setDebit(jsonObject.getString("debit"));
                    payment.setBalance(jsonObject.getString("balance"));
                    payment.setSummary(jsonObject.getString("summary"));
                    payment.setTimestamp(jsonObject.getString("timestamp"));
                    payments.add(payment);
                }
                // Assigned before the listener is notified, so a PAYMENT handler that reads
                // AppData.paymentList sees the new list; two array elements give a list of two
                // beans.
                AppData.paymentList=payments;
                listener.onStatus("PAYMENT", "Load");
            }
            else {
                AppData.paymentList=payments;
                listener.onStatus("ELSE","Account fills not found!");
            }
        }
        catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo+" "+e));
            if (AppConstants.DEBUG) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConstants.DEBUG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener,String url, Map<String, String> jsonObj) {
        this.listener = listener;
        Request<String> jsObjRequest = new MapBodyRequest(url, jsonObj, this, this);
        if (AppConstants.DEBUG)
            Log.e(TAG, url.toString() + jsonObj.toString());
        requestInfo = url.toString() + jsonObj.keySet();
        // One retry with backoff 1.0 turns the 300000 ms timeout into 600000 ms for the second
        // attempt, up to 900000 ms in all.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f));
        queue.add(jsObjRequest);
    }

}
