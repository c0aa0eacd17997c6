/*
 * Prepares the start screens' tests and follows their navigation. setUp clears the network2
 * singletons, turns on location, grants the notification permission and adds the agent, whose
 * MOBILE serves as both its sign-in and its mobile, with PASSWORD. next and follow read the
 * started-activity queue, and follow opens the next screen only when its intent names the expected
 * class.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import backend.Store;

/** The start's tests: fresh requests, location granted, an agent who signs in with its mobile. */
public final class Start {

    public static final String MOBILE = "9000000002";
    public static final String PASSWORD = "pass1234";

    private Start() {
    }

    /** Resets the requests the start uses and adds the agent; returns it. */
    public static Store.Agent setUp(Store store) {
        // Static instances outlive a test, so each is cleared before the start runs.
        app.network2.SimpleRequest.instance = null;
        app.network2.OrderStatusRequest.instance = null;
        app.network2.ActionStatusRequest.instance = null;
        app.network2.SimpleStatusRequest.instance = null;
        app.network2.LogoutHandler.instance = null;
        app.network2.StatusRequest.instance = null;
        app.network2.BannerApi.instance = null;
        app.network2.UpdateFetcher.instance = null;
        app.network2.LoginRequestHandler.instance = null;
        Application context = RuntimeEnvironment.getApplication();
        BackendRule.enableLocation(context);
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        return store.addAgent(MOBILE, PASSWORD, MOBILE, "Ravi", "Patil", new BigDecimal("2500.00"));
    }

    /** The screen {@code activity} opened last, or null. */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the screen {@code activity} opened last, with its intent. */
    public static <T extends Activity> T follow(Activity activity, Class<T> type) {
        // Taking the intent removes it from the queue, so next and follow each consume it, and
        // calling one after the other sees the intent after it.
        Intent intent = next(activity);
        // Null is checked first, because a null intent has no component to read; a screen of
        // another class fails with both names in the message.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
