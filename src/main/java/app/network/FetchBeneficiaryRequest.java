/*
 * Posts through the RBL base and, on a reply with code "0", replaces the shared transfer limit
 * with one built from the reply's "Limits" object; any other code goes to the caller as "FBR1".
 */
package app.network;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.bank.TransferLimit;
import state.AppState;

/**
 * Fetches the money-transfer session: the session id the backend issues and the transfer limits,
 * kept in {@link AppState#limitConfig}. Only a failure is reported ("ERROR", or "FBR1" with the
 * backend's message): the screens that send it have no case of their own for a fetched session,
 * and several send it again after every reply they receive.
 */
public class FetchBeneficiaryRequest extends RblRequest {

    public static FetchBeneficiaryRequest instance;

    public FetchBeneficiaryRequest(Context context) {
        super(context);
    }

    public static FetchBeneficiaryRequest getInstance(Context context) {
        if (instance == null) {
            instance = new FetchBeneficiaryRequest(context);
        }
        return instance;
    }

    @Override
    protected void reply(String code, String message, JSONObject reply) throws JSONException {
        // On "0" the listener hears nothing. A missing "Limits" object or a missing one of its
        // five strings throws, and the base reports "ERROR". The limit already in AppState then
        // stays as it was, because the new one is assigned only after every field has been read.
        if (code.equals("0")) {
            JSONObject limits = reply.getJSONObject("Limits");
            TransferLimit limit = new TransferLimit();
            limit.setName(limits.getString("name"));
            limit.setMinamt(limits.getString("minamt"));
            limit.setMaxamt(limits.getString("maxamt"));
            limit.setDisplaymessage(limits.getString("displaymessage"));
            limit.setValidationmessage(limits.getString("validationmessage"));
            AppState.limitConfig = limit;
        } else {
            callback.onResult("FBR1", message);
        }
    }
}
