/*
 * Drives the app under Robolectric from the launcher activity through each activity the previous
 * one starts, with BackendRule running for the whole run. Each step builds the activity with
 * setup() and drains the main looper. It then takes the next started intent that names a
 * component. The loop ends at the first activity that starts none, and the chain and that
 * activity's class and title are printed.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ellavex.service.LocationUpdatesService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a launcher would, with the backend stand-in running: the manifest's launcher
 * activity, then each screen it opens, and prints the screens and the one reached. Run by
 * README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric binds services only to what it is given: the app's own location service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, LocationUpdatesService.class),
                Robolectric.buildService(LocationUpdatesService.class).create().get().binder);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        StringBuilder path = new StringBuilder();
        Activity screen = null;
        while (intent != null) {
            // The intent's component class name is loaded and must be an Activity subclass; a
            // non-activity component throws ClassCastException and ends the run.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup().get();
            // Runs work the activity posted during setup, so activities started from it are queued
            // before the lookup below.
            ShadowLooper.idleMainLooper();
            path.append(path.length() > 0 ? " -> " : "").append(type.getSimpleName());
            do { // a permission's request is no screen of the app
                // The first intent with a component is the next activity; any intents queued after
                // it are left unread.
                intent = shadowOf(screen).getNextStartedActivity();
            } while (intent != null && intent.getComponent() == null);
        }
        System.out.println("Screens: " + path);
        System.out.println("Screen reached: " + screen.getClass().getName() + " (\"" + screen.getTitle() + "\")");
    }
}
