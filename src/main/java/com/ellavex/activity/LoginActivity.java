/*
 * Runs the login screen: it checks the username and password, sends the login, and routes to the
 * next screen by the status string the server returns. On create it resets the shared login state.
 * If the session is not yet configured, it keeps the buttons disabled until a Firebase Remote
 * Config fetch stores the server URLs, then sends the OTP request. Otherwise it sends that request
 * at once. Both network requests report back through this activity as a ResponseListener, so every
 * reply arrives in onResponse. It also binds LocationUpdatesService and walks the user through the
 * location permission and location settings, whose results come back in onRequestPermissionsResult
 * and onActivityResult.
 */
package com.ellavex.activity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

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
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.location.LocationRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ellavex.R;
import com.ellavex.model.OTPBean;
import com.ellavex.service.LocationUpdatesService;

import dialog.MessageDialog;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;

import androidx.core.content.ContextCompat;

import crash.CrashReporter;

import com.google.firebase.installations.FirebaseInstallations;

import java.util.HashMap;
import java.util.Map;

import listener.ResponseListener;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;

import session.SessionManager;

import permissions.PermissionHelper;

import popup.ActionCallback;
import popup.DialogAnimation;
import popup.PopupBuilder;
import popup.ViewVisibility;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import app.network2.SimpleRequest;

import data.AppData;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;

