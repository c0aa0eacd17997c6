package vd;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import listener.ResponseListener;

/** The UPI id check: the backend's reply goes to the listener whole, under the tag "UPI". */
public class ApiClient implements Response.Listener<String>, Response.ErrorListener {

    public static ApiClient instance;
    public final Context context;
    public ResponseListener listener;

    public ApiClient(Context context) {
        this.context = context;
    }

    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    public void postRequest(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        MapBodyRequest request = new MapBodyRequest(url, params, this, this);
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0f));
        NetworkQueue.getInstance(context).createRequestQueue().add(request);
    }

    @Override
    public void onResponse(String response) {
        listener.onResponse("UPI", response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onResponse("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
    }
}
