/*
 * Maps the KYC-submit reply to a listener code, renaming a success and passing every other code
 * through.
 */
package app.recharge;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits the remitter's KYC (its Aadhaar, the OTP sent for it and the Aadhaar's picture);
 * taken, the reply is "KYC".
 */
public class KycApiClient extends IpayRequest {

    public static KycApiClient instance;

    public KycApiClient(Context context) {
        super(context);
    }

    public static KycApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new KycApiClient(context);
        }
        return instance;
    }

    @Override
    protected String[] answer(JSONObject reply, String code, String status) throws JSONException {
        // Example: {"TXN","Done"} becomes {"KYC","Done"}, while {"ERR","Bad OTP"} stays as it is.
        // The reply's data is never read.
        return new String[]{code.equals("TXN") ? "KYC" : code, status};
    }
}
