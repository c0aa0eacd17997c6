/*
 * Shows an OTP screen for the current sender and sends the entered code to one of two verification
 * requests, chosen by the TransactionRefNo extra: "0" selects beneficiary verification, and any
 * other value selects transaction verification. onCreate reads the extras, fills the sender header
 * from SessionManager and starts a beneficiary fetch. Button clicks validate the input, show a
 * non-cancelable progress dialog and send the request. The activity is its own ResponseListener,
 * so every verify or resend reply arrives in onResponse, which hides the progress and shows a
 * dialog. The back text, the back key and the success dialogs for "VBR0" and "VDB0" all open
 * RBLTabsActivity and finish this one.
 */
package com.ellavex.rbldmr.activity;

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
import android.widget.ImageView;
import android.widget.TextView;
import common.NetworkUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ellavex.R;

import crash.CrashReporter;

import androidx.appcompat.app.AppCompatDelegate;

import app.network.FetchBeneficiaryRequest;
import app.network.SessionStatusRequest;
import app.network.VbrRequest;
import app.network.VdbRequest;

import androidx.core.content.ContextCompat;

import dialog.MessageDialog;

import session.SessionManager;

import listener.ResponseListener;

import config.AppConstants;

import java.util.HashMap;
import java.util.Map;

public class RBLOTPActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener{

    /**
     * Passed to CrashReporter.log just before each recorded exception, so crash logs show which
     * screen failed.
     */
    public static final String TAG = RBLOTPActivity.class.getSimpleName();

    public SessionManager sessionManager;

    /**
     * Holds this activity. The verify and resend requests are sent with it, so their replies come
     * to onResponse below rather than to a separate callback.
     */
    public ResponseListener responseListener;

    public Context context;

    public EditText otpInput;

    public CoordinatorLayout coordinatorLayout;

    public TextView senderNameText, limitText, errorText;
    public androidx.appcompat.widget.Toolbar toolbar;

    /**
     * Compared with sessionManager.getGender(). Only an exact match swaps in the female drawable;
     * any other value leaves the image set by the layout.
     */
    public String femaleCode = "FEMALE";

    public ImageView genderImage;

    public ProgressDialog progressDialog;

    /**
     * Starts empty and is replaced by the TransactionRefNo extra. The value "0" hides the resend
     * text and makes the submit button verify a beneficiary. The value is also sent as-is by
     * resendOtp and verifyTransactionOtp.
     */
    public String transactionRefNo = "";
    /**
     * Filled from the BeneficiaryCode extra and sent unchanged in all three OTP requests.
     */
    public String beneficiaryCode = "";
    public TextView backText;
    public TextView resendOtcText;

    static {
        // Runs once when the class is loaded, before any instance exists, so vector drawables from
        // resources can be used by the compat views of every instance.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Any edit of the OTP field hides the error text. A non-empty value goes through
     * validateOtpInput, which only hides the error when the length is at least one, and an empty
     * value hides it directly. The error therefore appears only when a submit click finds the
     * field empty.
     */
    public class OtpTextWatcher implements TextWatcher {

        public View view;

        private OtpTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // The watcher is attached only to otpInput in onCreate, so this check passes for
                // that field; a watcher on any other view would do nothing.
                if (view.getId() == R.id.input_otp) {
                    // Reads the field itself rather than s. Both hold the same text because the
                    // watched view is otpInput.
                    if (!otpInput.getText().toString().trim().isEmpty()) {
                        validateOtpInput();
                    } else {
                        errorText.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                // Exceptions while typing are printed and recorded but never reach the user, so a
                // failure here only leaves the error text as it was.
                e.printStackTrace();
                CrashReporter.getInstance().recordException(e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. focusInputField switches the mode to always visible once
        // validation fails and the field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_rbl_otp);

        // Kept as the activity itself, so the listeners below can cast it to Activity and call
        // finish.
        context = this;
        responseListener = this;

        sessionManager = new SessionManager(getApplicationContext());

        // Not cancelable, so the user cannot close it while a request is pending. Only
        // hideProgress, called at the start of onResponse, dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinator);

        toolbar = findViewById(R.id.toolbar);

        backText = findViewById(R.id.back);

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, RBLTabsActivity.class));
                ((Activity) context).finish();
            }
        });

        genderImage = findViewById(R.id.gender);

        senderNameText = findViewById(R.id.sendername);
        limitText = findViewById(R.id.limit);

        otpInput = findViewById(R.id.input_otp);
        errorText = findViewById(R.id.errorinputOTP);
        resendOtcText = findViewById(R.id.re_otc);

