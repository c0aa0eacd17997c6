/*
 * Fetches a JSON array of users from a URL through a Volley queue and turns each element into a
 * DownLineUserBean holding username and name. sendRequest stores the caller's listener and queues
 * the request with this object as both listener and error listener. After a full parse, onResponse
 * publishes the list to AppData.downLineUsers before calling onStatus with DOWNUSER, so readers of
 * AppData should wait for that status. Empty replies give ELSE, and parse or HTTP failures give
 * ERROR and a FirebaseCrashlytics record.
 */
package app.network2;

import android.content.Context;
import android.util.Log;

import com.ellavex.model.DownLineUserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import session.SessionManager;
import listener.ResponseListener;
import config.AppConstants;
import data.AppData;

public class DownLineUserRequest implements Response.Listener<String>,
        Response.ErrorListener {

    public static final String TAG = "q";
    public static DownLineUserRequest instance;
    public static SessionManager appHelper;
    public RequestQueue queue;
    public Context context;
    public String lastRequest = "blank";
    /**
     * This list is replaced by a new one on every reply, so an earlier list handed to AppData is
     * not changed by later replies.
     */
    public List<DownLineUserBean> downLineUsers;
    public ResponseListener callback;

    public DownLineUserRequest(Context context) {
        this.context = context;
        queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    /**
     * The first caller's Context builds the one shared instance, and every later call gets that
     * same object back.
     */
    public static DownLineUserRequest getInstance(Context context) {
        if (instance == null) {
            instance = new DownLineUserRequest(context);
            appHelper = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            // Errors with no HTTP response, such as timeouts or no connection, report a generic
            // error to the callback.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int code = error.networkResponse.statusCode;

                // The specific messages cover 404, 500, 503 and 504 only, and any other status
                // code takes the generic message.
                if (code == 404) {
                    callback.onStatus("ERROR", AppConstants.MSG_NOT_FOUND);
                } else if (code == 500) {
                    callback.onStatus("ERROR", AppConstants.MSG_SERVER_ERROR);
                } else if (code == 503) {
                    callback.onStatus("ERROR", AppConstants.MSG_SERVICE_UNAVAILABLE);
                } else if (code == 504) {
                    callback.onStatus("ERROR", AppConstants.MSG_GATEWAY_TIMEOUT);
                } else {
                    callback.onStatus("ERROR", AppConstants.MSG_GENERIC_ERROR);
                }

                if (AppConstants.DEBUG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onStatus("ERROR", AppConstants.MSG_GENERIC_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onStatus("ERROR", AppConstants.MSG_GENERIC_ERROR);
        }
        // The crash record is written whichever branch ran, and it carries the URL and parameter
        // names of the most recent send.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+ error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // The list is made before the emptiness check, so even an empty reply leaves an empty
            // downLineUsers field.
            downLineUsers = new ArrayList<>();
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // A body that is not a JSON array, such as an object, throws here and is reported
                // as ERROR.
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    DownLineUserBean bean = new DownLineUserBean();
                    // Each element must have both username and name, or getString throws and the
                    // whole reply becomes ERROR.
                    bean.setUsername(object.getString("username"));
                    bean.setName(object.getString("name"));
                    downLineUsers.add(bean);
                }
                // AppData is set only after every element has parsed, so a failure partway through
                // leaves its previous list in place.
                AppData.downLineUsers = downLineUsers;
                callback.onStatus("DOWNUSER", "Load");

            } else {
                // AppData.downLineUsers is not touched here, so an empty reply keeps whatever list
                // an earlier load stored.
                callback.onStatus("ELSE", "No Record Found User!");
            }
        } catch (Exception e) {
            callback.onStatus("ERROR", "Something wrong happening!!");
            if (AppConstants.DEBUG)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e));
        }

        if (AppConstants.DEBUG)
            Log.e(TAG, "Response  :: " + response);

    }

    public void sendRequest(ResponseListener callback, String request, Map<String, String> params) {
        this.callback = callback;
        Request<String> req = new MapBodyRequest(request, params,
                this, this);
        if (AppConstants.DEBUG)
            Log.e(TAG, request.toString() + params.toString());

        // Builds the crash-report tag from the URL and the parameter names only, for example
        // "path[user]" for one key user.
        lastRequest=request.toString()+params.keySet();
        // The request waits 300000 ms, then retries once with 300000 × (1 + 1) = 600000 ms before
        // the error path runs.
        req.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(req);
    }
}