/**
 * Acts as its own click handler for every button and as the response listener for both the OTP and
 * the login request, so the state those paths share lives in the fields below.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    // Binding the LocationUpdateService to access various methods from it
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast to LocalBinder holds because this connection is only passed to bindService
            // with an Intent for LocationUpdatesService.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            locationService = binder.getService();
            // serviceBound is set true only here; onStart reads it before binding again and onStop
            // before unbinding.
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes onClick skip its location update call while the service
            // is gone.
            locationService = null;
            serviceBound = false;
        }
    };
    public CoordinatorLayout coordinatorLayout;
    public EditText usernameInput;
    public TextView usernameErrorText;
    public EditText passwordInput;
    public TextView passwordErrorText;
    public ImageView logoView;
    public Button loginButton;
    public TextView showHideText, eyeIcon;
    public TextView detailsText;
    public FirebaseRemoteConfig remoteConfig;
    /**
     * Kept in step with the remember checkbox by its listener in onCreate, and passed to the login
     * request in submitLogin.
     */
    public boolean rememberMe = false;
    public String addressKey = "address";
    public String showLabel = "Show", hideLabel = "Hide";
    /**
     * Starts true for a masked field; the show_hide_pw click flips it and picks the matching label
     * and colours.
     */
    public boolean passwordHidden = true;
    public static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Matched only in onRequestPermissionsResult for the fine location request; the notification
     * request in onCreate uses 100, so its result falls outside that branch.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    /**
     * Static, so one timestamp in milliseconds is shared by every instance of this activity for
     * the life of the process.
     */
    public static long lastBackPressTime = 0;
    public LocationUpdatesService locationService = null;
    public boolean serviceBound = false;
    public Context context;
    public SessionManager session;
    /**
     * Set to this activity in onCreate before any request is sent, so replies to both requestOtp
     * and submitLogin land in onResponse.
     */
    public ResponseListener resultListener;
    public ProgressDialog progressDialog;
    public OTPBean otpBean;
    public Preferences locationHelper;
    public SettingsClient settingsClient;
    public LocationSettingsRequest locationSettingsRequest;

    /**
     * Sends only the source key to the OTP URL and shows no progress dialog; the reply goes
     * through the same onResponse as a login, where dismissProgress does nothing because no dialog
     * is up. Called from onCreate when the session is already configured, or from
     * fetchRemoteConfig once a fetch has configured it.
     */
    private void requestOtp() {
        try {
            if (NetworkUtils.connectivityChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_SOURCE, AppConstants.APP_SOURCE);
                SimpleRequest.getInstance(context).sendRequest(resultListener, AppConstants.OTP_URL, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Trims the input, then accepts only more than nine characters. For example, "  12345 " trims
     * to length 5 and gets the err_v_msg_usernamep message, "" gets err_msg_usernamep, and
     * "1234567890" (length 10) hides the error and passes. Each failing case also focuses the
     * field and forces the keyboard up.
     */
    private boolean isUsernameValid() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameErrorText.setText(getString(R.string.err_msg_usernamep));
                usernameErrorText.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() > 9) {
                usernameErrorText.setVisibility(View.GONE);
                return true;
            } else {
                usernameErrorText.setText(getString(R.string.err_v_msg_usernamep));
                usernameErrorText.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().recordException(ex);
            return false;
        }
    }

    /**
     * The isShowing check lets onResponse call this for every reply, including OTP replies that
     * never showed the dialog.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The keyboard is forced visible only when the view actually takes focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Guarded so a second login click while the dialog is up does not show it again.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * The body sends the trimmed credentials, the stored coordinates, the device ID and the
     * remember-me flag. The progress dialog stays up until onResponse dismisses it.
     */
    private void submitLogin() {
        try {
            if (NetworkUtils.connectivityChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                // The dialog was made non-cancelable in onCreate, so it blocks the screen until
                // onResponse runs.
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USERNAME, usernameInput.getText().toString().trim());
                params.put(AppConstants.KEY_PASSWORD, passwordInput.getText().toString().trim());
                // The coordinates and device ID come from the session, so they are whatever it
                // holds when the login is sent.
                params.put(AppConstants.KEY_LATITUDE, session.getLatitude());
                params.put(AppConstants.KEY_LONGITUDE, session.getLongitude());
                params.put(AppConstants.KEY_DEVICE_ID, session.getDeviceId());
                params.put(AppConstants.KEY_SOURCE, AppConstants.APP_SOURCE);
                // This is app.network2.SessionManager, a different class from the session field's
                // session.SessionManager. Besides the params map, it also receives the trimmed
                // credentials and the rememberMe flag directly.
                app.network2.SessionManager.getInstance(getApplicationContext()).sendRequest(resultListener, usernameInput.getText().toString().trim(),
                        passwordInput.getText().toString().trim(), rememberMe, AppConstants.LOGIN_URL, params);
            } else {
                // The offline case here uses an error-type dialog, while requestOtp uses a
                // warning-type one for the same condition.
                new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Only checks that the trimmed password is non-empty, so "   " fails with err_msg_password and
     * focuses the field, while any visible character passes.
     */
    public final boolean isPasswordValid() {
        try {
            if (passwordInput.getText().toString().trim().length() < 1) {
                passwordErrorText.setText(getString(R.string.err_msg_password));
                passwordErrorText.setVisibility(View.VISIBLE);
                focusView(passwordInput);
                return false;
            }
            return true;
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
            return false;
        }
    }

    /*Location Methods*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 here answers startResolutionForResult in enableLocationSettingsRequest;
        // the notification permission request also uses 100, but its result goes to
        // onRequestPermissionsResult instead.
        super.onActivityResult(requestCode, resultCode, data);
        // Check for the integer request code originally supplied to startResolutionForResult().
        if (requestCode == 100) {
            // RESULT_OK means the user accepted the location settings change; any other result
            // leaves updates off.
            if (resultCode == RESULT_OK) {
                try {
                    // locationService is set only after the service connects; any exception from
                    // this call is printed and sent to CrashReporter.
                    locationService.requestLocationUpdates();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(ex);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Exits only if the previous press was under 2000 ms ago. For example, presses at 10000
        // and 11500 ms exit because 12000 > 11500. A second press at 12500 ms only shows the
        // snackbar.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Snackbar.make(coordinatorLayout, getString(R.string.exit), Snackbar.LENGTH_LONG).show();
        }
        // Updated on every press, so each press that only shows the snackbar starts a fresh two
        // second window.
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(View v) {
        try {
            // Every id handled here is registered with this listener in onCreate; unmatched ids
            // fall through and do nothing.
            switch (v.getId()) {
                case R.id.btn_login:
                    // The && means the password is validated only after the username passes, so at
                    // most one field grabs focus and shows its error per click.
                    if (isUsernameValid() && isPasswordValid()) {
                        // The bound service is null until onServiceConnected runs, so location
                        // updates are requested only when it is available and the login still goes out.
                        if (locationService != null)
                            locationService.requestLocationUpdates();
                        // The user key is the trimmed username plus the session's suffix, stored
                        // before the request goes out.
                        session.setUserKey(usernameInput.getText().toString().trim() + session.getUserSuffix());
                        submitLogin();
                        // The keyboard is hidden after the login is sent, and the soft input mode
                        // is then set to keep it hidden.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                    break;
                case R.id.btn_forgot:
                    startActivity(new Intent(this, ForgotActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.btn_reg:
                    startActivity(new Intent(this, RegisterActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.btn_call_req:
                    // Only a number longer than five characters is used; for example, "12345" does
                    // nothing and "123456" opens the dialer. ACTION_VIEW with a tel: URI hands the
                    // number to the dialer rather than placing the call.
                    if (session.getSupportPhone().length() > 5) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("tel:" + session.getSupportPhone()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
                case R.id.show_hide_pw:
                    // passwordHidden picks the direction of the toggle; each branch sets the input
                    // type, the label, the colours and the flag together.
                    if (passwordHidden) {
                        // Changing the input type can replace the typeface and reset the cursor,
                        // so bold is applied again and the cursor goes back to the end of the
                        // text.
                        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        passwordInput.setTypeface(null, Typeface.BOLD);
                        passwordInput.setSelection(passwordInput.getText().length());
                        passwordHidden = false;
                        showHideText.setText(hideLabel);
                        showHideText.setTextColor(Color.BLACK);
                        eyeIcon.setTextColor(Color.BLACK);
                    } else {
                        // The mask returns by combining the text class with the password
                        // variation.
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT |
                                InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        passwordInput.setTypeface(null, Typeface.BOLD);
                        passwordInput.setSelection(passwordInput.getText().length());
                        passwordHidden = true;
                        showHideText.setText(showLabel);
                        showHideText.setTextColor(Color.parseColor("#90000000"));
                        eyeIcon.setTextColor(Color.parseColor("#90000000"));
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The setup order matters: context and resultListener are assigned before any request or
        // dialog can use them.
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen first opens; focusView and onClick change this
        // mode later.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_login);
        context = this;
        resultListener = this;
        // Clears the shared user data and marks that the flow started from login, for screens
        // opened after this one.
        AppConstants.userData = null;
        AppConstants.fromLogin = true;
        session = new SessionManager(getApplicationContext());
        locationHelper = new Preferences(getApplicationContext());
        // Resets the stored login state to the default state with empty values each time this
        // screen is created.
        session.setLoginDetails(AppConstants.DEFAULT_LOGIN_STATE, AppConstants.EMPTY_VALUE, AppConstants.EMPTY_VALUE);
        otpBean = new OTPBean();
        // A fresh OTPBean is shared through AppData so that later screens see the same instance
        // as this activity.
        AppData.otpResponse = otpBean;
        // Not cancelable, so a login cannot be interrupted by a back press while the dialog is up.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator2);
        usernameInput = findViewById(R.id.input_username);
        usernameErrorText = findViewById(R.id.errorinputUserName);
        passwordInput = findViewById(R.id.input_password);
        passwordErrorText = findViewById(R.id.errorinputPassword);
        logoView = findViewById(R.id.logo);
        loginButton = findViewById(R.id.btn_login);
        showHideText = findViewById(R.id.show_hide);
        eyeIcon = findViewById(R.id.eye);
        detailsText = findViewById(R.id.btn_details);
        // setOnClickListener makes a view clickable, so the setClickable(false) calls in the
        // not-configured branch below must run after these registrations to take effect.
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.show_hide_pw).setOnClickListener(this);
        findViewById(R.id.btn_forgot).setOnClickListener(this);
        findViewById(R.id.btn_reg).setOnClickListener(this);
        findViewById(R.id.btn_call_req).setOnClickListener(this);
        // The checkbox only mirrors its state into rememberMe; the checkbox is not read again at
        // login time.
        CheckBox checkBox = findViewById(R.id.remember);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rememberMe = true;
                } else {
                    rememberMe = false;
                }
            }
        });
        try {
            // First run, or any run where the session reports it is not configured: the buttons
            // stay disabled and read "fetching" until fetchRemoteConfig succeeds.
            if (!session.isConfigured()) {
                // Keep the buttons disabled until the remote config has been fetched
                loginButton.setText(getResources().getString(R.string.fetching));
                loginButton.setClickable(false);
                findViewById(R.id.btn_forgot).setClickable(false);
                findViewById(R.id.btn_reg).setClickable(false);
                initRemoteConfig();
            } else
                requestOtp();
            // The messaging token is only logged in debug builds; a failed task is logged and then
            // ignored.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        if (AppConstants.DEBUG)
                            Log.w("TOKEN Failed", task.getException());
                        return;
                    }
                    String token = task.getResult();

                    if (AppConstants.DEBUG)
                        Log.e("TOKEN", token);
                }
            });

            // The Firebase installation ID is stored in the session once the task succeeds; on
            // failure nothing is stored.
            FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        if (AppConstants.DEBUG)
                            Log.w("ID Failed", task.getException());
                        return;
                    }
                    String token = task.getResult();

                    if (AppConstants.DEBUG)
                        Log.e("ID", token);

                    session.setInstallationId(token);

                }
            });
            // Bind to the service.
            bindService(new Intent(this, LocationUpdatesService.class), serviceConnection,
                    Context.BIND_AUTO_CREATE);

            // Without fine location permission, a non-cancelable popup explains why; with
            // permission but location turned off, the settings check runs directly.
            if (!hasLocationPermission()) {
                new PopupBuilder.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.COLOR_DIALOG_BACKGROUND))
                        .setTitle(getString(R.string.location_permission))
                        .setMessage(getString(R.string.location_des))
                        .setNegativeButtonText(getResources().getString(R.string.cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.COLOR_NEGATIVE_BUTTON))
                        .setPositiveButtonText(getResources().getString(R.string.grant_permission))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.COLOR_POSITIVE_BUTTON))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.location), ViewVisibility.Visible)
                        .setPositiveListener(new ActionCallback() {
                            @Override
                            public void onAction() {
                                // Permission is checked again when the button is pressed, so a
                                // grant made meanwhile goes straight to the location settings
                                // check.
                                if (!hasLocationPermission()) {
                                    showLocationPermissionDialog();
                                } else if (!Preferences.isLocationEnabled(context)) {
                                    enableLocationSettingsRequest();
                                }
                            }
                        })
                        .setNegativeListener(new ActionCallback() {
                            // Cancelling only closes the popup; login still works with the
                            // coordinates the session already holds.
                            @Override
                            public void onAction() {

                            }
                        })
                        .build();
            } else if (!Preferences.isLocationEnabled(context))
                enableLocationSettingsRequest();
            // The contact details shown here are read from the session each time the screen is
            // created.
            detailsText.setText("Website : " + session.getWebsite() + "\nEmail ID : " + session.getEmailId() + "\nWhatsApp : " + session.getWhatsApp());
            // On Android 13 and later, notifications need a runtime permission. It is requested
            // with code 100, which onRequestPermissionsResult does not handle.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 100);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
        }

        // The watchers are attached outside the try block, so they are still added if the setup
        // above throws.
        usernameInput.addTextChangedListener(new LoginActivity.FieldWatcher(usernameInput));
        passwordInput.addTextChangedListener(new LoginActivity.FieldWatcher(passwordInput));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Both the location request (34) and the notification request (100) arrive here, but only
        // 34 is acted on.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConstants.DEBUG)
            Log.e(TAG, "onRequestPermissionResult");
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            // An empty grantResults array means the request was interrupted; nothing is retried.
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                if (AppConstants.DEBUG)
                    Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
                if (!Preferences.isLocationEnabled(context))
                    enableLocationSettingsRequest();
            } else {
                // Permission denied.

                // Notify the user via a SnackBar that links to the app settings screen.
                Snackbar.make(
                        findViewById(R.id.coordinator2),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                // Opens this app's details page in system settings so the user can
                                // grant the permission by hand after denying it.
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The settings intent is built from the fixed package name
                                // "com.ellavex", not from the running package.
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bind again to the location updates service if it was unbound in onStop
        if (!serviceBound) {
            bindService(new Intent(this, LocationUpdatesService.class), serviceConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStop() {
        // The unbind happens only if a connection was made, and the flag is cleared so onStart
        // will bind again.
        if (serviceBound) {
            // Unbind from the service.
            unbindService(serviceConnection);
            serviceBound = false;
        }
        super.onStop();
    }

    /*Location Methods*/
    public final boolean hasLocationPermission() {
        // Checks only ACCESS_FINE_LOCATION; coarse location alone counts as no permission.
        int permissionState = ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The listener is tied to this activity, so it is dropped if the activity stops first. On a
     * failed fetch nothing happens, and the buttons keep the "fetching" label and stay disabled.
     */
    public final void fetchRemoteConfig() {
        try {
            remoteConfig.fetchAndActivate().addOnCompleteListener(LoginActivity.this, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(@NonNull Task<Boolean> task) {
                    if (task.isSuccessful()) {
                        // The six values are copied into the session before isConfigured is
                        // checked, so that check sees the newly fetched values.
                        session.setBaseUrl(remoteConfig.getString(AppConstants.RC_BASE_URL));
                        session.setSecondaryUrl(remoteConfig.getString(AppConstants.RC_SECONDARY_URL));
                        session.setAppVersion(remoteConfig.getString(AppConstants.RC_APP_VERSION));
                        session.setMinVersion(remoteConfig.getString(AppConstants.RC_MIN_VERSION));
                        session.setUpdateUrl(remoteConfig.getString(AppConstants.RC_UPDATE_URL));
                        session.setUpdateMessage(remoteConfig.getString(AppConstants.RC_UPDATE_MESSAGE));

                        // This is the only place that makes the buttons clickable again, and only
                        // here is the OTP request sent after a first-run fetch.
                        if (session.isConfigured()) {
                            loginButton.setText(getResources().getString(R.string.btn_login));
                            loginButton.setClickable(true);
                            findViewById(R.id.btn_forgot).setClickable(true);
                            findViewById(R.id.btn_reg).setClickable(true);
                            requestOtp();
                        } else {
                            // Configuration is still incomplete after a successful fetch, so the
                            // button shows a retry message and all three buttons stay disabled.
                            loginButton.setText(getResources().getString(R.string.something_try));
                            loginButton.setClickable(false);
                            findViewById(R.id.btn_forgot).setClickable(false);
                            findViewById(R.id.btn_reg).setClickable(false);
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
        }
    }

    /**
     * Handles replies to both the OTP and the login request, choosing the path by the status
     * string alone. Any exception, such as an unexpected status value, is only logged.
     */
    @Override
    public void onResponse(String resultStatus, String message) {
        try {
            // Dismissed first so the dialog closes whatever the outcome.
            dismissProgress();
            if (resultStatus.equals("SUCCESS")) {
                // Verified and active must both be the string "true"; otherwise the user goes
                // straight to CustomActivity.
                if (session.getVerifiedStatus().equals("true") && session.getActiveStatus().equals("true")) {
                    if (session.getProfileStatus().equals("true")) {

                        // With profile status "true", an empty name or an empty email is enough to
                        // send the user to ProfileActivity; for example, a name with an empty
                        // email still goes to the profile screen.
                        if (session.getProfileName().equals("") || session.getProfileName().length() < 1 ||
                                session.getProfileEmail().length() < 1 || session.getProfileEmail().equals("")) {
                            Intent intent = new Intent(context, ProfileActivity.class);
                            intent.putExtra(AppConstants.EXTRA_FROM_LOGIN, true);
                            ((Activity) context).startActivity(intent);
                            finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else {
                            startActivity(new Intent(this,
                                    CustomActivity.class));
                            finish();
                        }
                    } else {
                        // With profile status not "true", all four checks must hold, so the user
                        // goes to ProfileActivity only when both name and email are empty.
                        // Otherwise the user goes to CustomActivity.
                        if (session.getProfileName().equals("") && session.getProfileName().length() < 1 &&
                                session.getProfileEmail().length() < 1 && session.getProfileEmail().equals("")) {
                            Intent intent = new Intent(context, ProfileActivity.class);
                            intent.putExtra(AppConstants.EXTRA_FROM_LOGIN, true);
                            ((Activity) context).startActivity(intent);
                            finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else {
                            startActivity(new Intent(this, CustomActivity.class));
                            finish();
                        }
                    }
                } else {
                    // Unverified or inactive users still go to CustomActivity, not to the profile
                    // screen.
                    startActivity(new Intent(this, CustomActivity.class));
                    finish();
                }
            } else if (resultStatus.equals("LOGINOTP")) {
                // On LOGINOTP, the trimmed password is handed to OTPActivity under the password
                // key, and this screen finishes.
                Intent intent = new Intent(context, OTPActivity.class);
                intent.putExtra(AppConstants.KEY_PASSWORD, passwordInput.getText().toString().trim());
                ((Activity) context).startActivity(intent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (resultStatus.equals("FAILED")) {
                // FAILED shows the server's message in an error dialog, ERROR shows it in a
                // warning dialog, and any other status shows the generic server string.
                new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else if (resultStatus.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Defaults apply when the fetched config lacks a key: the base and secondary URLs fall back to
     * empty strings, and the four version and update values fall back to what the session already
     * holds, so missing keys leave those unchanged. The 3600 second minimum interval lets
     * fetchAndActivate reuse cached values up to an hour old.
     */
    public final void initRemoteConfig() {
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            //Firebase Remote Config
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build();
            remoteConfig.setConfigSettings(configSettings);
            HashMap<String, Object> defaultConfigMap = new HashMap<>();
            defaultConfigMap.put(AppConstants.RC_BASE_URL, "");
            defaultConfigMap.put(AppConstants.RC_SECONDARY_URL, "");
            defaultConfigMap.put(AppConstants.RC_APP_VERSION, session.getAppVersion());
            defaultConfigMap.put(AppConstants.RC_MIN_VERSION, session.getMinVersion());
            defaultConfigMap.put(AppConstants.RC_UPDATE_URL, session.getUpdateUrl());
            defaultConfigMap.put(AppConstants.RC_UPDATE_MESSAGE, session.getUpdateMessage());
            remoteConfig.setDefaults(defaultConfigMap);

            // Offline, only a toast is shown and no fetch runs, so the buttons stay disabled,
            // since fetchRemoteConfig is the only path that enables them.
            if (NetworkUtils.connectivityChecker.isConnected(context))
                fetchRemoteConfig();
            else
                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.network_conn), Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
        }
    }

    /**
     * Called only from the location popup's positive button when permission is still missing; the
     * result of the request arrives in onRequestPermissionsResult under code 34.
     */
    public final void showLocationPermissionDialog() {
        boolean shouldProvideRationale =
                PermissionHelper.shouldShowRationale(this, ACCESS_FINE_LOCATION);
        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            Snackbar.make(
                    findViewById(R.id.coordinator2),
                    R.string.permission_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            PermissionHelper.requestPermissions(LoginActivity.this,
                                    new String[]{ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    })
                    .show();
        } else {
            // Request permission.
            PermissionHelper.requestPermissions(LoginActivity.this,
                    new String[]{ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Asks for high accuracy with a 10000 ms interval and a 5000 ms fastest interval, only to
     * check whether the device settings allow it. On success nothing more happens. When the
     * settings can be fixed, the system dialog opens, and its answer comes back to
     * onActivityResult under code 100.
     */
    public final void enableLocationSettingsRequest() {
        settingsClient = LocationServices.getSettingsClient(context);

//        Create an instance of LocationRequest and add it to an instance of LocationSettingsRequest
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();

        try {
//            Check the device's current location settings, create a client to make this request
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
                            // The failure is cast to ApiException to read its status code; only
                            // status 6 leads to a dialog, and other codes are ignored.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                // Resolution required
                                case 6:
                                    try {
//                                        Show the dialog
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        // The exception is cast again to ResolvableApiException to
                                        // start the system dialog; if the intent cannot be sent,
                                        // the error is silently dropped.
                                        rae.startResolutionForResult(LoginActivity.this, 100);
                                    } catch (IntentSender.SendIntentException sie) {
//                                        PendingIntent unable to execute request
                                    }
                                    break;
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
        }
    }

    /**
     * To handle text changes of the various editTexts and set the error texts
     */
    public class FieldWatcher implements TextWatcher {

        /**
         * The watched view decides which field afterTextChanged validates; the ids match the two
         * EditTexts set up in onCreate.
         */
        public View view;

        public FieldWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int id, int i, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Validates on every edit: a non-empty field is checked and may show its error and
            // take focus, while a field cleared to blank just hides its error so an empty field is
            // not flagged while typing.
            try {
                switch (view.getId()) {
                    case R.id.input_password:
                        if (!passwordInput.getText().toString().trim().isEmpty()) {
                            isPasswordValid();
                        } else {
                            passwordErrorText.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_username:
                        if (!usernameInput.getText().toString().trim().isEmpty()) {
                            isUsernameValid();
                        } else {
                            usernameErrorText.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                CrashReporter.getInstance().recordException(ex);
            }
        }
    }
}
