/*
 * A callback interface whose single method reports a dismissal.
 */
package app.listener;

public interface DismissListener {
    void onDismiss();
}
