package requests;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import config.AppConstants;
import crash.CrashReporter;
import listener.ResponseListener;

/**
 * One form post of the money-transfer (Eko) and settlement screens. The reply's "statuscode" goes
 * to the listener with its "status" message, after {@link #read} has kept what the reply carries
 * and chosen the tag the screen knows; a reply that can't be read comes as "ERROR".
 */
public class EkoRequest implements Response.Listener<String>, Response.ErrorListener {

    public final Context context;
    public ResponseListener listener;

    public EkoRequest(Context context) {
        this.context = context;
    }

    public static EkoRequest getInstance(Context context) {
        return new EkoRequest(context);
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        MapBodyRequest request = new MapBodyRequest(url, params, this, this);
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0f));
        NetworkQueue.getInstance(context).createRequestQueue().add(request);
    }

    /** Keeps what {@code reply} carries; returns the tag the listener gets for {@code code}. */
    protected String read(JSONObject reply, String code) throws JSONException {
        return code;
    }

    @Override
    public void onResponse(String response) {
        String tag, message;
        try {
            JSONObject reply = new JSONObject(response);
            message = reply.getString("status");
            tag = read(reply, reply.getString("statuscode"));
        } catch (JSONException e) {
            CrashReporter.getInstance().recordException(new Exception(response, e));
            tag = "ERROR";
            message = "Something wrong happening!!";
        }
        listener.onResponse(tag, message);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onResponse("ERROR", AppConstants.MSG_DEFAULT_ERROR);
    }
}
