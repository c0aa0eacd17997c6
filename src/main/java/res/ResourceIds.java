/*
 * Provides one int constant, assigned a fixed value during class initialization.
 */
package res;

public final class ResourceIds {
    public static final int id;

    static {
        id = 2131363320;
    }
}
