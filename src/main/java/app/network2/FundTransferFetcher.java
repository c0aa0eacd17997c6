/*
 * Requests fund-transfer records and turns a JSON array reply into FundTransferBean objects stored
 * in AppData.fundTransfers, then reports a status to a ResponseListener. fetchFundTransfers stores
 * the listener and a crash-report key, then queues a MapBodyRequest with this fetcher as both
 * success and error listener. onResponse parses and publishes the list, while onErrorResponse
 * turns HTTP failures into "ERROR" statuses. The instance shared through getInstance keeps the
 * callback, key and last list between calls.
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
import com.ellavex.model.FundTransferBean;
import data.AppData;
import listener.ResponseListener;
import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import session.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static config.AppConstants.DEBUG_LOGGING;
import static config.AppConstants.GATEWAY_TIMEOUT_MESSAGE;
import static config.AppConstants.GENERIC_ERROR_MESSAGE;
import static config.AppConstants.NOT_FOUND_MESSAGE;
import static config.AppConstants.SERVER_ERROR_MESSAGE;
import static config.AppConstants.SERVICE_UNAVAILABLE_MESSAGE;

/**
 * Fetches the list of fund transfers from the server.
 */
public class FundTransferFetcher implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "u";

    /**
     * Shared instance, null until the first getInstance call creates it.
     */
    public static FundTransferFetcher instance = null;
    public Context context;
    /**
     * Created together with the shared instance in getInstance.
     */
    public static SessionManager sessionHelper = null;

    // define in which request that is going on
    public String lastRequestKey = "blank";

    // request queue taken from the NetworkQueue singleton
    public RequestQueue requestQueue;

    /**
     * Transfers from the latest reply, rebuilt as a new list on every onResponse call.
     */
    public List<FundTransferBean> transfers;
    /**
     * Listener from the most recent fetchFundTransfers call. The handlers read it when the reply
     * arrives, not when the request was sent.
     */
    public ResponseListener callback;


    /**
     * Takes its own request queue from the NetworkQueue singleton.
     */
    public FundTransferFetcher(Context context) {
        this.context = context;
        requestQueue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    /**
     * Creates the shared instance on first use. Later calls ignore their context argument and
     * return the existing one.
     */
    public static FundTransferFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new FundTransferFetcher(context);
            sessionHelper = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Called when a response is received.
     */
    @Override
    public void onResponse(String response) {
        try {


            transfers = new ArrayList<FundTransferBean>();
            // For "null", an empty body or "[]", AppData.fundTransfers is set to the new empty
            // list rather than left alone, and the status is ELSE.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // The body must be a top-level JSON array, so an object reply throws and ends in
                // the ERROR status.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    FundTransferBean bean = new FundTransferBean();
                    // All ten keys are required and read as strings. The lookups are
                    // case-sensitive, so CREDIT and credit are different keys.
                    bean.setCREDIT(object.getString("CREDIT"));
                    bean.setDEBIT(object.getString("DEBIT"));
                    bean.setUserId(object.getString("UserId"));
                    bean.setBalance(object.getString("Balance"));
                    bean.setPaymentinfo(object.getString("paymentinfo"));
                    bean.setTranid(object.getString("tranid"));
                    bean.setTimestamp(object.getString("timestamp"));
                    bean.setPaymentMode(object.getString("PaymentMode"));
                    bean.setUserName(object.getString("UserName"));
                    bean.setFirstName(object.getString("FirstName"));
                    transfers.add(bean);
                }
                // Assigned after the loop, so an item that fails to parse leaves
                // AppData.fundTransfers as it was.
                AppData.fundTransfers=transfers;

                // FUND with Load means AppData.fundTransfers now holds the new list, which has at
                // least one item because "[]" is handled below.
                callback.onStatus("FUND", "Load");
            } else {
                AppData.fundTransfers=transfers;
                callback.onStatus("ELSE", "No Record Found User!");

            }


        } catch (Exception e) {
            callback.onStatus("ERROR","Something wrong happening!!");
            if (DEBUG_LOGGING)
                Log.e(TAG, e.toString());
            // The crash report is prefixed with the URL and parameter names of the last request.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey+" "+e));
        }

        // Runs after the try, so the raw body is logged whether parsing succeeded or not.
        if (DEBUG_LOGGING)
            Log.e(TAG, "Response  :: " + response);
    }

    /**
     * Callback method that an error has been occurred with the
     * provided error code and optional user-readable message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        try{

            // With no network response or no body (for example a timeout or no connection), a
            // generic error status is sent to the callback.
            if (error.networkResponse != null && error.networkResponse.data != null) {

                // handling some common type of errors.....
                int statusCode = error.networkResponse.statusCode;

                // Only 404, 500, 503 and 504 get their own message, and any other status with a
                // body gets the generic one.
                if(statusCode == 404) {
                    // Requested resource not found
                    callback.onStatus("ERROR",NOT_FOUND_MESSAGE);
                } else if(statusCode == 500) {
                    // Something is getting wrong
                    callback.onStatus("ERROR",SERVER_ERROR_MESSAGE);
                } else if(statusCode == 503) {
                    // Service unavailable
                    callback.onStatus("ERROR",SERVICE_UNAVAILABLE_MESSAGE);
                } else if(statusCode == 504) {
                    // Gateway timeout
                    callback.onStatus("ERROR",GATEWAY_TIMEOUT_MESSAGE);
                } else {
                    callback.onStatus("ERROR",GENERIC_ERROR_MESSAGE);

                }

                if (DEBUG_LOGGING)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onStatus("ERROR",GENERIC_ERROR_MESSAGE);
            }
        }catch(Exception ex){
            ex.printStackTrace();

            callback.onStatus("ERROR",GENERIC_ERROR_MESSAGE);
        }

        // Runs on every error path.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey+" "+ error.toString()));

    }




    /**
     * Stores the listener and request key, then queues a MapBodyRequest for url and params on this
     * fetcher's queue.
     */
    public void fetchFundTransfers(
            final ResponseListener callback,
            final String url, final Map<String, String> params
    ) {
        this.callback=callback;
        // This fetcher itself is passed as both listeners, so the reply goes to whichever callback
        // is stored when it arrives.
        Request<String> request = new MapBodyRequest(url,params, this, this);
        if (DEBUG_LOGGING)
            Log.e(TAG, url.toString()+params.toString());
        // Keeps the URL and the parameter names, without their values, for crash reports.
        lastRequestKey = url.toString()+params.keySet();
        // 300000 ms for the first attempt plus one retry. With the 1.0 multiplier, Volley
        // lengthens the retry timeout to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f
        ));
        requestQueue.add(request);
    }


}
