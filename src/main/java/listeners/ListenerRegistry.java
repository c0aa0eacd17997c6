/*
 * A single process-wide instance keeps one listener at a time. Setting a listener replaces the
 * previous one, and getListener returns null until something is set.
 */
package listeners;

/** Holds the listener of the UPI payment under way, for the payment screen to answer. */
public final class ListenerRegistry {

    private static final ListenerRegistry INSTANCE = new ListenerRegistry();
    private UpiPaymentListener listener;

    private ListenerRegistry() {
    }

    public static ListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void setListener(UpiPaymentListener listener) {
        this.listener = listener;
    }

    public UpiPaymentListener getListener() {
        return listener;
    }
}
