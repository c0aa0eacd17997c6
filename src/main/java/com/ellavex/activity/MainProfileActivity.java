/*
 * Edits the signed-in user's profile. onCreate fills the fields from SessionManager, and the
 * username and number fields both show the phone number and are locked. Pressing the register
 * button runs the four validators in order, and when all pass, submitProfile sends the edited
 * values through UpdateFetcher. The reply reaches onResponse: "UPDATE" starts a second request
 * through updateProfile, and a "SUCCESS" reply copies the session values back into the fields and
 * notifies the shared RechargeListener when one is set.
 */
package com.ellavex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

import app.network2.UpdateFetcher;

import session.SessionManager;

import listener.RechargeListener;
import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;

import dialog.MessageDialog;

/**
 * Activity class for Profile
 */
public class MainProfileActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Profile editing screen. It validates the name, email and date-of-birth fields, sends an
     * update, then reloads the saved profile into the fields. Both replies come back through
     * onResponse.
     */
    public static final String TAG = "MainProfileActivity";
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public EditText usernameInput, numberInput, emailInput, firstNameInput, lastNameInput, dobInput;
    public TextInputLayout usernameLayout, numberLayout, emailLayout, firstNameLayout, lastNameLayout, dobLayout;
    public ProgressDialog progressDialog;
    public SessionManager session;
    public Context context;
    /**
     * Used only for its isValidDate check on the date-of-birth text in validateDob.
     */
    public Preferences dateValidator;
    /**
     * Always this activity. It is passed to both network calls so that their replies come back to
     * onResponse.
     */
    public ResponseListener responseListener;
    /**
     * Read once from the static AppConstants.rechargeListener in onCreate, so a listener assigned
     * after that is not seen here. It may be null, which onResponse checks before calling it.
     */
    public RechargeListener profileCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens. requestFocusAndShowKeyboard switches
        // this to always visible after a failed validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_mainprofile);
        context = MainProfileActivity.this;
        responseListener = this;
        profileCallback = AppConstants.rechargeListener;
        session = new SessionManager(getApplicationContext());
        dateValidator = new Preferences(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.profile));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The navigation arrow behaves like the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        usernameLayout = (TextInputLayout) findViewById(R.id.input_layout_username);
        numberLayout = (TextInputLayout) findViewById(R.id.input_layout_number);
        emailLayout = (TextInputLayout) findViewById(R.id.input_layout_email);
        firstNameLayout = (TextInputLayout) findViewById(R.id.input_layout_first);
        lastNameLayout = (TextInputLayout) findViewById(R.id.input_layout_last);
        dobLayout = (TextInputLayout) findViewById(R.id.input_layout_dbo);
        usernameInput = (EditText) findViewById(R.id.input_username);
        // The username and number fields are display-only and both show the session phone number.
        // submitProfile reads neither of them.
        usernameInput.setEnabled(false);
        usernameInput.setCursorVisible(false);
        usernameInput.setText(session.getPhoneNumber());
        numberInput = (EditText) findViewById(R.id.input_number);
        numberInput.setCursorVisible(false);
        numberInput.setEnabled(false);
        numberInput.setText(session.getPhoneNumber());
        emailInput = (EditText) findViewById(R.id.input_email);
        emailInput.setText(session.getEmail());
        firstNameInput = (EditText) findViewById(R.id.input_first);
        firstNameInput.setText(session.getFirstName());
        lastNameInput = (EditText) findViewById(R.id.input_last);
        lastNameInput.setText(session.getLastName());
        dobInput = (EditText) findViewById(R.id.input_dbo);
        // The field starts with the session date of birth. A SUCCESS result reloads it from the
        // session.
        dobInput.setText(session.getDateOfBirth());
        findViewById(R.id.btn_reg).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The validators run in a fixed order and the first failure returns at once, so each press
        // sets and focuses at most one new field error. A field that passed its check clears its
        // own earlier error.
        if (v.getId() == R.id.btn_reg) {
            if (!validateFirstName()) {
                return;
            }
            if (!validateLastName()) {
                return;
            }
            if (!validateEmail()) {
                return;
            }
            if (!validateDob()) {
                return;
            }
            submitProfile();
        }
    }

    /**
     * submit profile data to server
     */
    public final void submitProfile() {
        try {
            if (NetworkUtils.Companion.isConnected(getApplicationContext())) {
                // The dialog cannot be cancelled. It stays up until onResponse calls
                // hideProgress.
                progressDialog.setMessage(AppConstants.PROFILE_UPDATE_MESSAGE);
                showProgress();
                // The map holds the trimmed first name, last name, email and date of birth, plus
                // the session user id and the client type. The locked username and number fields
                // are not sent.
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USER_ID, session.getUserId());
                params.put(AppConstants.KEY_FIRST_NAME, firstNameInput.getText().toString().trim());
                params.put(AppConstants.KEY_LAST_NAME, lastNameInput.getText().toString().trim());
                params.put(AppConstants.KEY_EMAIL, emailInput.getText().toString().trim());
                params.put(AppConstants.KEY_DOB, dobInput.getText().toString().trim());
                params.put(AppConstants.KEY_REQUEST_TYPE, AppConstants.CLIENT_ANDROID);
                // The server reply arrives asynchronously in onResponse. "UPDATE" there
                // triggers the profile refresh.
                UpdateFetcher.getInstance(getApplicationContext()).fetchUpdate(responseListener, AppConstants.ACTION_UPDATE_PROFILE, params);
            } else {
                // When offline, no request is sent and only this warning appears, so onResponse is
                // never called for this press.
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            // Any exception while building or sending the request is reported to CrashReporter. It
            // is also written to the local log, but only in debug builds.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            if (AppConstants.DEBUG) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Request fresh profile details after an update
     */
    private void updateProfile() {
        try {
            if (NetworkUtils.Companion.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                // The request is keyed by the session phone number and carries an empty parameter
                // map. Its reply arrives in onResponse, where "SUCCESS" refills the fields. No
                // progress dialog is shown for this request.
                app.network2.SessionManager.getInstance(getApplicationContext()).sendRequest(responseListener, session.getPhoneNumber(), "1", true, AppConstants.PROFILE_TYPE, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    private void requestFocusAndShowKeyboard(View view) {
        // The window switches to an always-visible keyboard only if the view actually took focus.
        // Nothing here sets the mode back afterwards.
        if (view.requestFocus()) {
            MainProfileActivity.this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private static boolean isValidEmail(String email) {
        // Returns false for null or empty input before the pattern is tried. Otherwise the whole
        // string must match Android's EMAIL_ADDRESS pattern, not just a part of it.
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Whitespace-only input counts as empty, because the text is trimmed before its length is
     * checked. A passing value clears the error by disabling the layout's error slot.
     */
    private boolean validateFirstName() {
        if (firstNameInput.getText().toString().trim().length() < 1) {
            firstNameLayout.setError(getString(R.string.err_msg_firsttname));
            requestFocusAndShowKeyboard(firstNameInput);
            return false;
        } else {
            firstNameLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Same rule as validateFirstName, applied to the last name field. Unlike the other validators,
     * this one is public.
     */
    public final boolean validateLastName() {
        if (lastNameInput.getText().toString().trim().length() < 1) {
            lastNameLayout.setError(getString(R.string.err_msg_lastname));
            requestFocusAndShowKeyboard(lastNameInput);
            return false;
        } else {
            lastNameLayout.setErrorEnabled(false);
        }
        return true;
    }


    /**
     * Fails on an empty value, and on any value the email pattern rejects, such as text with
     * nothing before or after the @. A passing value clears the email error.
     */
    private boolean validateEmail() {
        String email = emailInput.getText().toString().trim();
        if (email.isEmpty() || !isValidEmail(email)) {
            emailLayout.setError(getString(R.string.err_v_msg_email));
            requestFocusAndShowKeyboard(emailInput);
            return false;
        } else {
            emailLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Runs three checks in order on the trimmed text. An empty value gives err_msg_date. A value
     * of 1 to 9 characters gives err_msg_datedob without calling the validator. A value of 10 or
     * more characters goes to isValidDate, and a failure there gives the same err_msg_datedob. For
     * example, an 8-character date stops at the length check, while a 10-character one reaches
     * isValidDate.
     */
    private boolean validateDob() {
        if (dobInput.getText().toString().trim().length() < 1) {
            dobLayout.setError(getString(R.string.err_msg_date));
            requestFocusAndShowKeyboard(dobInput);
            return false;
        } else if (dobInput.getText().toString().trim().length() <= 9) {
            dobLayout.setError(getString(R.string.err_msg_datedob));
            requestFocusAndShowKeyboard(dobInput);
            return false;
        } else if (!dateValidator.isValidDate(dobInput.getText().toString().trim())) {
            dobLayout.setError(getString(R.string.err_msg_datedob));
            requestFocusAndShowKeyboard(dobInput);
            return false;
        } else {
            dobLayout.setErrorEnabled(false);
        }
        return true;
    }


    @Override
    public void onResponse(String result, String message) {
        try {
            // Every reply dismisses the dialog first, including the "SUCCESS" reply to
            // updateProfile, which showed no dialog. The isShowing guard makes that call a no-op.
            hideProgress();
            if (result.equals("UPDATE")) {
                updateProfile();
                // The success dialog shows the server message at once, while the refresh request
                // from updateProfile is still pending.
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitle(getString(R.string.success)).setMessage(message).show();
            } else if (result.equals("SUCCESS")) {
                // The fields are refilled from the session, not from the reply message.
                emailInput.setText(session.getEmail());
                firstNameInput.setText(session.getFirstName());
                lastNameInput.setText(session.getLastName());
                dobInput.setText(session.getDateOfBirth());
                if (profileCallback != null)
                    profileCallback.onRecharge(session, null, "1", "2");
            } else if (result.equals("FAILED")) {
                new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            } else if (result.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops))
                        .setMessage(message).show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops))
                        .setMessage(message).show();
            }
        } catch (Exception e) {
            // A failure while handling the reply is reported and swallowed, so the caller of
            // onResponse never sees it.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showProgress() {
        // The isShowing checks here and in hideProgress keep repeated calls from showing or
        // dismissing the dialog twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
