/*
 * Exposes a single int constant, assigned once in a static initializer.
 */
package app.upi;

public final class DrawableIds {
    public static final int id;

    static {
        id = 2131231267;
    }
}
