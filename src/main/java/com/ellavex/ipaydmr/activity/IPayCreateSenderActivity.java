/*
 * Runs a two-step remitter sign-up form. The send-OTP button checks mobile number, name, surname
 * and pincode and posts them through RegisterApiRequester. The add button checks the same fields
 * plus the OTP and posts the OTP through RemitterRequestManager. Both requests name this activity
 * as the ResponseListener, so every reply lands in onResponse. That method hides the shared
 * progress dialog and picks the next form state from the result code and the session's stored
 * remitter status. Per-field TextWatchers rerun the matching validator while the user types, so
 * the inline error labels appear and clear live.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ellavex.R;

import androidx.appcompat.app.AppCompatDelegate;

import crash.CrashReporter;

import dialog.MessageDialog;

import java.util.HashMap;
import java.util.Map;

import listener.ResponseListener;

import app.recharge.RegisterApiRequester;
import app.recharge.RemitterRequestManager;

import session.SessionManager;

import config.AppConstants;
import common.NetworkUtils;

import watcher.TextChangeCallback;

/**
 * Screen for registering a remitter in two steps: "send OTP" submits the name, surname and
 * pincode, then "add" submits the OTP. The layout swaps between the two buttons on the server
 * reply handled in onResponse, so only one step is offered at a time.
 */
public class IPayCreateSenderActivity extends AppCompatActivity implements View.OnClickListener,ResponseListener {

    /**
     * Tag passed to CrashReporter.log before an exception from registerRemitter or verifyOtp is
     * recorded.
     */
    public static final String TAG = IPayCreateSenderActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate. Dialogs are built with it, and onResponse casts it back to
     * Activity to call finish and overridePendingTransition.
     */
    public Context context;
    /**
     * Holds the mobile number. It is prefilled from the session, and registerRemitter reads it for
     * the "mobile" parameter.
     */
    public EditText usernameInput;
    public EditText firstNameInput;
    public EditText surnameInput;
    public EditText addressInput;
    public EditText otpInput;
    public TextView usernameError;
    public TextView firstNameError;
    public TextView surnameError;
    public TextView addressError;
    public TextView otpError;

    /**
     * Stays hidden until a "TXN11" reply, which is what reveals the OTP field and the add button.
     */
    public LinearLayout otpLayout;
    /**
     * One non-cancelable dialog shared by both requests. The back key cannot dismiss it, so it is
     * cleared only through hideProgress in onResponse.
     */
    public ProgressDialog progressDialog;
    public SessionManager sessionManager;
    public Toolbar toolbar;

    public CoordinatorLayout coordinatorLayout;
    /**
     * Points at this activity, so both request managers report back to onResponse.
     */
    public ResponseListener apiListener;

    public String gender = "MALE";
    static {
        // Runs once when the class loads, before any instance inflates its layout, so vector
        // drawables referenced from resources can be loaded through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. focusAndShowKeyboard later switches this window mode to
        // always visible when a validator moves focus to a bad field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_remitter);
        context = this;
        apiListener = this;

        // Created once and reused for both requests, so showProgress and hideProgress can test
        // isShowing on the same instance.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);


        toolbar = findViewById(R.id.toolbar);
        sessionManager = new SessionManager(getApplicationContext());

        toolbar.setTitle(getResources().getString(R.string.add_remitter));

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        coordinatorLayout = findViewById(R.id.coordinatorabout);
        usernameInput = findViewById(R.id.input_username);
        // The mobile number is filled in from the session on every open, whatever the remitter
        // status.
        usernameInput.setText(sessionManager.getRemitterNumber());
        usernameError = findViewById(R.id.errorinputUserName);
        firstNameInput = findViewById(R.id.input_first);
        firstNameError = findViewById(R.id.errorinputFirst);
        surnameInput = findViewById(R.id.input_surname);
        surnameError = findViewById(R.id.errorinputSurname);
        addressInput = findViewById(R.id.input_address);
        addressError = findViewById(R.id.errorinputAddress);
        otpLayout = findViewById(R.id.otp);
        // The OTP row is hidden from the start, so only the first step is visible.
        otpLayout.setVisibility(View.GONE);
        otpInput = findViewById(R.id.input_otp);
        otpError = findViewById(R.id.errorinputotp);

        // With stored status "0", the saved name and pincode go back into the form and the surname
        // is cleared. onResponse checks this same status on "TXN0" to choose between the
        // reset-and-close branch and the continue-to-tabs branch.
        if (sessionManager.getRemitterStatus().equals("0")) {
            usernameInput.setText(sessionManager.getRemitterNumber());
            firstNameInput.setText(sessionManager.getRemitterName());
            surnameInput.setText("");
            addressInput.setText(sessionManager.getRemitterPincode());
        }

        // Both buttons share onClick, but only send-OTP is shown at first. onResponse swaps their
        // visibility.
        findViewById(R.id.btn_sendotp).setOnClickListener(this);
        findViewById(R.id.btn_sendotp).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_add).setVisibility(View.GONE);

