/*
 * Requests a JSON array of users from a URL through a Volley queue and builds a UserListBean from
 * each element's username, name, balance, dmrbalance and userid. sendRequest saves the caller's
 * listener and queues the request with this object as both Volley listeners. After a full parse,
 * onResponse stores the list in AppData.userList and then calls onStatus with USER. Empty replies
 * give ELSE, and HTTP or parse failures give ERROR and a FirebaseCrashlytics record.
 */
package app.network2;

import android.content.Context;
import android.util.Log;

import com.ellavex.model.UserListBean;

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

public class UserListRequest implements Response.Listener<String>,
        Response.ErrorListener {

    public static final String TAG = "t0";
    public static UserListRequest instance;
    public static SessionManager appHelper;
    public RequestQueue queue;
    public Context context;
    public String lastRequest = "blank";
    /**
     * This list is replaced on every reply, so a list already given to AppData is not changed by
     * later replies.
     */
    public List<UserListBean> userList;
    public ResponseListener callback;
    public UserListRequest(Context context) {
        this.context = context;
        queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    /**
     * The first Context given builds the only instance, and later calls just return it.
     */
    public static UserListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new UserListRequest(context);
            appHelper = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            // Errors without an HTTP response reach the callback with the generic message and are
            // also reported to FirebaseCrashlytics.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int code = error.networkResponse.statusCode;

                // For example, a 404 with body data maps to MSG_NOT_FOUND, while a 429 gets
                // MSG_GENERIC_ERROR.
                if (code == 404) {
                    callback.onStatus("ERROR", AppConstants.MSG_NOT_FOUND);
                } else if (code == 500) {
                    callback.onStatus("ERROR", AppConstants.MSG_SERVER_ERROR);
                } else if (code == 503) {
                    callback.onStatus("ERROR", AppConstants.MSG_SERVICE_UNAVAILABLE);
                } else if (code == 504) {
                    callback.onStatus("ERROR",AppConstants.MSG_GATEWAY_TIMEOUT);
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
        // Written after the callback has been told, tagged with the most recent request's URL and
        // parameter names.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+ error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // The list is created before the emptiness check, so even an empty reply leaves an
            // empty userList field.
            userList = new ArrayList<>();
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // A reply that is an object and not an array throws here and is reported as ERROR.
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    UserListBean bean = new UserListBean();
                    bean.setUsername(object.getString("username"));
                    bean.setName(object.getString("name"));
                    // Both balances are kept as the strings sent, with no number conversion, so
                    // formatting is left to the reader.
                    bean.setBalance(object.getString("balance"));
                    bean.setDmrbalance(object.getString("dmrbalance"));
                    bean.setUserid(object.getString("userid"));
                    userList.add(bean);
                }
                // Set only after the whole array parsed, so a bad element leaves AppData.userList
                // at its earlier value.
                AppData.userList = userList;
                callback.onStatus("USER", "Load");

            } else {
                // AppData.userList is left as it was, so an empty reply keeps the list from an
                // earlier load.
                callback.onStatus("ELSE", "No Record Found!");
            }
        } catch (Exception e) {
            callback.onStatus("ERROR", "Something wrong happening!!");
            if (AppConstants.DEBUG)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+ e));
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

        // Records only the URL and the parameter key names, for example "path[userid]".
        lastRequest=request.toString()+params.keySet();
        // With one retry and a backoff multiplier of 1, the attempts time out after 300000 ms and
        // then 600000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(req);
    }
}
