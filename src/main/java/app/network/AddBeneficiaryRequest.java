/*
 * RblRequest subclass with a reply hook. On code "0", it builds a Beneficiary holding only the
 * code and transaction reference from the reply, stores it in the static AppState.flow, and then
 * reports "BR0". Any other code reports "BR1" and leaves AppState.flow as it was.
 */
package app.network;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import model.Beneficiary;
import state.AppState;

/**
 * Registers a beneficiary of the sender. The backend answers with the new beneficiary's code and
 * the reference of the registration, whose OTP the next screen confirms: both are kept in
 * {@link AppState#flow}. Reports "BR0" on success, "BR1" with the backend's message otherwise.
 */
public class AddBeneficiaryRequest extends RblRequest {

    /**
     * Created lazily and never cleared, so the Context from the first getInstance call serves
     * every later request.
     */
    public static AddBeneficiaryRequest instance;

    public AddBeneficiaryRequest(Context context) {
        super(context);
    }

    public static AddBeneficiaryRequest getInstance(Context context) {
        if (instance == null) {
            instance = new AddBeneficiaryRequest(context);
        }
        return instance;
    }

    @Override
    protected void reply(String code, String message, JSONObject reply) throws JSONException {
        if (code.equals("0")) {
            Beneficiary beneficiary = new Beneficiary();
            beneficiary.setBeneficiaryCode(reply.getString("BeneficiaryCode"));
            beneficiary.setOrgTransRefNum(reply.getString("TransactionRefNo"));
            // This replaces any earlier flow object outright rather than merging into it.
            AppState.flow = beneficiary;
            callback.onResult("BR0", message);
        } else {
            callback.onResult("BR1", message);
        }
    }
}
