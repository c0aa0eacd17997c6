/*
 * Sends an update request and maps the JSON object reply to a status for a ResponseListener,
 * without storing any data. fetchUpdate stores the listener and a crash-report key, then queues a
 * MapBodyRequest with this fetcher as both listeners. onResponse reads statuscode and status and
 * reports UPDATE, FAILED or the server's code. onErrorResponse turns HTTP failures into "ERROR"
 * statuses. The instance shared through getInstance keeps the callback and key between calls.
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
import listener.ResponseListener;
import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import session.SessionManager;

import java.util.Map;

import org.json.JSONObject;

import static config.AppConstants.DEBUG_LOGGING;
import static config.AppConstants.GATEWAY_TIMEOUT_MESSAGE;
import static config.AppConstants.GENERIC_ERROR_MESSAGE;
import static config.AppConstants.NOT_FOUND_MESSAGE;
import static config.AppConstants.SERVER_ERROR_MESSAGE;
import static config.AppConstants.SERVICE_UNAVAILABLE_MESSAGE;

/**
 * Sends an update request and reports the returned status.
 */
public class UpdateFetcher implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "w0";

    /**
     * Shared instance, null until the first getInstance call creates it.
     */
    public static UpdateFetcher instance = null;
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
     * Listener from the latest fetchUpdate call, read by both handlers when the reply arrives.
     */
    public ResponseListener callback;


    /**
     * Takes its own request queue from the NetworkQueue singleton.
     */
    public UpdateFetcher(Context context) {
        this.context = context;
        requestQueue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    /**
     * Creates the shared instance on first use. Later calls ignore their context argument and
     * return the existing one.
     */
    public static UpdateFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateFetcher(context);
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

            // Parsed before the emptiness check, so an empty body, "null" or "[]" throws here and
            // reports ERROR. "{}" passes the check but then fails on the missing statuscode.
            JSONObject jsonObject = new JSONObject(response);

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // Both keys are required, and a reply missing either throws into the catch.
                String statuscode = jsonObject.getString("statuscode");

                String  status = jsonObject.getString("status");

                // SUCCESS becomes UPDATE with the server's text, and FAILED keeps the server's
                // text. Any other code replaces the text, e.g.
                // {"statuscode":"PENDING","status":"x"} reports PENDING with "Server not
                // Responding!".
                if (statuscode.equals("SUCCESS")) {
                    callback.onStatus("UPDATE", status);

                } else {
                    if(statuscode.equals("FAILED")){
                        callback.onStatus(statuscode, status);
                    }else{
                        callback.onStatus(statuscode,"Server not Responding!" );
                    }

                }


            } else {
                callback.onStatus("ELSE", "Server not Responding!");

            }


        } catch (Exception e) {
            callback.onStatus("ERROR","Something wrong happening!!");
            if (DEBUG_LOGGING)
                Log.e(TAG, e.toString());
            // The report is prefixed with the URL and parameter names of the last request.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey+" "+e));

        }

        // Runs after the try, so the raw body is logged on every path.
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

            // Errors without a response body send the generic error message to the callback.
            if (error.networkResponse != null && error.networkResponse.data != null) {

                // handling some common type of errors.....
                int statusCode = error.networkResponse.statusCode;

                // Codes 404, 500, 503 and 504 each get a dedicated message, and any other code
                // with a body gets the generic one.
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
    public void fetchUpdate(
            final ResponseListener callback,
            final String url, final Map<String, String> params
    ) {
        this.callback=callback;

        // This fetcher is both listeners, so the reply reaches whichever callback is stored when
        // it arrives.
        Request<String> request = new MapBodyRequest(url,params, this, this);
        if (DEBUG_LOGGING)
            Log.e(TAG, url.toString()+params.toString());
        // URL plus the parameter names in the set's string form, e.g. [id, name], without values.
        lastRequestKey = url.toString()+params.keySet().toString();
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
