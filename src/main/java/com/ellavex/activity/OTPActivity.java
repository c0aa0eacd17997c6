/*
 * Verifies a one-time password for the phone number passed in the starting intent. From onCreate,
 * a Timer checks AppData.otpResponse once a second and, through a main-thread Handler, copies a
 * received code into the field and then stops. The timer is also cancelled when the user submits a
 * valid code, goes back or the activity is destroyed. Since a cancelled Timer cannot be restarted,
 * polling does not resume after a failed verification. verifyOtp sends the code through
 * LoginRequestHandler, and onResponse routes a "SUCCESS" reply to ProfileActivity or
 * CustomActivity depending on session flags.
 */
package com.ellavex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import java.util.TimerTask;

import app.network2.LoginRequestHandler;

import session.SessionManager;

import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;

import data.AppData;

import dialog.MessageDialog;

/**
 * Activity class for otp verification
 */
public class OTPActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = "OTPActivity";
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public EditText otpInput;
    public TextInputLayout otpLayout;
    /**
     * Filled from the intent extra in onCreate. It stays empty when the intent has no extras, and
     * becomes null when extras exist without this key.
     */
    public String phoneNumber = "";
    public ProgressDialog progressDialog;
    public SessionManager session;
    public Context context;
    /**
     * Created with the activity and scheduled once by startOtpPolling. A java.util.Timer runs its
     * tasks on its own background thread.
     */
    public Timer timer = new Timer();
    public ResponseListener responseListener;

    public Preferences dateValidator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens. A failed validation switches it to
        // always visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        context = OTPActivity.this;
        responseListener = this;
        session = new SessionManager(getApplicationContext());
        dateValidator = new Preferences(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // Polling can start before the views are looked up. Each check is posted to the main
        // thread, so it cannot run until onCreate returns, and by then otpInput is set.
        startOtpPolling();
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                phoneNumber = (String) extras.get(AppConstants.KEY_PHONE_NUMBER);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.otp));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops polling before leaving through the toolbar arrow.
                timer.cancel();
                onBackPressed();
            }
        });
        otpLayout = (TextInputLayout) findViewById(R.id.input_layout_otp);
        otpInput = (EditText) findViewById(R.id.input_otp);
        findViewById(R.id.btn_otp).setOnClickListener(this);
        findViewById(R.id.toolbar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_otp) {
                // An empty code returns here with polling still running. Only a code that passes
                // validation stops the timer before it is sent.
                if (!validateOtp()) {
                    return;
                }
                timer.cancel();
                verifyOtp();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels polling, then closes the screen.
        timer.cancel();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here also covers exits that do not go through back. Calling cancel on a Timer
        // that is already cancelled has no effect.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Send otp verification request
     */
    public final void verifyOtp() {
        try {
            if (NetworkUtils.Companion.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Otp verification...");
                showProgress();
                Map<String, String> params = new HashMap<>();
                // Sends both the session phone number and the one from the intent, plus the device
                // id and the trimmed code. The reply comes to onResponse.
                params.put(AppConstants.KEY_MOBILE, session.getPhoneNumber());
                params.put(AppConstants.KEY_PHONE_NUMBER, phoneNumber);
                params.put(AppConstants.KEY_DEVICE_ID, session.getDeviceId());
                params.put(AppConstants.KEY_OTP, otpInput.getText().toString().trim());
                params.put(AppConstants.KEY_REQUEST_TYPE, AppConstants.CLIENT_ANDROID);
                LoginRequestHandler.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.ACTION_VERIFY_OTP, params);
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

    private void requestFocusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            OTPActivity.this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Checks only that the trimmed code is not empty; no length or digit check is made here. Any
     * exception during the check counts as invalid.
     */
    public final boolean validateOtp() {
        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                otpLayout.setError(getString(R.string.err_msg_otp));
                requestFocusAndShowKeyboard(otpInput);
                return false;
            } else {
                otpLayout.setErrorEnabled(false);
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
    public void onResponse(String result, String message) {
        try {
            hideProgress();
            // On "SUCCESS", the route depends on session flags read after the reply. A registered
            // and verified user with an empty PAN or Aadhaar number goes to ProfileActivity with
            // EXTRA_OPEN_PROFILE set. Every other success goes to CustomActivity. Either way, this
            // screen finishes.
            if (result.equals("SUCCESS")) {
                if (session.isRegistered().equals("true") && session.isVerified().equals("true")) {
                    if (session.getPanNumber().equals("") || session.getPanNumber().length() < 1 || session.getAadhaarNumber().length() < 1 || session.getAadhaarNumber().equals("")) {
                        Intent innerIntent = new Intent(context, ProfileActivity.class);
                        innerIntent.putExtra(AppConstants.EXTRA_OPEN_PROFILE, true);
                        ((Activity) context).startActivity(innerIntent);
                        finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else {
                        startActivity(new Intent(this, CustomActivity.class));
                        finish();
                    }
                } else {
                    startActivity(new Intent(this, CustomActivity.class));
                    finish();
                }
            } else if (result.equals("FAILED")) {
                // "FAILED" and "ERROR" show the server message, in error and warning style
                // respectively.
                new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            } else if (result.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            } else {
                // Unknown results show the generic server string, not the reply message.
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void startOtpPolling() {
        try {
            // Created on the calling thread, which is the main thread when called from onCreate.
            // The posted runnables therefore touch views on that thread and not on the timer's
            // thread.
            final Handler handler = new Handler();

            TimerTask doAsynchronousTask = new TimerTask() {
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                // A null code or the value "1" is treated as not yet received. Any
                                // other value is copied into the field, the cursor moves to its
                                // end and polling stops.
                                if (AppData.otpResponse.getOtp() != null && !AppData.otpResponse.getOtp().equals("1")) {
                                    otpInput.setText(AppData.otpResponse.getOtp());
                                    otpInput.setSelection(otpInput.getText().length());
                                    timer.cancel();
                                }
                            } catch (Exception e) {
                                // Any exception while reading or filling the code stops polling
                                // for good.
                                timer.cancel();
                                CrashReporter.getInstance().log(TAG);
                                CrashReporter.getInstance().recordException(e);
                                e.printStackTrace();
                            }
                        }
                    });
                }
            };
            // A delay of 0 runs the first check at once, then again every 1000 ms until the timer
            // is cancelled.
            timer.schedule(doAsynchronousTask, 0, 1000);
        } catch (Exception e) {
            timer.cancel();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * These static accessors return the tag and the instance fields unchanged.
     */
    public static String getLogTag() {
        return TAG;
    }

    public static EditText getOtpInput(OTPActivity activity) {
        return activity.otpInput;
    }

    public static Timer getTimer(OTPActivity activity) {
        return activity.timer;
    }
}
