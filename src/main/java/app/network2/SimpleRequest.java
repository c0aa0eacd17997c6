/*
 * Posts form parameters and saves any non-empty reply through the static SessionManager without
 * parsing it. Neither handler calls the stored callback: success only saves, and errors are only
 * logged in debug builds. storage is assigned only in getInstance, so saving depends on
 * getInstance having run. An exception thrown by saveData is caught and only logged.
 */
package app.network2;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import config.AppConstants;
import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import listener.ResponseListener;
import session.SessionManager;

import java.util.Map;

public class SimpleRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "j0";
    public static SimpleRequest instance;
    public static SessionManager storage;
    public RequestQueue queue;
    public Context context;
    public ResponseListener callback;

    public SimpleRequest(Context context){
        this.context = context;
        this.queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static SimpleRequest getInstance(Context context){
        if (instance == null){
            instance = new SimpleRequest(context);
            storage = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A failed request leaves the stored data untouched and notifies no one; the error is
        // logged only in debug builds.
        if(AppConstants.DEBUG) Log.e(TAG, "onErrorResponse  :: "+ error.toString());
    }

    @Override
    public void onResponse(String response) {

        try {
            // "null", an empty body and "[]" are not saved, so the previously stored data stays as
            // it was.
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                storage.saveData(response);
            }
        }catch (Exception e){
            if(AppConstants.DEBUG) Log.e(TAG, e.toString());
        }
        if(AppConstants.DEBUG) Log.e(TAG, "Response  :: "+ response);
    }


    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        this.callback = callback;
        //First parameter is the url
        Request<String> sr = new MapBodyRequest(url,  params, this, this);
        if(AppConstants.DEBUG) Log.e(TAG, url.toString()+params.toString());
        // Each request makes a single attempt: a 300000 ms timeout and no retries.
        sr.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0));
        queue.add(sr);
    }

}
