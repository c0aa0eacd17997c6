/*
 * Keeps EkoRequest's default read, so the reply's statuscode reaches the listener as the tag,
 * unchanged.
 */
package requests;

import android.content.Context;

/** Registers a customer; "00" when the backend has sent the customer's OTC. */
public class CreateCustomerRequest extends EkoRequest {

    public CreateCustomerRequest(Context context) {
        super(context);
    }

    public static CreateCustomerRequest getInstance(Context context) {
        // A new instance on each call.
        return new CreateCustomerRequest(context);
    }
}
