/*
 * Maps the SP response code to one of two tags, keeping the backend's message either way.
 */
package requests;

import android.content.Context;

import org.json.JSONObject;

/** SP: checks the OTC a customer was sent. "OTC" when it confirms, else "FAILED", with the backend's message. */
public class OtcVerifyRequest extends SpRequest {

    /**
     * Set by the first getInstance and reused.
     */
    public static OtcVerifyRequest instance;

    public OtcVerifyRequest(Context context) {
        super(context);
    }

    public static OtcVerifyRequest getInstance(Context context) {
        if (instance == null) {
            instance = new OtcVerifyRequest(context);
        }
        return instance;
    }

    @Override
    protected void reply(String code, String message, JSONObject data) {
        // Any non-"0" code collapses to "FAILED"; the original code is not passed on.
        callback.onResponse(code.equals("0") ? "OTC" : "FAILED", message);
    }
}
