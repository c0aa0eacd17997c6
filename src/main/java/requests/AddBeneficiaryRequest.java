/*
 * Posts through SpRequest.execute and reports the parsed code and message untouched, ignoring any
 * data the reply carries. One instance is made on first use and reused.
 */
package requests;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

import listener.ResponseListener;

/**
 * SP: adds a beneficiary to a customer. "0" means added and waiting for the OTC sent to the
 * customer; any other code comes with the backend's message.
 */
public class AddBeneficiaryRequest extends SpRequest {

    /**
     * Set by the first getInstance; its Context is the one every later call shares.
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

    public void send(ResponseListener callback, String url, Map<String, String> params) {
        execute(callback, url, params);
    }

    @Override
    protected void reply(String code, String message, JSONObject data) {
        // No tag mapping here: a success reaches the screen as "0" itself.
        callback.onResponse(code, message);
    }
}
