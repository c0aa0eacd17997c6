/*
 * Two values a popup reads to show its icon or to leave it out.
 */
package popup;

/** Whether a popup shows its icon. */
public enum ViewVisibility {
    Visible, Gone
}
