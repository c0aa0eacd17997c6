/*
 * A single-method interface, so a lambda can serve; PopupBuilder calls it just before dismissing
 * the popup.
 */
package popup;

/** Told when a popup's button is pressed. */
public interface ActionCallback {
    void onAction();
}
