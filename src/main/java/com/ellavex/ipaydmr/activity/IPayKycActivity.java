/*
 * Runs a two-step KYC form. First the user enters a mobile number and an Aadhaar number and taps
 * Continue to request an OTP. Then the user enters the OTP, attaches a photo from the camera or
 * gallery, and taps Submit. onClick validates the fields and calls sendOtp or submitKyc, which
 * post a parameter map built from session values, and each reply comes back to onResponse. A
 * "SEND" reply reveals the OTP and image sections, and a "KYC" reply moves on to IPayTabsActivity.
 * The camera and gallery paths both use request code 102, and onActivityResult decodes the chosen
 * image into aadhaarImage, which submitKyc later Base64-encodes. photoUri is shared by the intent
 * builders and onActivityResult, and it is saved across activity recreation.
 */
package com.ellavex.ipaydmr.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import crash.CrashReporter;

import com.google.android.material.snackbar.Snackbar;

import com.ellavex.R;

import androidx.appcompat.app.AppCompatDelegate;

import popup.ActionCallback;
import popup.DialogAnimation;
import popup.PopupBuilder;
import popup.ViewVisibility;

import app.recharge.KycApiClient;
import app.recharge.OtpApiClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import session.SessionManager;

import listener.ResponseListener;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import permissions.PermissionHelper;

import share.ImageShareHelper;

import dialog.MessageDialog;

import config.AppConstants;
import common.NetworkUtils;

/**
 * One click handler serves every button, dispatching on the view id, and the activity is also the
 * ResponseListener that both API clients report back to.
 */
