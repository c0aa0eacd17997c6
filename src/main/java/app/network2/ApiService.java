package app.network2;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import config.AppConstants;
import listener.ResponseListener;

import java.util.Map;

/**
 * The operator lookup of a typed number: the reply body reaches the caller as it came, under the
 * tag "OPCODE"; a failed request comes as "ERROR" with the app's message for its status.
 */
public class ApiService implements Response.Listener<String>, Response.ErrorListener {

    public static ApiService instance;
    public RequestQueue queue;
    public ResponseListener callback;

    public ApiService(Context context) {
        queue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    public static ApiService getInstance(Context context) {
        if (instance == null) {
            instance = new ApiService(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        callback.onResponse("OPCODE", response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        int status = error.networkResponse == null ? 0 : error.networkResponse.statusCode;
        callback.onResponse("ERROR", status == 404 ? AppConstants.MSG_NOT_FOUND
                : status == 500 ? AppConstants.MSG_SERVER_ERROR : AppConstants.MSG_DEFAULT_ERROR);
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        this.callback = callback;
        Request<String> request = new MapBodyRequest(url, params, this, this);
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0));
        queue.add(request);
    }
}
