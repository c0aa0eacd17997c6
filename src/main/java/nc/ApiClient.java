/*
 * A lazily created singleton over IpayRequest that overrides only answer. Whatever code and status
 * come back, the listener gets the tag UPDATE together with the reply's full JSON text, and any
 * reading of that reply is left to the caller.
 */
package nc;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.recharge.IpayRequest;

/**
 * The agent's KYC with IPay: its submission and the OTP sent again. The reply goes to the
 * listener whole, as "UPDATE".
 */
public class ApiClient extends IpayRequest {

    public static ApiClient instance;

    public ApiClient(Context context) {
        super(context);
    }

    public static ApiClient getInstance(Context context) {
        // Only the first call creates the client. Later calls reuse that instance and ignore the
        // context they pass.
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    @Override
    protected String[] answer(JSONObject reply, String code, String status) throws JSONException {
        return new String[]{"UPDATE", reply.toString()};
    }
}
