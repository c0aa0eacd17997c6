/*
 * Screen that takes a customer number, checks it and submits it for validation, while keeping a
 * bound location service and showing the wallet or commission balance. onCreate wires the views,
 * shows the balance, sends an initial request, binds LocationUpdatesService, and then either
 * offers a location permission popup or checks the device location settings. A validate tap needs
 * the permission and enabled location before it starts location updates, stores the number and
 * submits it. Server replies come back to onResponse keyed by a response string, and balance
 * refreshes come back to onRechargeResult. serviceConnection sets locationService and
 * serviceBound, which onStart and onStop read to bind and unbind with the lifecycle.
 */
package com.ellavex.clare.clareactivity;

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
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ellavex.R;
import com.ellavex.model.RechargeBean;
import com.ellavex.service.LocationUpdatesService;

import dialog.MessageDialog;
import api.ApiManager;
import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;
import data.AppData;
import listener.RechargeListener;
import listener.ResponseListener;
import popup.ActionCallback;
import popup.DialogAnimation;
import popup.PopupBuilder;
import popup.ViewVisibility;
import rb.BeneficiaryListApi;
import session.SessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity implements the click, response and recharge callbacks itself, so it hands itself to
 * the network helpers and to AppConstants as the listener.
 */
public class ClareMoneyActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, RechargeListener {

    /**
     * Used both as the Crashlytics log message and as the Logcat tag.
     */
    public static final String TAG = "ClareMoneyActivity";


    /**
     * The Location service.
     */
    public LocationUpdatesService locationService = null;
    /**
     * The Service bound.
     */
    public boolean serviceBound = false;

    public Context context;
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public TextView balanceText, messageText;
    public EditText customerNumberField;
    public TextInputLayout customerNumberLayout;
    /**
     * Set to this activity in onCreate and passed to every network call, so all replies land in
     * onResponse.
     */
    public ResponseListener listener;
    public TextView marqueeText;
    public SessionManager userSession;
    public Preferences networkUtils;
    public RechargeListener callback;
    /**
     * Names are crossed: locationSettingsRequest holds the SettingsClient and settingsClient holds
     * the built LocationSettingsRequest; both are replaced on every checkLocationSettings call.
     */
    public SettingsClient locationSettingsRequest;
    public LocationSettingsRequest settingsClient;

