/*
 * A one-method callback that reports a tab's index, status and message.
 */
package tabs;

/** Told to show a tab of the money-transfer screen again: its index, a status and a message. */
public interface TabChangeListener {

    void onResult(int tabIndex, String status, String message);
}
