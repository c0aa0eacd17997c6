/*
 * Verifies a beneficiary OTP for the current remitter, offers a resend, and returns to
 * IPayTabsActivity when done or on back. onCreate reads the beneficiary id, OTP reference and flag
 * from the intent extras. When the flag is "false" and the id is not empty, it asks for an OTP at
 * once. On submit the flag picks the route: "false" sends the OTP with the beneficiary id, and
 * "true" sends it with otpReference. Each request answers through onResponse, where a "SEND" reply
 * stores a new otpReference and a "TXN" reply leaves the screen.
 */
package com.ellavex.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ellavex.R;

import crash.CrashReporter;

import androidx.appcompat.app.AppCompatDelegate;

import dialog.MessageDialog;

import java.util.HashMap;
import java.util.Map;

import requests.BeneficiaryOtpResendRequestManager;
import requests.BeneficiaryOtpVerifyRequestManager;
import requests.OtpReferenceVerifyRequestManager;

import session.SessionManager;

import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils;

public class IPayOTPActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = IPayOTPActivity.class.getSimpleName();
    public EditText otpInput;
    public TextView otpError, senderName, limitLabel, resendButton, backButton;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    public SessionManager session;
    public ResponseListener listener;
    public Context context;
    /**
     * The defaults apply only when the intent has no extras. With extras, each value is replaced
     * by what the bundle holds, which is null when a key is missing.
     */
    public String beneficiaryId = "0", otpReference = "0", otpFlag = "false";

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_otp);
        context = this;
        listener = this;
        session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        backButton = findViewById(R.id.back);
        // The back button and onBackPressed both start IPayTabsActivity and finish this screen
        // instead of returning to the previous one.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, IPayTabsActivity.class));
                ((Activity) context).finish();
            }
        });
        senderName = findViewById(R.id.sendername);
        limitLabel = findViewById(R.id.limit);
        otpInput = findViewById(R.id.input_otp);
        otpError = findViewById(R.id.errorinputOTP);
        resendButton = findViewById(R.id.re_otc);
        try {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                // The flag is read from the extra keyed "false". A missing key yields null, and
                // the length or equals call below then throws. The catch absorbs it, so no OTP is
                // requested and the name and limit labels stay unset.
                beneficiaryId = (String) b.get("beneficiary_id");
                otpReference = (String) b.get("otpReference");
                otpFlag = (String) b.get("false");
            }
            // without an OTP reference a fresh OTP is requested right away
            if (beneficiaryId.length() > 0 && otpFlag.equals("false")) {
                resendOtp();
            }
            senderName.setText(session.getRemitterName() + " ( " + AppConstants.CONTACT_LABEL + session.getRemitterContact() + " )");
            // The stored limit is parsed as a double and printed with Java's default formatting,
            // so "25000" shows as "25000.0". A non-numeric value throws and leaves the label
            // unset.
            limitLabel.setText("Available Monthly Limit \u20b9 " + (Double.valueOf(session.getRemitterMonthlyLimit())).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);
        otpInput.addTextChangedListener(new OtpClearingWatcher(otpInput));
    }

    /**
     * Submit verifies only after validateOtp passes. The flag picks verifyOtp for "false", or
     * verifyOtpReference for "true" with a non-empty otpReference; any other flag value sends
     * nothing. The resend link calls resendOtp with no checks.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_otc:
                    if (validateOtp()) {
                        if (beneficiaryId.length() > 0 && otpFlag.equals("false")) {
                            verifyOtp(otpInput.getText().toString().trim());
                        } else if (beneficiaryId.length() > 0 && otpFlag.equals("true") && otpReference.length() > 0) {
                            verifyOtpReference(otpInput.getText().toString().trim());
                        }
                    }
                    break;
                case R.id.re_otc:
                    resendOtp();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().crash(TAG);
            CrashReporter.getInstance().log(e);
        }
    }

    @Override
    public void onResponse(String success, String message) {
        try {
            hideProgress();
            // "TXN" shows a success dialog whose OK goes to IPayTabsActivity and finishes this
            // screen. Codes other than "TXN" and "SEND" show the message as a warning and keep the
            // screen open.
            if (success.equals("TXN")) {
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                dialog.dismiss();
                                startActivity(new Intent(context, IPayTabsActivity.class));
                                ((Activity) context).finish();
                            }
                        })
                        .show();
                // Runs as soon as the dialog is shown, not on OK, so the field is already empty
                // while the success dialog is up.
                otpInput.setText("");
            } else if (success.equals("SEND")) {
                // The message of a "SEND" reply becomes the new OTP reference, but otpFlag is
                // unchanged, so a later submit still uses the route chosen at start. The dialog
                // shows the fixed otp_send text, not the message.
                otpReference = message;
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(context.getResources().getString(R.string.otp_send))
                        .show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().crash(TAG);
            CrashReporter.getInstance().log(e);
        }
    }

    /**
     * Posts the OTP with otpReference sent under the "beneficiary_id" key instead of the
     * beneficiary id. The reply comes back through onResponse.
     */
    public final void verifyOtpReference(final String otp) {
        try {
            if (NetworkUtils.Companion.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.SESSION_KEY_PARAM, session.getSessionKey());
                params.put("remitter_id", session.getRemitterId());
                params.put("beneficiary_id", otpReference);
                params.put("otp", otp);
                params.put(AppConstants.CLIENT_PARAM, AppConstants.CLIENT_VALUE);
                OtpReferenceVerifyRequestManager remitterOtpRequestManager = OtpReferenceVerifyRequestManager.getInstance(getApplicationContext());
                remitterOtpRequestManager.sendRequest(listener, AppConstants.OTP_REFERENCE_VERIFY_URL, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().crash(TAG);
            CrashReporter.getInstance().log(e);
        }
    }

    /**
     * Builds the same request shape as verifyOtpReference, but with the beneficiary id from the
     * intent and a different endpoint and request manager.
     */
    public final void verifyOtp(final String otp) {
        try {
            if (NetworkUtils.Companion.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.SESSION_KEY_PARAM, session.getSessionKey());
                params.put("remitter_id", session.getRemitterId());
                params.put("beneficiary_id", beneficiaryId);
                params.put("otp", otp);
                params.put(AppConstants.CLIENT_PARAM, AppConstants.CLIENT_VALUE);
                BeneficiaryOtpVerifyRequestManager remitterOtpRequestManager = BeneficiaryOtpVerifyRequestManager.getInstance(getApplicationContext());
                remitterOtpRequestManager.sendRequest(listener, AppConstants.BENEFICIARY_OTP_VERIFY_URL, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().crash(TAG);
            CrashReporter.getInstance().log(e);
        }
    }

    /**
     * No progress dialog is shown here. hideProgress in onResponse is guarded, so the reply to
     * this request still goes through it without trouble.
     */
    public final void resendOtp() {
        // Sends the session key, remitter id and beneficiary id with no OTP; a "SEND" reply then
        // updates otpReference in onResponse.
        try {
            if (NetworkUtils.Companion.isConnected(getApplicationContext())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.SESSION_KEY_PARAM, session.getSessionKey());
                params.put("remitter_id", session.getRemitterId());
                params.put("beneficiary_id", beneficiaryId);
                params.put(AppConstants.CLIENT_PARAM, AppConstants.CLIENT_VALUE);
                BeneficiaryOtpResendRequestManager resendOtpRequestManager = BeneficiaryOtpResendRequestManager.getInstance(getApplicationContext());
                resendOtpRequestManager.sendRequest(listener, AppConstants.BENEFICIARY_OTP_RESEND_URL, params);
            } else {
                new MessageDialog(getApplicationContext(), MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().crash(TAG);
            CrashReporter.getInstance().log(e);
            e.printStackTrace();
        }
    }

    /**
     * The guard keeps a second call from showing the dialog twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * A no-op when no dialog is up, which is the case after a resend.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Only rejects a blank OTP. An exception is reported and returns false, so submit then does
     * nothing.
     */
    private boolean validateOtp() {
        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                otpError.setText(getString(R.string.err_msg_rbl_otp));
                otpError.setVisibility(View.VISIBLE);
                focusView(otpInput);
                return false;
            } else {
                otpError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().crash(TAG);
            CrashReporter.getInstance().log(e);
        }
        return false;
    }

    /**
     * Switches the keyboard to always visible only when focus actually moves to the field.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Replaces the default back action: it starts IPayTabsActivity and finishes this screen
     * instead of popping to the caller.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(context, IPayTabsActivity.class));
        ((Activity) context).finish();
    }

    /**
     * Watches the OTP field. Non-blank text revalidates, which passes and hides any shown error,
     * and blank text also hides it, so only a submit can show the OTP message.
     */
    public class OtpClearingWatcher implements TextWatcher {
        public View view;

        public OtpClearingWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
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
                CrashReporter.getInstance().log(e);
            }
        }
    }
}
