/*
 * Base of the app's form posts. post queues a request that calls back into this object; onResponse
 * filters out empty bodies and hands the rest to read. By default read takes "statuscode" and
 * "status" through answer, so subclasses override read for bodies of another shape, or answer to
 * store data and rename the status. Every failure, whether a bad body or a failed post, is logged
 * with lastRequest before the listener hears "ERROR".
 */
package app.network3;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import config.AppConstants;
import crash.CrashReporter;
import listener.ResponseListener;

/**
 * A form post whose JSON reply a subclass reads and reports to a {@link ResponseListener} as a
 * status and a message. An empty reply comes as "ELSE" (see {@link #emptyReply}), one that can't
 * be read as "ERROR", and a failed post as "ERROR" with the message for its HTTP status (see
 * {@link #failureMessage}). Money moves on some of these posts, so a post is never repeated.
 */
public abstract class FormRequest implements Response.Listener<String>, Response.ErrorListener {

    public final RequestQueue requestQueue;
    /**
     * Shared by every post of one instance and replaced by each call to post. When the instance is
     * a singleton, every reply, including one to an earlier post, goes to the latest caller.
     */
    public ResponseListener callback;
    public String lastRequest = "blank";
    /** The message an empty reply ("null", "" or "[]") comes with as "ELSE"; if null, {@link #read} reads it too. */
    protected String emptyReply = "Server not Responding!";
    /** The message every failed post comes with; if null, the one for its HTTP status. */
    protected String failureMessage;
    /** Whether a post that got no HTTP answer at all (no connection, timed out) is reported. */
    protected boolean reportUnanswered = true;

    protected FormRequest(Context context) {
        requestQueue = NetworkQueue.getInstance(context).createRequestQueue();
    }

    /** Posts {@code params} to {@code url}; the outcome goes to {@code callback}. */
    public void post(ResponseListener callback, String url, Map<String, String> params) {
        this.callback = callback;
        // Only the URL and the parameter names are kept, for the crash log. With url U and keys id
        // and token, this is "U[id, token]", in the map's order.
        lastRequest = url + params.keySet();
        Request<String> request = new MapBodyRequest(url, params, this, this);
        // 300000 ms is a five-minute timeout; zero retries and zero backoff mean Volley sends the
        // post only once.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0f));
        requestQueue.add(request);
    }

    /**
     * Reads a reply and reports it to {@link #callback}; by default the reply's "statuscode" and
     * "status", as {@link #answer} turns them.
     */
    protected void read(String response) throws JSONException {
        JSONObject reply = new JSONObject(response);
        String[] answer = answer(reply, reply.getString("statuscode"), reply.getString("status"));
        callback.onResponse(answer[0], answer[1]);
    }

    /** The status and the message the listener hears for a reply's code and status: by default these. */
    protected String[] answer(JSONObject reply, String code, String status) throws JSONException {
        return new String[]{code, status};
    }

    @Override
    public void onResponse(String response) {
        try {
            if (emptyReply != null && (response.equals("null") || response.isEmpty() || response.equals("[]"))) {
                callback.onResponse("ELSE", emptyReply);
            } else {
                read(response);
            }
        } catch (Exception e) {
            // Any exception while reading, including one thrown by the listener during read, is
            // logged with the request and its cause, and the listener then hears "ERROR".
            CrashReporter.getInstance().logException(new Exception(lastRequest, e));
            callback.onResponse("ERROR", "Something wrong happening!!");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        CrashReporter.getInstance().logException(new Exception(lastRequest + " " + error));
        int status = error.networkResponse == null ? 0 : error.networkResponse.statusCode;
        // Status 0 means the post got no HTTP answer; it is logged, and when reportUnanswered is
        // false the listener hears nothing. Example: a 503 with failureMessage null comes as
        // MSG_SERVICE_UNAVAILABLE; with failureMessage set, every failure uses that message.
        if (status == 0 && !reportUnanswered) {
            return;
        }
        callback.onResponse("ERROR", failureMessage != null ? failureMessage
                : status == 404 ? AppConstants.MSG_NOT_FOUND
                : status == 500 ? AppConstants.MSG_SERVER_ERROR
                : status == 503 ? AppConstants.MSG_SERVICE_UNAVAILABLE
                : status == 504 ? AppConstants.MSG_GATEWAY_TIMEOUT : AppConstants.MSG_DEFAULT_ERROR);
    }
}
