package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.ellavex.service.LocationUpdatesService;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.network3.NetworkQueue;
import backend.BackendServer;
import config.AppConstants;

/** Runs the backend stand-in for one test, with the app's request singletons fresh. */
public class BackendRule extends ExternalResource {

    public BackendServer backend;

    @Override
    protected void before() throws Throwable {
        NetworkQueue.instance = null;
        app.network2.SessionManager.instance = null;
        // An earlier test's home would otherwise refresh, under its own agent, on each recharge reply.
        AppConstants.rechargeListener = AppConstants.DEFAULT_RECHARGE_LISTENER = AppConstants.BALANCE_LISTENER = null;
        backend = BackendServer.start();
    }

    @Override
    protected void after() {
        backend.stop();
    }

    /**
     * Lets the app locate the agent as it needs to sign in and move money: the location
     * permission, GPS on, and the app's location service bound where a screen binds it.
     */
    public static void enableLocation(Application context) {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        shadowOf(context).setComponentNameAndServiceForBindService(
                new ComponentName(context, LocationUpdatesService.class), service.binder);
    }

    /**
     * Signs an agent in through the app's own login request, as the sign-in screen does, and
     * waits for the reply; returns its status code.
     */
    public static String signIn(Context context, String username, String password) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.KEY_USERNAME, username);
        params.put(AppConstants.KEY_PASSWORD, password);
        String[] status = new String[1];
        app.network2.SessionManager.getInstance(context).sendRequest(
                (code, message) -> status[0] = code, username, password, true, AppConstants.LOGIN_URL, params);
        idleUntil(() -> status[0] != null);
        return status[0];
    }

    /** Runs the main looper until {@code done} holds, as Volley delivers replies there. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no reply in time", done.getAsBoolean());
        assertTrue(Looper.getMainLooper().isCurrentThread());
    }
}
