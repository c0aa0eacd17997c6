/*
 * Requests a QR code link and hands it to the ResponseListener as the message of a QR status. On
 * SUCCESS the message is the qrcodelink value, or an empty string when that key is absent; FAILED
 * passes on the server status, and other codes get that status followed by a fixed suffix. Every
 * network error, whatever its HTTP code, produces one connectivity message, and errors and empty
 * replies are recorded in Crashlytics with the URL.
 */
package app.network2;

import android.content.Context;
import android.util.Log;

import config.AppConstants;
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

import java.util.Map;

import org.json.JSONObject;

public class QrCodeHandler implements Response.Listener<String>, Response.ErrorListener
{
    public static final String TAG = "c0";
    public static QrCodeHandler instance;
    public static SessionManager helper;
    public String requestInfo = "blank";

    public Context context;
    public RequestQueue queue;
    public ResponseListener listener;

    public QrCodeHandler(Context context) {
        this.context = context;
        queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static QrCodeHandler getInstance(Context context){
        if (instance == null){
            instance = new QrCodeHandler(context);
            helper = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // No status-code branching here, so a 404 and a timeout produce the same text.
        listener.onStatus("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (AppConstants.DEBUG) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try{
            JSONObject object= new JSONObject(response);
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                // Default kept when qrcodelink is missing, so a SUCCESS without it reports an
                // empty link.
                String qrLink="";
                String statusCode= object.getString("statuscode");
                String status= object.getString("status");
                if(object.has("qrcodelink"))
                    qrLink= object.getString("qrcodelink");
                // Example: {"statuscode":"PENDING","status":"Wait"} gives onStatus("PENDING","Wait
                // Server not Responding!").
                if (statusCode.equals("SUCCESS"))
                    listener.onStatus("QR", qrLink);
                else if (statusCode.equals("FAILED"))
                    listener.onStatus(statusCode,status);
                else
                    listener.onStatus(statusCode, status+" Server not Responding!");
            }
            else {
                listener.onStatus("ELSE","Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo+" "+response));
            }
        }
        catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConstants.DEBUG) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo+" "+e));
        }
        if (AppConstants.DEBUG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> jsonObj) {
        this.listener = listener;
        Request<String> jsObjRequest = new MapBodyRequest(url, jsonObj, this, this);
        if (AppConstants.DEBUG)
            Log.e(TAG, url.toString() + jsonObj.toString());
        // The label is the URL alone, without the body keys.
        requestInfo = url.toString();
        // One retry with backoff 1.0 allows 300000 ms and then 600000 ms, up to 900000 ms before
        // the error callback runs.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f));
        queue.add(jsObjRequest);
    }

}
