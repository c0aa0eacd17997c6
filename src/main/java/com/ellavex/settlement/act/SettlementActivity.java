/*
 * Shows the user's settlement balance and transaction list fetched from a server, and lets the
 * user submit a bank account number and IFSC code once fine location permission and device
 * location settings are in place. onCreate calls fetchSettlement, which posts through
 * AccountApiClient; the add button leads through showAddAccountDialog to submitAccount, which
 * posts through SettlementApiClient. Replies from both clients come back to onResponse as a tag
 * string plus text. onResponse hides the progress indicators, then either fills the balance and
 * list or shows a message dialog. Location checks run through checkLocationSettings,
 * onActivityResult (request code 100) and onRequestPermissionsResult (request code 34), and end in
 * requestLocationUpdates on the bound LocationUpdatesService. That binding is held in
 * serviceConnection and isServiceBound; it is made in onCreate and onStart and released in onStop.
 */
package com.ellavex.settlement.act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ellavex.R;
import com.ellavex.service.LocationUpdatesService;

import adapter.SettlementAdapter;

import dialog.MessageDialog;

import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;

import java.util.HashMap;
import java.util.Map;

import listener.ActionListener;
import listener.RecyclerItemTouchListener;
import listener.ResponseListener;

import data.AppData;

import network.AccountApiClient;
import network.SettlementApiClient;

import popup.ActionCallback;
import popup.DialogAnimation;
import popup.PopupBuilder;
import popup.ViewVisibility;

import session.SessionManager;

/**
 * Acts as its own click handler for the add button, as the ActionListener whose onAction refreshes
 * the list, and as the ResponseListener that receives replies from both API clients.
 */
public class SettlementActivity extends AppCompatActivity implements View.OnClickListener , ActionListener, ResponseListener {
    // LogCat tag
    public static final String LOG_TAG = SettlementActivity.class.getSimpleName();

    public Toolbar toolbar;
    /**
     * One dialog is shared by the fetch and the submit requests; showProgress and hideProgress
     * guard it with isShowing, so overlapping requests never show it twice.
     */
    public ProgressDialog progressDialog;

    // Service
    public LocationUpdatesService locationService = null;
    /**
     * Set true in onServiceConnected and false on disconnect or on unbind in onStop; onStart and
     * onStop read it so the activity binds at most once per start and unbinds only when bound.
     */
    public boolean isServiceBound = false;
    /**
     * Both are rebuilt on every checkLocationSettings call, so they only hold the most recent
     * check.
     */
    public SettingsClient settingsClient;
    public LocationSettingsRequest locationSettingsRequest;

    // Activity context
    public Context activityContext;

    // Session Manager Class
    public SessionManager userSession;

    public LinearLayout settlementAmountLayout;
    public TextView balanceText;
    public SettlementAdapter settlementAdapter;
    /**
     * Values from the last valid submit, null before the first one; they prefill the add dialog,
     * so after a FAILED reply the user edits what was just sent.
     */
    public String accountNumber, ifscCode;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Assigned this in onCreate and passed to both API clients, so every server reply ends up in
     * onResponse.
     */
    public ResponseListener retryListener;
    public CoordinatorLayout coordinatorLayout;

