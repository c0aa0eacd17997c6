/*
 * Lets the user enter or scan a UPI payment id, check it against a server, and then open
 * UPIQRScanActivity with the id, the payee name and the raw QR text. onCreate wires the views,
 * attaches this activity as click listener and as ResponseListener, and asks for location
 * permission or location settings. onStart binds LocationUpdatesService and onStop unbinds it, so
 * locationService is usable only between the connection callback and the stop. The verify button
 * starts location updates and posts the id through ApiClient, whose answer comes back in
 * onResponse. The scan button starts QrCodeActivity with request code 101, and onActivityResult
 * parses the returned link. The submit button goes straight to UPIQRScanActivity without any
 * server check. The fields upiId and payeeName are written both by the scan parser and by a
 * successful verification.
 */
package com.ellavex.upiqrcode;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.location.LocationRequest;
import com.google.android.material.snackbar.Snackbar;
import com.ellavex.R;
import com.ellavex.activity.QRCodeActivity;
import com.ellavex.qrcodescanner.QrCodeActivity;
import com.ellavex.service.LocationUpdatesService;

import androidx.core.app.ActivityCompat;

import crash.CrashReporter;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;

import popup.ActionCallback;
import popup.DialogAnimation;
import popup.PopupBuilder;
import popup.ViewVisibility;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;

import java.util.HashMap;
import java.util.Map;

import dialog.MessageDialog;

import session.SessionManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import listener.ResponseListener;

import org.json.JSONObject;

import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;

import vd.ApiClient;

/**
 * Handles clicks for four views through one onClick switch. It also receives server answers,
 * passing itself as responseListener to ApiClient, so onResponse must tell replies apart by their
 * tag.
 */