public class IPayKycActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = "IPayKycActivity";
    /**
     * Each error TextView sits below its matching EditText and is shown or hidden by that field's
     * validator.
     */
    public TextView usernameError, aadhaarError, otpError;
    public EditText usernameInput, aadhaarInput, otpInput;
    public CoordinatorLayout coordinatorLayout;
    public SessionManager session;
    public ProgressDialog progressDialog;
    public Context context;
    public ResponseListener responseListener;
    /**
     * photoUri is the content Uri handed to the camera app as EXTRA_OUTPUT. onActivityResult reads
     * it when the result carries no data Uri, and it survives recreation through the "file_uri"
     * key in the saved instance state.
     */
    public Uri photoUri;
    public Toolbar toolbar;
    public String gender = "MALE";
    public int birthDay = 1, birthMonth = 1, birthYear = 1980;
    public ImageView aadhaarPhotoView;
    /**
     * aadhaarImage stays null until a camera or gallery result decodes, and checkAadhaarImage
     * blocks Submit while it is null.
     */
    public Bitmap aadhaarImage = null;

    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can inflate
        // vector drawables referenced from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; requestFocusWithKeyboard later switches the mode to always
        // visible when a validator moves focus to a field in error.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_kyc);
        context = this;
        // This reference is what sendOtp and submitKyc pass to the API clients, so every reply
        // arrives in onResponse on this instance.
        responseListener = this;
        // Progress dialog
        progressDialog = new ProgressDialog(context);
        // The dialog cannot be dismissed by the user, so it stays up until onResponse calls
        // hideProgress.
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        session = new SessionManager(getApplicationContext());
        toolbar.setTitle(session.getName() + " ( KYC )");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = findViewById(R.id.coordinatorabout);
        usernameInput = findViewById(R.id.input_username);
        // The field is prefilled from the session. sendOtp and submitKyc send
        // session.getRemitterNumber() rather than this field's text, so the field is only checked
        // by validateMobileNumber.
        usernameInput.setText(session.getRemitterNumber());
        usernameError = findViewById(R.id.errorinputUserName);
        aadhaarInput = findViewById(R.id.input_aadhaar);
        aadhaarError = findViewById(R.id.errorinputaadhaar);
        otpInput = findViewById(R.id.input_otp);
        // The OTP and image sections stay hidden until onResponse receives "SEND" or "KYC".
        findViewById(R.id.layout_otp).setVisibility(View.GONE);
        otpError = findViewById(R.id.errorinputotp);
        findViewById(R.id.layout_aadhar_img).setVisibility(View.GONE);
        aadhaarPhotoView = findViewById(R.id.aadhaar_front_photo);

        // Each watcher revalidates its own field after every edit, so error labels update while
        // the user types.
        usernameInput.addTextChangedListener(new FieldTextWatcher(usernameInput));
        aadhaarInput.addTextChangedListener(new FieldTextWatcher(aadhaarInput));
        otpInput.addTextChangedListener(new FieldTextWatcher(otpInput));
        // Click events
        findViewById(R.id.camera2).setOnClickListener(this);
        findViewById(R.id.gallery2).setOnClickListener(this);
        findViewById(R.id.btn_continue).setOnClickListener(this);
        // Only Continue is visible at first and Submit is hidden; onResponse swaps the two once
        // the OTP has been sent.
        findViewById(R.id.btn_continue).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_submit).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_submit:
                    try {
                        // The && chain stops at the first failing check, so only one field at a
                        // time gets an error and keyboard focus. The image check runs last, so its
                        // toast appears only when all three text fields pass.
                        if (validateMobileNumber() && validateAadhaar() && validateOtp() && checkAadhaarImage()) {
                            submitKyc(aadhaarInput.getText().toString().trim(), otpInput.getText().toString().trim(), aadhaarImage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_continue:
                    try {
                        // The OTP step needs only the number and the Aadhaar field; the OTP and
                        // image are checked later, on Submit.
                        if (validateMobileNumber() && validateAadhaar()) {
                            sendOtp(aadhaarInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.gallery2:
                    // When storage access is missing, the popup offers a button that calls
                    // requestStoragePermission, whose outcome arrives in
                    // onRequestPermissionsResult with code 1. The check that follows opens the
                    // picker only if the permission is already granted.
                    if (!hasStoragePermission()) {
                        new PopupBuilder.Builder(context)
                                .setBackgroundColor(Color.parseColor(AppConstants.DIALOG_BACKGROUND_COLOR))
                                .setTitle(getString(R.string.storage_permission))
                                .setMessage(getString(R.string.storage_des))
                                .setNegativeButtonText(getResources().getString(R.string.cancel))
                                .setNegativeButtonColor(Color.parseColor(AppConstants.NEGATIVE_BUTTON_COLOR))
                                .setPositiveButtonText(getResources().getString(R.string.grant_permission))
                                .setPositiveButtonColor(Color.parseColor(AppConstants.POSITIVE_BUTTON_COLOR))
                                .setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.files), ViewVisibility.Visible)
                                .onPositiveClicked(new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        if (!hasStoragePermission()) {
                                            requestStoragePermission();
                                        }
                                    }
                                }).onNegativeClicked(new ActionCallback() {
                            @Override
                            public void onAction() {
                            }
                        }).build();
                    }
                    if (hasStoragePermission()) {
                        // Check if device has camera. If yes - show the app chooser.
                        if (hasCamera()) {
                            Intent intent = createGalleryIntent(context);
                            startActivityForResult(intent, 102);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, 102);
                        }
                    }
                    break;
                case R.id.camera2:
                    // Same pattern as the gallery case, but for the CAMERA permission, which is
                    // requested with code 2.
                    if (!hasCameraPermission()) {
                        new PopupBuilder.Builder(context)
                                .setBackgroundColor(Color.parseColor(AppConstants.DIALOG_BACKGROUND_COLOR))
                                .setTitle(getString(R.string.camera_permission))
                                .setMessage(getString(R.string.camera_des))
                                .setNegativeButtonText(getResources().getString(R.string.cancel))
                                .setNegativeButtonColor(Color.parseColor(AppConstants.NEGATIVE_BUTTON_COLOR))
                                .setPositiveButtonText(getResources().getString(R.string.grant_permission))
                                .setPositiveButtonColor(Color.parseColor(AppConstants.POSITIVE_BUTTON_COLOR))
                                .setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.camera), ViewVisibility.Visible)
                                .onPositiveClicked(new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        if (!hasCameraPermission()) {
                                            requestCameraPermission();
                                        }
                                    }
                                }).onNegativeClicked(new ActionCallback() {
                            @Override
                            public void onAction() {
                            }
                        }).build();
                    }
                    if (hasCameraPermission()) {
                        // Check if device has camera. If yes - start camera activity.
                        if (hasCamera()) {
                            Intent intent = createCameraIntent(context);
                            startActivityForResult(intent, 102);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, 102);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * The toast tells the user why Submit did nothing when no photo has been attached.
     */
    private boolean checkAadhaarImage() {
        boolean cb = true;
        if (aadhaarImage == null) {
            cb = false;
            Toast.makeText(context, getString(R.string.err_msg_aadhaar_img), Toast.LENGTH_LONG).show();
        }
        return cb;
    }

    /**
     * The guard stops a second show() while a request is already pending.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * The guard makes this call a no-op when no dialog is showing.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The soft input mode changes only if the view actually takes focus, so the keyboard opens for
     * the field that failed validation.
     */
    private void requestFocusWithKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    // Text Validations
    private boolean validateMobileNumber() {
        // Only the trimmed length is checked. An empty value gets err_msg_number, 1 to 9
        // characters get err_v_msg_number, and 10 or more pass. For example, "98765" (5
        // characters) fails and "9876543210" (10) passes. Any exception counts as a failure and is
        // reported.
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_number));
                usernameError.setVisibility(View.VISIBLE);
                requestFocusWithKeyboard(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() > 9) {
                usernameError.setVisibility(View.GONE);
                return true;
            } else {
                usernameError.setText(getString(R.string.err_v_msg_number));
                usernameError.setVisibility(View.VISIBLE);
                requestFocusWithKeyboard(usernameInput);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Any non-empty trimmed text passes; the length and content of the OTP are not checked here.
     */
    private boolean validateOtp() {
        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                otpError.setText(getString(R.string.err_msg_otp));
                otpError.setVisibility(View.VISIBLE);
                requestFocusWithKeyboard(otpInput);
                return false;
            } else {
                otpError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * An empty value and a value shorter than 12 trimmed characters get different messages, and 12
     * or more pass. For example, an 11-character entry shows err_msg_v_aadhaar. Unlike the other
     * validators, this one has no try/catch.
     */
    private boolean validateAadhaar() {
        if (aadhaarInput.getText().toString().trim().length() < 1) {
            aadhaarError.setText(getString(R.string.err_msg_aadhaar));
            aadhaarError.setVisibility(View.VISIBLE);
            requestFocusWithKeyboard(aadhaarInput);
            return false;
        } else if (aadhaarInput.getText().toString().trim().length() < 12) {
            aadhaarError.setText(getString(R.string.err_msg_v_aadhaar));
            aadhaarError.setVisibility(View.VISIBLE);
            requestFocusWithKeyboard(aadhaarInput);
            return false;
        } else {
            aadhaarError.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * One watcher class serves all three fields and picks the field by the id of the view it was
     * built with. An emptied field only has its error hidden, and a non-empty field runs the full
     * validator, which can also move focus and open the keyboard.
     */
    public class FieldTextWatcher implements TextWatcher {
        public View watchedView;

        public FieldTextWatcher(View view) {
            watchedView = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            try {
                switch (watchedView.getId()) {
                    case R.id.input_username:
                        if (!usernameInput.getText().toString().trim().isEmpty()) {
                            validateMobileNumber();
                        } else {
                            usernameError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_aadhaar:
                        if (!aadhaarInput.getText().toString().trim().isEmpty()) {
                            validateAadhaar();
                        } else {
                            aadhaarError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_otp:
                        if (!otpInput.getText().toString().trim().isEmpty()) {
                            validateOtp();
                        } else {
                            otpError.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().recordException(e);
            }
        }
    }

    /**
     * Tests only the runtime CAMERA grant; it does not check whether camera hardware exists.
     */
    private boolean hasCameraPermission() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Tests READ_EXTERNAL_STORAGE, which gates the gallery button in onClick.
     */
    public final boolean hasStoragePermission() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Reports no camera if the PackageManager query throws, which sends the caller down its plain
     * ACTION_PICK path.
     */
    private boolean hasCamera() {
        boolean hasCam = false;
        try {
            hasCam = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return hasCam;
    }

    /**
     * Either branch issues the request with code 2, the code onRequestPermissionsResult uses for
     * the camera.
     */
    private void requestCameraPermission() {
        if (PermissionHelper.shouldShowRationale(this, Manifest.permission.CAMERA)) {
            PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
        } else {
            PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
        }
    }

    /**
     * Either branch issues the request with code 1, the code onRequestPermissionsResult uses for
     * storage.
     */
    public final void requestStoragePermission() {
        if (PermissionHelper.shouldShowRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Code 1 is storage and code 2 is the camera. An empty grantResults array means the request
     * was interrupted, and that case is only logged in debug builds. A denial shows a Snackbar
     * that stays until acted on, with an action that opens the app's system settings page so the
     * permission can be granted there.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConstants.DEBUG) {
            Log.e(TAG, "onRequestPermissionResult");
        }
        if (requestCode == 1) {
            if (grantResults.length <= 0) {
                if (AppConstants.DEBUG) {
                    Log.e(TAG, "User interaction was cancelled.");
                }
            } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Snackbar.make(findViewById(R.id.coordinatorprepaid),
                        R.string.permission_denied_explanation, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The settings page is opened for the package name
                                // "com.ellavex".
                                Uri uri = Uri.fromParts("package",
                                        "com.ellavex", null);
                                intent.setData(uri);
                                // NEW_TASK starts the settings screen in its own task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
        if (requestCode == 2) {
            if (grantResults.length <= 0) {
                if (AppConstants.DEBUG) {
                    Log.e(TAG, "User interaction was cancelled.");
                }
            } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Snackbar.make(findViewById(R.id.coordinatorprepaid),
                        R.string.permission_denied_explanation, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        "com.ellavex", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Returns null when the folder cannot be created, when anything throws, or when photoType is
     * not 1. The name is the current time in yyyyMMdd_HHmmss form plus IMAGE_EXTENSION, so two
     * calls within the same second yield the same path.
     */
    public File createImageFile(int photoType) {
        try {
            // Files go under the app's own "images" cache folder, which needs no storage
            // permission and which the app's file provider hands to the camera app.
            File mediaStorageDir = new File(getCacheDir(), "images");
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    CrashReporter.getInstance().recordException(new Exception(AppConstants.DIR_ERROR_MESSAGE));
                    if (AppConstants.DEBUG) {
                        Log.d(TAG, AppConstants.DIR_ERROR_MESSAGE);
                    }
                    return null;
                }
            }
            @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            File mediaFile = null;
            // 1 is the only photo type that produces a file; every other value leaves mediaFile
            // null.
            if (photoType == 1) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + timeStamp + AppConstants.IMAGE_EXTENSION);
            }
            return mediaFile;
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            return null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onRestoreInstanceState.
        outState.putParcelable("file_uri", photoUri);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring here puts photoUri back before onActivityResult reads it, if the activity was
        // recreated while the camera app was open.
        photoUri = savedInstanceState.getParcelable("file_uri");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only code 102 is handled. Any other code, and any result other than RESULT_OK such
            // as a cancelled camera, shows the something_try toast.
            if (requestCode == 102) {
                if (resultCode == RESULT_OK) {
                    // A camera app that wrote to EXTRA_OUTPUT may return no data Uri, so that
                    // branch reads the image at photoUri; a gallery pick returns the chosen image
                    // as data.getData().
                    if (data == null || data.getData() == null) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Decoding at a sample size of 8 divides both dimensions by 8, which
                            // cuts memory before scaling. A 4000x3000 photo decodes at 500x375.
                            options.inSampleSize = 8;
                            try (InputStream photo = getContentResolver().openInputStream(photoUri)) {
                                aadhaarImage = BitmapFactory.decodeStream(photo, null, options);
                            }
                            // The bitmap is forced to exactly 700x500 whatever its aspect ratio,
                            // without filtering, so the 500x375 example above is stretched to
                            // 700x500.
                            aadhaarImage = Bitmap.createScaledBitmap(aadhaarImage, 700, 500, false);
                            if (aadhaarImage != null) {
                                aadhaarPhotoView.setVisibility(View.VISIBLE);
                                aadhaarPhotoView.setImageBitmap(aadhaarImage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CrashReporter.getInstance().recordException(e);
                        }
                    } else {
                        Uri selectedImage = data.getData();
                        try {
                            // The picked image is decoded at full size with no sampling, then
                            // forced to the same fixed 700x500 as the camera path.
                            aadhaarImage = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                            aadhaarImage = Bitmap.createScaledBitmap(aadhaarImage, 700, 500, false);
                            if (aadhaarImage != null) {
                                aadhaarPhotoView.setVisibility(View.VISIBLE);
                                aadhaarPhotoView.setImageBitmap(aadhaarImage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CrashReporter.getInstance().recordException(e);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.something_try),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.something_try),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * For each activity that resolves the intent, a copy pinned to that activity's package is
     * appended to the list passed in, and that same list is returned. If nothing resolves, the
     * list comes back unchanged.
     */
    public final List<Intent> collectIntentTargets(Context context, List<Intent> targetIntents, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0 /* no flags */);
        try {
            for (ResolveInfo item : resolveInfoList) {
                Intent targetIntent = new Intent(intent);
                String packageName = item.activityInfo.packageName;
                targetIntent.setPackage(packageName);
                targetIntents.add(targetIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return targetIntents;
    }

    /**
     * Builds the file provider's content Uri, which another app may write to, from createImageFile,
     * which may return null.
     */
    public Uri createImageUri(int photoType) {
        // The Uri is built through the file provider registered under ImageShareHelper.AUTHORITY,
        // so the camera app can write to the cache file.
        return FileProvider.getUriForFile(this, ImageShareHelper.AUTHORITY, createImageFile(photoType));
    }

    public Intent createCameraIntent(Context context) {
        try {
            // photoUri must be set before the camera starts, because onActivityResult reads the
            // captured image from this Uri.
            photoUri = createImageUri(1);
            List<Intent> targets = new ArrayList<>();
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra("return-data", true);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            targets = collectIntentTargets(context, targets, cameraIntent);
            Intent chooser = null;
            if (targets.size() > 0) {
                // The last target becomes the chooser's base intent and the rest are offered as
                // initial intents, so each camera app appears once. When no app resolves, chooser
                // stays null and null is returned.
                Intent target = targets.remove(targets.size() - 1);
                chooser = Intent.createChooser(target, context.getString(R.string.app_name));
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        targets.toArray(new Parcelable[0])
                );
            }
            return chooser;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return null;
        }
    }

    public Intent createGalleryIntent(Context context) {
        try {
            // This also creates a new photoUri, but onActivityResult reads photoUri only when the
            // pick returns no data Uri.
            photoUri = createImageUri(1);
            List<Intent> targets = new ArrayList<>();
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            List<Intent> list = collectIntentTargets(context, targets, galleryIntent);
            Intent chooser = null;
            if (list.size() > 0) {
                // Same split as in createCameraIntent: the last resolved gallery app is the base
                // and the remaining ones become extra choices.
                Intent target = list.remove(list.size() - 1);
                chooser = Intent.createChooser(target, context.getString(R.string.app_name));
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        list.toArray(new Parcelable[0])
                );
            }
            return chooser;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return null;
        }
    }

    //String encoding
    public String encodeBitmapToBase64(Bitmap photoBitmap) {
        // The bitmap is compressed to JPEG at quality 80 and encoded without line breaks, giving a
        // single-line string for a form field. A null bitmap or any failure yields an empty
        // string.
        try {
            if (photoBitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] b = baos.toByteArray();
                return Base64.encodeToString(b, Base64.NO_WRAP).toString();
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            return "";
        }
    }

    /**
     * Works only while connected. It builds the map from the session token, the session's remitter
     * number, the passed Aadhaar value and the client constant. The reply comes back through
     * onResponse, which closes the progress dialog. When offline, a warning is shown and no
     * progress dialog opens.
     */
    public final void sendOtp(final String resAadhaar) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();
                Map<String, String> dataSet = new HashMap<>();
                dataSet.put(AppConstants.KEY_SESSION_TOKEN, session.getSessionToken());
                dataSet.put(AppConstants.KEY_USERNAME, session.getRemitterNumber());
                dataSet.put(AppConstants.KEY_AADHAAR, resAadhaar);
                dataSet.put(AppConstants.KEY_CLIENT, AppConstants.CLIENT_VALUE);
                OtpApiClient.getInstance(context).sendRequest(responseListener, AppConstants.KYC_OTP_URL, dataSet);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void submitKyc(final String resAadhaar, final String otp, Bitmap tempPhotoBitmap) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();
                String imageStr = encodeBitmapToBase64(tempPhotoBitmap);
                // The image name joins the session name, an underscore, the remitter number and
                // IMAGE_NAME_SUFFIX, so every submission for the same remitter gets the same name.
                String imagePath = session.getName() + "_" + session.getRemitterNumber() + AppConstants.IMAGE_NAME_SUFFIX;
                Map<String, String> dataSet = new HashMap<>();
                dataSet.put(AppConstants.KEY_SESSION_TOKEN, session.getSessionToken());
                dataSet.put(AppConstants.KEY_USERNAME, session.getRemitterNumber());
                dataSet.put(AppConstants.KEY_AADHAAR, resAadhaar);
                // The OTP goes under the literal key "otp", unlike the other fields, which use
                // constants from AppConstants.
                dataSet.put("otp", otp);
                dataSet.put(AppConstants.KEY_IMAGE, imageStr);
                dataSet.put(AppConstants.KEY_IMAGE_NAME, imagePath);
                dataSet.put(AppConstants.KEY_CLIENT, AppConstants.CLIENT_VALUE);
                // The response comes back through onResponse via responseListener.
                KycApiClient.getInstance(context).sendRequest(responseListener, AppConstants.IPAY_KYC_SUBMIT_URL, dataSet);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The progress dialog closes first, for every reply. The branch is chosen by the tag the API
     * client passes as transactionId: "SEND", "KYC", or anything else, which is shown as a warning
     * carrying msg. A null transactionId throws inside the try and is only reported.
     */
    @Override
    public void onResponse(String transactionId, String msg) {
        try {
            hideProgress();
            if (transactionId.equals("SEND")) {
                // After the OTP is sent, Continue is hidden and the OTP field, photo section and
                // Submit button are shown, so the second step can begin.
                findViewById(R.id.btn_continue).setVisibility(View.GONE);
                findViewById(R.id.layout_otp).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_aadhar_img).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(msg)
                        .show();
            } else if (transactionId.equals("KYC")) {
                // The KYC branch sets the same visibility as SEND, then waits for the success
                // dialog's confirm button before leaving this screen.
                findViewById(R.id.btn_continue).setVisibility(View.GONE);
                findViewById(R.id.layout_otp).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_aadhar_img).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(msg)
                        .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                // Finishing after starting IPayTabsActivity removes this form from
                                // the back stack, so Back does not return to a completed KYC.
                                startActivity(new Intent(context, IPayTabsActivity.class));
                                ((Activity) context).finish();
                            }
                        })
                        .show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

}
