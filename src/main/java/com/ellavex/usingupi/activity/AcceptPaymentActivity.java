/*
 * Shows a QR code the user can share to receive UPI payments. onCreate fills the outlet and
 * contact text from the session and requests the "main" QR. Two toggle buttons request it again in
 * "main" or "dmr" mode and swap their colours, and the "dmr" row is shown only when the session's
 * show-balance flag is "true". Each request posts the token, mode and channel through
 * QrCodeHandler with this activity as listener, and onResponse loads the returned message into the
 * image view through ImageLoader. The download button renders the QR container to a bitmap and
 * hands it to ImageShareHelper.
 */
package com.ellavex.usingupi.activity;

import static config.AppConstants.WEBSITE_URL;
import androidx.appcompat.app.AppCompatDelegate;
import image.ImageLoader;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ellavex.R;

import crash.CrashReporter;

import androidx.core.content.ContextCompat;

import share.ImageShareHelper;

import java.util.HashMap;
import java.util.Map;

import dialog.MessageDialog;

import app.network2.QrCodeHandler;

import session.SessionManager;

import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils;

public class AcceptPaymentActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener{
    /**
     * Set as the CrashReporter tag before exceptions from this class are recorded.
     */
    public static final String TAG;

    public ImageView qrImageView;
    public Context context;
    public Toolbar toolbar;
    public ResponseListener resultListener;
    public ProgressDialog progressDialog;
    public SessionManager sessionManager;
    public TextView outletView, callView, webView;
    public Button mainButton, dmrButton;
    /**
     * qrData keeps the last non-empty QR message. mode tracks the selected toggle and starts at
     * "main", which onCreate requests first.
     */
    public String qrData = "", mode = "main";
    public RelativeLayout qrContainer;
    public LinearLayout dmrView, saveView;

    static {
        TAG = "AcceptPaymentActivity";
        // Runs once when the class loads, before any instance exists, and turns on vector
        // drawables from resources app-wide.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_acceptpayment);
        context = this;
        resultListener = this;
        sessionManager = new SessionManager(getApplicationContext());
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        this.toolbar = findViewById(R.id.toolbar);
        this.toolbar.setTitle(context.getResources().getString(R.string.title_nav_accept_payment));
        setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcceptPaymentActivity.this.onBackPressed();
            }
        });
        qrContainer = findViewById(R.id.file);
        // Enables the drawing cache that the download branch builds before it captures the
        // container.
        qrContainer.setDrawingCacheEnabled(true);
        saveView = findViewById(R.id.idForSaveView);
        qrImageView = findViewById(R.id.QR_CODE);
        outletView = findViewById(R.id.outlet);
        outletView.setText(sessionManager.getOutletName() + " " + sessionManager.getOutletAddress());
        callView = findViewById(R.id.call);
        callView.setText("Customer Care Number " + sessionManager.getCustomerCare());
        webView = findViewById(R.id.web);
        webView.setText(WEBSITE_URL);
        dmrView = findViewById(R.id.dmr_view);
        mainButton = findViewById(R.id.main);
        dmrButton = findViewById(R.id.dmr);
        // The starting colours mark "main" as selected: black text on the edit-text background for
        // it, white text on the selector background for the other button. onClick swaps them.
        mainButton.setTextColor(Color.BLACK);
        mainButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
        dmrButton.setTextColor(Color.WHITE);
        dmrButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
        if (sessionManager.getShowBalance().equals("true")) {
            dmrView.setVisibility(View.VISIBLE);
        } else {
            dmrView.setVisibility(View.GONE);
        }
        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.dmr).setOnClickListener(this);
        // The first request goes out before the download listener is attached, and the progress
        // dialog stays up until onResponse.
        requestQrCode(mode);
        findViewById(R.id.download).setOnClickListener(this);
    }

    /**
     * Shows the non-cancelable progress dialog, then posts the session token, the given mode and
     * the channel to URL_QR_CODE. When offline it shows a warning and never opens the dialog.
     */
    public final void requestQrCode(String mode) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                this.progressDialog.setMessage(context.getString(R.string.please_wait));
                showProgress();
                Map<String, String> param = new HashMap<>();
                param.put(AppConstants.KEY_USER_ID, sessionManager.getToken());
                param.put(AppConstants.KEY_MODE, mode);
                param.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_VALUE);
                QrCodeHandler.getInstance(getApplicationContext()).sendRequest(resultListener, AppConstants.URL_QR_CODE, param);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().setTag(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * For request code 1, it maps each permission name to its grant result. READ_EXTERNAL_STORAGE
     * is first seeded with 0, the value of PackageManager.PERMISSION_GRANTED, and a result for it
     * in this callback overwrites that value.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HashMap<String, Integer> perms;
        switch (requestCode) {
            case 1:
                try {
                    perms = new HashMap<String, Integer>();
                    perms.put("android.permission.READ_EXTERNAL_STORAGE", 0);
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().recordException(e);
                }

                break;
            default:
                break;
        }
    }

    /**
     * The guard keeps repeated requests from calling show() on a dialog that is already visible;
     * hideProgress likewise does nothing when no dialog is showing.
     */
    private void showProgress() {
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    private void hideProgress() {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    // Renders the view onto a bitmap, using white where it has no background
    public final Bitmap captureView(View view) {
        // Stays null if creating the bitmap throws, e.g. when the view is not laid out yet and its
        // width or height is 0.
        Bitmap screenshot = null;
        try {
            screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenshot);
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            view.draw(canvas);
        } catch (Exception e) {
            CrashReporter.getInstance().setTag(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
        return screenshot;
    }

    /**
     * Finishes the activity directly without calling super.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.download:
                    qrContainer.buildDrawingCache();
                    Bitmap b = captureView(qrContainer);
                    // The file name is the current time in milliseconds, an underscore and the app
                    // name, so each share gets a new name.
                    String file = System.currentTimeMillis() + "_" + context.getResources().getString(R.string.app_name);
                    ImageShareHelper.shareImage(this, b, file, "QR Code", "Please use any UPI app to pay me.");
                    break;
                case R.id.dmr:
                    try {
                        // mode is set before the request, and the toggle colours change right
                        // away, before any reply arrives.
                        mode = "dmr";
                        requestQrCode("dmr");
                        mainButton.setTextColor(Color.WHITE);
                        mainButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                        dmrButton.setTextColor(Color.BLACK);
                        dmrButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                case R.id.main:
                    try {
                        mode = "main";
                        requestQrCode("main");
                        mainButton.setTextColor(Color.BLACK);
                        mainButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                        dmrButton.setTextColor(Color.WHITE);
                        dmrButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            CrashReporter.getInstance().setTag(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onResponse(String code, String message) {
        try {
            hideProgress();
            // Only a "QR" reply with a non-empty message replaces qrData and the image; an empty
            // one leaves the previous QR on screen.
            if (code.equals("QR")) {
                if (message.length() > 0) {
                    qrData = message;
                    ImageLoader.load(qrImageView, message, null);
                }
            } else if (code.equals("FAILED")) {
                new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(code).setMessage(message).show();
            } else {
                new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(code).setMessage(message).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().setTag(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


}
