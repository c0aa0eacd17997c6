/*
 * Base of the RBL requests: it parses each reply once, takes the session id out of it, and hands
 * the code, message and parsed object to the subclass's reply.
 */
package app.network;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import app.network3.FormRequest;
import listener.ResponseListener;
import session.SessionManager;

/**
 * A request of the RBL money transfer. Its replies carry a "ResponseCode" ("0" when done), a
 * "ResponseMessage" and, where the backend issues one, a "SessionID", kept in the session before
 * {@link #reply} reports the rest.
 */
public abstract class RblRequest extends FormRequest {

    public final SessionManager sessionStore;

    protected RblRequest(Context context) {
        super(context);
        sessionStore = new SessionManager(context);
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> map) {
        post(callback, url, map);
    }

    /** Reports a reply: its code, message and the whole reply. */
    protected abstract void reply(String code, String message, JSONObject reply) throws JSONException;

    @Override
    protected void read(String response) throws JSONException {
        JSONObject reply = new JSONObject(response);
        // An absent key gives "", and a JSON null reads as the text "null"; the check below skips
        // both, so the stored id is replaced only by a real one. A missing "ResponseCode" or
        // "ResponseMessage" throws before the store, leaving the session unchanged.
        String sessionId = reply.has("SessionID") ? reply.getString("SessionID") : "";
        String code = reply.getString("ResponseCode");
        String message = reply.getString("ResponseMessage");
        if (sessionId.length() != 0 && !sessionId.equals("null")) {
            sessionStore.setSessionId(sessionId);
        }
        reply(code, message, reply);
    }
}
