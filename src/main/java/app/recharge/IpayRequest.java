package app.recharge;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import app.network3.MapBodyRequest;
import app.network3.NetworkQueue;
import config.AppConstants;
import listener.ResponseListener;
import session.SessionManager;

/**
 * A request of money transfer through IPay: posts the form and reads the reply's "statuscode",
 * "status" and "data". Each request says what a reply tells its one listener ({@link #answer});
 * by default the statuscode and the status. A reply that can't be read comes as "ERROR".
 */
public class IpayRequest implements Response.Listener<String>, Response.ErrorListener {

    public final Context context;
    public final SessionManager session;
    public ResponseListener listener;

    public IpayRequest(Context context) {
        this.context = context;
        session = new SessionManager(context);
    }

    /** Only one listener is held: a second request before the first reply takes both replies. */
    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request<String> request = new MapBodyRequest(url, params, this, this);
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0f));
        NetworkQueue.getInstance(context).createRequestQueue().add(request);
    }

    public void request(ResponseListener listener, String url, Map<String, String> params) {
        sendRequest(listener, url, params);
    }

    /** The code and the message the listener hears for {@code reply}. */
    protected String[] answer(JSONObject reply, String code, String status) throws JSONException {
        return new String[]{code, status};
    }

    @Override
    public void onResponse(String response) {
        String[] answer;
        try {
            JSONObject reply = new JSONObject(response);
            answer = answer(reply, reply.getString("statuscode"), reply.getString("status"));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(response, e));
            answer = new String[]{"ERROR", "Something wrong happening!!"};
        }
        listener.onResponse(answer[0], answer[1]);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onResponse("ERROR", AppConstants.MSG_DEFAULT_ERROR);
    }
}
