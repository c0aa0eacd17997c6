/*
 * Implementers write only onRechargeResult. onResult and onRechargeStatus forward all three
 * arguments unchanged, so overriding either one cuts that name off from onRechargeResult.
 */
package listener;

import com.ellavex.model.RechargeBean;

/**
 * Receives a recharge request's outcome: a status code, the message and the recharge as the
 * backend recorded it. Requests report it under several names; each comes to
 * {@link #onRechargeResult}.
 */
public interface RechargeCallback {

    void onRechargeResult(String status, String message, RechargeBean bean);

    default void onResult(String status, String message, RechargeBean bean) {
        onRechargeResult(status, message, bean);
    }

    // Money transfer through IPay.
    default void onRechargeStatus(String status, String message, RechargeBean bean) {
        onRechargeResult(status, message, bean);
    }
}
