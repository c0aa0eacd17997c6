/*
 * Exposes the AVLoadingIndicatorView attribute array under a fixed name, for reading the view's
 * styled attributes.
 */
package attrs;

import com.ellavex.R;

/** The styleable of AVLoadingIndicatorView: index 0 the indicator type, index 1 its colour. */
public final class LoadingIndicatorAttrs {
    public static final int[] STYLEABLE = R.styleable.AVLoadingIndicatorView;
}
