/*
 * EkoRequest subclass that adds only a public constructor and a getInstance returning a new client
 * per call. Request and reply handling are inherited.
 */
package api;

import android.content.Context;

import requests.EkoRequest;

/**
 * What a bank asks of a new beneficiary, by its code: "41" the IFSC and an account check can be
 * made, "4" the IFSC and no check, "1" no IFSC and a check, "PP" neither.
 */
public class BankApiClient extends EkoRequest {

    public BankApiClient(Context context) {
        super(context);
    }

    public static BankApiClient getInstance(Context context) {
        return new BankApiClient(context);
    }
}
