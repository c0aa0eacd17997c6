/*
 * Collects a remitter's mobile number, first name, surname, address and OTP, checks them, and
 * posts an add-remitter request whose reply arrives through onResponse. onCreate prefills the form
 * from SessionManager, hides the send-OTP button, and wires the add button plus one
 * FieldClearingWatcher for each text field except the OTP. A click on add runs the validators in
 * order and calls addRemitter only if all of them pass. addRemitter shows the progress dialog
 * before sending, and onResponse hides it. Which reply dialog appears depends on both the reply
 * code and the remitter status held in the session.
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

import app.recharge.RemitterRequestManager;

import session.SessionManager;

import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils;

/**
 * Screen for adding a remitter with an OTP. The request goes out from the add button, and the
 * server's answer comes back through onResponse.
 */
public class IPayCreateSenderIsVerifiedActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    /**
     * Log tag passed to CrashReporter.crash when addRemitter throws.
     */
    public static final String TAG = IPayCreateSenderIsVerifiedActivity.class.getSimpleName();
    public EditText usernameInput, firstNameInput, surnameInput, addressInput, otpInput;
    public TextView usernameError, firstNameError, surnameError, addressError, otpError;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    public SessionManager session;
    /**
     * Holds this activity so the request manager can call onResponse on it; it is set in onCreate,
     * so it is null before then.
     */
    public ResponseListener listener;
    /**
     * This activity, kept so the dialog callbacks in onResponse can cast it to Activity and finish
     * it.
     */
    public Context context;
    public String gender = "MALE";

    static {
        // Runs once when the class loads and turns on AppCompat's loading of vector drawables from
        // resources before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusView switches the mode to always visible when a
        // validator moves focus to a bad field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_remitter);
        context = this;
        listener = this;
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so back or an outside tap cannot close the wait dialog while a request
        // is out; hideProgress in onResponse closes it.
        progressDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        session = new SessionManager(getApplicationContext());
        toolbar.setTitle(getResources().getString(R.string.add_remitter));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        coordinatorLayout = findViewById(R.id.coordinatorabout);
        usernameInput = findViewById(R.id.input_username);
        // Prefills the number from the session. validateUsername still checks this field, but
        // addRemitter sends the session number, not this text.
        usernameInput.setText(session.getRemitterNumber());
        usernameError = findViewById(R.id.errorinputUserName);
        firstNameInput = findViewById(R.id.input_first);
        firstNameError = findViewById(R.id.errorinputFirst);
        surnameInput = findViewById(R.id.input_surname);
        surnameError = findViewById(R.id.errorinputSurname);
        addressInput = findViewById(R.id.input_address);
        addressError = findViewById(R.id.errorinputAddress);
        otpInput = findViewById(R.id.input_otp);
        otpError = findViewById(R.id.errorinputotp);
        // With remitter status "0", the stored name and pincode are copied in and the surname is
        // blanked; any other status leaves these three fields empty.
        if (session.getRemitterStatus().equals("0")) {
            usernameInput.setText(session.getRemitterNumber());
            firstNameInput.setText(session.getRemitterName());
            surnameInput.setText("");
            addressInput.setText(session.getRemitterPincode());
        }
        // The send-OTP button in this layout is hidden and the add button shown, so the only
        // request this screen makes is the add call.
        findViewById(R.id.btn_sendotp).setVisibility(View.GONE);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        // No watcher is added to the OTP field, so its error text stays until the next add click.
        usernameInput.addTextChangedListener(new FieldClearingWatcher(usernameInput));
        firstNameInput.addTextChangedListener(new FieldClearingWatcher(firstNameInput));
        surnameInput.addTextChangedListener(new FieldClearingWatcher(surnameInput));
        addressInput.addTextChangedListener(new FieldClearingWatcher(addressInput));
    }

    /**
     * The guard keeps repeated calls from showing the dialog a second time.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * The guard makes this a no-op when no dialog is up, so onResponse can call it on every reply.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Sends the session key, the mobile number and remitter id from the session, the given OTP and
     * the client constant. The form's name, surname and address are not part of the request. The
     * answer reaches onResponse through listener. When offline, a warning dialog shows and no
     * progress dialog is opened.
     */
    private void addRemitter(String otp) {
        try {
            if (NetworkUtils.Companion.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                // Shown before sending, so the dialog is already up when a reply calls
                // hideProgress.
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.SESSION_KEY_PARAM, session.getSessionKey());
                params.put("mobile", session.getRemitterNumber());
                params.put("remitter_id", session.getRemitterId());
                params.put("otp", otp);
                params.put(AppConstants.CLIENT_PARAM, AppConstants.CLIENT_VALUE);
                RemitterRequestManager remitterRequestManager = RemitterRequestManager.getInstance(context);
                remitterRequestManager.sendRequest(listener, AppConstants.REMITTER_ADD_URL, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // An exception here is reported to CrashReporter under TAG and then logged.
            CrashReporter.getInstance().crash(TAG);
            CrashReporter.getInstance().log(e);
            e.printStackTrace();
        }
    }

    /**
     * The trimmed length decides the result: 0 gives the empty-field message, 1 to 9 gives the
     * too-short message, and 10 or more hides the error. For "98765" the length is 5, so
     * err_v_msg_usernamep shows and focus moves to the field. An exception returns false, so the
     * form is not submitted.
     */
    private boolean validateUsername() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else {
                // the number needs at least ten characters
                if (usernameInput.getText().toString().trim().length() > 9) {
                    usernameError.setVisibility(View.GONE);
                } else {
                    usernameError.setText(getString(R.string.err_v_msg_usernamep));
                    usernameError.setVisibility(View.VISIBLE);
                    focusView(usernameInput);
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(e);
        }
        return false;
    }

    /**
     * Passes for any non-blank name. A blank one shows the error and takes focus, and an exception
     * also returns false.
     */
    private boolean validateFirstName() {
        try {
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameError.setText(getString(R.string.err_msg_remitter_name));
                firstNameError.setVisibility(View.VISIBLE);
                focusView(firstNameInput);
                return false;
            } else {
                firstNameError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(e);
        }
        return false;
    }

    /**
     * Same rule as the first name: non-blank passes, blank shows the surname message and takes
     * focus.
     */
    private boolean validateSurname() {
        try {
            if (surnameInput.getText().toString().trim().length() < 1) {
                surnameError.setText(getString(R.string.err_msg_remitter_surname));
                surnameError.setVisibility(View.VISIBLE);
                focusView(surnameInput);
                return false;
            } else {
                surnameError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(e);
        }
        return false;
    }

    /**
     * The address is checked against the pincode message, which matches the pincode that onCreate
     * prefills into this field.
     */
    private boolean validateAddress() {
        try {
            if (addressInput.getText().toString().trim().length() < 1) {
                addressError.setText(getString(R.string.err_msg_pincode));
                addressError.setVisibility(View.VISIBLE);
                focusView(addressInput);
                return false;
            } else {
                addressError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(e);
        }
        return false;
    }

    /**
     * Only checks that the OTP is not blank; no length or digit check is made here.
     */
    private boolean validateOtp() {
        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                otpError.setText(getString(R.string.err_msg_otp));
                otpError.setVisibility(View.VISIBLE);
                focusView(otpInput);
                return false;
            } else {
                otpError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(e);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        try {
            // The && chain stops at the first failing validator, so only that field gets its error
            // and focus. Later fields keep whatever error state they already had.
            if (v.getId() == R.id.btn_add) {
                try {
                    if (validateUsername() && validateFirstName() && validateSurname() && validateAddress() &&
                            (validateOtp())) {
                        // The trimmed OTP is passed, so surrounding spaces in the field are not
                        // sent.
                        addRemitter(otpInput.getText().toString().trim());
                    }
                } catch (Exception e) {
                    // This inner catch only prints the stack trace; errors caught here are not
                    // passed to CrashReporter.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(e);
        }
    }

    /**
     * Receives the server's status code and message, and every path first hides the progress
     * dialog. "TXN0" with status "0" shows the message as a warning and closes this screen on OK.
     * "TXN0" with status "1" clears the form and opens IPayTabsActivity on OK. Any other code or
     * status leaves the screen open with a warning.
     */
    @Override
    public void onResponse(String success, String message) {
        try {
            hideProgress();
            // The remitter status is read from the session when the reply arrives, not when the
            // request was sent, so the stored value at reply time decides the branch.
            if (success.equals("TXN0") && session.getRemitterStatus().equals("0")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(message)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                dialog.close();
                                ((Activity) context).finish();
                            }
                        })
                        .show();
            } else if (success.equals("TXN0") && session.getRemitterStatus().equals("1")) {
                // Clearing the fields fires their watchers, but with empty text the watchers only
                // hide the errors, so no validation message appears.
                firstNameInput.setText("");
                surnameInput.setText("");
                addressInput.setText("");
                otpInput.setText("");
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                dialog.close();
                                // After the tab screen starts, the slide animation is applied and
                                // this screen finishes, so back does not return to the cleared
                                // form.
                                startActivity(new Intent(context, IPayTabsActivity.class));
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                ((Activity) context).finish();
                            }
                        })
                        .show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(e);
        }
    }

    /**
     * Switches the keyboard to always visible only when focus actually moves; nothing switches it
     * back to hidden afterwards.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Revalidates its field on every edit. Non-blank text runs the matching validator, which may
     * show or hide an error. Blank text only hides the error, so clearing a field does not flag it
     * until the next add click. The view id picks the field, and an id outside the four cases does
     * nothing.
     */
    public class FieldClearingWatcher implements TextWatcher {
        public View view;

        public FieldClearingWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_username:
                        if (!usernameInput.getText().toString().trim().isEmpty()) {
                            validateUsername();
                        } else {
                            usernameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_first:
                        if (!firstNameInput.getText().toString().trim().isEmpty()) {
                            validateFirstName();
                        } else {
                            firstNameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_surname:
                        if (!surnameInput.getText().toString().trim().isEmpty()) {
                            validateSurname();
                        } else {
                            surnameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_address:
                        if (!addressInput.getText().toString().trim().isEmpty()) {
                            validateAddress();
                        } else {
                            addressError.setVisibility(View.GONE);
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
