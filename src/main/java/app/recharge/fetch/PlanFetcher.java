/*
 * Downloads plan listings, turns the entries of the "Plan" and "Add-On Pack" arrays into PlanItem2
 * objects, and publishes them through the static AppCache.plans. request() stores the listener and
 * a crash-report key in the single shared instance and queues the call. Volley then calls
 * onResponse, which parses and reports "SUCCESS" with the text "Load", or onErrorResponse, which
 * maps HTTP failures to fixed messages. On success the listener gets only that text, and the
 * parsed items sit in AppCache.plans and the plans field.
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
import plans.PlanItem2;
import cache.AppCache;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanFetcher implements Response.Listener<String>,Response.ErrorListener{

    public static final String TAG = "c";
    public Context context;
    public RequestQueue queue;
    public ResponseListener view;
    public static PlanFetcher instance;
    /**
     * "blank" until request() replaces it with the URL followed by the parameter names.
     */
    public String lastRequestKey = "blank";
    public static SessionManager prefs;
    /**
     * Holds the last item added: the final Add-On Pack entry if there is one, otherwise the final
     * Plan entry. It is not cleared between replies, so a reply with no entries leaves the
     * previous item here.
     */
    public PlanItem2 lastPlan;
    /**
     * Replaced by a fresh list at the start of each reply. A parse failure midway can leave it
     * partly filled.
     */
    public List<PlanItem2> plans;


    public PlanFetcher(Context context){
        this.context = context;
        queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    /**
     * Only the first call creates the instance and prefs. Later calls return that instance and do
     * not use their context.
     */
    public static PlanFetcher getInstance(Context context){
        if(instance==null){
            instance = new PlanFetcher(context);
            prefs = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try{
            NetworkResponse response = error.networkResponse;
            // A missing response body reports the default error message.
            if(response!=null && response.data!=null){

                int error_code = response.statusCode;
                if (error_code == 404) {
                    // Four statuses have dedicated texts. Anything else that has a body gets
                    // MSG_DEFAULT.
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

                if (AppConstants.DEBUG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            }else{
                view.onResult("ERROR", AppConstants.MSG_DEFAULT);
            }
        }catch (Exception e){
            // Also reached when the listener's onResult throws, in which case it is called again
            // with the default message.
            e.printStackTrace();
            view.onResult("ERROR", AppConstants.MSG_DEFAULT);
        }

        // The crash text joins the key of the latest request() with the error, whichever request
        // failed.
        FirebaseCrashlytics.getInstance().recordException(new Exception(""+lastRequestKey+" "+error.toString()));

    }

    @Override
    public void onResponse(String res) {

        try{

            plans = new ArrayList<>();

            // Literal text checks: a Java null reply throws on equals and ends in ERROR.
            if(!res.equals("null") && !res.equals("") && !res.equals("[]")){
                JSONObject r = new JSONObject(res);
                String records = r.has("records")?r.getString("records"):"";
                // Android's org.json getString turns a number into text, so "status":1 and
                // "status":"1" both pass the check below.
                String status = r.has("status")?r.getString("status"):"";
                if(status.equals("1")){
                    // Re-reads records with getString, which throws when the key is absent, so
                    // status "1" without records ends in ERROR. A nested object also works,
                    // because getString returns its JSON text, which is then parsed again.
                    JSONObject jsonObject = new JSONObject(r.getString("records"));
                    // Plan entries go in first, in array order, and then Add-On Pack entries.
                    if(jsonObject.has("Plan")){
                        JSONArray array = new JSONArray(jsonObject.getString("Plan"));
                        for(int i=0;i< array.length();i++){
                            // getJSONObject throws if an element is not an object. That aborts the
                            // whole reply: ERROR is sent and AppCache.plans keeps its earlier
                            // list.
                            JSONObject obj = array.getJSONObject(i);
                            String m1 = "0";
                            String m3 = "0";
                            String m6 = "0";
                            String y1 = "0";
                            if(obj.has("rs")){
                                JSONObject rsObj = new JSONObject(obj.getString("rs"));
                                // A period missing from rs stays "0". Example: rs {"1
                                // MONTHS":"250","1 YEAR":"2700"} gives m1 "250", m3 "0", m6 "0",
                                // y1 "2700".
                                m1 = rsObj.has("1 MONTHS")?rsObj.getString("1 MONTHS"):"0";
                                m3 = rsObj.has("3 MONTHS")?rsObj.getString("3 MONTHS"):"0";
                                m6 = rsObj.has("6 MONTHS")?rsObj.getString("6 MONTHS"):"0";
                                y1 = rsObj.has("1 YEAR")?rsObj.getString("1 YEAR"):"0";
                            }
                            String desc = obj.has("desc")?obj.getString("desc"):"";
                            String planName = obj.has("plan_name")?obj.getString("plan_name"):"";
                            String lastUpdate = obj.has("last_update")?obj.getString("last_update"):"";
                            // The arguments are the four prices, desc, plan_name, last_update, and
                            // then the section tag that separates plans from add-ons.
                            lastPlan = new PlanItem2(m1,m3,m6,y1,desc,planName,lastUpdate,"Plan");
                            plans.add(lastPlan);
                        }
                    }
                    // Checked on its own, so a reply may carry either section alone or both.
                    if(jsonObject.has("Add-On Pack")){
                        JSONArray array = new JSONArray(jsonObject.getString("Add-On Pack"));
                        for(int i=0;i< array.length();i++){
                            JSONObject obj = array.getJSONObject(i);
                            String m1 = "0";
                            String m3 = "0";
                            String m6 = "0";
                            String y1 = "0";
                            if(obj.has("rs")){
                                JSONObject rsObj = new JSONObject(obj.getString("rs"));
                                // The same period keys and "0" defaults as in the Plan section.
                                m1 = rsObj.has("1 MONTHS")?rsObj.getString("1 MONTHS"):"0";
                                m3 = rsObj.has("3 MONTHS")?rsObj.getString("3 MONTHS"):"0";
                                m6 = rsObj.has("6 MONTHS")?rsObj.getString("6 MONTHS"):"0";
                                y1 = rsObj.has("1 YEAR")?rsObj.getString("1 YEAR"):"0";
                            }
                            String desc = obj.has("desc")?obj.getString("desc"):"";
                            String planName = obj.has("plan_name")?obj.getString("plan_name"):"";
                            String lastUpdate = obj.has("last_update")?obj.getString("last_update"):"";
                            lastPlan = new PlanItem2(m1,m3,m6,y1,desc,planName,lastUpdate,"Add-On Pack");
                            plans.add(lastPlan);
                        }
                    }

                }
                // Runs whatever the status. With any status other than "1", the empty list
                // replaces the earlier plans and the listener still gets SUCCESS.
                AppCache.plans=plans;
                view.onResult("SUCCESS","Load");

            }else {
                // AppCache.plans is not touched on this path.
                view.onResult("ELSE","No Record Found!");
            }
        }catch (Exception e){
            view.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(""+lastRequestKey+" "+e));

            if(AppConstants.DEBUG)
                Log.e(TAG,e.toString());
        }
        if(AppConstants.DEBUG)
            Log.e(TAG,"Response  :: "+res);

    }

    public void request(ResponseListener view, String url, Map<String,String> params) {

        // One shared field: overlapping requests deliver every reply to the last listener set.
        this.view = view;
        Request<String> request = new MapBodyRequest(url,params,this,this);
        if(AppConstants.DEBUG)
            Log.e(TAG,url.toString()+params.toString());

        // Example: url "u" with params {op=3} gives "u[op]".
        lastRequestKey = url.toString()+params.keySet();

        // The timeout is 300000 ms with one retry. Volley adds the timeout times 1.0 before
        // retrying, so the retry waits up to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5*60*1000,
                1, 1.0f));
        queue.add(request);
    }
}
