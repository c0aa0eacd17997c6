/*
 * Turns the registration reply into a listener code; only a "TXN" reply writes to the session.
 */
package app.recharge;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a remitter. Once the backend has sent the remitter its OTP the reply is "TXN11",
 * and the new remitter's id is kept for the OTP's confirmation.
 */
public class RegisterApiRequester extends IpayRequest {

    public static RegisterApiRequester instance;

    public RegisterApiRequester(Context context) {
        super(context);
    }

    public static RegisterApiRequester getInstance(Context context) {
        if (instance == null) {
            instance = new RegisterApiRequester(context);
        }
        return instance;
    }

    @Override
    protected String[] answer(JSONObject reply, String code, String status) throws JSONException {
        if (code.equals("TXN")) {
            // The id is stored before the tag is returned, so a listener that sees "TXN11" can
            // already read it. A missing data, remitter or id key throws JSONException first, and
            // no "TXN11" is returned.
            session.setRemitterId(reply.getJSONObject("data").getJSONObject("remitter").getString("id"));
            return new String[]{"TXN11", status};
        }
        // Any other code goes back unchanged, and the stored remitter id is left as it was.
        return new String[]{code, status};
    }
}
