/*
 * Takes a one-time code for the customer handed over by registration, then either verifies it or
 * asks the server to send it again. onCreate reads the customer name, number and reference id from
 * the starting intent into fields that both requests send. The verify button checks the input
 * first, while the resend link sends at once. Both requests reply to onResponse, which tells them
 * apart by code: "OTC" after verification, "RESEND" after a resend. "FAILED" shows an error dialog
 * and any other code a warning, each with the server's message.
 */
package com.ellavex.spdmr.sptransfer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import crash.CrashReporter;

import com.google.android.material.textfield.TextInputLayout;
import com.ellavex.R;

import java.util.HashMap;
import java.util.Map;

import dialog.MessageDialog;

import session.SessionManager;

import listener.ResponseListener;

import requests.OtcResendRequest;
import requests.OtcVerifyRequest;

import config.AppConstants;
import common.NetworkUtils;

public class SPOTCActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = SPOTCActivity.class.getSimpleName();

    public TextInputLayout otcLayout;

    public EditText otcInput;
    public Context context;
    public ProgressDialog progressDialog;
    public SessionManager sessionManager;
    public CoordinatorLayout coordinatorLayout;
    public ResponseListener apiListener;
    public Toolbar toolbar;
    public String customerName;
    public String customerNumber;
    /**
     * The empty default survives only when the intent carries no extras at all. If extras exist
     * without this key, onCreate sets the field to null.
     */
    public String referenceId = "";

    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Sends the trimmed code together with the customer number, name and reference id read in
     * onCreate. If the intent had no extras, the number and name go into the map as null.
     */
    private void verifyOtc(final String otc) {

        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                progressDialog.setMessage("Otc verification...");
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_USER_ID, sessionManager.getUserId());
                // "d" followed by the millisecond clock, so every attempt, including a repeat of
                // the same code, carries a new id.
                params.put(AppConstants.KEY_REQUEST_ID, "d" + System.currentTimeMillis());
                params.put(AppConstants.KEY_CUSTOMER_NO, customerNumber);
                params.put(AppConstants.KEY_OTC, otc);
                params.put(AppConstants.KEY_CUSTOMER_NAME, customerName);
                params.put(AppConstants.KEY_REFERENCE_ID, referenceId);
                params.put(AppConstants.KEY_PLATFORM, AppConstants.PLATFORM_ANDROID);

                OtcVerifyRequest.getInstance(getApplicationContext())
                        .execute(apiListener, AppConstants.URL_OTC_VERIFY, params);

            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    /**
     * Sends only the customer number and name, with no code or reference id, and needs no input
     * from the user.
     */
    private void resendOtc() {

        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                progressDialog.setMessage("Please wait....");
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_USER_ID, sessionManager.getUserId());
                params.put(AppConstants.KEY_REQUEST_ID, "d" + System.currentTimeMillis());
                params.put(AppConstants.KEY_CUSTOMER_NO, customerNumber);
                params.put(AppConstants.KEY_CUSTOMER_NAME, customerName);
                params.put(AppConstants.KEY_PLATFORM, AppConstants.PLATFORM_ANDROID);

                OtcResendRequest.getInstance(getApplicationContext())
                        .execute(apiListener, AppConstants.URL_OTC_RESEND, params);

            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    private void focusAndShowKeyboard(View view) {
        // Once a field takes focus the window is switched to keep the keyboard visible, and this
        // mode is never reset.
        if (view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_otc);

        this.context = this;
        this.apiListener = this;

        sessionManager = new SessionManager(getApplicationContext());

        //progress dialog
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog closes only when onResponse calls dismissProgress.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.otc));

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle the back button event
                onBackPressed();
            }
        });

        otcLayout = (TextInputLayout) findViewById(R.id.input_layout_otc);

        otcInput = (EditText) findViewById(R.id.input_otc);

        try {
            // The values are read with bundle.get and cast to String.
            Bundle bundle = this.getIntent().getExtras();

            if (bundle != null) {
                customerName = (String) bundle.get(AppConstants.EXTRA_CUSTOMER_NAME);
                customerNumber = (String) bundle.get(AppConstants.EXTRA_CUSTOMER_NUMBER);
                referenceId = (String) bundle.get(AppConstants.EXTRA_REFERENCE_ID);
            }
        } catch (Exception e) {
            // A failure here is only printed and not sent to the crash reporter, so the fields
            // keep their earlier values.
            e.printStackTrace();
        }

        // Both the verify button and the resend link go to onClick, which tells them apart by view
        // id.
        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);
    }

    @Override
    public void onResponse(String webResponse, String message) {

        try {

            // Dismissed first so that both the verify and the resend replies clear the dialog.
            dismissProgress();

            // "OTC" means verified. Pressing OK dismisses the dialog, opens the customer's
            // beneficiary tabs again and finishes the activity.
            if (webResponse.equals("OTC")) {

                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitle(context.getResources().getString(R.string.good))
                        .setMessage(message).setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                // Dismisses the dialog before starting the tabs screen. That
                                // screen fetches again for the session's customer number. context
                                // is this activity, so the cast to Activity below holds.
                                dialog.dismiss();
                                startActivity(new Intent(context, SPAddBeneAndBeneDataTabsActivity.class));
                                ((Activity) context).finish();
                            }
                        }).show();


            } else if (webResponse.equals("RESEND")) {

                // A resend leaves the user on this screen with the current input still in place,
                // ready to type the new code.
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitle(getString(R.string.success))
                        .setMessage(message).show();

            } else if (webResponse.equals("FAILED")) {
                // A rejected code gets an error-type dialog, unlike the warning used for other
                // codes. The screen stays open so the code can be entered again.
                new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops))
                        .setMessage(message).show();
            } else if (webResponse.equals("ERROR")) {

                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops))
                        .setMessage(message).show();

            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops))
                        .setMessage(message).show();
            }

        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        try {

            int id = v.getId();

            if (id == R.id.btn_otc) {
                // Only verification is checked against an empty input. Resend goes out without any
                // check.
                if (validateOtc())
                    verifyOtc(otcInput.getText().toString().trim());
            } else if (id == R.id.re_otc) {
                resendOtc();
            }

        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    private boolean validateOtc() {

        try {
            // Trimmed, so input of only spaces counts as empty. The hint text is reused as the
            // error message.
            if (otcInput.getText().toString().trim().length() < 1) {

                otcLayout.setError(getString(R.string.hint_otc));

                focusAndShowKeyboard(otcInput);

                return false;

            } else {
                otcLayout.setErrorEnabled(false);
            }

        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
