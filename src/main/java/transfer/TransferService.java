/*
 * Posts beneficiary transfer requests through the shared form-request base and renames the success
 * code before results move on. A single instance is created lazily and kept in a static field.
 * sendRequest hands the listener, address and form fields straight to post, and answer reshapes
 * each parsed reply.
 */
package transfer;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

import app.network3.FormRequest;
import listener.ResponseListener;

/**
 * Clare: a transfer to a beneficiary. A transfer done comes as "00" (a "SUCCESS" to the same
 * screen is its balance refresh), one accepted for later as "PENDING" and a refused one as
 * "FAILED", each with the backend's message.
 */
public class TransferService extends FormRequest {

    public static TransferService instance;

    public TransferService(Context context) {
        super(context);
    }

    /**
     * The first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static TransferService getInstance(Context context) {
        if (instance == null) {
            instance = new TransferService(context);
        }
        return instance;
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }

    @Override
    protected String[] answer(JSONObject reply, String code, String status) {
        // Only SUCCESS is rewritten, to "00". PENDING, FAILED and any other code pass through
        // unchanged, and the status text is always the second element.
        return new String[]{code.equals("SUCCESS") ? "00" : code, status};
    }
}
