/*
 * Posts a payment to a VPA through the form-request base and renames its success code before
 * results move on. A single lazily built instance is kept in a static field, and the constructor
 * changes the base's empty-reply and failure settings.
 */
package vd;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

import app.network3.FormRequest;
import listener.ResponseListener;

/** A payment to a VPA; SUCCESS comes to the listener as "VPA" with the backend's message. */
public class PaymentHandler extends FormRequest {

    public static PaymentHandler instance;

    public PaymentHandler(Context context) {
        super(context);
        // These are the same base settings the UPI id check uses: a null empty-reply value and a
        // connection message for failed posts.
        emptyReply = null;
        failureMessage = "Please Check The Internet Connection.. Internet Connection is slow.";
    }

    public static PaymentHandler getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentHandler(context);
        }
        return instance;
    }

    /** A payment goes out once (the base never repeats a post). */
    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        post(listener, url, params);
    }

    @Override
    protected String[] answer(JSONObject reply, String code, String status) {
        // Only SUCCESS becomes "VPA"; every other code is passed through as given, with the status
        // text beside it.
        return new String[]{code.equals("SUCCESS") ? "VPA" : code, status};
    }
}
