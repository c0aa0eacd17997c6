/*
 * Fetches the list of payment modes and publishes it. The code builds PaymentModeBean objects from
 * a JSON array, assigns the list to AppData.paymentModeList, saves it through the static
 * SessionManager and then notifies the listener with the tag "MODE". Each sendRequest overwrites
 * the callback field, and this object handles both replies and errors, so results reach the most
 * recent listener. storage is assigned only by getInstance, so the save step needs getInstance to
 * have run at least once. HTTP errors are mapped to message constants and recorded to Crashlytics
 * with lastRequest.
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
import com.ellavex.model.PaymentModeBean;

import config.AppConstants;
import data.AppData;
import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import listener.ResponseListener;
import session.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentModeRequest implements Response.Listener<String>, Response.ErrorListener{

    public static final String TAG = "h0";
    public static PaymentModeRequest instance;
    public static SessionManager storage;
    public RequestQueue queue;

    public Context context;
    public ResponseListener callback;
    public String lastRequest = "blank";

    /**
     * Holds the list built by the latest non-empty reply. This same list object is assigned to
     * AppData.paymentModeList.
     */
    public List<PaymentModeBean> paymentModes;

    public PaymentModeRequest(Context context){
        this.context = context;
        this.queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static PaymentModeRequest getInstance(Context context){
        if (instance == null){
            instance = new PaymentModeRequest(context);
            storage = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Without a network response (no connection, or a timeout before any reply) the
            // caller gets the generic error.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int statusCode = error.networkResponse.statusCode;
                // Codes 404, 500, 503 and 504 map to their own constants; every other status maps
                // to ERROR_GENERIC.
                if (statusCode == 404) {
                    callback.onResponse("ERROR", AppConstants.ERROR_NOT_FOUND);
                } else if (statusCode == 500) {
                    callback.onResponse("ERROR", AppConstants.ERROR_SERVER);
                } else if (statusCode == 503) {
                    callback.onResponse("ERROR", AppConstants.ERROR_UNAVAILABLE);
                } else if (statusCode == 504) {
                    callback.onResponse("ERROR", AppConstants.ERROR_TIMEOUT);
                }else {
                    callback.onResponse("ERROR", AppConstants.ERROR_GENERIC);
                }
                if (AppConstants.DEBUG) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResponse("ERROR", AppConstants.ERROR_GENERIC);
            }
        }catch (Exception e){
            e.printStackTrace();
            callback.onResponse("ERROR", AppConstants.ERROR_GENERIC);
        }
        // Every error is recorded with the URL and parameter names from lastRequest in front.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            // "[]" counts as no data. An empty list from the server therefore leaves AppData and
            // the saved modes as they were, and the listener gets ELSE.
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                paymentModes = new ArrayList<>();
                PaymentModeBean paymentModeBeanObj;
                // The reply must be a JSON array of objects, each holding id and paymentmode. A
                // missing key or a non-object element throws before AppData or the saved copy is
                // touched.
                JSONArray dataAry = new JSONArray(response);
                for (int i=0; i<dataAry.length(); i++) {
                    JSONObject dataObj = (JSONObject) dataAry.getJSONObject(i);
                    paymentModeBeanObj = new PaymentModeBean();
                    paymentModeBeanObj.setId(dataObj.getString("id"));
                    paymentModeBeanObj.setPaymentmode(dataObj.getString("paymentmode"));
                    paymentModes.add(paymentModeBeanObj);
                }
                // The list is published before the callback runs, so AppData already holds the new
                // list when the listener is told. For example, [{"id":"1","paymentmode":"Cash"}]
                // becomes one bean, both in AppData and in storage.
                AppData.paymentModeList = paymentModes;
                storage.savePaymentModes(paymentModes);
                // The result carries no data, only the tag MODE and the text Load; the list itself
                // is available from AppData.
                callback.onResponse("MODE", "Load");
            }else{
                callback.onResponse("ELSE", "Server not Responding!");
            }
        }catch (Exception e){
            callback.onResponse("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+e));
            if(AppConstants.DEBUG) Log.e(TAG, e.toString());
        }
        if(AppConstants.DEBUG) Log.e(TAG, "Response  :: "+ response);
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        this.callback = callback;
        //First parameter is the url
        Request<String> sr = new MapBodyRequest(url,  params, this, this);
        if(AppConstants.DEBUG) Log.e(TAG, url.toString()+params.toString());
        this.lastRequest = url.toString()+params.keySet();
        // The timeout is 300000 ms with one retry; with a multiplier of 1, the retry's timeout
        // grows to 600000 ms.
        sr.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
        queue.add(sr);
    }

}
