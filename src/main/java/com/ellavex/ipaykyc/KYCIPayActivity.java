/*
 * Collects the user's PAN, Aadhaar and email on a form prefilled from the session store, validates
 * them, and posts them with the user id and token through ApiClient, with this activity as the
 * ResponseListener that receives the answer in onResponse. A response of type "UPDATE" whose
 * statuscode is "TXN" opens KycOtpIPayActivity with the entered values plus the OTP reference and
 * hash from the response; every other outcome is shown in a popup. Alongside the form, it binds
 * LocationUpdatesService while the screen is visible, asks for fine-location permission, and
 * prompts the user to turn device location on when it is off. The submit button requires all three
 * validators to pass and asks the bound service for location updates before posting. Each input
 * has a FieldWatcher that revalidates as the user types and hides the error when the field is
 * cleared.
 */
package com.ellavex.ipaykyc;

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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ellavex.R;
import com.ellavex.service.LocationUpdatesService;

import popup.ActionCallback;
import popup.DialogAnimation;
import popup.PopupBuilder;
import popup.ViewVisibility;
import dialog.MessageDialog;
import session.SessionManager;
import nc.ApiClient;
import listener.RechargeListener;
import listener.ResponseListener;
import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;
import validation.FieldValidator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the click handler for the submit button and as its own ResponseListener, so every
 * network result for this screen comes back to onResponse on this instance.
 */
