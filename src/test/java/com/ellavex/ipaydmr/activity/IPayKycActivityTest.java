/*
 * Tests, under Robolectric, the remitter's KYC screen in two flows. The first goes from the tabs'
 * KYC banner through the Aadhaar OTP and a gallery picture, then submits the form and sees it
 * uploaded. The second takes a photo by camera, where the test itself writes the picture to the
 * address the screen hands the camera app. Content resolver shadows stand in for the gallery and
 * camera storage, and each picker's result is fed back with receiveResult.
 */
package com.ellavex.ipaydmr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import backend.Store;
import config.AppConstants;
import testing.BackendRule;
import testing.Ipay;
import testing.Popups;

/** The remitter's KYC the backend asks for: its Aadhaar confirmed by OTP, sent with the Aadhaar's picture. */
@RunWith(RobolectricTestRunner.class)
public class IPayKycActivityTest {

    /**
     * Gives each test a fresh backend; the KYC OTP, the remitter's status and the uploaded file
     * are all read from its store.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void theRemittersKycIsSubmittedWithItsAadhaar() throws Exception {
        Ipay.signIn(context);
        Ipay.remitter(backend.backend.store);
        IPayTabsActivity tabs = Ipay.tabs();
        TextView banner = tabs.findViewById(R.id.ipaykyc);
        // With the remitter added, the tabs screen shows the KYC-required banner, and tapping it
        // opens the KYC form.
        assertEquals(AppConstants.KYC_REQUIRED_TEXT, banner.getText().toString());
        banner.performClick();

        // Ipay.started(tabs) supplies the intent the banner's click started.
        IPayKycActivity kyc = Robolectric.buildActivity(IPayKycActivity.class, Ipay.started(tabs)).setup().get();
        ((EditText) kyc.findViewById(R.id.input_aadhaar)).setText("234567890123");
        // Continue with a twelve-digit Aadhaar asks the backend for an OTP; the OTP field only
        // appears once its reply has arrived.
        kyc.findViewById(R.id.btn_continue).performClick();
        assertTrue(Popups.awaitText().contains("An OTP has been sent to the mobile the Aadhaar names."));
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.layout_otp).getVisibility());
        // The OTP the backend generated is read from the store and typed in, because no message
        // reaches the test.
        Store.IpayRemitter remitter = backend.backend.store.ipayRemitters.get(Ipay.REMITTER);
        ((EditText) kyc.findViewById(R.id.input_otp)).setText(remitter.kycOtp);

        // Storage is granted before the gallery is tapped, so the picker opens at once.
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        kyc.findViewById(R.id.gallery2).performClick();
        // The content resolver shadow serves an 8 by 8 PNG at this address, so the screen can open
        // the chosen picture as if the gallery held it.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(context.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // The picker's result carries the picture's address as its data.
        shadowOf(kyc).receiveResult(shadowOf(kyc).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picture));
        kyc.findViewById(R.id.btn_submit).performClick();

        // The upload finishes asynchronously, so the test waits for the remitter's status in the
        // store to change before it checks the popup and the stored file.
        BackendRule.idleUntil(() -> "UPLOADED".equals(remitter.kycStatus));
        assertTrue(Popups.awaitText().contains("The KYC of Meena has been submitted."));
        assertTrue(backend.backend.store.files.containsKey("kyc/ipay/" + Ipay.REMITTER + ".jpg"));
    }

    @Test
    public void aPhotoTakenWithTheCameraIsShownOnTheForm() throws Exception {
        Ipay.signIn(context);
        IPayKycActivity kyc = Robolectric.buildActivity(IPayKycActivity.class).setup().get();
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        // A camera feature and an activity that resolves ACTION_IMAGE_CAPTURE are registered, so
        // the screen finds a camera app to start.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        kyc.findViewById(R.id.camera2).performClick();

        // The camera app writes the photo where the screen asks, at an address another app may use.
        Intent chooser = shadowOf(kyc).getNextStartedActivityForResult().intent;
        // The capture intent travels inside a chooser as EXTRA_INTENT. Its EXTRA_OUTPUT is where
        // the camera app must write the photo.
        Uri output = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The address must be content: and not file:, as Android refuses to pass file: addresses
        // to other apps from API 24 on.
        assertEquals("content", output.getScheme());
        try (OutputStream photo = context.getContentResolver().openOutputStream(output)) {
            // The test plays the camera app and writes a 64 by 64 PNG to that address.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        }
        // The result carries no data, so the screen must read the photo from the output address it
        // chose itself.
        shadowOf(kyc).receiveResult(chooser, Activity.RESULT_OK, null);

        ImageView shown = kyc.findViewById(R.id.aadhaar_front_photo);
        assertEquals(View.VISIBLE, shown.getVisibility());
        // The 64-pixel photo comes back 700 pixels wide, so the screen resizes the photo to a
        // fixed width rather than keeping the source size.
        assertEquals(700, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }
}
