/*
 * Only static constants; the private constructor stops instances from being made.
 */
package picker;

/** Shared names of the UPI payment helper. */
public final class Constants {

    /** The log tag of the UPI payment. */
    public static final String TAG = "UpiPayment";

    private Constants() {
    }
}
