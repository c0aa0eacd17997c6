/*
 * Holds only the constant; the private constructor blocks instances.
 */
package loader;

/** The image loader's core; its tag marks its log lines. */
public final class LoaderCore {

    public static final String TAG = "ImageLoader";

    private LoaderCore() {
    }
}
