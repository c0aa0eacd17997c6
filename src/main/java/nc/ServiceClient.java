/*
 * A lazily created singleton over IpayRequest whose only change is answer. The code and status are
 * ignored, and the listener always gets the tag KYC_VALID with the reply's full JSON text.
 */
package nc;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.recharge.IpayRequest;

/**
 * Confirms the agent's KYC with IPay by the OTP. The reply goes to the listener whole, as
 * "KYC_VALID".
 */
public class ServiceClient extends IpayRequest {

    public static ServiceClient instance;

    public ServiceClient(Context context) {
        super(context);
    }

    public static ServiceClient getInstance(Context context) {
        // The first context given is kept in the static instance, and later calls return that same
        // object.
        if (instance == null) {
            instance = new ServiceClient(context);
        }
        return instance;
    }

    @Override
    protected String[] answer(JSONObject reply, String code, String status) throws JSONException {
        return new String[]{"KYC_VALID", reply.toString()};
    }
}
