/*
 * Base class for the IPay requests. It fixes the FormRequest settings they share and gives each
 * one a SessionManager to store what replies carry. Subclasses override only answer, which maps a
 * reply to the code and message their listener receives.
 */
package app.recharge;

import android.content.Context;

import java.util.Map;

import app.network3.FormRequest;
import config.AppConstants;
import listener.ResponseListener;
import session.SessionManager;

/**
 * A request of money transfer through IPay: posts the form and reads the reply's "statuscode",
 * "status" and "data". Each request says what a reply tells its one listener ({@link #answer});
 * by default the statuscode and the status. A reply that can't be read (an empty one too) comes
 * as "ERROR", a failed post with the default message.
 */
public class IpayRequest extends FormRequest {

    public final SessionManager session;

    public IpayRequest(Context context) {
        super(context);
        session = new SessionManager(context);
        // Set after super(context), so these values replace whatever FormRequest's constructor
        // left in the fields.
        emptyReply = null;
        failureMessage = AppConstants.MSG_DEFAULT_ERROR;
    }

    /** Only one listener is held: a second request before the first reply takes both replies. */
    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        post(listener, url, params);
    }

    /**
     * Behaves like sendRequest: both post with the one listener given.
     */
    public void request(ResponseListener listener, String url, Map<String, String> params) {
        post(listener, url, params);
    }
}
