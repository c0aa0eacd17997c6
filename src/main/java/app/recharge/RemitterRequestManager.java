/*
 * Turns the reply to the remitter's OTP confirmation into a listener code. On success it first
 * writes the remitter's verified status and KYC fields to the session.
 */
package app.recharge;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms a remitter with its OTP. A confirmation is "TXN0"; the remitter's status it leaves
 * ("1" verified, "0" not) and its KYC flag and status are kept in the session, where the screens
 * read them.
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
            JSONObject remitter = reply.getJSONObject("data").getJSONObject("remitter");
            // Both session writes happen before TXN0 is returned. getString throws JSONException
            // on a missing field, so a failure after the first write leaves is_verified saved
            // without the KYC pair.
            session.setRemitterStatus(remitter.getString("is_verified"));
            session.setRemitterKyc(remitter.getString("kycflag"), remitter.getString("kycstatus"));
            return new String[]{"TXN0", status};
        }
        // Any other code goes back unchanged, and the session keeps what it held.
        return new String[]{code, status};
    }
}
