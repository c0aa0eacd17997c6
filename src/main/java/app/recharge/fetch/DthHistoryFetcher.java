/*
 * Sends a request built from a URL and a parameter map through a Volley queue and passes the raw
 * reply text to a ResponseListener under the tag "DTHH". One static instance holds the current
 * listener and a crash-report key. request() sets both and queues the call, and Volley's
 * onResponse or onErrorResponse later reads them.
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

public class DthHistoryFetcher implements Response.Listener<String>,Response.ErrorListener{

    public static final String TAG = "b";
    public Context context;
    public RequestQueue queue;
    public ResponseListener view;
    public static DthHistoryFetcher instance;
    /**
     * Starts as "blank", so an error that arrives before any request() is reported under that
     * word. After that it holds the URL followed by the parameter names, with the values left out.
     */
    public String lastRequestKey = "blank";
    public static SessionManager prefs;


    public DthHistoryFetcher(Context context){
        this.context = context;
        queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    /**
     * Creates the instance on the first call only. Later calls return it and ignore their context,
     * and prefs is assigned only together with that first creation.
     */
    public static DthHistoryFetcher getInstance(Context context){
        if(instance==null){
            instance = new DthHistoryFetcher(context);
            prefs = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try{
            NetworkResponse response = error.networkResponse;
            // Errors that carry no response body get the default message, and every error is
            // also sent to the crash report below.
            if(response!=null && response.data!=null){

                // Only 404, 500, 503 and 504 have their own messages. Any other status that
                // arrives with a body, 400 for example, gets MSG_DEFAULT.
                int error_code = response.statusCode;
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
            }else {
                view.onResult("ERROR", AppConstants.MSG_DEFAULT);
            }
        }catch (Exception e){
            e.printStackTrace();
            view.onResult("ERROR", AppConstants.MSG_DEFAULT);
        }

        // The key comes from the latest request() call, which may not be the request that failed.
        FirebaseCrashlytics.getInstance().recordException(new Exception(""+lastRequestKey+" "+error.toString()));

    }

    @Override
    public void onResponse(String response) {

        try{
            // These are literal texts, so a body of " " or "{}" still counts as data. A Java null
            // reply throws here and is caught, which gives the ERROR result.
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                view.onResult("DTHH",response);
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

        // The listener is one shared field: a second request() made before the first reply arrives
        // sends both replies to the second listener.
        this.view = view;
        Request<String> request = new MapBodyRequest(url,params,this,this);
        if(AppConstants.DEBUG)
            Log.e(TAG,url.toString()+params.toString());

        // Example: url "u" with params {id=7} gives "u[id]".
        lastRequestKey = url.toString()+params.keySet();

        // 5*60*1000 = 300000 ms, so the single attempt waits up to five minutes. With zero retries
        // Volley never resends, and the 0.0 multiplier has no effect.
        request.setRetryPolicy(new DefaultRetryPolicy(5*60*1000,
                0, 0.0f));
        queue.add(request);
    }
}
