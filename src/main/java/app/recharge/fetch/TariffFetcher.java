/*
 * Parses a reply whose records object holds one array per tariff section, reading the sections in
 * a fixed order and keeping each array's own order. request() stores the listener and a
 * crash-report key in the shared static instance and queues the call. Volley then calls onResponse
 * or onErrorResponse, which report back to that listener. Status "1" gives SUCCESS, any other
 * status gives FAILED with an empty list, and a literally empty reply gives ELSE. Any exception
 * inside the try, including one from the listener, gives ERROR.
 */
package app.recharge.fetch;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import session.SessionManager;
import listener.ResponseListener;
import config.AppConstants;
import models.DataPlan;
import cache.AppCache;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches mobile tariffs for eight fixed section keys, tags each DataPlan with its section and
 * publishes the list through AppCache.dataPlans before telling the listener "Load".
 */
public class TariffFetcher implements Response.Listener<String>,Response.ErrorListener{

    public static final String TAG = "d";
    public Context context;
    public RequestQueue queue;
    public ResponseListener view;
    public static TariffFetcher instance;
    /**
     * Starts as "blank". request() replaces it with the URL plus the parameter names, and that is
     * what crash reports show.
     */
    public String lastRequestKey = "blank";
    public static SessionManager prefs;
    /**
     * Holds the final entry of the last non-empty section in the fixed order. It is not cleared
     * between replies, so a reply with no entries leaves the previous one.
     */
    public DataPlan lastTariff;
    /**
     * Rebuilt on every reply. After a parse error it may hold only the sections read before the
     * failure.
     */
    public List<DataPlan> tariffs;


