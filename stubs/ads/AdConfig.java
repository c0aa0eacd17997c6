/*
 * Both factories just keep the given context.
 */
package ads;

import android.content.Context;

/** Stand-in for the ad service's settings (ads are a service not rebuilt here): it only holds the context. */
public class AdConfig {

    public final Context context;

    private AdConfig(Context context) {
        this.context = context;
    }

    public static AdConfig create(Context context) {
        return new AdConfig(context);
    }

    public static AdConfig createDefault(Context context) {
        return create(context);
    }
}