    /**
     * Code used in requesting runtime permissions.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;


    /**
     * Monitors the state of the connection to the service.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to the service's LocalBinder so the activity can call the service
            // instance directly.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            locationService = binder.getService();
            // serviceBound becomes true only when the connection is reported, not when bindService
            // is called, and onStart and onStop decide on this flag.
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the flag here lets the next onStart bind again after the connection drops.
            locationService = null;
            serviceBound = false;
        }
    };

    /**
     * Only fine location is checked, so a grant of coarse location alone counts as no permission.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }


    private void hideProgressDialog() {

        // The guard matters because onResponse hides the dialog for every reply, including the
        // initial request, which never showed it.
        if (progressDialog.isShowing())
            progressDialog.dismiss();

    }

    private void focusAndShowKeyboard(View v) {

        // The keyboard is forced visible only when the view actually took focus.
        if (v.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    private void requestLocationPermission() {
        // Either way the request uses REQUEST_PERMISSIONS_REQUEST_CODE (34), and
        // onRequestPermissionsResult acts only on that code.
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);

        if (shouldProvideRationale) {

            ActivityCompat.requestPermissions(ClareMoneyActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);

        } else {

            ActivityCompat.requestPermissions(ClareMoneyActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);

        }
    }


    private void showProgressDialog() {

        // Showing is skipped when the dialog is already up, so repeated submits do not stack
        // calls.
        if (!progressDialog.isShowing())
            progressDialog.show();

    }

    private void checkLocationSettings() {

        // The request describes high-accuracy updates every 10 s (10 * 1000 ms) with a fastest
        // rate of 5 s, and the settings check asks whether the device settings can satisfy it.
        locationSettingsRequest = LocationServices.getSettingsClient(context);
        LocationRequest request = new LocationRequest();
        request.setInterval((10 * 1000));
        request.setFastestInterval((5 * 1000));
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(request);

        settingsClient = builder.build();

        // This try covers only building and registering the check; the listeners run later,
        // outside it.
        try {
            locationSettingsRequest.checkLocationSettings(settingsClient)
                    .addOnSuccessListener(ClareMoneyActivity.this, new OnSuccessListener<LocationSettingsResponse>() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

                            // locationService must already have been set by onServiceConnected by
                            // the time this success callback runs.
                            locationService.requestLocationUpdates();

                        }
                    })
                    .addOnFailureListener(ClareMoneyActivity.this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {

                            // Only RESOLUTION_REQUIRED is handled; any other status code leaves
                            // the failure without further action.
                            int statusCode = ((ApiException) e).getStatusCode();

                            switch (statusCode) {
                                case CommonStatusCodes.RESOLUTION_REQUIRED:

                                    try {

                                        ResolvableApiException rae = (ResolvableApiException) e;

                                        // The system dialog's answer returns to onActivityResult
                                        // with request code 100, which that method matches.
                                        rae.startResolutionForResult(ClareMoneyActivity.this, 100);

                                    } catch (IntentSender.SendIntentException sie) {
                                    }
                                    break;

                            }

                        }
                    });

        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }


    /**
     * The initial request carries only the request type, no user id or customer number; without a
     * connection a warning dialog is shown instead.
     */
    private void sendInitialRequest() {

        try {

            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {

                Map<String, String> params = new HashMap<>();

                params.put(AppConstants.KEY_REQUEST_TYPE, AppConstants.REQUEST_TYPE_VALUE);

                // The initial request uses ApiManager without a progress dialog, while submission
                // uses BeneficiaryListApi with one; both report back through onResponse.
                ApiManager.getInstance(context).sendRequest(listener, AppConstants.ACTION_INITIAL_REQUEST, params);

            } else {

                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();

            }

        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    private boolean isCustomerNumberValid() {

        try {

            // The trimmed text must have at least 10 characters: empty or blank input gets the
            // first error, "123456789" (9) gets the second, and "1234567890" passes; inner spaces
            // still count toward the length.
            if (customerNumberField.getText().toString().trim().length() < 1) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_number));
                focusAndShowKeyboard(customerNumberField);
                return false;
            } else if (customerNumberField.getText().toString().trim().length() <= 9) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_numberp));
                focusAndShowKeyboard(customerNumberField);
                return false;
            } else {
                // Turning error display off removes any earlier error message from the layout.
                customerNumberLayout.setErrorEnabled(false);
            }

            return true;

        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Reached only when one of the checks threw, and then the number counts as invalid.
        return false;
    }


    public final void submitValidation(String customernumber) {

        try {

            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {

                // The progress dialog goes up before the request; it is dismissed in onResponse
                // when a reply arrives.
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgressDialog();

                Map<String, String> params = new HashMap<>();
                // The submission sends the logged-in user id, the customer number and the request
                // type.
                params.put(AppConstants.KEY_USER_ID, userSession.getUserId());
                params.put(AppConstants.KEY_CUSTOMER_NUMBER, customernumber);
                params.put(AppConstants.KEY_REQUEST_TYPE, AppConstants.REQUEST_TYPE_VALUE);

                BeneficiaryListApi.getInstance(context).request(listener, AppConstants.ACTION_SUBMIT_VALIDATION, params);

            } else {

                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();

            }

        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 100 is the request code passed to startResolutionForResult in checkLocationSettings.
        if (requestCode == 100) {

            try {

                if (resultCode == Activity.RESULT_OK) {

                    locationService.requestLocationUpdates();

                } else if (resultCode == Activity.RESULT_CANCELED) {

                    // Declining re-runs the settings check while location is still off, so the
                    // user is asked again until location is enabled.
                    if (!Preferences.isLocationEnabled(context)) {

                        checkLocationSettings();
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

    }

    @Override
    public void onClick(View v) {
        try {
            // Only the validate button is handled; clicks from any other view are ignored.
            if (v.getId() == R.id.validate) {
                try {
                    if (hasLocationPermission()) {

                        // isCustomerNumberValid runs first, so its error appears even when
                        // location is off; a bad number with location on does nothing more, and
                        // location off always leads to the settings check.
                        if (isCustomerNumberValid() && Preferences.isLocationEnabled(context)) {

                            locationService.requestLocationUpdates();
                            // The trimmed number is read for saving and submitting before the
                            // field is cleared, so the field is already empty when the reply
                            // arrives.
                            userSession.saveCustomerNumber(customerNumberField.getText().toString().trim());
                            submitValidation(customerNumberField.getText().toString().trim());
                            customerNumberField.setText("");

                        } else if (!Preferences.isLocationEnabled(context)) {

                            checkLocationSettings();
                        }
                    } else {


                        // The same permission popup as in onCreate; the positive action checks the
                        // permission again because it may have been granted meanwhile, and the
                        // negative action only closes it.
                        new PopupBuilder.Builder(context)
                                .setHeaderColor(Color.parseColor(AppConstants.COLOR_PRIMARY))
                                .setTitle(getString(R.string.location_permission))
                                .setDescription(getString(R.string.location_des))
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(AppConstants.COLOR_ACCENT))
                                .setPositiveText(getResources().getString(R.string.grant_permission))
                                .setPositiveColor(Color.parseColor(AppConstants.COLOR_TEXT))
                                .setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setImage(ContextCompat.getDrawable(context, R.drawable.location), ViewVisibility.Visible)
                                .setPositiveCallback(new ActionCallback() {
                                    @Override
                                    public void onAction() {

                                        if (!hasLocationPermission()) {

                                            requestLocationPermission();

                                        } else {

                                            if (!Preferences.isLocationEnabled(context)) {

                                                checkLocationSettings();

                                            }

                                        }

                                    }
                                })
                                .setNegativeCallback(new ActionCallback() {
                                    @Override
                                    public void onAction() {

                                        return;
                                    }
                                })
                                .show();

                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clare);

        context = this;
        listener = this;
        callback = this;
        userSession = new SessionManager(context);
        networkUtils = new Preferences(context);

        // Registers this activity in a static field so balance updates can reach it through
        // onRechargeResult; the field keeps the last activity that set it.
        AppConstants.RECHARGE_LISTENER = callback;

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);

        // The toolbar title and the message text below both come from AppData.current, which must
        // be set before this screen starts.
        toolbar.setTitle(AppData.current.getName());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        coordinatorLayout = findViewById(R.id.coordinator);

        marqueeText = findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The text is parsed as HTML, and the marquee only scrolls because the view is single-line
        // and selected.
        marqueeText.setText(Html.fromHtml(userSession.getMarqueeText()));
        marqueeText.setSelected(true);

        customerNumberLayout = findViewById(R.id.input_layout_customernumber);
        customerNumberField = findViewById(R.id.customer_no);

        balanceText = findViewById(R.id.dmr);

        // The mode is stored as a string, and only exactly "true" picks the wallet balance;
        // Double.valueOf normalises the stored text, so "250" shows as 250.0 after the prefix and
        // symbol.
        if (userSession.getBalanceMode().equals("true")) {
            balanceText.setText(AppConstants.CURRENCY_PREFIX + AppConstants.CURRENCY_SYMBOL + Double.valueOf(userSession.getWalletBalance()).toString());
        } else {
            balanceText.setText(AppConstants.CURRENCY_PREFIX + AppConstants.CURRENCY_SYMBOL + Double.valueOf(userSession.getCommissionBalance()).toString());
        }

        messageText = findViewById(R.id.text);
        messageText.setText(AppData.current.getDisplaymessage());

        sendInitialRequest();

        // BIND_AUTO_CREATE starts the service if it is not running; the binder arrives later
        // through serviceConnection.
        bindService(new Intent(this, LocationUpdatesService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        // Without the permission a popup explains and offers the request; with it, only a disabled
        // location setting triggers the settings check.
        if (!hasLocationPermission()) {

            new PopupBuilder.Builder(context)
                    .setHeaderColor(Color.parseColor(AppConstants.COLOR_PRIMARY))
                    .setTitle(getString(R.string.location_permission))
                    .setDescription(getString(R.string.location_des))
                    .setNegativeText(getResources().getString(R.string.cancel))
                    .setNegativeColor(Color.parseColor(AppConstants.COLOR_ACCENT))
                    .setPositiveText(getResources().getString(R.string.grant_permission))
                    .setPositiveColor(Color.parseColor(AppConstants.COLOR_TEXT))
                    .setAnimation(DialogAnimation.POP)
                    .setCancelable(false)
                    .setImage(ContextCompat.getDrawable(context, R.drawable.location), ViewVisibility.Visible)
                    .setPositiveCallback(new ActionCallback() {
                        @Override
                        public void onAction() {

                            if (!hasLocationPermission()) {

                                requestLocationPermission();

                            } else {

                                if (!Preferences.isLocationEnabled(context)) {

                                    checkLocationSettings();

                                }

                            }

                        }
                    })
                    .setNegativeCallback(new ActionCallback() {
                        @Override
                        public void onAction() {
                            return;
                        }
                    })
                    .show();

        } else {

            if (!Preferences.isLocationEnabled(context)) {

                checkLocationSettings();

            }

        }


        // The validate listener is attached last, after the views, session and service binding are
        // set up.
        findViewById(R.id.validate).setOnClickListener(this);

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Debug logging is emitted only when AppConstants.DEBUG_MODE is on.
        if (AppConstants.DEBUG_MODE) {
            Log.e(TAG, "onRequestPermissionResult");
        }

        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {

            // An empty result array means the request was interrupted, and nothing further is
            // done.
            if (grantResults.length <= 0) {

                if (AppConstants.DEBUG_MODE) {
                    Log.e(TAG, "User interaction was cancelled.");
                }

            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Once granted, the settings check runs only if device location is still off.
                if (!Preferences.isLocationEnabled(context)) {

                    checkLocationSettings();

                }

            } else {

                // On denial an indefinite Snackbar offers a Settings action, so the user can grant
                // the permission from the app details page.
                Snackbar.make(
                        findViewById(R.id.coordinator),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The "package" scheme with a package name tells the settings
                                // screen whose details to open.
                                Uri uri = Uri.fromParts("package", "com.ellavex", null);
                                intent.setData(uri);
                                // NEW_TASK opens the settings screen in its own task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ClareMoneyActivity.this.startActivity(intent);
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
        // serviceBound is false before the first connection and after onStop, so the service is
        // bound again on return to the screen.
        if (!serviceBound) {
            bindService(new Intent(this, LocationUpdatesService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStop() {
        // Unbinds only when a connection was reported, because unbinding a connection that was
        // never bound throws. Binding also happens in onStart, so after a stop and restart the
        // service is bound again.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        super.onStop();
    }


    @Override
    public void onRechargeResult(SessionManager session, RechargeBean bean, String request, String type) {

        try {

            // With both session and bean present the balance is read from the passed session,
            // otherwise from this activity's own session; the bean itself is only checked for
            // null, and the same "true" wallet or commission rule applies.
            if ((session != null) && (bean != null)) {

                if (session.getBalanceMode().equals("true")) {
                    balanceText.setText(AppConstants.CURRENCY_PREFIX + AppConstants.CURRENCY_SYMBOL + Double.valueOf(session.getWalletBalance()).toString());
                } else {
                    balanceText.setText(AppConstants.CURRENCY_PREFIX + AppConstants.CURRENCY_SYMBOL + Double.valueOf(session.getCommissionBalance()).toString());
                }


            } else {

                if (userSession.getBalanceMode().equals("true")) {
                    balanceText.setText(AppConstants.CURRENCY_PREFIX + AppConstants.CURRENCY_SYMBOL + Double.valueOf(userSession.getWalletBalance()).toString());
                } else {
                    balanceText.setText(AppConstants.CURRENCY_PREFIX + AppConstants.CURRENCY_SYMBOL + Double.valueOf(userSession.getCommissionBalance()).toString());
                }

            }

        } catch (Exception e) {
            // Failures here are only printed and are not sent to Crashlytics.
            e.printStackTrace();
        }

    }

    @Override
    public void onResponse(String response, String message) {

        try {

            // The progress dialog is hidden first, whatever the reply turns out to be.
            hideProgressDialog();

            // "DMR" clears the pending flag and shows the wallet balance with the symbol only,
            // without the prefix and regardless of the balance mode.
            if (response.equals("DMR")) {
                AppConstants.DMR_PENDING = false;
                balanceText.setText(AppConstants.CURRENCY_SYMBOL + Double.valueOf(userSession.getWalletBalance()).toString());
            } else if (response.equals("BENE")) {
                // "BENE" opens MoneyIconTextTabsActivity with a slide animation; context is this
                // activity, so the cast holds.
                startActivity(new Intent(context, MoneyIconTextTabsActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (response.equals("ERROR")) {

                // "ERROR" shows the message from the server, and any other response string shows
                // the generic server text; a null response throws in equals and is recorded by the
                // catch.
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();

            } else {

                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.server))
                        .show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


}
