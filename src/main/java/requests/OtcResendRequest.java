/*
 * Maps the SP response code to one of two tags, keeping the backend's message either way.
 */
package requests;

import android.content.Context;

import org.json.JSONObject;

/** SP: sends a customer's OTC again. "RESEND" when sent, else "FAILED", with the backend's message. */
public class OtcResendRequest extends SpRequest {

    /**
     * Set by the first getInstance and reused.
     */
    public static OtcResendRequest instance;

    public OtcResendRequest(Context context) {
        super(context);
    }

    public static OtcResendRequest getInstance(Context context) {
        if (instance == null) {
            instance = new OtcResendRequest(context);
        }
        return instance;
    }

    @Override
    protected void reply(String code, String message, JSONObject data) {
        // Any non-"0" code, such as "13", collapses to "FAILED", so the screen can tell failures
        // apart only by their message.
        callback.onResponse(code.equals("0") ? "RESEND" : "FAILED", message);
    }
}
