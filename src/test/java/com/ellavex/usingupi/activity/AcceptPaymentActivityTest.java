/*
 * Loads the agent's collect QR code from the backend, first for the main wallet and then for the
 * DMR wallet. The test waits on the activity's qrData and on the image view's drawable. It then
 * shares the code and checks that the shared stream holds bytes. Native graphics mode is used so
 * that the downloaded image is actually decoded into a drawable.
 */
package com.ellavex.usingupi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.ellavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.network2.QrCodeHandler;
import config.AppConstants;
import testing.BackendRule;

/** Accept payment: the backend's collect QR code for the main or the DMR wallet, shared as an image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AcceptPaymentActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void collectCodesComeFromTheBackendAndAreShared() throws Exception {
        // Clears the QR request singleton so the codes are fetched from this test's server.
        QrCodeHandler.instance = null;
        BackendRule.signIn(context, "agent", "agent123");
        AcceptPaymentActivity activity = Robolectric.buildActivity(AcceptPaymentActivity.class).setup().get();

        String main = AppConstants.IMAGE_BASE_URL + "qr/agent-main.png";
        // The main wallet's code is the one loaded when the screen opens, without any tap.
        BackendRule.idleUntil(() -> activity.qrData.equals(main));
        ImageView code = activity.findViewById(R.id.QR_CODE);
        BackendRule.idleUntil(() -> code.getDrawable() != null);
        // Tapping DMR makes the backend register a DMR VPA and write its image, which the two
        // store checks below confirm.
        activity.findViewById(R.id.dmr).performClick();
        BackendRule.idleUntil(() -> activity.qrData.equals(AppConstants.IMAGE_BASE_URL + "qr/agent-dmr.png"));
        assertEquals("Asha Mobile Point", backend.backend.store.vpas.get("ellavex.agent.dmr@icici"));
        assertNotNull(backend.backend.store.files.get("qr/agent-dmr.png"));

        activity.findViewById(R.id.download).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share goes through a chooser, with the ACTION_SEND intent wrapped inside it as
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A positive byte count shows the shared URI opens to a file with content, not an empty
        // one.
        assertTrue(context.getContentResolver().openInputStream(image).available() > 0);
    }
}
