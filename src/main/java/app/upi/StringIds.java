/*
 * Holds one int constant, fixed at class initialization by the static block.
 */
package app.upi;

public final class StringIds {
    public static final int id;

    static {
        id = 2131951858;
    }
}
