/*
 * Claims the refund of one transfer using an OTP sent to the customer. The transfer id arrives in
 * the EXTRA_BRANCH extra and is shown with the remarks. Each click sends the token, user id and
 * that id: by default to the refund-OTP URL, or, for the refund button with a non-empty OTP, to
 * the refund URL with the OTP added. On success it clears the OTP, notifies SECONDARY_BACK_OP when
 * it is set, refreshes the balance, and closes once the dialog is confirmed.
 */
package com.ellavex.ekodmr.eko;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ellavex.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import api.BalanceRefresher;
import common.NetworkUtils;
import config.AppConstants;
import crash.CrashReporter;
import dialog.MessageDialog;
import listener.ResponseListener;
import requests.EkoRequest;
import session.SessionManager;

/**
 * The refund of a transfer the beneficiary's bank turned back, from the transactions list (the
 * transfer's id and remark as extras): the backend sends the customer an OTP (again, on request),
 * and the OTP has the money paid back to the agent's wallet.
 */
public class ResendRf extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = ResendRf.class.getSimpleName();
    public TextInputLayout otpLayout;
    public EditText otpInput;
    public SessionManager session;
    public ProgressDialog progressDialog;
    public String transactionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ekoresendrf);
        session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.eko_refund_title));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(v -> finish());
        // The id is read once here and sent unchanged with every request this screen makes.
        transactionId = getIntent().getStringExtra(AppConstants.EXTRA_BRANCH);
        ((TextView) findViewById(R.id.optxn)).setText("OP Txn. : " + transactionId);
        ((TextView) findViewById(R.id.remarks)).setText(getIntent().getStringExtra(AppConstants.EXTRA_REMARKS));
        otpLayout = findViewById(R.id.input_layout_otp);
        otpInput = findViewById(R.id.input_otp);
        findViewById(R.id.btn_refund).setOnClickListener(this);
        findViewById(R.id.re_otp).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.KEY_TOKEN, session.getToken());
        params.put(AppConstants.PARAM_USER_ID, session.getUserId());
        params.put(AppConstants.KEY_TRANSACTION_ID, transactionId);
        // The default URL only sends the OTP again; any click other than the refund button, which
        // here means the resend link, keeps it.
        String url = AppConstants.URL_EKO_REFUND_OTP;
        if (v.getId() == R.id.btn_refund) {
            // Only emptiness is checked; a blank OTP stops the click before any request.
            if (otpInput.getText().toString().trim().length() < 1) {
                otpLayout.setError(getString(R.string.eko_err_otp));
                return;
            }
            otpLayout.setErrorEnabled(false);
            params.put(AppConstants.KEY_OTP, otpInput.getText().toString().trim());
            // The URL is switched only after the OTP passes the check, so a failed check never
            // reaches the refund endpoint.
            url = AppConstants.URL_EKO_REFUND;
        }
        try {
            // When offline nothing is sent and no progress is shown.
            if (NetworkUtils.ConnectivityChecker.isConnected(this)) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                progressDialog.show();
                EkoRequest.getInstance(this).sendRequest(this, url, params);
            } else {
                new MessageDialog(this, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            // An exception while sending is logged to CrashReporter instead of crashing the
            // screen.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /** "0" refunded (the lists and limits load again), "SENT" the OTP sent; anything else shows the message. */
    @Override
    public void onResponse(String code, String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (code.equals("0")) {
            // Clears the used OTP so it cannot be sent a second time from this screen.
            otpInput.setText("");
            // The static hook in AppConstants is null when nothing has registered one, so the call
            // is guarded; "1" and "2" are passed as they stand.
            if (AppConstants.SECONDARY_BACK_OP != null) {
                AppConstants.SECONDARY_BACK_OP.notifyUpdate(session, null, "1", "2");
            }
            // The refund changes the agent's wallet, so the balance is fetched again.
            BalanceRefresher.getInstance(this).refresh();
            new MessageDialog(this, MessageDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(message)
                    .setConfirmClickListener((MessageDialog.DialogButtonListener) dialog -> {
                        dialog.dismiss();
                        finish();
                    }).show();
        } else if (code.equals("SENT")) {
            // "SENT" keeps the screen open so the new OTP can be typed.
            new MessageDialog(this, MessageDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(message).show();
        } else {
            new MessageDialog(this, MessageDialog.ERROR_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
        }
    }
}
