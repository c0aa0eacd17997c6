/*
 * One abstract method and ten aliases for it, so a screen that implements onRechargeResult answers
 * whichever name a caller uses. Each default passes session, bean, tag and value through unchanged
 * and in the same order, adding nothing of its own. Overriding one of them stops that name from
 * reaching onRechargeResult for that implementation.
 */
package listener;

import com.ellavex.model.RechargeBean;

import session.SessionManager;

/**
 * Told when a recharge or a balance change needs the screens to refresh: the session, the
 * recharge if there is one, and two values that say what happened. Callers use several names;
 * each comes to {@link #onRechargeResult}.
 */
public interface RechargeListener {

    /**
     * The only method an implementation must write; every call through this interface ends here
     * unless a default has been overridden.
     */
    void onRechargeResult(SessionManager session, RechargeBean bean, String tag, String value);

    default void onRechargeResponse(SessionManager session, RechargeBean bean, String tag, String value) {
        onRechargeResult(session, bean, tag, value);
    }

    default void onRecharge(SessionManager session, RechargeBean bean, String tag, String value) {
        onRechargeResult(session, bean, tag, value);
    }

    // Account screens.
    default void notifySuccess(SessionManager session, RechargeBean bean, String tag, String value) {
        onRechargeResult(session, bean, tag, value);
    }

    // QR code, scan and pay, UPI.
    default void onUpdate(SessionManager session, RechargeBean bean, String tag, String value) {
        onRechargeResult(session, bean, tag, value);
    }

    default void recharge(SessionManager session, RechargeBean bean, String tag, String value) {
        onRechargeResult(session, bean, tag, value);
    }

    // Money transfer through RBL.
    default void onSessionUpdated(SessionManager session, RechargeBean bean, String tag, String value) {
        onRechargeResult(session, bean, tag, value);
    }

    default void onRefresh(SessionManager session, RechargeBean bean, String tag, String value) {
        onRechargeResult(session, bean, tag, value);
    }

    // Money transfer through IPay.
    default void updateBalance(SessionManager session, RechargeBean bean, String tag, String value) {
        onRechargeResult(session, bean, tag, value);
    }

    // Money transfer through Clare and SP.
    default void refresh(SessionManager session, RechargeBean bean, String tag, String value) {
        onRechargeResult(session, bean, tag, value);
    }

    // Money transfer through Eko.
    default void notifyUpdate(SessionManager session, RechargeBean bean, String tag, String value) {
        onRechargeResult(session, bean, tag, value);
    }

    // The start: the services menu's sign-out and the profile screen.
    default void onAction(SessionManager session, RechargeBean bean, String tag, String value) {
        onRechargeResult(session, bean, tag, value);
    }

    /**
     * Like every alias here, it lands in the same method with the same four arguments, whichever
     * screen calls it.
     */
    default void notifyRecharge(SessionManager session, RechargeBean bean, String tag, String value) {
        onRechargeResult(session, bean, tag, value);
    }
}
