/*
 * Gives the RobotoTextView attribute array a name of its own outside the R class.
 */
package attrs;

import com.ellavex.R;

/** The styleable of RobotoTextView: index 0 the typeface weight. */
public final class FontStyleable {
    public static final int[] RobotoTextView = R.styleable.RobotoTextView;
}
