package wd;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.Map;

import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import listener.ResponseListener;

/**
 * A UPI payment order; a created order comes to the listener as "ORDERID" with the whole reply
 * (order id, deeplink, status address), anything else as the backend's code and message.
 */
public class ApiRequest implements Response.Listener<String>, Response.ErrorListener {

    public static ApiRequest instance;
    public final Context context;
    public ResponseListener listener;

    public ApiRequest(Context context) {
        this.context = context;
    }

    public static ApiRequest getInstance(Context context) {
        if (instance == null) {
            instance = new ApiRequest(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        MapBodyRequest request = new MapBodyRequest(url, params, this, this);
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0f));
        NetworkQueue.getInstance(context).createRequestQueue().add(request);
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String statusCode = object.getString("statuscode");
            if (statusCode.equals("SUCCESS")) {
                listener.onResponse("ORDERID", response);
            } else {
                listener.onResponse(statusCode, object.getString("status"));
            }
        } catch (Exception e) {
            listener.onResponse("ERROR", "Something wrong happening!!");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onResponse("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
    }
}