        // The two-argument constructor drops its callback, so passing null changes nothing. The
        // OTP field gets no watcher, so its error label changes only when add is pressed.
        usernameInput.addTextChangedListener(new FieldErrorWatcher(usernameInput, null));
        firstNameInput.addTextChangedListener(new FieldErrorWatcher(firstNameInput, null));
        surnameInput.addTextChangedListener(new FieldErrorWatcher(surnameInput, null));
        addressInput.addTextChangedListener(new FieldErrorWatcher(addressInput, null));


    }

    @Override
    public void onClick(View v)
    {
        try {
        // Each case has its own try/catch that only prints. The outer catch records anything
        // thrown outside them, such as from getId.
        switch(v.getId()) {
            case R.id.btn_sendotp:
        try
        {
            // The empty branches form a short-circuit chain: only the first failing field shows
            // its error and takes focus. For example, with a 5-digit mobile number, the name,
            // surname and pincode checks never run.
            if (!validateUsername()) {
            } else if (!validateFirstName()) {
            } else  if (!validateSurname()) {
            } else  if (!validateAddress()) {
            } else {
               // The address field holds the pincode. Values are trimmed here; registerRemitter
               // sends the mobile number from usernameInput.
               String firstName = firstNameInput.getText().toString().trim();
                String surName = surnameInput.getText().toString().trim();
                String pincode = addressInput.getText().toString().trim();
                registerRemitter(firstName,surName,pincode);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        break;

            // All four first-step fields are checked again before the OTP. Only the OTP string is
            // sent from here, because verifyOtp takes the mobile number and remitter id from the
            // session.
            case R.id.btn_add:
        try {
            if (!validateUsername()) {
            } else if (!validateFirstName()) {
            } else if (!validateSurname()) {
            } else if (!validateAddress()) {
            } else if (!validateOtp()) {
            } else {
                String otp = otpInput.getText().toString().trim();
                verifyOtp(otp);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        break;
        }
        } catch (Exception e)
        {
            // Errors reaching this level are printed and also recorded with CrashReporter.
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Builds the parameter map and posts it. The third argument is mapped to "pincode". With no
     * connection it only shows a warning dialog, so no request is made and the progress dialog is
     * never shown.
     */
    private void registerRemitter(final String first_name, final String sur_name, final String full_address)
    {
        try {
        if (NetworkUtils.checker.isConnected(context))
        {
            // Uses a constant message, while verifyOtp uses the please_wait string resource.
            progressDialog.setMessage(AppConstants.LOADING_MESSAGE);

            // showProgress only shows the dialog if it is not already showing, so pressing the
            // button twice does not stack dialogs. The dialog is not cancelable, so it stays up
            // until onResponse hides it.
            showProgress();
            Map<String, String> params = new HashMap<String, String>();

            params.put(AppConstants.PARAM_TOKEN, sessionManager.getAuthToken());
            params.put("mobile", usernameInput.getText().toString().trim());
            params.put("name", first_name);
            params.put("pincode", full_address);
            params.put("surname", sur_name);
            params.put(AppConstants.PARAM_SOURCE, AppConstants.SOURCE_APP);

            // apiListener is this activity, so the reply comes back through onResponse.
            RegisterApiRequester.getInstance(context).request(apiListener, AppConstants.URL_REMITTER_REGISTER, params);

        }
        else
            {
            // Offline path: a warning dialog with no confirm listener, and the form state is left
            // as it was.
            new MessageDialog(context, MessageDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn))
                    .show();
        }

    } catch (Exception e)
        {
            // Logs the tag before recording the exception, so the crash report ties it to this
            // screen.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }
    /**
     * Public final so it can be called from outside onClick. The reply comes back through the same
     * onResponse as registration, so both steps are told apart only by result code.
     */
    public final void verifyOtp(final String otp) {
        try {
            if (NetworkUtils.checker.isConnected(context)) {

                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.PARAM_TOKEN, sessionManager.getAuthToken());
                // The mobile number comes from the session, not from usernameInput, so editing
                // that field after the OTP step does not change what is verified.
                params.put("mobile", sessionManager.getRemitterNumber());
                params.put("remitter_id", sessionManager.getRemitterId());
                params.put("otp", otp);
                params.put(AppConstants.PARAM_SOURCE, AppConstants.SOURCE_APP);

                // A different request manager from the one registerRemitter uses, though both are
                // given the same listener.
                RemitterRequestManager.getInstance(context).request(apiListener, AppConstants.URL_REMITTER_VALIDATE, params);

            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();

            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }
    private void showProgress()
    {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }
    /**
     * Dismisses only when showing, so onResponse can call it on every reply even if nothing is on
     * screen.
     */
    private void hideProgress()
    {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
    /**
     * requestFocus returns false when the view cannot take focus, such as a field locked in the
     * "TXN11" branch. In that case the keyboard mode is left alone. Nothing here sets the mode
     * back to hidden.
     */
    private void focusAndShowKeyboard(View view)
    {
        if(view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * An inner class so it can reach the activity's input and error views. It picks the validator
     * by the watched view's id, and reads the field directly rather than the Editable it is given.
     */
    public class FieldErrorWatcher implements TextWatcher {

        public FieldErrorWatcher(View view) {
            this.view = view;
        }

        /**
         * Delegates to the one-argument constructor; the callback is not kept.
         */
        public FieldErrorWatcher(View view, TextChangeCallback textChangeCallback) {
            this(view);
        }

        public View view;

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        /**
         * A field emptied while typing has its error hidden rather than flagged. The "required"
         * messages appear only when a button click runs the validators. Each validator can also
         * move focus to its field.
         */
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    // Typing "98765" here shows the too-short error. It goes away once the trimmed
                    // text reaches ten characters.
                    case R.id.input_username:
                        if (!usernameInput.getText().toString().trim().isEmpty())
                            validateUsername();
                        else
                            usernameError.setVisibility(View.GONE);
                        break;
                    case R.id.input_first:
                        if (!firstNameInput.getText().toString().trim().isEmpty()) {
                            validateFirstName();
                        }  else
                            firstNameError.setVisibility(View.GONE);
                        break;
                    case R.id.input_surname:
                        if (!surnameInput.getText().toString().trim().isEmpty())
                            validateSurname();
                        else
                            surnameError.setVisibility(View.GONE);
                        break;

                    case R.id.input_address:
                        if (!addressInput.getText().toString().trim().isEmpty())
                            validateAddress();
                        else
                            addressError.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().recordException(e);
            }
    }

    }

    /**
     * Trimmed length 0 gives the required message and 1 to 9 the length message. Ten or more
     * passes, so "9876543210" passes and "987654321" fails. Characters and maximum length are not
     * checked.
     */
    private boolean validateUsername() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(usernameInput);
                return false;
            }
            else if(usernameInput.getText().toString().trim().length() <= 9) {
                usernameError.setText(getString(R.string.err_v_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(usernameInput);
                return false;
            }
            else {
                usernameError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Returning false on an exception makes the onClick chain stop at this field and not
            // send.
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Passes any non-blank name; whitespace-only text trims to length 0 and fails.
     */
    private boolean validateFirstName() {
        try {
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameError.setText(getString(R.string.err_msg_remitter_name));
                firstNameError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(firstNameInput);
                return false;
            } else
                firstNameError.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Same rule as the first name, using the surname error label and message.
     */
    private boolean validateSurname() {
        try {
            if (surnameInput.getText().toString().trim().length() < 1) {
                surnameError.setText(getString(R.string.err_msg_remitter_surname));
                surnameError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(surnameInput);
                return false;
            } else
                surnameError.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Only checks that the pincode is non-blank; length and digits are not checked.
     */
    private boolean validateAddress() {
        try {
            if (addressInput.getText().toString().trim().length() < 1) {
                   addressError.setText(getString(R.string.err_msg_pincode));
                addressError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(addressInput);
                return false;
            } else
                addressError.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }
    /**
     * Only called from the add button path, after the four first-step validators have passed.
     */
    private boolean validateOtp() {
        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                otpError.setText(getString(R.string.err_msg_otp));
                otpError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(otpInput);
                return false;
            } else
                otpError.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }


/**
 * Handles replies from both steps. The result code is compared with equals, so a null code throws
 * and goes to the catch, after the dialog is already hidden.
 */
@Override
    public void onResponse(String result, String message) {

        try {

            // Hidden before any branch, so every reply, including one that later throws, clears
            // the blocking dialog.
            hideProgress();
            if (result.equals("TXN11")) {
                // OTP sent: lock the entered details and ask for the OTP
                otpLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.btn_sendotp).setVisibility(View.GONE);
                findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
                // Focus, enabled state, cursor and key listener are all turned off, so the name,
                // surname and pincode cannot be edited during the OTP step. The mobile field is
                // not locked here.
                firstNameInput.setFocusable(false);
                firstNameInput.setEnabled(false);
                firstNameInput.setCursorVisible(false);
                firstNameInput.setKeyListener(null);
                surnameInput.setFocusable(false);
                surnameInput.setEnabled(false);
                surnameInput.setCursorVisible(false);
                surnameInput.setKeyListener(null);
                addressInput.setFocusable(false);
                addressInput.setEnabled(false);
                addressInput.setCursorVisible(false);
                addressInput.setKeyListener(null);
                // Confirming only closes the dialog, so the user stays on the OTP step.
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog messageDialog) {
                                messageDialog.closeDialog();
                            }
                        })
                        .show();
            } else if (result.equals("TXN0") && sessionManager.getRemitterStatus().equals("0")) {
                otpLayout.setVisibility(View.GONE);
                findViewById(R.id.btn_sendotp).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_add).setVisibility(View.GONE);
                // Clearing the text fires each FieldErrorWatcher with empty text, which hides the
                // matching error label.
                firstNameInput.setText("");
                surnameInput.setText("");
                addressInput.setText("");
                otpInput.setText("");

                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(message)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog messageDialog) {
                                // Closes the dialog first, then finishes through the stored
                                // context.
                                messageDialog.closeDialog();

                                    ((Activity) context).finish();
                                }

                        })
                        .show();

            } else if (result.equals("TXN0") && sessionManager.getRemitterStatus().equals("1")) {
                firstNameInput.setText("");
                surnameInput.setText("");
                addressInput.setText("");
                otpInput.setText("");
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog messageDialog)
                            {
                                messageDialog.closeDialog();

                                // The new screen is started before finish, and the transition is
                                // overridden right after the start.
                                Intent in = new Intent(context, IPayTabsActivity.class);
                                startActivity(in);

                                ((Activity)context).overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                                ((Activity) context).finish();
                            }
                        })
                        .show();
            }
            else
                {
                // Covers any other code, and "TXN0" with a stored status other than "0" or "1". It
                // only shows the message and leaves the buttons and fields as they were.
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }

        } catch (Exception e)
        {
            // Exceptions from reading resources or building dialogs are printed and recorded, and
            // the screen stays in its current step.
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }
}
