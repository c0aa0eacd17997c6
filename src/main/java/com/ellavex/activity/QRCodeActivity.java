/*
 * Shows the signed-in user's QR code, built from profile fields held in SessionManager. A rendered
 * code is cached in the session as Base64 JPEG text. onCreate shows the cached image when it
 * exists; otherwise the user presses the generate button, which encodes a JSON payload with the
 * stored key, draws it and saves it. The share button sends the displayed image. Storage
 * permissions are requested at startup, and the screen closes if either one is denied.
 */
package com.ellavex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.ellavex.R;

import share.ImageShareHelper;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import session.SessionManager;

import com.google.gson.JsonObject;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;

import com.google.zxing.common.BitMatrix;

import encoding.QrPayloadEncoder;

public class QRCodeActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = QRCodeActivity.class.getSimpleName();

    public Context mContext;

    public Toolbar toolbar;
    public SessionManager session;
    public LinearLayout saveView;
    public TextView nameView, userIdView;
    public ProgressDialog progressDialog;
    public ImageView qrImageView;
    public Bitmap qrBitmap;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Checks write access and then read access, and requests both together with request code 29 if
     * either is missing. It returns true only when both are already granted. It returns false when
     * a request was issued or when an exception occurred.
     */
    private boolean requestStoragePermissions() {
        try {
            int hasWriteContactsPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 29);
                return false;
            }
            hasWriteContactsPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 29);
                return false;
            }
            return true;
        }catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Tries ContextCompat first and falls back to Resources.getColor if that call throws.
     */
    public static final int getColorCompat(Context context, int colorResId) {
        try {
            return ContextCompat.getColor(context, colorResId);
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return context.getResources().getColor(colorResId);
        }
    }

    /**
     * Encodes the text as a 700 by 700 QR matrix and copies it row by row into an ARGB pixel
     * array. Set modules become the black colour resource, and unset ones become -1, which as an
     * ARGB int is 0xFFFFFFFF, opaque white. For 700 by 700 the array holds 490,000 ints, and row y
     * starts at offset y*700. If the encoder rejects the input, the method returns null. Any other
     * failure returns the current qrBitmap field.
     */
    public final Bitmap generateQrCode(String myCodeText){
        try {

            final int WIDTH = 700;
            BitMatrix result;
            try {
                result = new MultiFormatWriter().encode(myCodeText, BarcodeFormat.QR_CODE,WIDTH, WIDTH, null);
            } catch (IllegalArgumentException iae) {
                return null;
            }

            int width = result.getWidth();
            int height = result.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = result.get(x, y) ? getColorCompat(mContext,R.color.black):-1;
                }
            }

            // ARGB_4444 stores each pixel in 16 bits, which is enough for two colours.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

            bitmap.setPixels(pixels, 0, 700, 0, 0, width, height);

            return bitmap;
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return qrBitmap;
        }
    }
    /**
     * Reads the ImageView's drawing cache, so it shares exactly what is displayed, whether that
     * image came from the cache or was just generated. The name starts with the current time in
     * milliseconds, so repeated shares get distinct names.
     */
    public final void shareQrCode(){
        try {
            qrImageView.buildDrawingCache();

            ImageShareHelper.shareImage(this,
                    qrImageView.getDrawingCache(),
                    System.currentTimeMillis() + "_" + mContext.getResources().getString(R.string.app_name),
                    "Share QR Code",
                    mContext.getResources().getString(R.string.accept_share));
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Compresses to JPEG at quality 80 and Base64-encodes it on a single line (NO_WRAP). It
     * returns an empty string for a null image or when compression fails.
     */
    public String encodeBitmapToBase64(Bitmap image) {
        String temp = "";
        if (image != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] b = baos.toByteArray();
                temp = Base64.encodeToString(b, Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return temp.toString();
    }
    /**
     * Takes one of three branches. A cached image longer than one character is decoded and shown.
     * Otherwise, if a key is stored, a fresh code is generated. Otherwise a toast is shown. The
     * payload is a JSON object holding the first name, last name, username and outlet name.
     */
    public void loadQrCode(){
        try {

            JsonObject json = new JsonObject();
            json.addProperty("userfirst", session.getFirstName());
            json.addProperty("userlast", session.getLastName());
            json.addProperty("username", session.getUsername());
            json.addProperty("outletname", session.getOutletName());
            String plainText = json.toString();

            if(session.getQrImage().length() > 1){

                byte[] decodedString = Base64.decode(session.getQrImage(), 0);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                qrImageView.setImageBitmap(decodedByte);

            }else if(session.getQrCodeKey().length() > 0){

                // Hides the generate button before trying. The failure branch shows it again.
                findViewById(R.id.btn_QR).setVisibility(View.GONE);

                String myCodeText = QrPayloadEncoder.encode(session.getQrCodeKey(), plainText);
                qrBitmap = generateQrCode(myCodeText);
                if (qrBitmap != null) {
                    qrImageView.setImageBitmap(qrBitmap);

                    // Saving the image lets the next onCreate display it directly and show only
                    // the share button.
                    String encodedImg = encodeBitmapToBase64(qrBitmap);
                    session.saveQrImage(encodedImg);

                    findViewById(R.id.btn_share).setVisibility(View.VISIBLE);

                } else {

                    findViewById(R.id.btn_QR).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_share).setVisibility(View.GONE);

                    // Clearing the cache makes the length test fail on the next start, so the
                    // generate button comes back.
                    session.saveQrImage("");
                }
            }else{
                Toast.makeText(mContext, mContext.getResources().getString(R.string.something_try), Toast.LENGTH_LONG).show();
            }
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        QRCodeActivity.this.finish();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            switch (id) {
                case R.id.btn_QR:
                    loadQrCode();
                    break;
                case R.id.btn_share:
                    shareQrCode();
                    break;
            }
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_qrcode);

        mContext = this;
        session = new SessionManager(getApplicationContext());

        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(mContext.getResources().getString(R.string.title_nav_qrcode));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        saveView = (LinearLayout) findViewById(R.id.idForSaveView);
        nameView = (TextView) findViewById(R.id.name);
        nameView.setText(session.getFirstName() + " " + session.getLastName());
        qrImageView = (ImageView) findViewById(R.id.QRCODE_IMG);
        userIdView = (TextView) findViewById(R.id.userid);
        userIdView.setText(session.getUsername());
        // Uses the same length-over-one test as loadQrCode. A cached image is shown together with
        // only the share button; without one, only the generate button is shown.
        if(session.getQrImage().length() > 1){

            byte[] decodedString = Base64.decode(session.getQrImage(), 0);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            qrImageView.setImageBitmap(decodedByte);

        }
        findViewById(R.id.btn_QR).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);

        if(session.getQrImage().length() > 1){
            findViewById(R.id.btn_QR).setVisibility(View.GONE);
            findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.btn_QR).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.GONE);
        }

        // Asks at startup; the outcome arrives in onRequestPermissionsResult under code 29.
        requestStoragePermissions();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 29) {
            try {
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(mContext, getString(R.string.permission), Toast.LENGTH_LONG).show();
                    QRCodeActivity.this.finish();
                }
            }catch(Exception e){
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
