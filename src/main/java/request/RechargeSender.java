/*
 * Turns a deletion reply into a tag and a message. Any code other than "TXN" passes through with
 * its status. A "TXN" reply is split on whether its data object holds a reference.
 */
package request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.recharge.IpayRequest;

/**
 * Deletes a beneficiary. Where the backend asks the remitter's OTP first the reply is "SEND"
 * with the deletion's reference; deleted at once, it is "0".
 */
public class RechargeSender extends IpayRequest {

    /**
     * Created by the first getInstance and shared by all callers after it.
     */
    public static RechargeSender instance;

    public RechargeSender(Context context) {
        super(context);
    }

    public static RechargeSender getInstance(Context context) {
        if (instance == null) {
            instance = new RechargeSender(context);
        }
        return instance;
    }

    @Override
    protected String[] answer(JSONObject reply, String code, String status) throws JSONException {
        // Codes other than "TXN" never read data, so their replies need not carry it.
        if (!code.equals("TXN")) {
            return new String[]{code, status};
        }
        JSONObject data = reply.getJSONObject("data");
        // Data {"reference":"R1"} gives ["SEND","R1"], and data without that key gives ["0",
        // status]; a "TXN" reply with no data object throws JSONException.
        return data.has("reference") ? new String[]{"SEND", data.getString("reference")} : new String[]{"0", status};
    }
}
