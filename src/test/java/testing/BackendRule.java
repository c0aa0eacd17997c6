package testing;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.network3.NetworkQueue;
import backend.BackendServer;

/** Runs the backend stand-in for one test, with the app's request singletons fresh. */
public class BackendRule extends ExternalResource {

    public BackendServer backend;

    @Override
    protected void before() throws Throwable {
        NetworkQueue.instance = null;
        app.network2.SessionManager.instance = null;
        backend = BackendServer.start();
    }

    @Override
    protected void after() {
        backend.stop();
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
