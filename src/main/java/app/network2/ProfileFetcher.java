/*
 * Requests a user profile and reduces the JSON object reply to four name fields, which it passes
 * to a ResponseListener as a serialized Gson object. sendRequest stores the listener and a
 * crash-report key, then queues a MapBodyRequest with this fetcher as both listeners and no retry.
 * onResponse reads statuscode and status and forwards either the profile under "200" or the
 * server's own code and message. onErrorResponse turns HTTP failures into "ERROR" statuses.
 * Nothing is written to AppData; the result travels only in the callback.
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
import com.google.gson.JsonObject;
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

public class ProfileFetcher implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "v";

    /**
     * Shared instance, null until the first getInstance call creates it.
     */
    public static ProfileFetcher instance = null;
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
     * Listener from the latest sendRequest call, read by both handlers when the reply arrives.
     */
    public ResponseListener callback;


    /**
     * Takes its own request queue from the NetworkQueue singleton.
     */
    public ProfileFetcher(Context context) {
        this.context = context;
        requestQueue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    /**
     * Creates the shared instance on first use. Later calls ignore their context argument and
     * return the existing one.
     */
    public static ProfileFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileFetcher(context);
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

            String statuscode = "";
            String status = "";
            String firstname="";
            String lastname="";
            String username="";
            String outletname="";

            // Parsing happens before the emptiness check. An empty body, "null" or "[]" therefore
            // throws here and ends in the ERROR status, so only "{}" reaches the ELSE branch.
            JSONObject jsonObject = new JSONObject(response);



            if (!response.equals("null") && !response.equals("") && !response.equals("[]") && !response.equals("{}")) {


                    // Both statuscode and status are required, and a reply missing either throws
                    // into the catch.
                    statuscode = jsonObject.getString("statuscode");

                    status = jsonObject.getString("status");

                    if (statuscode.equals("SUCCESS")) {

                       // A SUCCESS reply without data reports code 201 instead of 200.
                       if(jsonObject.has("data")){
                           // Read with getString and parsed again, so data works both as a nested
                           // object and as a string holding an object.
                           JSONObject jsonData=new JSONObject(jsonObject.getString("data"));

                           // Each name field is optional and defaults to an empty string. For
                           // example, data {"firstname":"A"} yields lastname, username and
                           // outletname as "".
                           firstname=jsonData.has("firstname")?jsonData.getString("firstname"):"";
                           lastname=jsonData.has("lastname")?jsonData.getString("lastname"):"";
                           username=jsonData.has("username")?jsonData.getString("username"):"";
                           outletname=jsonData.has("outletname")?jsonData.getString("outletname"):"";


                           // Gson's JsonObject is used here only to build the result string passed
                           // to the callback.
                           JsonObject param = new JsonObject();
                           param.addProperty("firstname" , firstname);
                           param.addProperty("lastname" , lastname);
                           param.addProperty("username" , username);
                           param.addProperty("outletname" ,outletname);
                           // The callback receives code 200 and a JSON string with exactly these
                           // four keys.
                           callback.onStatus("200", param.toString());


                       }else{
                           callback.onStatus("201", "Server not Responding!");
                       }



                    } else {
                        // Any statuscode other than SUCCESS is forwarded with the server's own
                        // status text.
                        callback.onStatus(statuscode,status);
                    }

            } else {
                // Only reached for the body "{}", because the other three values already failed to
                // parse above.
                callback.onStatus("ELSE", "Server not Responding!");

            }


        } catch (Exception e) {
            callback.onStatus("ERROR","Something wrong happening!!");
            // The report is prefixed with the URL and parameter names of the last request.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey+" "+e));

            if (DEBUG_LOGGING)
                Log.e(TAG, e.toString());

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

            // Errors without a response body send a generic error status to the callback.
            if (error.networkResponse != null && error.networkResponse.data != null) {

                // handling some common type of errors.....
                int statusCode = error.networkResponse.statusCode;

                // Only 404, 500, 503 and 504 have their own messages, and any other status with a
                // body uses the generic one.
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
     * Stores the listener and the request key before building the request, then queues it on this
     * fetcher's queue.
     */
    public void sendRequest(
            final ResponseListener callback,
            final String url, final Map<String, String> params
    ) {
        this.callback=callback;
        lastRequestKey = url.toString()+params.keySet();



       // This fetcher is both listeners, so the reply reaches whichever callback is stored when it
       // arrives.
       Request<String> request = new MapBodyRequest(url,params,this , this);
        if (DEBUG_LOGGING)
            Log.e(TAG, url.toString()+params.toString());
        // A single attempt with a 300000 ms (five minute) timeout. Zero retries and a 0.0
        // multiplier mean Volley never resends this request.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                0.0f
        ));
        requestQueue.add(request);
    }


}
