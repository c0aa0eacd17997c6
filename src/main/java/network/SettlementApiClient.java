/*
 * Adds nothing to AddSettlementRequest but a factory, and getInstance returns a new client on
 * every call rather than a shared one.
 */
package network;

import android.content.Context;

import request.AddSettlementRequest;

/** The settlement screen's account added: as {@link AddSettlementRequest}. */
public class SettlementApiClient extends AddSettlementRequest {

    public SettlementApiClient(Context context) {
        super(context);
    }

    public static SettlementApiClient getInstance(Context context) {
        return new SettlementApiClient(context);
    }
}
