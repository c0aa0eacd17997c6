/*
 * Posts through SpRequest and forwards the code and message as they came; it stores nothing from
 * data and maps no codes. One instance is created on first use and kept.
 */
package requests;

import android.content.Context;

import org.json.JSONObject;

/**
 * SP: registers a customer. "23" means registered and waiting for the OTC sent to the customer,
 * with the customer's name as the message; any other code comes with the backend's message.
 */
public class CustomerRegisterRequest extends SpRequest {

    /**
     * Set by the first getInstance and reused.
     */
    public static CustomerRegisterRequest instance;

    public CustomerRegisterRequest(Context context) {
        super(context);
    }

    public static CustomerRegisterRequest getInstance(Context context) {
        if (instance == null) {
            instance = new CustomerRegisterRequest(context);
        }
        return instance;
    }

    @Override
    protected void reply(String code, String message, JSONObject data) {
        // The customer's name arrives as the message and is passed on without being read here.
        callback.onResponse(code, message);
    }
}
