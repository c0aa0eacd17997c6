/*
 * Reports a payment's result: a transaction id with its response on success, or an error message
 * on failure.
 */
package app.callback;

import payment.PaymentResponse;

public interface PaymentCallback {
    void onSuccess(String txnId, PaymentResponse paymentResponse);
    void onFailure(String errorMessage);
}