public class KYCIPayActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = KYCIPayActivity.class.getSimpleName();

    /**
     * Set to this in onCreate and handed to ApiClient.post, which is how responses find their way
     * back to onResponse.
     */
    public ResponseListener responseListener;

    public Context context;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public ProgressDialog progressDialog;
    public SessionManager userStore;
    /**
     * Each error view pairs with the EditText of the same field; the matching validator sets its
     * text and shows it, and the watcher hides it when the field is emptied.
     */
    public TextView panError, aadhaarError, emailError, numberError;
    public EditText numberInput, panInput, aadhaarInput, emailInput;
    public RechargeListener networkConfig;

    /**
     * Non-null only from onServiceConnected until onServiceDisconnected, because binding is
     * asynchronous and the service object arrives through the binder.
     */
    public LocationUpdatesService locationService = null;
    public Preferences locationHelper;
    /**
     * Tells onStart whether to bind and onStop whether unbindService must be called.
     */
    public boolean isBound = false;

    static {
        // Runs once when the class loads, before any instance exists, so vector drawables
        // referenced from resources, such as the toolbar back icon, can be inflated through
        // AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Both are reassigned on every call to checkLocationSettings, so they hold the most recent
     * check.
     */
    public SettingsClient locationClient;
    public LocationSettingsRequest settingsRequest;


    /**
     * Monitors the state of the connection to the service.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects the binder returned by LocationUpdatesService to be its
            // LocalBinder, which hands back the service object for direct calls.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            locationService = binder.getService();
            isBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the connection is lost unexpectedly, not on a normal unbind,
            // so onStop clears isBound itself.
            locationService = null;
            isBound = false;
        }
    };


    /**
     * Asks the Play services settings client whether the device settings satisfy a high-accuracy
     * request. Success does nothing, RESOLUTION_REQUIRED shows the system dialog that lets the
     * user turn location on, and other failure codes fall through the switch and are ignored.
     */
    private void checkLocationSettings() {

        // initialize settings client
        locationClient = LocationServices.getSettingsClient(context);

        // create location request
        LocationRequest request = new LocationRequest();
        // Intervals are in milliseconds: 10000 preferred and 5000 fastest. The request only
        // describes what the settings check must satisfy; it is not used to subscribe to updates
        // here.
        request.setInterval(10000);
        request.setFastestInterval(5000);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(request);
        settingsRequest = builder.build();

        try {

            // The check runs asynchronously; listeners registered with this activity are removed
            // when it stops, so a late answer does not reach a stopped screen.
            Task<LocationSettingsResponse> task = locationClient.checkLocationSettings(settingsRequest);
            task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                @SuppressLint("MissingPermission")
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

                }
            });
            task.addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    switch (((ApiException) e).getStatusCode()) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:

                            try {

                                // ask the user to turn on location
                                ResolvableApiException resolvable = (ResolvableApiException) e;
                                // Request code 100 is what onActivityResult matches, so the user's
                                // answer to this dialog is routed there.
                                resolvable.startResolutionForResult(KYCIPayActivity.this, 100);

                            } catch (IntentSender.SendIntentException e1) {

                            }
                            break;

                    }
                }
            });

        } catch (Exception f) {
            // The outer try only covers building and registering the task, since the listeners run
            // later on their own.
            f.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(f);
        }

    }

    /**
     * Only fine location is checked, the same permission requested by requestLocationPermission.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Order matters: setContentView must run before any findViewById, context is set before it is
     * used for the toolbar icon and dialogs, and userStore exists before the inputs are prefilled
     * from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry even though the inputs hold text;
        // focusAndShowKeyboard later switches this mode when validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_kycipay);
        // Refers to this activity, which is why onResponse can cast it to Activity to start the
        // next screen.
        context = KYCIPayActivity.this;

        responseListener = this;
        networkConfig =  AppConstants.DEFAULT_RECHARGE_LISTENER;

        userStore = new SessionManager(getApplicationContext());
        locationHelper = new Preferences(getApplicationContext());

        progressDialog = new ProgressDialog(KYCIPayActivity.this);
        // Not cancellable, so the user cannot dismiss it while a request is in flight; onResponse
        // dismisses it when the answer arrives.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorabout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.kyc_otp));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.ic_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        numberError = (TextView) findViewById(R.id.errorinputNumber);
        panError = (TextView) findViewById(R.id.errorinputpancard);
        aadhaarError = (TextView) findViewById(R.id.errorinputaadhaar);
        emailError = (TextView) findViewById(R.id.errorinputEmail);
        numberInput = (EditText) findViewById(R.id.input_number);
        numberInput.setCursorVisible(false);
        // The mobile number is shown read-only from the session and is not among the parameters
        // submitted.
        numberInput.setEnabled(false);
        numberInput.setText(userStore.getMobileNumber());
        panInput = (EditText) findViewById(R.id.input_pancard);
        panInput.setText(userStore.getPanCard());
        aadhaarInput = (EditText) findViewById(R.id.input_aadhaar);
        aadhaarInput.setText(userStore.getAadhaarNumber());
        emailInput = (EditText) findViewById(R.id.input_email);
        emailInput.setText(userStore.getEmail());

        // Watchers are attached after the fields are prefilled, so the initial setText calls do
        // not trigger validation or error messages.
        numberInput.addTextChangedListener(new FieldWatcher(numberInput));
        panInput.addTextChangedListener(new FieldWatcher(panInput));
        aadhaarInput.addTextChangedListener(new FieldWatcher(aadhaarInput));
        emailInput.addTextChangedListener(new FieldWatcher(emailInput));

        findViewById(R.id.btn_reg).setOnClickListener(this);

        // Binding starts here; locationService stays null until onServiceConnected runs.
        bindService(new Intent(this, LocationUpdatesService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);

        // Check that the user hasn't revoked permissions by going to Settings.
        if (!hasLocationPermission()) {
            requestLocationPermission();
        }else{

            if(!Preferences.isLocationEnabled(context)){
                checkLocationSettings();
            }

        }

    }

    /**
     * Both branches use request code 34, so whether the user goes through the rationale snackbar
     * or not, the answer arrives in onRequestPermissionsResult. The snackbar stays until its OK
     * action is pressed.
     */
    private void requestLocationPermission() {
        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (ActivityCompat.shouldShowRequestPermissionRationale(KYCIPayActivity.this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            Snackbar.make(
                    findViewById(R.id.coordinator2),
                    R.string.permission_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(KYCIPayActivity.this,
                                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                    34);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(
                    KYCIPayActivity.this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 34);
        }
    }

    /**
     * Handles only code 100, the location-settings dialog started in checkLocationSettings.
     * RESULT_OK means the user turned location on, so updates are started on the bound service;
     * any exception is logged and recorded instead of being propagated.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 100)
        {
            if(resultCode == RESULT_OK)
            {
                try {
                    locationService.requestLocationUpdates();
                } catch (Exception f) {
                    f.printStackTrace();

                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(f);
                }
            }

        }
    }


    /**
     * The && chain stops at the first failure: if the PAN is invalid, Aadhaar and email are not
     * checked, so only one error is shown and focus lands on that field. Once all pass, location
     * updates are requested before submitting; if that call throws, the catch runs and
     * submitRegistration is skipped.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {

        try {

            switch (view.getId()) {

                case R.id.btn_reg:

                    if(validatePan() && validateAadhaar() && validateEmail()) {
                        locationService.requestLocationUpdates();
                        submitRegistration();

                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }


    /**
     * Sends the form only when a connection is available. Values are trimmed before sending, and
     * the type parameter is the fixed constant from AppConstants. The post returns at once; the
     * progress dialog stays up until onResponse dismisses it.
     */
    public final void submitRegistration() {

        try {

            if (NetworkUtils.ConnectivityChecker.isOnline(getApplicationContext())) {

                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USER_ID, userStore.getUserId());
                params.put(AppConstants.KEY_EMAIL, emailInput.getText().toString().trim());
                params.put(AppConstants.KEY_AADHAAR, aadhaarInput.getText().toString().trim());
                params.put(AppConstants.KEY_PAN, panInput.getText().toString().trim());
                params.put(AppConstants.KEY_TOKEN, userStore.getUserToken());
                params.put(AppConstants.KEY_TYPE, AppConstants.VALUE_TYPE);

                ApiClient.getInstance(getApplicationContext()).post(responseListener, AppConstants.URL_KYC_SUBMIT, params);

            } else {

                // Offline path: only a warning dialog is shown, no request is made and no progress
                // dialog appears.
                MessageDialog matDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn));
                matDialog.show();

            }

        } catch (Exception e) {

            // Exceptions are recorded to Crashlytics; they reach the log only in debug builds.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            if (AppConstants.DEBUG) {
                Log.e(TAG, e.toString());
            }
        }

    }


    /**
     * Dismisses the progress dialog first for every response type, so it never stays on screen.
     * "UPDATE" carries a JSON body, "SUCCESS" shows nothing, "FAILED" shows a failure popup titled
     * "FAILED", and "ERROR" or any other type shows a warning popup with the raw result as its
     * message.
     */
    @Override
    public void onResponse(String type, String result) {

        try {
            dismissProgress();
            if (type.equals("UPDATE")) {

                JSONObject jsonObject = new JSONObject(result);

                // Each field defaults to an empty string when its key is absent. For example,
                // {"status":"Invalid PAN","statuscode":"ERR"} skips the TXN branch and shows a
                // popup titled ERR with the message Invalid PAN; a body without statuscode gives a
                // popup with an empty title.
                String status = "", statuscode = "", timestamp = "", ipay_uuid = "", orderid = "", environment = "";

                if (jsonObject.has("status")) {
                    status = jsonObject.getString("status");
                }
                if (jsonObject.has("statuscode")) {
                    statuscode = jsonObject.getString("statuscode");
                }
                if (jsonObject.has("timestamp")) {
                    timestamp = jsonObject.getString("timestamp");
                }

                if (jsonObject.has("ipay_uuid")) {
                    ipay_uuid = jsonObject.getString("ipay_uuid");
                }
                if (jsonObject.has("orderid")) {
                    orderid = jsonObject.getString("orderid");
                }
                if (jsonObject.has("environment")) {
                    environment = jsonObject.getString("environment");
                }


                // "TXN" is the only status code that leads on; if it comes without a data object,
                // nothing further happens beyond the dismissed progress dialog.
                if (statuscode.equals("TXN")) {

                    if (jsonObject.has("data")) {

                        JSONObject dataObject = jsonObject.getJSONObject("data");

                        String aadhaar_number = "", otpReferenceID = "", hash = "";
                        if (dataObject.has("aadhaar")) {
                            aadhaar_number = dataObject.getString("aadhaar");
                        }
                        if (dataObject.has("otpReferenceID")) {
                            otpReferenceID = dataObject.getString("otpReferenceID");
                        }
                        if (dataObject.has("hash")) {
                            hash = dataObject.getString("hash");
                        }

                        // The Aadhaar, PAN and email extras come from the form fields, while the
                        // OTP reference and hash come from the response data and are sent as empty
                        // strings when their keys are missing. The second screen slides in with
                        // the custom transition animations.
                        Intent inotp = new Intent(context, KycOtpIPayActivity.class);
                        inotp.putExtra("aadhaar", aadhaarInput.getText().toString().trim());
                        inotp.putExtra("pancard", panInput.getText().toString().trim());
                        inotp.putExtra("email", emailInput.getText().toString().trim());
                        inotp.putExtra("otpReferenceID", otpReferenceID);
                        inotp.putExtra("hash", hash);
                        ((Activity) context).startActivity(inotp);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    }

                } else {
                    // Both actions are empty callbacks, so the popup only reports statuscode and
                    // status; the activity is not finished, which leaves the form open for
                    // correction and resubmission.
                    PopupBuilder.Builder builder = new PopupBuilder.Builder(context);
                    builder.setHeaderColor(Color.parseColor(AppConstants.COLOR_PRIMARY))
                            .setTitle(statuscode).setMessage(status)
                            .setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.COLOR_ACCENT))
                            .setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.COLOR_PRIMARY))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), ViewVisibility.Visible)
                            .setPositiveAction(new ActionCallback() {
                                @Override
                                public void onAction() {

                                }

                            })
                            .setNegativeAction(new ActionCallback() {
                                @Override
                                public void onAction() {

                                }

                            })
                            .show();

                }

            } else if (type.equals("SUCCESS")) {
                // nothing to show
            } else if (type.equals("FAILED")) {

                // Uses the failure color and icon, with the raw result string as the message.
                PopupBuilder.Builder builder = new PopupBuilder.Builder(context);
                builder.setHeaderColor(Color.parseColor(AppConstants.COLOR_FAILED))
                        .setTitle(type).setMessage(result)
                        .setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.COLOR_ACCENT))
                        .setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.COLOR_FAILED))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_failed), ViewVisibility.Visible)
                        .setPositiveAction(new ActionCallback() {
                            @Override
                            public void onAction() {

                            }

                        })
                        .setNegativeAction(new ActionCallback() {
                            @Override
                            public void onAction() {

                            }

                        })
                        .show();

            } else if (type.equals("ERROR")) {

                // Error responses get the generic "oops" title with the result text as the
                // message.
                PopupBuilder.Builder builder = new PopupBuilder.Builder(context);
                builder.setHeaderColor(Color.parseColor(AppConstants.COLOR_PRIMARY))
                        .setTitle(getString(R.string.oops)).setMessage(result)
                        .setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.COLOR_ACCENT))
                        .setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.COLOR_PRIMARY))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), ViewVisibility.Visible)
                        .setPositiveAction(new ActionCallback() {
                            @Override
                            public void onAction() {

                            }

                        })
                        .setNegativeAction(new ActionCallback() {
                            @Override
                            public void onAction() {

                            }

                        })
                        .show();

            } else {

                // Catches any type not matched above, including unexpected values, with the same
                // presentation as ERROR.
                PopupBuilder.Builder builder = new PopupBuilder.Builder(context);
                builder.setHeaderColor(Color.parseColor(AppConstants.COLOR_PRIMARY))
                        .setTitle(getString(R.string.oops)).setMessage(result)
                        .setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.COLOR_ACCENT))
                        .setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.COLOR_PRIMARY))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), ViewVisibility.Visible)
                        .setPositiveAction(new ActionCallback() {
                            @Override
                            public void onAction() {

                            }

                        })
                        .setNegativeAction(new ActionCallback() {
                            @Override
                            public void onAction() {

                            }

                        })
                        .show();
            }


        } catch (Exception e) {
            // Reached, for example, when an UPDATE body is not valid JSON; the progress dialog was
            // already dismissed by the first step of the try.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * The isShowing guards make showProgress and dismissProgress safe to call repeatedly.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * One instance is attached per input, and the stored view identifies which field changed.
     * Because the validators call focusAndShowKeyboard on failure, typing an invalid value keeps
     * focus on that field and forces the keyboard visible.
     */
    public class FieldWatcher implements TextWatcher {

        public View view;

        public FieldWatcher(View view) {
            this.view = view;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A field emptied down to whitespace hides its error instead of showing the "required"
            // message, so clearing a field while editing is not flagged; the empty check only runs
            // on submit.
            try {
                switch (view.getId()) {

                    // The number field is disabled, so this branch runs only if its text is
                    // changed in code after the watcher is attached.
                    case R.id.input_number:
                        if (!numberInput.getText().toString().trim().isEmpty())  {
                            validateNumber();
                        } else {
                            numberError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_pancard:
                        if (!panInput.getText().toString().trim().isEmpty())  {
                            validatePan();
                        } else {
                            panError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_aadhaar:
                        if (!aadhaarInput.getText().toString().trim().isEmpty())  {
                            validateAadhaar();
                        } else {
                            aadhaarError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_email:
                        if (!emailInput.getText().toString().trim().isEmpty())  {
                            validateEmail();
                        } else {
                            emailError.setVisibility(View.GONE);
                        }
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }


    /**
     * TextUtils.isEmpty returns true for null or an empty string, so neither reaches the platform
     * email pattern.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email)
                .matches();
    }


    /**
     * Three outcomes by trimmed length: 0 gives the "required" message, 1 to 9 gives the "invalid"
     * message, and 10 or more passes. For example, "12345" has length 5 and fails with the invalid
     * message and focus on the field.
     */
    private boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_numberp));
                numberError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(numberInput);
                return false;
            } else if (numberInput.getText().toString().trim().length() <= 9) {
                numberError.setText(getString(R.string.err_v_msg_numberp));
                numberError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(numberInput);
                return false;

            } else {
                numberError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }


    /**
     * An empty value gets the "required" message; otherwise FieldValidator decides the format and
     * a rejection gets the format message. Both failures move focus to the field.
     */
    private boolean validatePan() {
        if (panInput.getText().toString().trim().length() < 1) {
            panError.setText(getString(R.string.err_msg_pan));
            panError.setVisibility(View.VISIBLE);
            focusAndShowKeyboard(panInput);
            return false;

        } else if (!FieldValidator.isValidPan(panInput.getText().toString().trim())) {
            panError.setText(getString(R.string.err_msg_v_pan));
            panError.setVisibility(View.VISIBLE);
            focusAndShowKeyboard(panInput);
            return false;

        } else {
            panError.setVisibility(View.GONE);
        }


        return true;
    }


    /**
     * Checks run in order: empty, then FieldValidator, then a minimum of 12 trimmed characters. A
     * value of 11 characters that FieldValidator accepts still fails at the third check, which
     * shows the message without moving focus or the keyboard.
     */
    private boolean validateAadhaar() {

        if (aadhaarInput.getText().toString().trim().length() < 1) {
            aadhaarError.setText(getString(R.string.err_msg_aadhaar));
            aadhaarError.setVisibility(View.VISIBLE);
            focusAndShowKeyboard(aadhaarInput);
            return false;

        } else if (!FieldValidator.isValidAadhaar(aadhaarInput.getText().toString().trim())) {
            aadhaarError.setText(getString(R.string.err_msg_v_aadhaar));
            aadhaarError.setVisibility(View.VISIBLE);
            focusAndShowKeyboard(aadhaarInput);
            return false;

        } else if (aadhaarInput.getText().toString().trim().length() < 12) {
            aadhaarError.setText(getString(R.string.err_msg_v_aadhaar));
            aadhaarError.setVisibility(View.VISIBLE);

            return false;

        } else {
            aadhaarError.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Empty and malformed addresses share one message, since isValidEmail also rejects empty
     * input.
     */
    private boolean validateEmail() {

        try {
            String email = emailInput.getText().toString().trim();

            if (email.isEmpty() || !isValidEmail(email)) {
                emailError.setText(getString(R.string.err_v_msg_email));
                emailError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(emailInput);
                return false;

            } else {
                emailError.setVisibility(View.GONE);
            }

        } catch (Exception f) {
            f.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(f);
            return false;
        }

        return true;
    }


    /**
     * The soft input mode changes only when focus was actually taken, and it stays ALWAYS_VISIBLE
     * afterwards because only onCreate sets it back to hidden.
     */
    private void focusAndShowKeyboard(View view) {

        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Rebinds after onStop has unbound, so the service is connected again when the screen returns
     * to view.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!isBound) {
            bindService(new Intent(this, LocationUpdatesService.class), serviceConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Unbinds before super.onStop and clears isBound here, because a normal unbind does not call
     * onServiceDisconnected.
     */
    @Override
    public void onStop() {
        if (isBound) {

            unbindService(serviceConnection);
            isBound = false;
        }

        super.onStop();
    }


    /**
     * Handles the answer to request code 34. An empty result array means the dialog was dismissed
     * without a choice and is only logged. A grant repeats the settings check from onCreate, and a
     * denial shows an indefinite snackbar whose action opens this app's details screen in system
     * settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] grantPermissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, grantPermissions, grantResults);

        if (AppConstants.DEBUG) {
            Log.e(TAG, "onRequestPermissionResult");
        }

        if (requestCode == 34) {
            if (grantResults.length <= 0) {
                if (AppConstants.DEBUG) {
                    Log.e(TAG, "User interaction was cancelled.");
                }

            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if(!Preferences.isLocationEnabled(context))
                {
                    checkLocationSettings();
                }

            } else {

                Snackbar.make(findViewById(R.id.coordinator2), R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        "com.ellavex", null);
                                intent.setData(uri);
                                // NEW_TASK opens the settings screen in its own task rather than
                                // on top of this activity's stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }


}
