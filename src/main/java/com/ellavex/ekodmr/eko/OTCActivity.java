/*
 * Confirms a customer's registration with an OTC, or asks for a new one, always for the customer
 * mobile already stored in the session. onClick builds the shared user, mobile and format
 * parameters, adds the typed OTC when verifying, and passes the request to send, which checks
 * connectivity and shows progress. onResponse dismisses the progress dialog and then either opens
 * AddBeneMain and finishes, or shows a success or error dialog and stays.
 */
package com.ellavex.ekodmr.eko;

import android.app.ProgressDialog;
import android.content.Intent;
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

import common.NetworkUtils;
import config.AppConstants;
import crash.CrashReporter;
import dialog.MessageDialog;
import listener.ResponseListener;
import requests.CustomerRequest;
import requests.EkoRequest;
import session.SessionManager;

/**
 * Verifies a new customer (the session's) with the OTC the backend sent to its mobile, or sends it
 * again; a verified customer opens its beneficiaries and transfers ({@link AddBeneMain}).
 */
public class OTCActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = OTCActivity.class.getSimpleName();
    public TextInputLayout otcLayout;
    public EditText otcInput;
    public SessionManager session;
    public ProgressDialog progressDialog;
    /**
     * Defaults to "" so the header shows only the mobile when no name extra arrives, instead of
     * "null".
     */
    public String customerName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ekootc);
        session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.eko_otc_title));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(v -> finish());
        if (getIntent().getStringExtra(AppConstants.EXTRA_CUSTOMER_NAME) != null) {
            customerName = getIntent().getStringExtra(AppConstants.EXTRA_CUSTOMER_NAME);
        }
        ((TextView) findViewById(R.id.customer)).setText(customerName + " " + session.getCustomerMobile());
        otcLayout = findViewById(R.id.input_layout_otc);
        otcInput = findViewById(R.id.input_otc);
        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Parameters are built fresh on every click from the session's user id and customer
        // mobile.
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.PARAM_USER_ID, session.getUserId());
        params.put(AppConstants.PARAM_CUSTOMER_MOBILE, session.getCustomerMobile());
        params.put(AppConstants.PARAM_FORMAT, AppConstants.FORMAT_VALUE);
        // Any other clicked view, which here can only be the resend link, sends the resend
        // request.
        if (v.getId() == R.id.btn_otc) {
            // Only emptiness is checked; the backend judges the OTC itself.
            if (otcInput.getText().toString().trim().length() < 1) {
                otcLayout.setError(getString(R.string.eko_err_otc));
                return;
            }
            otcLayout.setErrorEnabled(false);
            params.put(AppConstants.PARAM_OTC, otcInput.getText().toString().trim());
            // Verification goes through CustomerRequest, while resend goes through EkoRequest;
            // send takes both as an EkoRequest, so CustomerRequest must be one.
            send(CustomerRequest.getInstance(this), AppConstants.URL_EKO_OTC_VERIFY, params);
        } else {
            send(EkoRequest.getInstance(this), AppConstants.URL_EKO_OTC_RESEND, params);
        }
    }

    private void send(EkoRequest request, String url, Map<String, String> params) {
        try {
            // When offline no request is sent and no progress is shown, so the screen stays ready
            // for another try.
            if (NetworkUtils.ConnectivityChecker.isConnected(this)) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                progressDialog.show();
                request.sendRequest(this, url, params);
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

    /** "0" verified (the tabs open), "SENT" the OTC sent again; anything else shows the message. */
    @Override
    public void onResponse(String code, String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (code.equals("0")) {
            startActivity(new Intent(this, AddBeneMain.class));
            // Finishing keeps the verified customer from coming back to this OTC screen with the
            // back key.
            finish();
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        } else if (code.equals("SENT")) {
            // "SENT" keeps the screen open so the new OTC can be typed.
            new MessageDialog(this, MessageDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(message).show();
        } else {
            new MessageDialog(this, MessageDialog.ERROR_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
        }
    }
}
