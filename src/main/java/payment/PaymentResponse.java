package payment;

/** What a payment's success hands on to a {@link app.callback.PaymentCallback}. */
public class PaymentResponse {
}
