/*
 * Looks up a money-transfer customer by mobile number and routes to the next screen. onClick
 * checks the typed number, findCustomer stores it in the session and sends the lookup, and
 * onResponse maps the backend's code to AddBeneMain, OTCActivity or CreateCustomerActivity. No
 * extras are passed on, so the next screens depend on the session's customer mobile, as
 * OTCActivity shows by reading it there. Unknown codes show the message and leave this screen
 * open.
 */
package com.ellavex.ekodmr.eko;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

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
import session.SessionManager;

/**
 * Money transfer through Eko, from the home screen: the agent types the customer's mobile, which
 * the session keeps as the customer's. A registered customer opens its beneficiaries and transfers
 * ({@link AddBeneMain}), one waiting for its OTC the OTC screen, an unknown one the registration.
 */
public class MoneyActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = MoneyActivity.class.getSimpleName();
    public TextInputLayout mobileLayout;
    public EditText mobileInput;
    public SessionManager session;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ekomoney);
        session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.eko_money_title));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(v -> finish());
        mobileLayout = findViewById(R.id.input_layout_mobile);
        mobileInput = findViewById(R.id.input_mobile);
        findViewById(R.id.btn_proceed).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String mobile = mobileInput.getText().toString().trim();
        // Only the length is checked: empty input gets one error, 1 to 9 characters another, and
        // 10 or more pass. For example, "98765" fails, while any 10 characters, digits or not, go
        // through.
        if (mobile.length() < 1) {
            mobileLayout.setError(getString(R.string.err_msg_mobilep));
        } else if (mobile.length() <= 9) {
            mobileLayout.setError(getString(R.string.err_v_msg_mobilep));
        } else {
            // Clears an error left from an earlier attempt.
            mobileLayout.setErrorEnabled(false);
            findCustomer(mobile);
        }
    }

    /** Asks the backend for the customer of {@code mobile}, which becomes the session's customer. */
    public void findCustomer(String mobile) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(this)) {
                // The mobile is stored before the request goes out, so even a failed or unknown
                // lookup leaves it as the session's customer.
                session.setCustomerMobile(mobile);
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                progressDialog.show();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.PARAM_USER_ID, session.getUserId());
                params.put(AppConstants.PARAM_CUSTOMER_MOBILE, mobile);
                params.put(AppConstants.PARAM_FORMAT, AppConstants.FORMAT_VALUE);
                CustomerRequest.getInstance(this).sendRequest(this, AppConstants.URL_EKO_CUSTOMER, params);
            } else {
                new MessageDialog(this, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /** "0" a registered customer, "OTC" one waiting for its OTC, "NEW" an unknown mobile. */
    @Override
    public void onResponse(String code, String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Chained ternary: "0" gives AddBeneMain, "OTC" gives OTCActivity, "NEW" gives
        // CreateCustomerActivity, and anything else gives null, which shows the dialog below.
        Class<?> next = code.equals("0") ? AddBeneMain.class : code.equals("OTC") ? OTCActivity.class
                : code.equals("NEW") ? CreateCustomerActivity.class : null;
        if (next == null) {
            new MessageDialog(this, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            return;
        }
        // This screen is not finished, so going back from the next screen returns to the mobile
        // entry.
        startActivity(new Intent(this, next));
        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
    }
}