public class UPIPayActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Tag used both for Log output and for CrashReporter.log before an exception is recorded.
     */
    public final String logTag = "QRCScanner-MainActivity";

    /**
     * Name of the String extra read from the Intent that comes back for request code 101; if the
     * extra is absent the result is null and a toast is shown.
     */
    public final String qrResultExtraKey = "got_qr_scan_relult";
    public final String decodeErrorKey = "error_decoding_image";

    /****************
     * Declarations **
     *****************/
    public LocationUpdatesService locationService = null;
    /**
     * True from onServiceConnected until onStop unbinds or the connection drops; onStop calls
     * unbindService only while it is true.
     */
    public boolean serviceBound = false;

    /**
     * Each of these three checks asks ContextCompat whether one runtime permission is granted
     * right now, so a fresh answer is read every time a button is tapped.
     */
    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Called first in onResponse for every tag, so the non-cancelable dialog closes whatever the
     * outcome; the isShowing guard makes repeated calls harmless.
     */
    private void hideProgressDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The soft input mode is only changed when the view actually took focus; if requestFocus
     * returns false, the window mode is left as it was.
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Asks for fine location with request code 34, which onRequestPermissionsResult matches. Both
     * branches make the same call, so no separate rationale is shown here; the explanation comes
     * from the PopupBuilder dialog shown before this method runs.
     */
    private void requestLocationPermission() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);

        if (shouldProvideRationale) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        }
    }

    /**
     * Asks for the camera with request code 2; the result is handled in the requestCode == 2 block
     * of onRequestPermissionsResult.
     */
    private void requestCameraPermission() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);

        if (shouldProvideRationale) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, 2);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    2);
        }
    }

    /**
     * Asks for read access to external storage with request code 1; a grant only ends the flow, so
     * the user must tap the scan image again afterwards.
     */
    private void requestStoragePermission() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (shouldProvideRationale) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }
    }

    /**
     * The isShowing guard keeps a second call from stacking dialogs while a verification is still
     * running.
     */
    private void showProgressDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Receives the binder once bindService from onStart completes. Until then locationService is
     * null, so code that calls requestLocationUpdates depends on this callback having already run.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            LocationUpdatesService.LocalBinder binder
                    = (LocationUpdatesService.LocalBinder) service;

            // The service reference comes from the LocalBinder cast above and is reset to null
            // again in onServiceDisconnected.
            locationService = binder.getService();

            serviceBound = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            // Android calls this only when the connection is lost unexpectedly, not after
            // unbindService. That is why onStop clears serviceBound itself.
            locationService = null;

            serviceBound = false;
        }
    };

    /*****************
     * MEMBER FIELDS *
     ******************/


    public Context context;
    /**
     * Created in onCreate; only constructed in the shown code.
     */
    public Preferences preferences;
    /**
     * Session store that supplies the username, API token and device id sent with each
     * verification.
     */
    public SessionManager apiHelper;
    /**
     * Set to this activity in onCreate and handed to ApiClient, so the answer is delivered to
     * onResponse.
     */
    public ResponseListener responseListener;
    /**
     * Built in onCreate as non-cancelable; shown by verifyUpiId and hidden by onResponse.
     */
    public ProgressDialog progressDialog;

    public Toolbar toolbar;
    public TextView payToText, errorText;
    /**
     * Edits here fire UpiIdTextWatcher; setText from the scan parser fires it too.
     */
    public EditText upiIdInput;
    /**
     * Both settings fields are rebuilt on every call to checkLocationSettings.
     */
    public SettingsClient settingsClient;
    public LocationSettingsRequest locationSettingsRequest;
    /**
     * Last known payee id, written either by a parsed scan or by a SUCCESS answer from the server.
     */
    public String upiId;
    /**
     * Payee name from the pn= pair of a scanned link or from acname in the server answer; reset to
     * an empty string at the start of every scan parse.
     */
    public String payeeName;


    //UPI Verify


    public void verifyUpiId(String upiId) {
        // Verification is asynchronous: this method only posts the request, and the result,
        // success or failure, arrives later in onResponse. Without a network it shows a warning
        // dialog and sends nothing, and any exception is only printed.
        try {
            if (NetworkUtils.INSTANCE.isNetworkAvailable(context)) {
                // The progress dialog is not cancelable and is dismissed only in onResponse.
                // Every request path must therefore end in a callback.
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgressDialog();

                // Five form parameters: user credentials and device id from the session, the id
                // being checked, and the app source constant.
                Map<String, String> parameters = new HashMap<>();
                parameters.put(AppConstants.PARAM_USERNAME, apiHelper.getUsername());
                parameters.put(AppConstants.PARAM_API_TOKEN, apiHelper.getApiToken());
                parameters.put(AppConstants.PARAM_UPI_ID, upiId);
                parameters.put(AppConstants.PARAM_DEVICE_ID, apiHelper.getDeviceId());
                parameters.put(AppConstants.PARAM_SOURCE, AppConstants.SOURCE_APP);

                // The id posted is the trimmed text passed in by onClick; the upiId field itself
                // is only updated when onResponse sees SUCCESS.
                ApiClient.getInstance(context).postRequest(responseListener, AppConstants.UPI_VERIFY_URL, parameters);

            } else {
                // No progress dialog has been shown on this path, so nothing needs to be hidden.
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    @SuppressLint("SetTextI18n")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 100 and 101 are handled; any other code falls through the switch with
        // no action.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of the settings dialog opened by checkLocationSettings. Only RESULT_OK starts
            // location updates; a cancel simply returns.
            case 100: // location settings resolution
                try {
                    if (resultCode != Activity.RESULT_OK) {
                        return;
                    } else {
                        // Uses the bound service; if it is not connected yet, the resulting
                        // exception is caught and printed below.
                        locationService.requestLocationUpdates();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 101: // QR scan
                // A cancelled scan or missing Intent leaves the form untouched.
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    try {
                        // The scanner's decoded text, read under qrResultExtraKey.
                        String finalResult = data.getStringExtra(qrResultExtraKey);
                        try {
                            if (finalResult != null) {
                                if (finalResult.contains("upi://pay?")) {
                                    String[] upiArr1 = finalResult.replace("upi://pay?", "").split("&");
                                    payeeName = "";
                                    // Every pair is checked, so if several pairs contain the same
                                    // key, the last one wins. Pairs such as am= are ignored.
                                    for (String string : upiArr1) {
                                        if (string.contains("pa=")) {
                                            // From the example, upiId becomes "abc@bank";
                                            // replaceFirst removes only the first "pa=" inside the
                                            // pair.
                                            upiId = string.replaceFirst("pa=", "");
                                        }
                                        if (string.contains("pn=")) {
                                            payeeName = string.replaceFirst("pn=", "");
                                            // Only %20 is turned into a space; other percent
                                            // escapes stay as written, so "John%20Doe" becomes
                                            // "John Doe".
                                            payeeName = payeeName.replace("%20", " ");
                                        }
                                    }
                                    // If the link has no pa= pair, upiId keeps whatever an earlier
                                    // scan or verification set, while a missing pn= leaves the name
                                    // empty. If upiId was never set, the null lands in the outer
                                    // catch, which shows the toast.
                                    if (upiId.length() > 0) {
                                        // Setting the text fires UpiIdTextWatcher, which calls
                                        // validateUpiId and hides any error. setSelection then
                                        // puts the cursor after the last character.
                                        upiIdInput.setText(upiId);
                                        upiIdInput.setSelection(upiIdInput.length());
                                    }
                                    if (payeeName.length() > 0) {
                                        // Without a pn= pair the previous "Pay to" text stays on
                                        // screen.
                                        payToText.setText("Pay to " + payeeName);
                                    }
                                    // Navigation happens only when both the id and the name were
                                    // found; a link with only pa= just fills the input. The whole
                                    // scanned string is passed on as the QR data.
                                    if (upiId.length() > 0 && payeeName.length() > 0 && finalResult.length() > 0) {
                                        Intent intent = new Intent(context, UPIQRScanActivity.class);
                                        intent.putExtra(AppConstants.EXTRA_PAYEE_NAME, payeeName);
                                        intent.putExtra(AppConstants.PARAM_UPI_ID, upiId);
                                        intent.putExtra(AppConstants.EXTRA_QR_DATA, finalResult);
                                        ((Activity) context).startActivity(intent);
                                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                    }
                                }
                            } else {
                                // A RESULT_OK Intent without the expected extra ends here.
                                Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // Any exception thrown while parsing or updating views, including a
                            // null upiId, shows the same generic toast.
                            Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Each branch has its own try/catch that reports to CrashReporter. The outer catch
            // covers only failures in the switch itself.
            switch (view.getId()) {
                case R.id.my_QRCode:
                    try {
                        // Opens QRCodeActivity with a slide animation; this screen stays on the
                        // back stack.
                        startActivity(new Intent(context, QRCodeActivity.class));
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                // Order of checks: permission first, then the input, then whether location is
                // switched on. Because && short-circuits, location state is not read when the
                // input is empty, and validateUpiId has already shown the error in that case.
                case R.id.verify:
                    try {
                        if (hasLocationPermission()) {
                            if (validateUpiId() && Preferences.isLocationEnabled(context)) {
                                // Location updates are started before verification is sent; the
                                // service must already be bound, or the exception lands in this
                                // branch's catch.
                                locationService.requestLocationUpdates();
                                // This local name hides the upiId field, so the field keeps its
                                // old value until onResponse sees SUCCESS.
                                String upiId = upiIdInput.getText().toString().trim();
                                verifyUpiId(upiId);
                            } else {
                                // Reached either when the input is empty or when location is off;
                                // only the second case opens the settings check.
                                if (!Preferences.isLocationEnabled(context)) {
                                    checkLocationSettings();
                                }
                            }
                        } else {
                            // permission is denied
                            new PopupBuilder.Builder(context).setBackgroundColor(Color.parseColor(AppConstants.DIALOG_BACKGROUND_COLOR)).setTitle(getString(R.string.location_permission)).setMessage(getString(R.string.location_des)).setNegativeButtonText(getResources().getString(R.string.cancel)).setNegativeButtonColor(Color.parseColor(AppConstants.NEGATIVE_BUTTON_COLOR)).setPositiveButtonText(getResources().getString(R.string.grant_permission)).setPositiveButtonColor(Color.parseColor(AppConstants.POSITIVE_BUTTON_COLOR)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.location), ViewVisibility.Visible).onPositiveClicked(new ActionCallback() {
                                // Permission is checked again because it may have been granted
                                // while the non-cancelable dialog was open.
                                @Override
                                public void onAction() {
                                    //Grant permission

                                    if (!hasLocationPermission()) {
                                        requestLocationPermission();
                                    }
                                }
                            }).onNegativeClicked(new ActionCallback() {
                                // Cancel only closes the dialog; verification does not continue.
                                @Override
                                public void onAction() {
                                    //Close Dialog
                                }
                            }).build();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(logTag);
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                // Storage is checked before the camera, so at most one permission dialog is shown
                // per tap. After granting, the user has to tap again to start the scanner.
                case R.id.QRCODE_IMG:
                    try {
                        if (!hasStoragePermission()) {
                            // permission is denied
                            new PopupBuilder.Builder(context).setBackgroundColor(Color.parseColor(AppConstants.DIALOG_BACKGROUND_COLOR)).setTitle(getString(R.string.storage_permission)).setMessage(getString(R.string.storage_des)).setNegativeButtonText(getResources().getString(R.string.cancel)).setNegativeButtonColor(Color.parseColor(AppConstants.NEGATIVE_BUTTON_COLOR)).setPositiveButtonText(getResources().getString(R.string.grant_permission)).setPositiveButtonColor(Color.parseColor(AppConstants.POSITIVE_BUTTON_COLOR)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.files), ViewVisibility.Visible).onPositiveClicked(new ActionCallback() {
                                // Rechecks at tap time so that no request is sent for a permission
                                // that is already granted.
                                @Override
                                public void onAction() {
                                    //Grant permission

                                    if (!hasStoragePermission()) {
                                        requestStoragePermission();
                                    }
                                }
                            }).onNegativeClicked(new ActionCallback() {
                                @Override
                                public void onAction() {
                                    //Close Dialog
                                }
                            }).build();
                        } else if (!hasCameraPermission()) {
                            // permission is denied
                            new PopupBuilder.Builder(context).setBackgroundColor(Color.parseColor(AppConstants.DIALOG_BACKGROUND_COLOR)).setTitle(getString(R.string.camera_permission)).setMessage(getString(R.string.camera_des)).setNegativeButtonText(getResources().getString(R.string.cancel)).setNegativeButtonColor(Color.parseColor(AppConstants.NEGATIVE_BUTTON_COLOR)).setPositiveButtonText(getResources().getString(R.string.grant_permission)).setPositiveButtonColor(Color.parseColor(AppConstants.POSITIVE_BUTTON_COLOR)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.camera), ViewVisibility.Visible).onPositiveClicked(new ActionCallback() {
                                // Same recheck pattern as for storage, with request code 2.
                                @Override
                                public void onAction() {
                                    //Grant permission

                                    if (!hasCameraPermission()) {
                                        requestCameraPermission();
                                    }
                                }
                            }).onNegativeClicked(new ActionCallback() {
                                @Override
                                public void onAction() {
                                    //Close Dialog
                                }
                            }).build();
                        } else {
                            // permission is granted
                            if (hasStoragePermission() && hasCameraPermission()) {
                                // Starts the scanner with request code 101, which case 101 in
                                // onActivityResult parses.
                                Intent qrScan = new Intent(this, QrCodeActivity.class);
                                startActivityForResult(qrScan, 101);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(logTag);
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                // Skips server verification: the payee name is sent empty, and the typed id is
                // passed as both id and QR data. Unlike the other paths, this one finishes the
                // activity, so Back does not return here.
                case R.id.btn_submit:
                    try {
                        if (validateUpiId()) {
                            // Reached only when validateUpiId returns true, which covers non-empty
                            // input and any exception inside that method.
                            Intent intent = new Intent(context, UPIQRScanActivity.class);
                            intent.putExtra(AppConstants.EXTRA_PAYEE_NAME, "");
                            intent.putExtra(AppConstants.PARAM_UPI_ID, upiIdInput.getText().toString().trim());
                            intent.putExtra(AppConstants.EXTRA_QR_DATA, upiIdInput.getText().toString().trim());
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(logTag);
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The later lines depend on this order: context, responseListener and apiHelper must be
        // set before any click or network call can use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upiscan);
        // context is this activity, which is why the casts to Activity elsewhere in the class
        // succeed.
        context = this;
        responseListener = this;
        apiHelper = new SessionManager(context);
        preferences = new Preferences(context);

        // The dialog must exist before verifyUpiId or onResponse can run, since both use it
        // without a null check.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.UPI_SCAN));
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set on the line before, so it is not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        payToText = findViewById(R.id.payto);

        upiIdInput = findViewById(R.id.input_upiid);
        // This requests focus and sets ALWAYS_VISIBLE, but the ALWAYS_HIDDEN setting further down
        // runs later and replaces the window's soft input mode.
        focusAndShowKeyboard(upiIdInput);

        errorText = findViewById(R.id.errorNumber);
        // The success tick stays hidden until onResponse receives SUCCESS.
        findViewById(R.id.success_tick).setVisibility(View.GONE);

        findViewById(R.id.verify).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(UPIPayActivity.this);
        findViewById(R.id.QRCODE_IMG).setOnClickListener(UPIPayActivity.this);
        findViewById(R.id.my_QRCode).setOnClickListener(this);

        // Attached once here; the watcher checks its own target id before acting.
        upiIdInput.addTextChangedListener(new UpiIdTextWatcher(upiIdInput));

        // Being the last soft input call in onCreate, this decides whether the keyboard appears at
        // startup, even though the input already has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Without permission, an explanation dialog offers the request. With permission, the
        // settings check runs only when location is off.
        if (!hasLocationPermission()) {
            // permission is denied
            new PopupBuilder.Builder(context).setBackgroundColor(Color.parseColor(AppConstants.DIALOG_BACKGROUND_COLOR)).setTitle(getString(R.string.location_permission)).setMessage(getString(R.string.location_des)).setNegativeButtonText(getResources().getString(R.string.cancel)).setNegativeButtonColor(Color.parseColor(AppConstants.NEGATIVE_BUTTON_COLOR)).setPositiveButtonText(getResources().getString(R.string.grant_permission)).setPositiveButtonColor(Color.parseColor(AppConstants.POSITIVE_BUTTON_COLOR)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.location), ViewVisibility.Visible).onPositiveClicked(new ActionCallback() {
                // Requests code 34; the answer arrives in onRequestPermissionsResult.
                @Override
                public void onAction() {
                    //Grant permission

                    if (!hasLocationPermission()) {
                        requestLocationPermission();
                    }
                }
            }).onNegativeClicked(new ActionCallback() {
                @Override
                public void onAction() {
                    //Close Dialog
                }
            }).build();
        } else {
            if (!Preferences.isLocationEnabled(context)) {
                checkLocationSettings();
            }
        }
    }


    /**
     * Revalidates the UPI field on every change. Empty text hides the error, and non-empty text
     * passes validation, which also hides it, so typing never shows the error; only verify and
     * submit can show it.
     */
    public class UpiIdTextWatcher implements TextWatcher {

        /**
         * View this watcher was created for; onTextChanged acts only when its id is input_upiid.
         */
        public View targetView;

        public UpiIdTextWatcher(View view) {
            targetView = view;
        }

        public void afterTextChanged(Editable editable) {
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (targetView.getId() == R.id.input_upiid) {
                try {
                    // The field's current text is read again rather than using charSequence;
                    // trimming means whitespace-only input counts as empty.
                    if (!upiIdInput.getText().toString().trim().isEmpty()) {
                        validateUpiId();
                    } else {
                        errorText.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(logTag);
                    CrashReporter.getInstance().recordException(e);
                }
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes 34, 1 and 2 match the three request methods above. An empty grantResults
        // array means the dialog was dismissed without an answer, and it is only logged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConstants.DEBUG) {
            Log.e(logTag, "onRequestPermissionResult");
        }

        if (requestCode == 34) {
            if (grantResults.length <= 0) {
                if (AppConstants.DEBUG) {
                    Log.e(logTag, "User interaction was cancelled.");
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A fresh location grant starts updates right away through the bound service; no
                // verification is sent from here.
                locationService.requestLocationUpdates();
            } else {
                // Permission denied.
                Snackbar.make(findViewById(R.id.coordinatorprepaid),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                // Opens the system app details screen for the package named in the
                                // URI, so the user can change the permission there.
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        "com.ellavex", null);
                                intent.setData(uri);
                                // NEW_TASK opens the settings screen in its own task, separate
                                // from this activity's back stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
        // Storage result: a grant does nothing here, and a denial shows the same indefinite
        // Snackbar with a settings action.
        if (requestCode == 1) {
            if (grantResults.length <= 0) {
                if (AppConstants.DEBUG) {
                    Log.e(logTag, "User interaction was cancelled.");
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission granted.
            } else {
                // Permission denied.
                Snackbar.make(
                        findViewById(R.id.coordinatorprepaid),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", "com.ellavex", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
        // Camera result: handled the same way as storage; after a grant the scan must be started
        // again by tapping.
        if (requestCode == 2) {
            if (grantResults.length <= 0) {
                if (AppConstants.DEBUG) {
                    Log.e(logTag, "User interaction was cancelled.");
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission granted.
            } else {
                // Permission denied.
                Snackbar.make(
                        findViewById(R.id.coordinatorprepaid),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", "com.ellavex", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The connection callback runs later, not during this call, so locationService is still
        // null when onStart returns.
        Intent bindIntent = new Intent(this, LocationUpdatesService.class);
        // BIND_AUTO_CREATE starts the service if needed. onStop unbinds it, and onStart binds it
        // again.
        bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        // Unbinding is done before super.onStop. serviceBound is cleared by hand because
        // onServiceDisconnected does not run after unbindService, while locationService keeps its
        // last reference.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        super.onStop();
    }

    @Override
    public void onResponse(String tag, String response) {
        JSONObject jObj;
        String status = "";
        String msg;
        String acname = "";
        try {
            // Runs before any parsing, so even a response that later throws still closes the
            // dialog.
            hideProgressDialog();
            if (tag.equals("UPI")) {
                // The strings "null", "" and "[]" are skipped without any message; the dialog is
                // already closed.
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    jObj = new JSONObject(response);
                    // Missing keys keep their defaults: no status gives "", which is not SUCCESS,
                    // so the toast shows the remark, or an empty text if remark is missing too.
                    if (jObj.has("status"))
                        status = jObj.getString("status");
                    if (jObj.has("remark"))
                        msg = jObj.getString("remark");
                    else msg = "";
                    if (jObj.has("acname"))
                        acname = jObj.getString("acname");
                    // Example: {"status":"SUCCESS","acname":"A B"} gives "Pay to A B", shows the
                    // tick and opens UPIQRScanActivity. If acname is missing, the name is empty,
                    // so the tick shows but no screen opens.
                    if (status.equals("SUCCESS")) {
                        // The id is read back from the input instead of the request, so it matches
                        // what is on screen now.
                        upiId = upiIdInput.getText().toString().trim();
                        payeeName = acname;
                        payToText.setText("Pay to "+payeeName);
                        findViewById(R.id.success_tick).setVisibility(View.VISIBLE);
                        if (upiId.length() > 0 && payeeName.length() > 0) {
                            Intent intent = new Intent(context, UPIQRScanActivity.class);
                            intent.putExtra(AppConstants.EXTRA_PAYEE_NAME, payeeName);
                            intent.putExtra(AppConstants.PARAM_UPI_ID, upiId);
                            // For a typed id, the id itself is sent as the QR data.
                            intent.putExtra(AppConstants.EXTRA_QR_DATA, upiId);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (tag.equals("FAILED")) {
                // The raw response string becomes the dialog text.
                new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            }else if (tag.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Asks Play services whether current settings can satisfy a high-accuracy request. The values
     * 10000 and 5000 milliseconds are passed to setInterval and setFastestInterval. If the device can prompt the user, a
     * resolution dialog opens with request code 100, which onActivityResult handles.
     */
    private void checkLocationSettings() {

        // A new settings client and request are built on each call, and the results are stored in
        // the two fields.
        settingsClient = LocationServices.getSettingsClient(context);

        LocationRequest locationRequest = new LocationRequest();
        // Intervals are in milliseconds, so 10000L is ten seconds and 5000L is five seconds.
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

        locationSettingsRequest = builder.build();

        try {
            // Listeners registered with an Activity are removed when it stops, so a result that
            // arrives after onStop is dropped.
            settingsClient.checkLocationSettings(locationSettingsRequest)
                    .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        @SuppressLint("MissingPermission")
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // The code reads the failure as an ApiException to get its status
                            // code.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                // Only this code opens a dialog; every other status is ignored and
                                // leaves location off.
                                case 6: // resolution required
                                    try {
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        // The user's choice comes back through onActivityResult
                                        // with request code 100.
                                        rae.startResolutionForResult(UPIPayActivity.this, 100);
                                    } catch (IntentSender.SendIntentException sie) {
                                        // the settings dialog could not be started
                                    }
                                    break;
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * @return true if a UPI id has been entered, false otherwise.
     */
    public final boolean validateUpiId() {
        // Used by the verify and submit buttons and by the text watcher. Empty or whitespace-only
        // input shows the error, moves focus back and returns false; otherwise the error is
        // hidden. If an exception is caught, the method falls through and returns true.
        try {
            if (upiIdInput.getText().toString().trim().length() < 1) {
                errorText.setText(getString(R.string.err_msg_upi));
                errorText.setVisibility(View.VISIBLE);
                // Brings focus back to the field so the user can correct it right away; whether
                // the keyboard opens depends on focusAndShowKeyboard.
                focusAndShowKeyboard(upiIdInput);
                return false;
            } else {
                errorText.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
        return true;
    }

}
