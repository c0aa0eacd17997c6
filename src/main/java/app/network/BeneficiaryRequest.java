/*
 * RblRequest subclass that maps reply code "0" to "DB0" and anything else to "DB1", passing the
 * message through unchanged.
 */
package app.network;

import android.content.Context;

import org.json.JSONObject;

/**
 * Asks to delete a beneficiary of the sender; the backend sends an OTP that confirms it. Reports
 * "DB0" on success, "DB1" with the backend's message otherwise.
 */
public class BeneficiaryRequest extends RblRequest {

    /**
     * Lazy singleton; the Context from the first caller is kept for every later request.
     */
    public static BeneficiaryRequest instance;

    public BeneficiaryRequest(Context context) {
        super(context);
    }

    public static BeneficiaryRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryRequest(context);
        }
        return instance;
    }

    @Override
    protected void reply(String code, String message, JSONObject reply) {
        callback.onResult(code.equals("0") ? "DB0" : "DB1", message);
    }
}
