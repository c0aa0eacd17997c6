/*
 * Gets the session itself, plus a code, a message and the request's parameters.
 */
package listener;

import java.util.Map;

import session.SessionManager;

/** Told that the wallet balance in the session changed, so the screen shows it again. */
public interface AmountListener {

    void onUpdate(SessionManager session, String code, String message, Map<String, String> params);
}
