/*
 * Adds no reply handling of its own: the inherited read returns the statuscode, so the listener
 * gets whatever code the backend sent.
 */
package request;

import android.content.Context;

import java.util.Map;

import listener.ResponseListener;
import requests.EkoRequest;

/** Adds a bank account that settlements can be paid into: "SUCCESS", or "FAILED" with the reason. */
public class AddSettlementRequest extends EkoRequest {

    public AddSettlementRequest(Context context) {
        super(context);
    }

    public static AddSettlementRequest getInstance(Context context) {
        // Builds a new request per call.
        return new AddSettlementRequest(context);
    }

    public void serverRequest(ResponseListener listener, String url, Map<String, String> params) {
        // Forwards to sendRequest with the same arguments.
        sendRequest(listener, url, params);
    }
}
