package vd;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.Map;

import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import listener.ResponseListener;

/** A payment to a VPA; SUCCESS comes to the listener as "VPA" with the backend's message. */
public class PaymentHandler implements Response.Listener<String>, Response.ErrorListener {

    public static PaymentHandler instance;
    public final Context context;
    public ResponseListener listener;

    public PaymentHandler(Context context) {
        this.context = context;
    }

    public static PaymentHandler getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentHandler(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        MapBodyRequest request = new MapBodyRequest(url, params, this, this);
        // A payment goes out once.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0f));
        NetworkQueue.getInstance(context).createRequestQueue().add(request);
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String statusCode = object.getString("statuscode");
            String status = object.getString("status");
            listener.onResponse(statusCode.equals("SUCCESS") ? "VPA" : statusCode, status);
        } catch (Exception e) {
            listener.onResponse("ERROR", "Something wrong happening!!");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onResponse("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
    }
}
