/*
 * Sends a bill request through Volley and turns the JSON reply into ViewBillBean and AddInfo
 * lists, which it publishes in AppData before reporting a status to a ResponseListener. fetchBills
 * clears the previous AppData.billList, then stores the listener and a crash-report key. It then
 * queues a MapBodyRequest whose lambdas route the outcome to onResponse or onErrorResponse.
 * onResponse builds the lists and reports "BILL", while onErrorResponse maps HTTP failures to
 * "ERROR" messages. One instance, shared through getInstance, holds the callback, the request key
 * and the last lists between calls.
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
import com.ellavex.model.AddInfo;
import com.ellavex.model.ViewBillBean;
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
 * Serves as its own Volley success and error listener, but fetchBills wraps both handlers in
 * lambdas so the stored callback is refreshed per request.
 */
public class BillFetcher implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "x0";

    /**
     * Shared instance, null until the first getInstance call creates it.
     */
    public static BillFetcher instance = null;
    /**
     * Created together with the shared instance in getInstance.
     */
    public static SessionManager sessionHelper = null;
    /**
     * Receives every status from both handlers, so it must be set before onResponse or
     * onErrorResponse runs.
     */
    public ResponseListener callback;

    /**
     * Bills from the latest parsed reply, replaced by a new list on each onResponse call and also
     * published as AppData.billList.
     */
    public List<ViewBillBean> bills;
    /**
     * Name/value pairs from every bill of the latest successful reply, flattened into one list
     * with no link back to the bill each came from.
     */
    public List<AddInfo> addInfos;

    // define in which request that is going on
    public String lastRequestKey = "blank";

    /**
     * Context given at construction, from which the constructor obtains the request queue.
     */
    public Context context;

    // request queue taken from the NetworkQueue singleton
    public RequestQueue requestQueue;


    /**
     * Takes a request queue from the NetworkQueue singleton, but only getInstance also creates the
     * session helper.
     */
    public BillFetcher(Context context) {
        this.context = context;
        requestQueue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    /**
     * Creates the shared instance on first use. Later calls ignore their context argument and
     * return the existing instance, so the first caller's context stays in use.
     */
    public static BillFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new BillFetcher(context);
            sessionHelper = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Called when a response is received.
     */
    @Override
    public void onResponse(String response) {
        // Any parse error lands in the catch below, including a key missing for getString, and
        // reports ERROR instead of BILL.
        try {

            // New lists are built for each reply, so results from an earlier reply are never
            // appended to.
            bills = new ArrayList<ViewBillBean>();
            addInfos = new ArrayList<AddInfo>();

            // "null", an empty body and "[]" skip parsing and report "BILL" with "null";
            // AppData.billList stays null from fetchBills.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // The body must be a JSON object with a success field. A top-level array such as
                // [{...}] throws here.
                JSONObject jsonObject = new JSONObject(response);
                String success = jsonObject.getString("success");
                // Only "true" reads the AddInfo arrays, and "false" reads the same bill fields
                // without them. Any other value stores two empty lists and reports that value as
                // the status.
                if (success.equals("true")) {


                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        ViewBillBean bean = new ViewBillBean();
                        // Every bill field is required, because getString throws on a missing key
                        // and that aborts the whole reply.
                        bean.setDueDate(object.getString("dueDate"));
                        bean.setBillAmount(object.getString("billAmount"));
                        bean.setStatusMessage(object.getString("statusMessage"));
                        bean.setAcceptPayment(object.getString("acceptPayment"));
                        bean.setAcceptPartPay(object.getString("acceptPartPay"));
                        bean.setMaxBillAmount(object.getString("maxBillAmount"));
                        bean.setCustomername(object.getString("customername"));
                        bean.setBillnumber(object.getString("billnumber"));
                        bean.setBilldate(object.getString("billdate"));
                        bean.setBillperiod(object.getString("billperiod"));
                        // Each bean keeps the full raw reply body, not just its own item.
                        bean.setResponse(response);

                        // On success every bill item must carry an AddInfo array, and its pairs
                        // are appended to the single addInfos list.
                        JSONArray addInfoarry = object.getJSONArray("AddInfo");
                        if (addInfoarry.length() > 0) {
                            for (int j = 0; j < addInfoarry.length(); j++) {
                                JSONObject addobject = addInfoarry.getJSONObject(j);
                                AddInfo addInfo = new AddInfo();
                                addInfo.setName(addobject.getString("name"));
                                addInfo.setValue(addobject.getString("value"));
                                addInfos.add(addInfo);
                            }
                        }
                        bills.add(bean);

                    }
                }else if (success.equals("false")) {


                    // A false reply still yields bill beans from data. They are built without
                    // AddInfo and published exactly like a success.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        ViewBillBean bean = new ViewBillBean();
                        bean.setDueDate(object.getString("dueDate"));
                        bean.setBillAmount(object.getString("billAmount"));
                        bean.setStatusMessage(object.getString("statusMessage"));
                        bean.setAcceptPayment(object.getString("acceptPayment"));
                        bean.setAcceptPartPay(object.getString("acceptPartPay"));
                        bean.setMaxBillAmount(object.getString("maxBillAmount"));
                        bean.setCustomername(object.getString("customername"));
                        bean.setBillnumber(object.getString("billnumber"));
                        bean.setBilldate(object.getString("billdate"));
                        bean.setBillperiod(object.getString("billperiod"));
                        bean.setResponse(response);
                        bills.add(bean);

                    }
                }

                // Assigned only after the loops finish, so a failure partway through leaves
                // AppData as fetchBills left it.
                AppData.billList=bills;
                AppData.addInfos=addInfos;
                // The status is the raw success string. For example, a reply with
                // "success":"false" and two items stores two beans and calls onStatus("BILL",
                // "false").
                callback.onStatus("BILL", success);


            } else {
                callback.onStatus("BILL", "null");



            }


        } catch (Exception e) {
            callback.onStatus("ERROR","Something wrong happening!!");
            if (DEBUG_LOGGING)
                Log.e(TAG, e.toString());

            // The report text is lastRequestKey followed by the exception, so it names the URL and
            // parameter names of the request that failed.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey+" "+e));
        }

        // Placed after the try, so the raw body is logged on both the parsed and the failed path.
        if (DEBUG_LOGGING)
            Log.e(TAG, "Response  :: " + response);
    }

    /**
     * Callback method that an error has been occurred with the
     * provided error code and optional user-readable message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        // Wrapped so that an exception while reading the error still ends in a
        // GENERIC_ERROR_MESSAGE status.
        try{

            // Errors without a response body send the generic error status to the callback.
            if (error.networkResponse != null && error.networkResponse.data != null) {

                // handling some common type of errors.....
                int statusCode = error.networkResponse.statusCode;

                // Only these four codes get their own message. Any other code with a body, such as
                // 400 or 401, falls to the generic one.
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
     * Clears the old bill list, stores the listener and request key, and queues a MapBodyRequest
     * built from url and params on this fetcher's queue.
     */
    public void fetchBills(
            final ResponseListener callback,
            final String url, final Map<String, String> params
    ) {
        // Old bills are cleared before sending, so AppData.billList stays null until a response
        // parses successfully.
        if(AppData.billList!=null) AppData.billList=null;

        // The callback is stored on the shared instance and set again for each request before its
        // result is delivered, so overlapping calls each reach their own listener.
        this.callback=callback;
        Request<String> request = new MapBodyRequest(url,params,
                response -> { this.callback = callback; onResponse(response); },
                error -> { this.callback = callback; onErrorResponse(error); });
        if (DEBUG_LOGGING)
            Log.e(TAG, url.toString()+params.toString());
        // Keeps the URL and the parameter names but not their values. Both handlers prefix their
        // crash reports with it.
        lastRequestKey = url.toString()+params.keySet();
        // The first attempt gets 300000 ms (five minutes) and one retry is allowed. Volley adds
        // timeout times the 1.0 multiplier on retry, so the second attempt waits 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f
        ));
        requestQueue.add(request);
    }


}
