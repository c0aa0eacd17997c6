/*
 * Maps the KYC-OTP reply to a listener code: success becomes "SEND", and other codes pass through
 * with their status.
 */
package app.recharge;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the OTP of the remitter's KYC, sent to the mobile its Aadhaar names; sent, the
 * reply is "SEND".
 */
public class OtpApiClient extends IpayRequest {

    public static OtpApiClient instance;

    public OtpApiClient(Context context) {
        super(context);
    }

    public static OtpApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new OtpApiClient(context);
        }
        return instance;
    }

    @Override
    protected String[] answer(JSONObject reply, String code, String status) throws JSONException {
        // Only the code is renamed; the status text is kept either way, and the reply's data is
        // never read.
        return new String[]{code.equals("TXN") ? "SEND" : code, status};
    }
}
