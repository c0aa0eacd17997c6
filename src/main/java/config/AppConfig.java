package config;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * The switch that screens flip as they load: vector drawables from resources on pre-Lollipop
 * devices. Each name it is called by sets the same switch.
 */
public final class AppConfig {

    private AppConfig() {
    }

    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(enabled);
    }

    public static void setEnabled(boolean enabled) {
        setCompatVectorFromResourcesEnabled(enabled);
    }

    public static void setDebugMode(boolean enabled) {
        setCompatVectorFromResourcesEnabled(enabled);
    }

    public static void setLoggingEnabled(boolean enabled) {
        setCompatVectorFromResourcesEnabled(enabled);
    }

    public static void setCompatEnabled(boolean enabled) {
        setCompatVectorFromResourcesEnabled(enabled);
    }

    public static void setVectorsEnabled(boolean enabled) {
        setCompatVectorFromResourcesEnabled(enabled);
    }

    public static void setVectorSupport(boolean enabled) {
        setCompatVectorFromResourcesEnabled(enabled);
    }
}
