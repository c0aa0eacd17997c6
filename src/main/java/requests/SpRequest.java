/*
 * Base class for the SP requests. execute posts the form, read parses the response text, and each
 * subclass's reply receives the code, the message and a data object that is never null. Subclasses
 * report through the inherited callback themselves. Parsing is done once here, so every subclass
 * gets replies in the same shape.
 */
package requests;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import app.network3.FormRequest;
import listener.ResponseListener;

/**
 * A request of the SP money transfer. Its replies carry a "response_code" ("0" when done), a
 * "message" and, where there is any, "data"; each request reports them in the form its screen
 * reads.
 */
public abstract class SpRequest extends FormRequest {

    protected SpRequest(Context context) {
        super(context);
    }

    /**
     * Subclasses expose send or sendRequest names that forward here.
     */
    public void execute(ResponseListener callback, String url, Map<String, String> params) {
        post(callback, url, params);
    }

    /** Reports a reply: its code, message and data (an empty object where it has none). */
    protected abstract void reply(String code, String message, JSONObject data) throws JSONException;

    @Override
    protected void read(String response) throws JSONException {
        JSONObject reply = new JSONObject(response);
        // optJSONObject gives null both when data is missing and when it is not an object, for
        // example a string.
        JSONObject data = reply.optJSONObject("data");
        // response_code and message are required, and either one missing throws before reply runs;
        // a missing data becomes an empty object, so data.has needs no null check, but getString
        // on it still throws.
        reply(reply.getString("response_code"), reply.getString("message"), data == null ? new JSONObject() : data);
    }
}
