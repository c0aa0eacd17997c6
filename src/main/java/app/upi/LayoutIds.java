/*
 * Exposes three int constants, each assigned once in the static initializer block.
 */
package app.upi;

public final class LayoutIds {
    public static final int first;
    public static final int second;
    public static final int third;

    static {
        first = 2131558516;
        second = 2131558550;
        third = 2131558701;
    }
}
