/*
 * Tests, under Robolectric, that the QR screen makes a code for the signed-in agent, keeps its
 * image in the session, shows the kept image again when the screen is next opened, and makes a new
 * code when another agent signs in. Native graphics mode gives bitmaps real pixels, so each shown
 * image can be read back with ZXing. The text read back is then decrypted with the store's QR key,
 * so the checks are on the payload's fields rather than on the picture itself.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.ellavex.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import encoding.QrPayloadEncoder;
import session.SessionManager;
import testing.BackendRule;

/** My QR code: made from the session's details, kept, shown again, and made anew for the next agent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeActivityTest {

    /**
     * Gives each test a fresh backend, and the key that decrypts the codes comes from that
     * backend's store.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /** The text of the QR code an image view shows. */
    static String scan(ImageView view) throws Exception {
        // The image must be a BitmapDrawable; an empty view or any other drawable type makes the
        // cast or the call throw, which fails the test.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Holds one ARGB int per pixel, so a 200 by 200 image needs 40000 entries.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The stride equals the width, so rows are packed end to end and pixels[y * width + x] is
        // the pixel at (x, y).
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns the luminance into black and white modules. decode throws if it
        // finds no code, so an unreadable image fails here rather than at an assertion.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void theAgentsCodeIsMadeKeptAndShownAgain() throws Exception {
        // signIn waits for the login reply, so the session already holds the agent's details when
        // the screen is built.
        BackendRule.signIn(context, "agent", "agent123");
        QRCodeActivity first = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        // With no image kept yet, the screen offers the generate button.
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_QR).getVisibility());

        // No idling follows the click, so the code and the share button are expected to be in
        // place as soon as performClick returns.
        first.findViewById(R.id.btn_QR).performClick();

        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_share).getVisibility());
        JSONObject details = new JSONObject(QrPayloadEncoder.decrypt(backend.backend.store.qrKey,
                scan((ImageView) first.findViewById(R.id.QRCODE_IMG))));
        assertEquals("agent", details.getString("username"));
        assertEquals("Asha Mobile Point", details.getString("outletname"));
        // A kept image longer than one character shows that the session stored the generated
        // picture.
        assertTrue(new SessionManager(context).getQrImage().length() > 1);

        // A newly built screen reads the kept image from the session, so it hides the generate
        // button and still shows a readable code for the same agent.
        QRCodeActivity again = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.btn_QR).getVisibility());
        assertNotNull(((ImageView) again.findViewById(R.id.QRCODE_IMG)).getDrawable());
        assertEquals("agent", new JSONObject(QrPayloadEncoder.decrypt(backend.backend.store.qrKey,
                scan((ImageView) again.findViewById(R.id.QRCODE_IMG)))).getString("username"));

        // Adds a second agent whose username is its mobile number, so the next code must carry
        // 9876543210 rather than the first agent's name.
        backend.backend.store.addAgent("9876543210", "pass123", "9876543210", "Ravi", "Kumar", java.math.BigDecimal.ONE);
        BackendRule.signIn(context, "9876543210", "pass123");
        QRCodeActivity other = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        other.findViewById(R.id.btn_QR).performClick();
        assertEquals("9876543210", new JSONObject(QrPayloadEncoder.decrypt(backend.backend.store.qrKey,
                scan((ImageView) other.findViewById(R.id.QRCODE_IMG)))).getString("username"));
    }
}
