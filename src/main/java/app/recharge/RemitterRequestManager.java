package app.recharge;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms a remitter with its OTP. A confirmation is "TXN0"; the remitter's status it leaves
 * ("1" verified, "0" not) is kept in the session, where the screens read it.
 */
public class RemitterRequestManager extends IpayRequest {

    public static RemitterRequestManager instance;

    public RemitterRequestManager(Context context) {
        super(context);
    }

    public static RemitterRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RemitterRequestManager(context);
        }
        return instance;
    }

    @Override
    protected String[] answer(JSONObject reply, String code, String status) throws JSONException {
        if (code.equals("TXN")) {
            session.setRemitterStatus(reply.getJSONObject("data").getJSONObject("remitter").getString("is_verified"));
            return new String[]{"TXN0", status};
        }
        return new String[]{code, status};
    }
}