        try {

            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                // Bundle.get returns null for a missing key, which replaces the "" default. The
                // equals check below then throws; the catch at the end only prints it, and the
                // beneficiary fetch and sender header are skipped.
                transactionRefNo = (String) bundle.get("TransactionRefNo");
                beneficiaryCode = (String) bundle.get("BeneficiaryCode");
            }

            // "0" means a beneficiary is being verified, which has no resend
            if (transactionRefNo.equals("0")) {
                resendOtcText.setVisibility(View.GONE);
            }

            // The beneficiary fetch is started before the header is filled. A failure in the
            // gender or limit lines therefore still leaves the fetch already sent.
            requestRemitterInfo();

            if(sessionManager.getGender().equals(femaleCode)){
                genderImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_woman));
            }

            senderNameText.setText(sessionManager.getSenderName());
            // The limit passes through Double.valueOf, so it shows in Double form; for example, a
            // limit of 25000 reads "Available Monthly Limit ₹ 25000.0".
            limitText.setText("Available Monthly Limit \u20b9 " + Double.valueOf(sessionManager.getLimit()).toString());

        } catch (Exception e) {
            // Unlike the other catches, this one only prints the exception and does not report it
            // to CrashReporter.
            e.printStackTrace();
        }

        // Registered after the try block, so both buttons and the watcher still work when the
        // setup inside the try fails.
        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);
        otpInput.addTextChangedListener(new OtpTextWatcher(otpInput));
    }

    private void hideProgress() {

        // Dismisses only a showing dialog, so replies that arrive without a pending progress
        // dialog are harmless.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {

        // A second request while the dialog is open keeps the same dialog; only its message, set
        // just before, changes.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void focusInputField(View view) {
        // requestFocus returns false when the view cannot take focus; the keyboard mode is then
        // left as it was.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Fetches beneficiaries for the current session. Only a failed fetch replies, to its own
     * listener, which shows the failure and does not fetch again.
     */
    private void requestRemitterInfo() {

        try {

            // Without a connection, only the dialog is shown and nothing is sent.
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                Map<String, String> params = new HashMap<>();

                params.put(AppConstants.USER_ID_KEY, sessionManager.getUserId());
                params.put("SessionID", sessionManager.getSessionId());
                params.put(AppConstants.PLATFORM_KEY, AppConstants.PLATFORM_VALUE);

                FetchBeneficiaryRequest.getInstance(getApplicationContext()).sendRequest(new ResponseListener() {
                    @Override
                    public void onResponse(String code, String message) {
                        // The code argument is never checked. Whatever reaches this listener is
                        // shown as a warning titled R.string.oops with the server message.
                        new MessageDialog(context, MessageDialog.WARNING_TYPE)
                                .setTitle(getString(R.string.oops))
                                .setMessage(message).show();
                    }
                }, AppConstants.ACTION_FETCH_BENEFICIARIES, params);

            } else {

                new MessageDialog(getApplicationContext(), MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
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
            if (id == R.id.btn_otc) {

                // Nothing is sent when validation fails; validateOtpInput has already shown the
                // error and focused the field.
                if (validateOtpInput()) {

                    // The OTP is trimmed before sending, so " 1234 " goes out as "1234".
                    if (transactionRefNo.equals("0")) {
                        verifyBeneficiaryOtp(otpInput.getText().toString().trim());
                    } else {
                        verifyTransactionOtp(otpInput.getText().toString().trim());
                    }
                }

            } else if (id == R.id.re_otc) {
                // The resend request is sent first, then the field is cleared. Clearing fires the
                // watcher, which hides any error text.
                resendOtp();
                otpInput.setText("");
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log((TAG));
            CrashReporter.getInstance().recordException(e);
        }
    }

    private boolean validateOtpInput() {

        try {
            // Trimming makes whitespace-only input count as empty; for example, "   " has trimmed
            // length 0 and fails.
            if (otpInput.getText().toString().trim().length() < 1) {

                errorText.setText(getString(R.string.err_msg_rbl_otp));
                errorText.setVisibility(View.VISIBLE);

                focusInputField(otpInput);

                return false;

            } else {
                errorText.setVisibility(View.GONE);
            }

        } catch (Exception e) {

            e.printStackTrace();
            CrashReporter.getInstance().log((TAG));
            CrashReporter.getInstance().recordException(e);

            // Any exception counts as invalid input, so onClick sends nothing.
            return false;
        }

        return true;
    }

    /**
     * Sends the entered OTP to verify the beneficiary.
     */

    public final void verifyBeneficiaryOtp(String otp) {

        // Stays empty when there is no connection; it is only used to set the progress text.
        String message = "";

        try {

            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                message = "Otp verification...";
                progressDialog.setMessage(message);
                // The message is set before showing, so an already-open dialog also shows the new
                // text.
                showProgress();

                Map<String, String> params = new HashMap<>();

                params.put(AppConstants.USER_ID_KEY, sessionManager.getUserId());
                params.put("SessionID", sessionManager.getSessionId());
                params.put("BeneficiaryCode", beneficiaryCode);
                params.put("OTP", otp);
                params.put("RemitterCode", sessionManager.getRemitterCode());
                params.put(AppConstants.PLATFORM_KEY, AppConstants.PLATFORM_VALUE);

                // The reply comes back through responseListener to this activity's onResponse.
                VdbRequest.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.ACTION_VERIFY_BENEFICIARY_OTP, params);

            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log((TAG));
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Asks the server to send the OTP again.
     */

    public final void resendOtp() {

        String message = "";

        try {

            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                message = AppConstants.PROCESSING_MESSAGE;
                progressDialog.setMessage(message);
                showProgress();

                Map<String, String> params = new HashMap<>();

                params.put(AppConstants.USER_ID_KEY, sessionManager.getUserId());
                params.put("SessionID", sessionManager.getSessionId());
                // onCreate hides the resend text when transactionRefNo is "0", so a click that
                // reaches here carries the reference number from the extras.
                params.put("TransactionRefNo", transactionRefNo);
                params.put("BeneficiaryCode", beneficiaryCode);
                params.put("RemitterCode", sessionManager.getRemitterCode());
                params.put(AppConstants.PLATFORM_KEY, AppConstants.PLATFORM_VALUE);

                // Its reply also goes to onResponse; a "RSBR0" code there shows a plain success
                // dialog and keeps the screen open.
                SessionStatusRequest.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.ACTION_RESEND_OTP, params);

            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log((TAG));
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Sends the entered OTP to verify the transaction.
     */

    private void verifyTransactionOtp(String otp) {

        String message = "";

        try {

            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                message = "Otp verification...";
                progressDialog.setMessage(message);
                showProgress();

                Map<String, String> params = new HashMap<>();

                params.put(AppConstants.USER_ID_KEY, sessionManager.getUserId());
                params.put("SessionID", sessionManager.getSessionId());
                // Transaction verification sends the reference number and the OTP together, unlike
                // beneficiary verification, which sends no reference number.
                params.put("TransactionRefNo", transactionRefNo);
                params.put("BeneficiaryCode", beneficiaryCode);
                params.put("OTP", otp);
                params.put("RemitterCode", sessionManager.getRemitterCode());
                params.put(AppConstants.PLATFORM_KEY, AppConstants.PLATFORM_VALUE);

                // The reply goes to onResponse like the other verify and resend replies.
                VbrRequest.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.ACTION_VERIFY_TRANSACTION_OTP, params);

            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log((TAG));
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onResponse(String code, String message) {

        try {

            // The progress is hidden before any branch, so a dialog shown below never sits under
            // it. A null code throws at the first equals and lands in the catch with the progress
            // already gone.
            hideProgress();

            // "VBR0" and "VDB0" are handled identically. Their success dialog's OK button
            // dismisses it, opens RBLTabsActivity and finishes this screen.
            if (code.equals("VBR0")) {

                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitle(context.getResources().getString(R.string.good))
                        .setMessage(message)
                        .setPositiveButtonText(context.getResources().getString(R.string.ok))
                        .setButtonListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                dialog.dismiss();
                                startActivity(new Intent(context, RBLTabsActivity.class));
                                ((Activity) context).finish();
                            }
                        }).show();

            } else if (code.equals("VDB0")) {

                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitle(context.getResources().getString(R.string.good))
                        .setMessage(message)
                        .setPositiveButtonText(context.getResources().getString(R.string.ok))
                        .setButtonListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                dialog.dismiss();
                                startActivity(new Intent(context, RBLTabsActivity.class));
                                ((Activity) context).finish();
                            }
                        }).show();

            } else if (code.equals("RSBR0")) {
                // A resend success dialog has no button listener, so the screen stays open and the
                // user can enter the new code.
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitle(getString(R.string.success))
                        .setMessage(message).show();

            } else {
                // Any code not matched above shows the server message as a warning, and the user
                // stays on this screen.
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message).show();
            }

            // This runs after every response, success or failure, so the beneficiary list is
            // fetched again each time; the reply to that fetch goes to its own listener.
            requestRemitterInfo();

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log((TAG));
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes to RBLTabsActivity and finishes this screen, rather than simply
        // popping back to whichever screen opened it.
        startActivity(new Intent(context, RBLTabsActivity.class));
        ((Activity) context).finish();
    }
}