    public TariffFetcher(Context context){
        this.context = context;
        queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    /**
     * The first call creates the instance and prefs. Every later call returns that instance and
     * ignores its context.
     */
    public static TariffFetcher getInstance(Context context){
        if(instance==null){
            instance = new TariffFetcher(context);
            prefs = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try{
            NetworkResponse response = error.networkResponse;
            // Failures without a response body get the default error message and a crash report.
            if(response!=null && response.data!=null){

                int error_code = response.statusCode;
                // Four statuses get their own text. Anything else that has a body, 401 for
                // example, falls to MSG_DEFAULT.
                if (error_code == 404) {
                    view.onResult("ERROR", AppConstants.MSG_NOT_FOUND);
                } else if (error_code == 500) {
                    view.onResult("ERROR", AppConstants.MSG_SERVER_ERROR);
                } else if (error_code == 503) {
                    view.onResult("ERROR", AppConstants.MSG_SERVICE_UNAVAILABLE);
                } else if (error_code == 504) {
                    view.onResult("ERROR", AppConstants.MSG_GATEWAY_TIMEOUT);
                } else {
                    view.onResult("ERROR", AppConstants.MSG_DEFAULT);
                }

                // Debug logging happens only on the branch with a response body.
                if (AppConstants.DEBUG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            }else {
                view.onResult("ERROR", AppConstants.MSG_DEFAULT);
            }
        }catch (Exception e){
            // Also catches an exception thrown by the listener's onResult, which is then called a
            // second time with MSG_DEFAULT.
            e.printStackTrace();
            view.onResult("ERROR", AppConstants.MSG_DEFAULT);
        }

        // The key comes from the most recent request(), which may not be the request that failed.
        FirebaseCrashlytics.getInstance().recordException(new Exception(""+lastRequestKey+" "+error.toString()));

    }

    @Override
    public void onResponse(String res) {

        try{

            // Replaced before the empty-text check, so after an ELSE reply this field is a new
            // empty list while AppCache.dataPlans stays as it was.
            tariffs = new ArrayList<>();

            // Compares with literal texts. A Java null reply throws on equals and is turned into
            // ERROR by the catch.
            if(!res.equals("null") && !res.equals("") && !res.equals("[]")){
                JSONObject r = new JSONObject(res);
                String records = r.has("records")?r.getString("records"):"";
                // Android's org.json getString turns a numeric status into text, so 1 and "1" both
                // match below.
                String status = r.has("status")?r.getString("status"):"";
                if(status.equals("1")){
                    // getString throws when records is absent, so status "1" without records gives
                    // ERROR. A nested object is accepted because its JSON text is parsed again.
                    JSONObject jsonObject = new JSONObject(r.getString("records"));
                    // FULLTT entries are added first. A missing section is skipped, and an empty
                    // array adds nothing.
                    if(jsonObject.has("FULLTT")){
                        JSONArray array = new JSONArray(jsonObject.getString("FULLTT"));
                        for(int i=0;i< array.length();i++){
                            // If an element is not an object this throws, which aborts the whole
                            // reply and leaves the cached list unchanged.
                            JSONObject obj = array.getJSONObject(i);
                            // rs is required: getString throws when it is absent and fails the
                            // whole reply, while desc, validity and last_update fall back to "".
                            String rs = obj.getString("rs");
                            String desc = obj.has("desc")?obj.getString("desc"):"";
                            String validity = obj.has("validity")?obj.getString("validity"):"";
                            String lastUpdate = obj.has("last_update")?obj.getString("last_update"):"";
                            // The arguments are price, desc, validity, last_update, and then the
                            // section key as the tag. Example: {"rs":"10","validity":"28 days"}
                            // gives ("10", "", "28 days", "", "FULLTT").
                            lastTariff = new DataPlan(rs,desc,validity,lastUpdate,"FULLTT");
                            tariffs.add(lastTariff);
                        }
                    }
                    // TOPUP comes second, with the same field rules.
                    if(jsonObject.has("TOPUP")){
                        JSONArray array = new JSONArray(jsonObject.getString("TOPUP"));
                        for(int i=0;i< array.length();i++){
                            JSONObject obj = array.getJSONObject(i);
                            String rs = obj.getString("rs");
                            String desc = obj.has("desc")?obj.getString("desc"):"";
                            String validity = obj.has("validity")?obj.getString("validity"):"";
                            String lastUpdate = obj.has("last_update")?obj.getString("last_update"):"";
                            lastTariff = new DataPlan(rs,desc,validity,lastUpdate,"TOPUP");
                            tariffs.add(lastTariff);
                        }
                    }
                    // Third section. The slash is part of the key and must match exactly.
                    if(jsonObject.has("3G/4G")){
                        JSONArray array = new JSONArray(jsonObject.getString("3G/4G"));
                        for(int i=0;i< array.length();i++){
                            JSONObject obj = array.getJSONObject(i);
                            String rs = obj.getString("rs");
                            String desc = obj.has("desc")?obj.getString("desc"):"";
                            String validity = obj.has("validity")?obj.getString("validity"):"";
                            String lastUpdate = obj.has("last_update")?obj.getString("last_update"):"";
                            lastTariff = new DataPlan(rs,desc,validity,lastUpdate,"3G/4G");
                            tariffs.add(lastTariff);
                        }
                    }
                    // Fourth section. The space inside the key must match exactly.
                    if(jsonObject.has("RATE CUTTER")){
                        JSONArray array = new JSONArray(jsonObject.getString("RATE CUTTER"));
                        for(int i=0;i< array.length();i++){
                            JSONObject obj = array.getJSONObject(i);
                            String rs = obj.getString("rs");
                            String desc = obj.has("desc")?obj.getString("desc"):"";
                            String validity = obj.has("validity")?obj.getString("validity"):"";
                            String lastUpdate = obj.has("last_update")?obj.getString("last_update"):"";
                            lastTariff = new DataPlan(rs,desc,validity,lastUpdate,"RATE CUTTER");
                            tariffs.add(lastTariff);
                        }
                    }
                    // Fifth section.
                    if(jsonObject.has("SMS")){
                        JSONArray array = new JSONArray(jsonObject.getString("SMS"));
                        for(int i=0;i< array.length();i++){
                            JSONObject obj = array.getJSONObject(i);
                            String rs = obj.getString("rs");
                            String desc = obj.has("desc")?obj.getString("desc"):"";
                            String validity = obj.has("validity")?obj.getString("validity"):"";
                            String lastUpdate = obj.has("last_update")?obj.getString("last_update"):"";
                            lastTariff = new DataPlan(rs,desc,validity,lastUpdate,"SMS");
                            tariffs.add(lastTariff);
                        }
                    }
                    // Sixth section, matched only by this exact key. A key that differs in any
                    // letter or in case is skipped.
                    if(jsonObject.has("Romaing")){
                        JSONArray array = new JSONArray(jsonObject.getString("Romaing"));
                        for(int i=0;i< array.length();i++){
                            JSONObject obj = array.getJSONObject(i);
                            String rs = obj.getString("rs");
                            String desc = obj.has("desc")?obj.getString("desc"):"";
                            String validity = obj.has("validity")?obj.getString("validity"):"";
                            String lastUpdate = obj.has("last_update")?obj.getString("last_update"):"";
                            lastTariff = new DataPlan(rs,desc,validity,lastUpdate,"Romaing");
                            tariffs.add(lastTariff);
                        }
                    }
                    // Seventh section.
                    if(jsonObject.has("COMBO")){
                        JSONArray array = new JSONArray(jsonObject.getString("COMBO"));
                        for(int i=0;i< array.length();i++){
                            JSONObject obj = array.getJSONObject(i);
                            String rs = obj.getString("rs");
                            String desc = obj.has("desc")?obj.getString("desc"):"";
                            String validity = obj.has("validity")?obj.getString("validity"):"";
                            String lastUpdate = obj.has("last_update")?obj.getString("last_update"):"";
                            lastTariff = new DataPlan(rs,desc,validity,lastUpdate,"COMBO");
                            tariffs.add(lastTariff);
                        }
                    }
                    // Read last, so FRC entries end the list.
                    if(jsonObject.has("FRC")){
                        JSONArray array = new JSONArray(jsonObject.getString("FRC"));
                        for(int i=0;i< array.length();i++){
                            JSONObject obj = array.getJSONObject(i);
                            String rs = obj.getString("rs");
                            String desc = obj.has("desc")?obj.getString("desc"):"";
                            String validity = obj.has("validity")?obj.getString("validity"):"";
                            String lastUpdate = obj.has("last_update")?obj.getString("last_update"):"";
                            lastTariff = new DataPlan(rs,desc,validity,lastUpdate,"FRC");
                            tariffs.add(lastTariff);
                        }
                    }

                    // Published only after all eight checks finish. An exception above leaves the
                    // previous AppCache.dataPlans in place.
                    AppCache.dataPlans = tariffs;

                    view.onResult("SUCCESS","Load");

                }else {
                    // Any status other than "1", including a missing one read as "", publishes the
                    // empty list, which clears earlier tariffs, and reports FAILED.
                    AppCache.dataPlans = tariffs;
                    view.onResult("FAILED","Data not found!");
                }

            }else {
                // AppCache.dataPlans keeps its earlier list on this path.
                view.onResult("ELSE","No Record Found!");
            }
        }catch (Exception e){
            // Reached on any JSON or listener exception. The exception text and the request key go
            // to Crashlytics together.
            view.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(""+lastRequestKey+" "+e));

            if(AppConstants.DEBUG)
                Log.e(TAG,e.toString());
        }
        // Logged after the try, so the raw body shows in debug output whatever the outcome.
        if(AppConstants.DEBUG)
            Log.e(TAG,"Response  :: "+res);
    }

    public void request(ResponseListener view, String url, Map<String,String> params) {

        // The listener is a shared field, so replies to overlapping requests all reach the last
        // one set.
        this.view = view;
        Request<String> request = new MapBodyRequest(url,params,this,this);
        if(AppConstants.DEBUG)
            Log.e(TAG,url.toString()+params.toString());

        // Example: url "u" with params {circle=5, op=2} gives "u" followed by the set of those two
        // names.
        lastRequestKey = url.toString()+params.keySet();

        // The timeout is 300000 ms, five minutes, with one retry. A multiplier of 1.0 doubles the
        // timeout, so the retry waits up to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5*60*1000,
                1, 1.0f));
        queue.add(request);
    }
}
