/*
 * Collects a customer number, first name and last name, checks them and sends a registration
 * request, then moves on to the OTC screen when the reply is "23". The register button reaches the
 * private registerCustomer through onClick. That method runs the three validators in order and
 * stops at the first failure, then passes the trimmed values to the public overload. The overload
 * stores the number in the session before sending, and onResponse reads it back from there. The
 * window opens with the keyboard hidden and shows it only when a validator focuses a field that
 * has an error.
 */
package com.ellavex.spdmr.sptransfer;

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

import requests.CustomerRegisterRequest;

import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;

/**
 * The activity is its own button click listener and also the listener for its registration reply.
 */
public class SPCustomerRegisterActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = SPCustomerRegisterActivity.class.getSimpleName();

    public TextInputLayout customerNoLayout, firstNameLayout, lastNameLayout;

    public EditText customerNoInput, firstNameInput, lastNameInput;
    public Context context;
    public ProgressDialog progressDialog;
    public SessionManager sessionManager;
    public CoordinatorLayout coordinatorLayout;
    public ResponseListener apiListener;

    public Preferences requestHelper;
    public Toolbar toolbar;

    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Switches the window to ALWAYS_VISIBLE only when the field takes focus. Nothing switches it
     * back, so the keyboard stays forced visible for the rest of this screen.
     */
    private void focusAndShowKeyboard(View view) {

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

        // Keeps the keyboard down on opening, even though the customer number field is prefilled
        // below.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_customerregister);

        this.context = this;
        this.apiListener = this;

        sessionManager = new SessionManager(getApplicationContext());
        requestHelper = new Preferences(context);

        //progress dialog
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the dialog closes only when onResponse calls dismissProgress.
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.customer_reg));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle the back button event
                onBackPressed();
            }
        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorabout);

        customerNoLayout = (TextInputLayout) findViewById(R.id.input_layout_customer_no);
        firstNameLayout = (TextInputLayout) findViewById(R.id.input_layout_first);
        lastNameLayout = (TextInputLayout) findViewById(R.id.input_layout_last);

        customerNoInput = (EditText) findViewById(R.id.input_customer_no);
        firstNameInput = (EditText) findViewById(R.id.input_first);
        lastNameInput = (EditText) findViewById(R.id.input_last);

        // Prefills with whatever customer number the session last stored, such as one saved by an
        // earlier submit on this screen.
        customerNoInput.setText(sessionManager.getCustomerNumber());

        findViewById(R.id.btn_reg_cust).setOnClickListener(this);
    }

    @Override
    public void onResponse(String webResponse, String message) {

        try {

            // Dismissed before the branches so every reply, whatever its code, clears the dialog.
            dismissProgress();

            // "23" means registered and waiting for OTC. The message is passed on as the customer
            // name, the reference id is empty, and the number is the one registered, kept in the
            // session.
            if (webResponse.equals("23")) {

                final Intent intentOtc = new Intent(this, SPOTCActivity.class);

                intentOtc.putExtra(AppConstants.EXTRA_CUSTOMER_NAME, message);
                intentOtc.putExtra(AppConstants.EXTRA_REFERENCE_ID, "");
                intentOtc.putExtra(AppConstants.EXTRA_CUSTOMER_NUMBER, sessionManager.getCustomerNumber());

                startActivity(intentOtc);

                // Finishing takes the form off the back stack, so going back from the OTC screen
                // skips it. overridePendingTransition after finish sets the slide animation for
                // this switch.
                finish();

                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

            } else if (webResponse.equals("ERROR")) {

                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops))
                        .setMessage(message).show();

            } else {
                // "ERROR" and every other code show the server's own message in a warning, and the
                // form stays filled for another try.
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

            // Only the register button is wired to this listener, so this is the only id handled.
            if (id == R.id.btn_reg_cust) {
                registerCustomer();
            }

        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    /**
     * Does no checks of its own and expects trimmed, validated values. The private overload
     * supplies them.
     */
    public final void registerCustomer(final String customerNo, final String firstName, final String lastName) {

        try {
            // When offline there is only a warning, and nothing is saved to the session or sent.
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {

                progressDialog.setMessage(AppConstants.MSG_REGISTERING);
                showProgress();
                // Saved before the request goes out, so it stays stored even if registration
                // fails. onResponse depends on it when it passes the number to the OTC screen.
                sessionManager.saveCustomerNumber(customerNo);

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_USER_ID, sessionManager.getUserId());
                // "d" followed by the millisecond clock, the same form the other requests in this
                // package use.
                params.put(AppConstants.KEY_REQUEST_ID, "d" + System.currentTimeMillis());
                params.put(AppConstants.KEY_CUSTOMER_NO, customerNo);
                params.put(AppConstants.KEY_FIRST_NAME, firstName);
                params.put(AppConstants.KEY_LAST_NAME, lastName);
                params.put(AppConstants.KEY_PLATFORM, AppConstants.PLATFORM_ANDROID);

                CustomerRegisterRequest.getInstance(context)
                        .execute(apiListener, AppConstants.URL_CUSTOMER_REGISTER, params);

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

    private void registerCustomer() {

        try {
            // The && short-circuits in field order. For example, with an empty number and an empty
            // first name, only the number shows an error and takes focus, and the name validators
            // do not run.
            if (validateCustomerNo() && validateFirstName() && validateLastName()) {

                registerCustomer(customerNoInput.getText().toString().trim(),
                        firstNameInput.getText().toString().trim(),
                        lastNameInput.getText().toString().trim());
            }
        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    /**
     * Validating customer_no
     */
    private boolean validateCustomerNo() {

        try {

            // The trimmed length decides. 0 gives the empty-number error, 1 to 9 gives the second
            // error, and 10 or more passes and clears any error. For example, "  12345 " trims to
            // 5 characters and fails with the second message, while "9876543210" passes.
            if (customerNoInput.getText().toString().trim().length() < 1) {

                customerNoLayout.setError(getString(R.string.err_msg_cust_number));

                focusAndShowKeyboard(customerNoInput);

                return false;

            } else if (customerNoInput.getText().toString().trim().length() > 9) {
                customerNoLayout.setErrorEnabled(false);
            } else {
                customerNoLayout.setError(getString(R.string.err_msg_cust_numberp));

                focusAndShowKeyboard(customerNoInput);

                return false;
            }

        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

            e.printStackTrace();
            // An exception counts as a failed check, so registration is not sent.
            return false;
        }

        return true;
    }

    /**
     * Validating firstname
     */
    private boolean validateFirstName() {

        try {

            // Trimming first means a name of only spaces counts as empty.
            if (firstNameInput.getText().toString().trim().length() < 1) {

                firstNameLayout.setError(getString(R.string.err_msg_cust_first));

                focusAndShowKeyboard(firstNameInput);

                return false;

            } else {
                // Turning the error off also removes a message left from an earlier failed
                // attempt.
                firstNameLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Validating lastname
     */
    public final boolean validateLastName() {

        try {

            if (lastNameInput.getText().toString().trim().length() < 1) {

                // Same rule as the first name: after trimming, an empty or all-space last name
                // fails.
                lastNameLayout.setError(getString(R.string.err_msg_cust_last));

                focusAndShowKeyboard(lastNameInput);

                return false;

            } else {
                lastNameLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

            e.printStackTrace();
            return false;
        }
        return true;
    }
}
