/*
 * Base class for the Eko and settlement form requests. Subclasses override read, which answer
 * calls with the parsed reply and code, and return the tag; the status text passes through
 * unchanged. Each instance also keeps its Context for subclasses that open the session, and sets
 * the superclass's emptyReply and failureMessage in its constructor.
 */
package requests;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import app.network3.FormRequest;
import config.AppConstants;
import listener.ResponseListener;

/**
 * One form post of the money-transfer (Eko) and settlement screens. The reply's "statuscode" goes
 * to the listener with its "status" message, after {@link #read} has kept what the reply carries
 * and chosen the tag the screen knows; a reply that can't be read (an empty one too) comes as
 * "ERROR", a failed post with the default message.
 */
public class EkoRequest extends FormRequest {

    /**
     * Kept so that subclasses can make a SessionManager while reading a reply.
     */
    public final Context context;

    public EkoRequest(Context context) {
        super(context);
        this.context = context;
        // Set after super, so these values replace whatever FormRequest's constructor set.
        emptyReply = null;
        failureMessage = AppConstants.MSG_DEFAULT_ERROR;
    }

    public static EkoRequest getInstance(Context context) {
        // No caching: each call builds a new request.
        return new EkoRequest(context);
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        post(listener, url, params);
    }

    /** Keeps what {@code reply} carries; returns the tag the listener gets for {@code code}. */
    protected String read(JSONObject reply, String code) throws JSONException {
        // The default keeps nothing and reports the code itself.
        return code;
    }

    @Override
    protected String[] answer(JSONObject reply, String code, String status) throws JSONException {
        // The message half is always the reply's status; only the tag goes through read.
        return new String[]{read(reply, code), status};
    }
}
