/*
 * Looks up a customer by mobile and, on code "0", sets the shared header title from the reply; the
 * code is returned unchanged either way.
 */
package requests;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import config.AppConstants;

/**
 * Finds the customer of a mobile: "0" registered (its name and mobile become the money-transfer
 * tabs' title), "OTC" registered but waiting for its OTC, "NEW" unknown.
 */
public class CustomerRequest extends EkoRequest {

    public CustomerRequest(Context context) {
        super(context);
    }

    public static CustomerRequest getInstance(Context context) {
        return new CustomerRequest(context);
    }

    @Override
    protected String read(JSONObject reply, String code) throws JSONException {
        if (code.equals("0")) {
            // For name "A" and mobile "123" the title becomes "A (123)"; any other code leaves the
            // previous title in place.
            AppConstants.headerTitle = reply.getString("name") + " (" + reply.getString("mobile") + ")";
        }
        return code;
    }
}
