/*
 * EkoRequest subclass with a public constructor. Its getInstance builds a new client on every
 * call, so callers share no instance.
 */
package api;

import android.content.Context;

import requests.EkoRequest;

/** A form post whose reply's code and message go to the listener as they come (adding a beneficiary: "0" when added). */
public class ApiClient extends EkoRequest {

    public ApiClient(Context context) {
        super(context);
    }

    public static ApiClient getInstance(Context context) {
        return new ApiClient(context);
    }
}
