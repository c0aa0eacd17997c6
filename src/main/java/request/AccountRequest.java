/*
 * Overrides only EkoRequest's read to map the code: "0" becomes "DEL", and any other code, say
 * "17", reaches the listener unchanged.
 */
package request;

import android.content.Context;

import org.json.JSONObject;

import requests.EkoRequest;

/** Deletes a beneficiary of the customer; "DEL" when it is gone. */
public class AccountRequest extends EkoRequest {

    public AccountRequest(Context context) {
        super(context);
    }

    public static AccountRequest getInstance(Context context) {
        // Returns a fresh instance on every call; nothing is cached.
        return new AccountRequest(context);
    }

    @Override
    protected String read(JSONObject reply, String code) {
        return code.equals("0") ? "DEL" : code;
    }
}
