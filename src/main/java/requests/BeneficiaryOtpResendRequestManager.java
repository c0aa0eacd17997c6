/*
 * Overrides IpayRequest.answer so that a "TXN" reply becomes the pair of "SEND" and the reference
 * inside data, while every other code passes through with its status. One instance is created on
 * the first getInstance call and kept.
 */
package requests;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.recharge.IpayRequest;

/**
 * Sends a beneficiary's OTP to the remitter again; sent, the reply is "SEND" with the OTP's
 * reference.
 */
public class BeneficiaryOtpResendRequestManager extends IpayRequest {

    /**
     * Shared after the first getInstance.
     */
    public static BeneficiaryOtpResendRequestManager instance;

    public BeneficiaryOtpResendRequestManager(Context context) {
        super(context);
    }

    public static BeneficiaryOtpResendRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryOtpResendRequestManager(context);
        }
        return instance;
    }

    @Override
    protected String[] answer(JSONObject reply, String code, String status) throws JSONException {
        // A "TXN" reply lacking data or its reference throws JSONException; code "ERR" with status
        // "Invalid" gives ["ERR","Invalid"].
        return code.equals("TXN") ? new String[]{"SEND", reply.getJSONObject("data").getString("reference")}
                : new String[]{code, status};
    }
}