    /**
     * The binder is cast to LocationUpdatesService.LocalBinder, so this connection only works with
     * the local binder that service returns.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // locationService is usable only from this point on; code that calls it before the
            // connection completes would see null.
            final LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            locationService = binder.getService();
            isServiceBound = true;
        }

        public void onServiceDisconnected(ComponentName className) {
            // Cleared on disconnect so the stale service reference is not kept; onStart uses the
            // false flag to bind again.
            locationService = null;
            isServiceBound = false;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, since the screen starts with no
        // focused text field in use.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_settlement);

        activityContext = this;
        retryListener = this;
        // Publishes this activity through the shared static AppConstants.currentActivity field.
        AppConstants.currentActivity = this;
         // Session class instance
        userSession = new SessionManager(getApplicationContext());

        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinator);
        // Three colour resources are cycled by the pull-to-refresh spinner.
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green,
                R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.TITLE_SETTLEMENT);
        setSupportActionBar(toolbar);

        // The navigation icon acts as a back button and routes to onBackPressed, which just
        // finishes the activity.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // activity back press
                onBackPressed();
            }
        });

        settlementAmountLayout = (LinearLayout)findViewById(R.id.settlement_amt);
        balanceText = (TextView) findViewById(R.id.bal);

        // The add button is handled by this activity's onClick(View), which runs the permission
        // and location gate before opening the add account dialog.
        findViewById(R.id.add).setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        // The progress dialog cannot be dismissed by the user; only hideProgress, called in
        // onResponse, closes it.
        progressDialog.setCancelable(false);

        // Call to fetch account settlement transaction from server
        fetchSettlement(true);

        // This one try block covers the refresh listener, the service binding and the permission
        // prompt; any exception is logged to Crashlytics and the rest of the block is skipped.
        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull to refresh passes false, so only the swipe spinner shows, not the
                    // blocking progress dialog; onResponse clears the spinner when the reply
                    // arrives.
                    fetchSettlement(false);
                }
            });

            // Bind to the location updates service
            bindService(new Intent(this, LocationUpdatesService.class),
                    serviceConnection, Context.BIND_AUTO_CREATE);

            // check for fine location permission
            if (!hasFineLocationPermission()) {
                // When permission is missing, a popup explains why it is needed; nothing is
                // requested until the user taps the positive button.
                new PopupBuilder.Builder(activityContext)
                        .setBackgroundColor(Color.parseColor(AppConstants.COLOR_DIALOG_BACKGROUND))
                        .setTitle(getString(R.string.location_permission))
                        .setMessage(getString(R.string.location_des))
                        .setNegativeButtonText(getResources().getString(R.string.cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.COLOR_NEGATIVE))
                        .setPositiveButtonText(getResources().getString(R.string.grant_permission))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.COLOR_POSITIVE))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(activityContext, R.drawable.location), ViewVisibility.Visible)
                        .onPositiveClicked(new ActionCallback() {
                            @Override
                            public void onAction() {
                                // Permission is checked again inside the callback because it may
                                // have been granted between building the popup and the tap.
                                if (!hasFineLocationPermission()) {
                                    requestFineLocationPermission();
                                }
                                else
                                {
                                    // Check the location settings if location isn't enabled
                                    if (!Preferences.isLocationEnabled(activityContext)) {
                                        // With permission already held, only the device location
                                        // setting can still be off, so the settings check is the
                                        // next step.
                                        checkLocationSettings();
                                    }
                                }
                            }
                        })
                        .onNegativeClicked(new ActionCallback() {
                            @Override
                            public void onAction() {
                                //this do nothing
                            }
                        }).build();
            }
            else
            {
                // Check the location settings if location isn't enabled
                if (!Preferences.isLocationEnabled(activityContext)) {
                    // This branch handles the case where permission was already granted at
                    // startup; the settings check then starts right away.
                    checkLocationSettings();
                }
            }

        } catch (Exception ex) {
            //Log Error
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            // Startup failures are reported to Crashlytics under LOG_TAG and printed; the activity
            // stays open with whatever was set up before the exception.
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }

    }

    // show add account dialog
    private void showAddAccountDialog() {
        try{
            // A new dialog is built on each call, so its fields always start from the current
            // accountNumber and ifscCode values.
            final Dialog dialog = new Dialog(activityContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable by back or outside touch; only the cancel button or a valid submit
            // closes it.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.settlement_add);

            final TextView dialogTitle = (TextView) dialog.findViewById(R.id.title);

            final EditText account = (EditText) dialog.findViewById(R.id.ac_no);
            account.setText(accountNumber);
            // Moves the cursor to the end of the prefilled account number so typing appends to it.
            account.setSelection(account.length());
            final TextView accttxt = (TextView) dialog.findViewById(R.id.errorac_no);

            final EditText IfscCode = (EditText) dialog.findViewById(R.id.ifsc);
            IfscCode.setText(ifscCode);
            // Same cursor placement for the prefilled IFSC code.
            IfscCode.setSelection(IfscCode.length());
            final TextView ifsctxt = (TextView) dialog.findViewById(R.id.errorifsc);

            final Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
            Button submitButton = (Button) dialog.findViewById(R.id.btn_submit);

            // cancel button click event
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View sendBankView) {
                    // Cancel discards any edits; the accountNumber and ifscCode fields keep their
                    // earlier values.
                    dialog.dismiss();
                }
            });

            // submit button click event
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View submitView) {
                    // Each field toggles its own error label, so both errors can show at once;
                    // input is trimmed, so a field holding only spaces counts as empty.
                    if (account.getText().toString().trim().length() < 1) {
                        accttxt.setVisibility(View.VISIBLE);
                    } else {
                        accttxt.setVisibility(View.GONE);
                    }

                    if (IfscCode.getText().toString().trim().length() < 1) {
                        ifsctxt.setVisibility(View.VISIBLE);
                    } else {
                        ifsctxt.setVisibility(View.GONE);
                    }

                    // Submits only when both trimmed values are non-empty; for example an account
                    // of "   " with IFSC "ABC0001" shows the account error and leaves the dialog
                    // open.
                    if (account.getText().toString().trim().length() > 0 &&  IfscCode.getText().toString().trim().length() > 0) {

                        //Hide dialog
                        dialog.dismiss();

                        // The trimmed values are stored before the request so a FAILED reply can
                        // reopen the dialog prefilled with exactly what was sent.
                        accountNumber = account.getText().toString().trim();
                        ifscCode = IfscCode.getText().toString().trim();
                        submitAccount(accountNumber, ifscCode);
                    }
                }
            });

            dialog.show();
        } catch (Exception ce) {
            //Log Error
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(ce);
            ce.printStackTrace();
        }
    }

    private boolean hasFineLocationPermission() {
        // True only when ACCESS_FINE_LOCATION is granted; coarse location alone does not pass this
        // check.
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The parameters shadow the fields of the same names; showAddAccountDialog passes the field
     * values it has just stored.
     */
    public void submitAccount(final String accountNumber, final String ifscCode) {

        Map<String, String> params;

        try {
            // Without a connection no request is sent and no progress is shown; a warning dialog
            // is shown instead.
            if (NetworkUtils.ConnectivityChecker.isConnected(activityContext)) {

                //set message of the dialog
                progressDialog.setMessage("Please wait...");
                // show dialog
                showProgress();

                // Initialize params
                params = new HashMap<>();
                // The request carries the session token, account number, IFSC code, user id and
                // response format; the reply comes back as a tag in onResponse.
                params.put(AppConstants.KEY_USER_TOKEN, userSession.getUserToken());
                params.put(AppConstants.KEY_ACCOUNT_NUMBER, accountNumber);
                params.put(AppConstants.KEY_IFSC, ifscCode);
                params.put(AppConstants.KEY_USER_ID, userSession.getUserId());
                params.put(AppConstants.KEY_FORMAT, AppConstants.FORMAT_TYPE);

                // Fetch the server data
                SettlementApiClient.getInstance(activityContext).serverRequest(retryListener, AppConstants.URL_ADD_SETTLEMENT, params);

            } else {
                //Display alert message
                new MessageDialog(activityContext, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Exceptions here go only to Crashlytics under LOG_TAG and are not printed.
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /************************************************
     ******** Web Services Related Coding Starts ****************
     *************************************************/

    /**
     * Fetches the settlement data from the server
     * */
    private void fetchSettlement(boolean isProgressRequired) {

        // Only the session token and format are sent; the user is identified on the server side by
        // the token.
        Map<String, String> params;

        try {
            // On no connection the swipe spinner is cleared here, because onResponse will never run
            // to clear it.
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())){

                // Only the call from onCreate passes true; refreshes and onAction rely on the
                // swipe spinner or show no indicator at all.
                if (isProgressRequired) {
                    //set message of the dialog
                    progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                    showProgress();
                }
                // Initialize params
                params = new HashMap<>();
                // Sent through AccountApiClient, unlike the submit call, and created with the
                // application context.
                params.put(AppConstants.KEY_USER_TOKEN, userSession.getUserToken());
                params.put(AppConstants.KEY_FORMAT, AppConstants.FORMAT_TYPE);

                // Fetch the server data
                AccountApiClient.getInstance(getApplicationContext()).serverRequest(retryListener, AppConstants.URL_SETTLEMENT, params);
            }

            else {
                swipeRefreshLayout.setRefreshing(false); //hide refresh bar
                // The warning dialog is built on the activity context, since a dialog needs a
                // window owned by an activity.
                new MessageDialog(activityContext, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception ce) {
            //Log Error
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(ce);
            ce.printStackTrace();
        }
    }

    /************************************************
     ******** Web Services Related Coding Ends ****************
     *************************************************/

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // We only expect one type of intent and it is for location enabled
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code passed to startResolutionForResult in checkLocationSettings, so
        // only the location settings dialog is handled here.
        if(requestCode == 100) {
            try {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // RESULT_OK means the user accepted the settings change, so updates can
                        // start on the bound service.
                        locationService.requestLocationUpdates();
                        break;

                    case Activity.RESULT_CANCELED:
                        // On cancel the check runs again while location is still off, which shows
                        // the resolution dialog again until the user enables location.
                        if (!Preferences.isLocationEnabled(activityContext)) {
                            checkLocationSettings();
                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                FirebaseCrashlytics.getInstance().log(LOG_TAG);
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    @Override
    public void onResponse(String from, String response) {
        try {
            // Both progress indicators are cleared first, whatever the tag, so neither stays on
            // screen after any reply.
            hideProgress();
            swipeRefreshLayout.setRefreshing(false);    //hide refresh bar

            // The tag picks the branch: SETTLEMENT fills the screen, SUCCESS and FAILED echo the
            // server text, ELSE and ERROR show it under an oops title, and any other tag shows the
            // generic server message and ignores the text.
            if (from.equals("SETTLEMENT")) {
                // The balance comes from the session and the list from AppData.settlementList, not
                // from the response string, so both must already be stored when this tag arrives.
                balanceText.setText(userSession.getBalance());
                setupSettlementList();
            }
            else if (from.equals("SUCCESS")) {
                //Display alert message
                new MessageDialog(SettlementActivity.this, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(from)
                        .setContentText(response)
                        .show();
            }

            else if (from.equals("FAILED")) {
                //Display alert message
                new MessageDialog(SettlementActivity.this, MessageDialog.WARNING_TYPE)
                        .setTitleText(from)
                        .setContentText(response)
                        .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog alertDialog) {
                                alertDialog.closeDialog();
                                // Confirming a FAILED reply reopens the add account dialog
                                // prefilled with the values just sent, so the user can correct
                                // them.
                                showAddAccountDialog();
                            }
                        })
                        .show();
            }

            else if (from.equals("ELSE")) {
                //Display alert message
                new MessageDialog(SettlementActivity.this, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            }

            else if (from.equals("ERROR")) {
                //Display alert message
                new MessageDialog(SettlementActivity.this, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            }

            else {
                //Display alert message
                new MessageDialog(activityContext, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        }
        catch (Exception ex) {
            // A failure while handling a reply is logged, but progress was hidden first, so the
            // screen is not left blocked.
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * The account, IFSC and amount arguments are ignored; the call only reloads the settlement
     * data without the blocking progress dialog.
     */
    @Override
    public void onAction(String account, String ifsc, String amount) {

        //Call to fetch account settlement transaction from server
        fetchSettlement(false);
    }

    @Override
    public void onClick(View v) {
        // Only the add button is registered with this listener in onCreate, so every other id
        // falls to the default case.
        switch (v.getId()) {
            // Add account
            case R.id.add:
                try {
                    // The add dialog opens only when permission is held and location is on;
                    // otherwise the user is taken to the missing step instead.
                    if (hasFineLocationPermission()) {
                        if (Preferences.isLocationEnabled(activityContext)) {
                            showAddAccountDialog();
                            // Starts updates on the bound service; this relies on
                            // onServiceConnected having already set locationService.
                            locationService.requestLocationUpdates();
                        } else {
                            // Check the location settings if location isn't enabled
                            if (!Preferences.isLocationEnabled(activityContext)) {
                                // The inner check repeats the outer one, so in this branch
                                // checkLocationSettings always runs.
                                checkLocationSettings();
                            }
                        }
                    } else {
                        // Same permission popup as in onCreate; a positive tap requests permission
                        // or goes on to the settings check.
                        new PopupBuilder.Builder(activityContext)
                                .setBackgroundColor(Color.parseColor(AppConstants.COLOR_DIALOG_BACKGROUND))
                                .setTitle(getString(R.string.location_permission))
                                .setMessage(getString(R.string.location_des))
                                .setNegativeButtonText(getResources().getString(R.string.cancel))
                                .setNegativeButtonColor(Color.parseColor(AppConstants.COLOR_NEGATIVE))
                                .setPositiveButtonText(getResources().getString(R.string.grant_permission))
                                .setPositiveButtonColor(Color.parseColor(AppConstants.COLOR_POSITIVE))
                                .setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(activityContext, R.drawable.location), ViewVisibility.Visible)
                                .onPositiveClicked(new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        if (!hasFineLocationPermission()) {
                                            requestFineLocationPermission();
                                        } else {
                                            // Check the location settings if location isn't enabled
                                            if (!Preferences.isLocationEnabled(activityContext)) {
                                                checkLocationSettings();
                                            }
                                        }
                                    }
                                })
                                .onNegativeClicked(new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        //this do nothing
                                    }
                                }).build();
                    }
                } catch (Exception ce) {
                    //Log Error
                    FirebaseCrashlytics.getInstance().log(LOG_TAG);
                    FirebaseCrashlytics.getInstance().recordException(ce);
                    ce.printStackTrace();

                }
                break;
            default:
                break;
        }
    }


    /**
     * Builds a new adapter over AppData.settlementList on every call, so each SETTLEMENT reply
     * shows the list as currently stored.
     */
    public void setupSettlementList() {

        try {
            // Sets the shared static flag marking that the settlement list has been displayed.
            AppConstants.settlementListShown = true;

            //Get Reference of RecyclerView
            RecyclerView activitytlistview = (RecyclerView) findViewById(R.id.activity_listview);

            // Set SettlementAdapter as the adapter for RecyclerView.
            settlementAdapter = new SettlementAdapter(this, AppData.settlementList);

            // Marks the RecyclerView size as fixed, so adapter changes do not make it re-measure
            // itself.
            activitytlistview.setHasFixedSize(true);
            // use the LinearLayout manager
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activityContext);
            activitytlistview.setLayoutManager(mLayoutManager);

            // set the default item animation
            activitytlistview.setItemAnimator(new DefaultItemAnimator());
            activitytlistview.setAdapter(settlementAdapter);

            // Item clicks and long clicks are received but do nothing.
            activitytlistview.addOnItemTouchListener(new RecyclerItemTouchListener(activityContext, activitytlistview, new RecyclerItemTouchListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));

        } catch (Exception ex) {
            //Log Error
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Both branches request ACCESS_FINE_LOCATION with request code 34, the code
     * onRequestPermissionsResult switches on.
     */
    private void requestFineLocationPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)) {

            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        }
        // Permission has not been granted yet. Request it directly.
        else {

            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int permissionRequest, final String[] permissions,
                                           final int[] grantResults) {
        // The superclass is called first so fragments and the support library still receive the
        // result.
        super.onRequestPermissionsResult(permissionRequest, permissions, grantResults);

        // Logged only when AppConstants.DEBUG is set.
        if (AppConstants.DEBUG) Log.e(LOG_TAG, "onRequestPermissionResult");

        // check requestCode
        switch (permissionRequest) {
            // handle request for fine location permission
            case 34:
                // check whether permission is granted or not.
                if (grantResults.length <= 0) {
                    // If user interaction was interrupted, the permission request is cancelled and you
                    // receive empty arrays.
                    if (AppConstants.DEBUG)
                        Log.e(LOG_TAG, "User interaction was cancelled.");
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { // Permission was granted.
                    // Check the location settings if location isn't enabled
                    if (!Preferences.isLocationEnabled(activityContext)) {
                        // Once permission is granted, the next step is the device location
                        // setting, the same as in the other permission paths.
                        checkLocationSettings();
                    }
                } else
                {
                    // On denial an indefinite Snackbar offers a settings action, since after a
                    // denial the system may not show the request dialog again.
                    Snackbar.make(findViewById(R.id.coordinator), R.string.permission_denied_explanation, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.settings, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Build intent that displays the App settings screen.
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // The app details screen is chosen by a package URI built from
                                    // a fixed package name string.
                                    Uri uri = Uri.fromParts("package",
                                            "com.ellavex", null);
                                    intent.setData(uri);
                                    // Needed because the settings screen is started as a separate
                                    // task from this click handler.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            })
                            .show();
                }
                // Request codes other than 34 are ignored.
                break;
        }
    }

    /**
     * A request will be sent to app to check whether all the settings required
     * for location reporting is set or not
     */
    private void checkLocationSettings() {
        // The client and request are created again on each call and kept in fields.
        settingsClient = LocationServices.getSettingsClient(activityContext);
        LocationRequest locationRequest = new LocationRequest();

        // Timing and accuracy settings of the location request
        locationRequest.setInterval(10000);
        // Updates are wanted every 10000 ms (10 s) but may arrive as often as every 5000 ms (5 s).
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(100);

        // Build the location settings request
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        // The built request is kept in locationSettingsRequest and passed straight to the settings
        // client.
        locationSettingsRequest = builder.build();

        try {
            // The check is asynchronous; passing the activity ties both listeners to its
            // lifecycle, so they are removed when it stops.
            settingsClient.checkLocationSettings(locationSettingsRequest)
                    .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        @SuppressLint("MissingPermission")
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            // Location settings are satisfied, start the updates.
                            locationService.requestLocationUpdates();
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            // The failure is cast to ApiException to read the status code that
                            // picks the branch.
                            int statusCode = ((ApiException) exception).getStatusCode();
                            switch (statusCode) {
                                // A resolvable failure opens the system dialog to turn on
                                // location; its result arrives in onActivityResult with request
                                // code 100.
                                case CommonStatusCodes.RESOLUTION_REQUIRED:
                                    // Location settings are not satisfied, but this can be fixed
                                    // by showing the users a dialog.
                                    try {
                                        // Show the dialog and check the result in onActivityResult().
                                        ResolvableApiException resolvable = (ResolvableApiException) exception;
                                        resolvable.startResolutionForResult(SettlementActivity.this,
                                                100);
                                    }
                                    catch (IntentSender.SendIntentException e) {
                                        // Ignore the error.
                                    }
                                    break;

                                // Other status codes leave location off with nothing shown to the
                                // user.
                                default:
                                    break;
                            }
                        }
                    });
        } catch (Exception e) {

            e.printStackTrace();
            //Log Error
            FirebaseCrashlytics.getInstance().log(LOG_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shows a {@link ProgressDialog}
     */
    private void showProgress() {
        // The isShowing guard stops a second show when a fetch and a submit overlap.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Hides a {@link ProgressDialog}
     */
    private void hideProgress() {

        // Dismissing only while showing lets onResponse call this after a refresh that never
        // showed the dialog.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // Android Activity life cycle methods.
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        // Rebinds after onStop released the service; on the first start the bind from onCreate may
        // still be pending, so isServiceBound can be false and a second bind request is made.
        super.onStart();
        // Bind again to the location updates service if it was unbound in onStop
        if (!isServiceBound) {
            bindService(new Intent(this, LocationUpdatesService.class),
                    serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStop() {
        // Unbind from the service.
        if (isServiceBound) {
            // The flag is cleared here as well as in onServiceDisconnected, because unbinding does
            // not call onServiceDisconnected.
            unbindService(serviceConnection);
            isServiceBound = false;
        }

        // The unbind is done before super.onStop.
        super.onStop();
    }

    @Override
    public void onBackPressed() {

        // Back simply finishes this activity, with no confirmation and no state saved.
        finish();

    }
}
