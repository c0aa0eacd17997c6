/*
 * Sends a request built from a URL and a parameter map through a Volley queue and hands the raw
 * reply text to the caller's ResponseListener under the tag "SUCCESS". One static instance keeps
 * the current listener and a request key. request() sets both and queues the call, and the Volley
 * callbacks read them later. Replies that are literally "null", "" or "[]" become "No Record
 * Found!", and HTTP failures map to fixed ERROR messages.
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

import java.util.Map;

import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import session.SessionManager;
import listener.ResponseListener;
import config.AppConstants;

public class DthInfoFetcher implements Response.Listener<String>,Response.ErrorListener{

    public static final String TAG = "a";
    public Context context;
    public RequestQueue queue;
    public ResponseListener view;
    public static DthInfoFetcher instance;
    /**
     * Holds "blank" until the first request(), then the URL plus the parameter names, for crash
     * reports.
     */
    public String lastRequestKey = "blank";
    public static SessionManager prefs;


    public DthInfoFetcher(Context context){
        this.context = context;
        queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    /**
     * Builds the instance and prefs together on the first call only. Any later context argument is
     * ignored.
     */
    public static DthInfoFetcher getInstance(Context context){
        if(instance==null){
            instance = new DthInfoFetcher(context);
            prefs = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try{
            NetworkResponse response = error.networkResponse;
            // With no response body, such as a timeout or no connection, the default error message
            // is delivered to the listener, and the error is still recorded below.
            if(response!=null && response.data!=null){

                int error_code = response.statusCode;
                // Each of the four listed statuses has its own message. Any other status, such as
                // 401, falls through to MSG_DEFAULT.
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

                if (AppConstants.DEBUG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                view.onResult("ERROR", AppConstants.MSG_DEFAULT);
            }
        }catch (Exception e){
            // Exceptions thrown by the listener's own onResult land here too, and the listener
            // then gets a second, default ERROR result.
            e.printStackTrace();
            view.onResult("ERROR", AppConstants.MSG_DEFAULT);
        }

        // Runs after the try as well as after the catch. The key belongs to the most recent
        // request(), even if an earlier request is the one that failed.
        FirebaseCrashlytics.getInstance().recordException(new Exception(""+lastRequestKey+" "+error.toString()));

    }

    @Override
    public void onResponse(String response) {

        try{
            // A Java null reply makes equals throw, and the catch turns that into ERROR.
            // Whitespace or "{}" passes as data.
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                view.onResult("SUCCESS",response);
            }else {
                view.onResult("ELSE","No Record Found!");
            }
        }catch (Exception e){
            view.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(""+lastRequestKey+" "+e));

            if(AppConstants.DEBUG)
                Log.e(TAG,e.toString());
        }
        if(AppConstants.DEBUG)
            Log.e(TAG,"Response  :: "+response);
    }

    public void request(ResponseListener view, String url, Map<String,String> params) {

        // Overwritten on every call, so replies to overlapping requests all go to the last
        // listener set.
        this.view = view;
        Request<String> request = new MapBodyRequest(url,params,this,this);
        if(AppConstants.DEBUG)
            Log.e(TAG,url.toString()+params.toString());

        lastRequestKey = url.toString()+params.keySet();

        // The timeout is 300000 ms, with one retry and a multiplier of 1.0. Volley adds timeout ×
        // multiplier before retrying, so the second attempt waits up to 600000 ms, about fifteen
        // minutes before onErrorResponse.
        request.setRetryPolicy(new DefaultRetryPolicy(5*60*1000,
                1, 1.0f));
        queue.add(request);
    }
}
