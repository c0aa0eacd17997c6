/*
 * PopupBuilder gives POP the system dialog animation and both SIDE and SLIDE the translucent one.
 */
package popup;

/** How a popup comes in. */
public enum DialogAnimation {
    POP, SIDE, SLIDE
}
