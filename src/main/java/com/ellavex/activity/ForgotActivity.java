/*
 * Handles the forgot-password form: it reads a username, checks it against rules chosen by the
 * session's validation mode, and posts it with the device value through SimpleStatusRequest, with
 * the activity as listener. A click on the forgot button runs validateUsername and, when it
 * passes, submitForgot, which shows a non-cancelable progress dialog while online. onResponse
 * closes that dialog and shows the server's text in a dialog whose type depends on the response
 * tag.
 */
package com.ellavex.activity;

import android.app.ProgressDialog;
import android.content.Context;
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
import java.util.Timer;

import app.network2.SimpleStatusRequest;

import session.SessionManager;

import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils;

import dialog.MessageDialog;

public class               ForgotActivity                               extends     AppCompatActivity
        implements                                                               View.OnClickListener, ResponseListener {
    /**
     * activity's TAG.
     **/
    public static final String                TAG                                  = OTPActivity.class.getSimpleName();
    /**
     * toolbar.
     **/
    public                     Toolbar                   toolbar;
    /**
     * coordinator layout.
     **/
    public                     CoordinatorLayout         coordinatorLayout;

    /**
     * username.
     **/
    public                     EditText                  usernameField;

    /**
     * username input layout.
     **/
    public                     TextInputLayout           inputLayout;

    /**
     * activity's Context.
     **/
    public                     Context                   context;

    /**
     * activity's ResponseListener.
     **/
    public                     ResponseListener          callback;
    /**
     * progress dialog.
     **/
    public                     ProgressDialog            progressDialog;
    /**
     * SessionManager holds the session details such as the session-id.
     **/
    public                     SessionManager            session;

    /**
     * timer.
     **/
    public Timer timer = new Timer();

/**
     * called when Activity is created
     **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry; focusView can later make it visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_forgot);

        context                             = this;
        callback                            = this;
        // session manager
        session                             = new SessionManager(getApplicationContext());
        progressDialog                      = new ProgressDialog(this);
        // Non-cancelable so the dialog stays until onResponse dismisses it.
        progressDialog.setCancelable(false);
        // layouts
        coordinatorLayout                   = (CoordinatorLayout) findViewById(R.id.coordinator);
        // toolbar
        toolbar                             = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.forgot));
        setSupportActionBar(toolbar);
        // Shows the toolbar's up arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // input layouts
        inputLayout                         = (TextInputLayout) findViewById(R.id.input_layout_username);
        usernameField                       = (EditText) findViewById(R.id.input_username);
        // buttons
        findViewById(R.id.btn_forgot).setOnClickListener(this);
        // Toolbar clicks also reach onClick, which acts only on the forgot button id.
        findViewById(R.id.toolbar).setOnClickListener(this);

    }


    /**
     * submits the User data to server.
     **/
    public final void                   submitForgot() {
        try {
            // When offline, a dialog with the network-connection message is shown and nothing is
            // sent.
            if(NetworkUtils.connectivityChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConstants.loadingMessage);
                showProgress();
                // request params
                Map<String, String> params  = new HashMap<String, String>();
                // adding params
                params.put(AppConstants.usernameKey,       usernameField.getText().toString().trim());
                params.put(AppConstants.deviceKey,         AppConstants.deviceValue);
                // sending the request
                SimpleStatusRequest.getInstance(getApplicationContext()).sendRequest(callback, AppConstants.forgotUrl,   params);
            }
            else
                new                         MessageDialog(context, 3)
                        .setTitle(          getString(R.string.oops))
                        .setMessage(        getString(R.string.network_conn))
                        .show();
        }
        catch(Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * focuses the requested View.
     **/
    private     void                    focusView(View view)  {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus())       getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    /**
     * validates username.
     **/
    private                 boolean     validateUsername() {
        try {
            // An empty or whitespace-only username is always rejected first, whatever the
            // validation mode.
            if (usernameField.getText().toString().trim().length() < 1) {
                inputLayout.setError(getString(R.string.err_msg_name));
                focusView(usernameField);
                return                                                      false;
            } else if (session.getValidationMode() != null && session.getValidationMode().equals("true")) {
                if (usernameField.getText().toString().trim().length() <= 9) {
                    inputLayout.setError(getString(R.string.err_v_msg_name));
                    focusView(usernameField);
                    return                                                  false;
                } else inputLayout.setErrorEnabled(false);
            } else if (session.getValidationMode() != null && session.getValidationMode().equals("false")) {
                if (usernameField.getText().toString().trim().length() < 1) {
                    inputLayout.setError(getString(R.string.err_v_msg_name));
                    focusView(usernameField);
                    return                                                  false;
                } else inputLayout.setErrorEnabled(false);
            } else inputLayout.setErrorEnabled(false);
            return                                                          true;
        }
        catch(Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        // Reached only after an exception, so a failure while validating blocks submission.
        return                                                              false;
    }

    /**
     * called when the server sends response
     **/
    @Override
    public   void                       onResponse(String responseFor, String serverResponse) {
        try {
            // The dialog is dismissed before any branch, so it closes even when a branch throws.
            dismissProgress();
            // "SUCCESS" gives a success dialog and "FAILED" an error dialog; "ERROR" and every
            // other tag give a warning dialog. All of them show the server's text.
            if (responseFor.equals("SUCCESS")) {
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitle(getString(R.string.success))
                        .setMessage(serverResponse)
                        .show();

            } else if (responseFor.equals("FAILED")) {
                new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(serverResponse)
                        .show();

            } else if (responseFor.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(serverResponse)
                        .show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(serverResponse)
                        .show();

            }
        }
        catch(Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * shows the progress dialog.
     **/
    private     void          showProgress() {
        // The isShowing guards keep repeat calls from showing or dismissing the dialog twice.
        if(!progressDialog.isShowing()) progressDialog.show();
    }
    /**
     * dismiss the progress dialog.
     **/
    private     void          dismissProgress() {
        if(progressDialog.isShowing()) progressDialog.dismiss();
    }
    /**
     * called when various views are clicked
     **/
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_forgot) {

                // The request is sent only when the username passes the rules of the current
                // validation mode.
                if (validateUsername()) {

                    submitForgot();

                }
            }
        }
        catch(Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
