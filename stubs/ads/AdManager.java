/*
 * Initialised once init receives a non-null config.
 */
package ads;

/** Stand-in for the ad service (not rebuilt here): it can be initialised and shows nothing. */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();
    private AdConfig config;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return config != null;
    }

    public void init(AdConfig config) {
        this.config = config;
    }
}
