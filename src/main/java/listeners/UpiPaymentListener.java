/*
 * Errors come as a plain message, while order creation and the final result carry the payment
 * SDK's own models.
 */
package listeners;

import com.bhimapp.upisdk.model.OrderUpiResponse;
import com.bhimapp.upisdk.model.TransactionRes;

/** Told how a UPI payment through the payment helper goes: order made, final result, or error. */
public interface UpiPaymentListener {

    void onOrderCreated(OrderUpiResponse response);

    void onTransactionResult(TransactionRes result);

    void onError(String message);
}
