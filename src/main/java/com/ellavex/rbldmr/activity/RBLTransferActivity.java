/*
 * Runs the screen that sends money from the logged-in sender to one beneficiary, whose customer
 * id, beneficiary id and bank details arrive as intent extras. onCreate fills the views, fetches
 * sender info and wires the transfer-mode radio group, the live amount watcher and the transfer
 * button. A tap on the button runs validateAmount, asks for confirmation in a dialog, then
 * sendTransfer posts the request. The activity is both the ResponseListener for sender, balance
 * and session-refresh replies (onResponse) and the RechargeCallback for the transfer result
 * (onRechargeResult). The shared progressDialog is shown only by sendTransfer and is hidden at the
 * start of both callbacks.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.network.AccountEnquiryRequest;
import app.network.FetchBeneficiaryRequest;
import app.network.RechargeTransferRequest;

import crash.CrashReporter;

import com.ellavex.R;
import com.ellavex.model.RechargeBean;

import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AppCompatDelegate;

import state.AppState;

import dialog.MessageDialog;

import java.util.HashMap;
import java.util.Map;


import session.SessionManager;

import listener.RechargeCallback;
import listener.RechargeListener;
import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils;

public class RBLTransferActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, RechargeCallback {
    private static final String LOG_TAG = RBLTransferActivity.class.getSimpleName();
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    private ImageView genderIconView;
    private String customerId;
    private String beneficiaryId;
    private String bankName;
    private String accountHolderName;
    private String accountNumber;
    private String ifscCode;
    private TextView backButtonView;
    private TextView senderNameView;
    private TextView limitView;
    private TextView amountErrorView;
    private EditText amountInput;
    private TextView bankNameView;
    private TextView accountHolderNameView;
    private TextView accountNumberView;
    private TextView ifscView;
    private RadioGroup transferModeGroup;
    private SessionManager userSession;
    private CoordinatorLayout coordinatorLayout;
    private Context context;
    private ProgressDialog progressDialog;
    private ResponseListener balanceListener;
    /**
     * Starts as IMPS to match the default radio choice; only the radio listener changes it, and an
     * unknown checked id keeps the previous value.
     */
    private String transferMode = "IMPS";
    private RechargeCallback transferListener;
    /**
     * These three are read from shared constants in onCreate and may be null, so onResponse checks
     * each one before calling it.
     */
    private RechargeListener successCallbackOne;
    private RechargeListener successCallbackTwo;
    private RechargeListener successCallbackThree;
    /**
     * Fixed value compared with the session gender to pick the icon; it is never changed.
     */
    private String gender = "FEMALE";
    /**
     * Set only when a transfer is confirmed, as customerId and beneficiaryId joined by an
     * underscore, for example 12_345.
     */
    private String transactionRef = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard up on entry so the amount can be typed at once; focusAndShowKeyboard
        // sets the same mode again after a validation error.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_rbltransfer);
        context = this;
        // Both listener fields point at this activity, so every network reply started from this
        // screen comes back to onResponse or onRechargeResult.
        balanceListener = this;
        transferListener = this;
        successCallbackOne = AppConstants.CALLBACK_ONE;
        successCallbackTwo = AppConstants.CALLBACK_TWO;
        successCallbackThree = AppConstants.RECHARGE_LISTENER;
        userSession = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a transfer is in flight; only
        // hideProgress closes it.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        backButtonView = (TextView) findViewById(R.id.back);
        // Goes to the tabs screen and finishes this one, the same as onBackPressed, so this screen
        // is not left on the back stack.
        backButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, RBLTabsActivity.class));
                ((Activity) context).finish();
            }
        });
        genderIconView = (ImageView) findViewById(R.id.gender);
        senderNameView = (TextView) findViewById(R.id.sendername);
        limitView = (TextView) findViewById(R.id.limit);
        amountInput = (EditText) findViewById(R.id.input_amt);
        amountErrorView = (TextView) findViewById(R.id.errorinputAmt);


        bankNameView = (TextView) findViewById(R.id.bankname);
        accountHolderNameView = (TextView) findViewById(R.id.acname);
        accountNumberView = (TextView) findViewById(R.id.acno);
        ifscView = (TextView) findViewById(R.id.ifsc);

        // Any exception in this block skips all its later steps, including fetchSenderInfo, but
        // the radio group, watcher and button below are still wired because they sit outside it.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Each extra is cast to String, so an extra of another type throws here and lands
                // in the catch below.
                customerId = (String) bundle.get(AppConstants.EXTRA_CUSTOMER_ID);
                beneficiaryId = (String) bundle.get(AppConstants.EXTRA_BENEFICIARY_ID);
                bankName = (String) bundle.get(AppConstants.EXTRA_BANK_NAME);
                accountHolderName = (String) bundle.get(AppConstants.EXTRA_ACCOUNT_HOLDER_NAME);
                accountNumber = (String) bundle.get(AppConstants.EXTRA_ACCOUNT_NUMBER);
                ifscCode = (String) bundle.get(AppConstants.EXTRA_IFSC_CODE);
                bankNameView.setText(bankName);
                accountHolderNameView.setText(accountHolderName);
                accountNumberView.setText(accountNumber);
                ifscView.setText(ifscCode);
            }
            // Only an exact match with FEMALE swaps in the woman icon; any other value leaves the
            // icon set by the layout.
            if (userSession.getGender().equals(gender)) {
                genderIconView.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_woman));
            }
            senderNameView.setText(userSession.getSenderName());
            // Converting through Double shows the limit with a decimal part, so a stored limit of
            // 5000 is shown as 5000.0.
            limitView.setText("Available Monthly Limit \u20b9 " + Double.valueOf(userSession.getMonthlyLimit()).toString());
            fetchSenderInfo();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        transferModeGroup = (RadioGroup) findViewById(R.id.radiogroup);
        transferModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.imps) {
                    transferMode = "IMPS";
                } else if (checkedId == R.id.neft) {
                    transferMode = "NEFT";
                }
            }
        });
        // Validates on every keystroke, so the error text updates before the button is pressed.
        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));
        findViewById(R.id.btn_transfer).setOnClickListener(this);


    }

    @Override
    public void onBackPressed() {
        // Does not call the superclass, so back always opens the tabs screen instead of returning
        // to whatever came before.
        startActivity(new Intent(context, RBLTabsActivity.class));
        ((Activity) context).finish();

    }

    /**
     * Sends agent, session and mobile to the balance URL after a successful or pending transfer;
     * the reply goes to onResponse.
     */
    private void fetchBalanceInfo() {
        try {
            // With no connection nothing is sent and a warning dialog is shown instead.
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_AGENT_ID, userSession.getAgentId());
                params.put("SessionID", userSession.getSessionId());
                params.put("Mobile", userSession.getMobile());
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_ANDROID);
                AccountEnquiryRequest.getInstance(context).sendRequest(balanceListener, AppConstants.URL_FETCH_BALANCE, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().logException(ex);
        }
    }
    /**
     * Called once from onCreate to load sender details; unlike fetchBalanceInfo it sends no mobile
     * number.
     */
    private void fetchSenderInfo() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_AGENT_ID, userSession.getAgentId());
                params.put("SessionID", userSession.getSessionId());
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_ANDROID);
                // The session fetch keeps the transfer limits that validateAmount reads; only a failure
                // comes back through balanceListener, which is this activity, to onResponse.
                FetchBeneficiaryRequest.getInstance(context).sendRequest(balanceListener, AppConstants.URL_FETCH_SENDER, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception ex) {
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().logException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_transfer:
                    try {
                        // The confirmation dialog appears only when the amount passes all limit
                        // checks and both ids came in the intent; otherwise validateAmount has
                        // already shown its error.
                        if (validateAmount() && customerId != null && beneficiaryId != null) {
                            new MessageDialog(context, MessageDialog.NORMAL_TYPE)
                                    .setTitle(accountNumber)
                                    .setMessage(accountHolderName + " ( " + accountNumber + " ) " + AppConstants.TRANSFER_TEXT + " Amount " + AppConstants.CURRENCY_SYMBOL + amountInput.getText().toString().trim())
                                    .setNegativeText(context.getString(R.string.cancel))
                                    .setPositiveText(context.getString(R.string.confirm))
                                    .showCancelButton(true)
                                    .setNegativeListener(new MessageDialog.DialogButtonListener() {
                                        @Override
                                        public void onClick(MessageDialog dialog) {
                                            // Cancelling also clears the amount, which fires the
                                            // watcher with empty text and hides any error.
                                            dialog.dismiss();
                                            amountInput.setText("");
                                        }
                                    })
                                    .setPositiveListener(new MessageDialog.DialogButtonListener() {
                                        @Override
                                        public void onClick(MessageDialog dialog) {
                                            dialog.dismiss();
                                            // The reference is rebuilt on every confirm from the
                                            // same two ids, so repeated transfers to one
                                            // beneficiary send the same reference.
                                            transactionRef = customerId + "_" + beneficiaryId;
                                            // The amount is read again at confirm time, trimmed,
                                            // as the text the dialog showed.
                                            sendTransfer(amountInput.getText().toString().trim(), transactionRef, transferMode);
                                            //hide keyboard
                                            View viewInputControl = amountInput;
                                            // The keyboard is hidden only after the request has
                                            // been started, so the progress dialog is not covered.
                                            if (viewInputControl != null) {
                                                InputMethodManager imm = (InputMethodManager) RBLTransferActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(viewInputControl.getWindowToken(), 0);
                                            }
                                        }
                                    })
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;


            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().logException(ex);
        }

    }
    /**
     * Shows the progress dialog before posting, since the request completes later in
     * onRechargeResult, which hides it.
     */
    private void sendTransfer(String amount, String txnRef, String mode) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.MESSAGE_PROCESSING);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_AGENT_ID, userSession.getAgentId());
                params.put(AppConstants.KEY_MOBILE, userSession.getMobile());
                params.put(AppConstants.KEY_SERVICE_ID, "89");
                params.put(AppConstants.KEY_AMOUNT, amount);
                params.put(AppConstants.KEY_TRANSACTION_REF, txnRef);
                params.put(AppConstants.KEY_TRANSFER_MODE, mode);
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_ANDROID);
                // The result arrives in onRechargeResult, because transferListener is this
                // activity.
                RechargeTransferRequest.getInstance(context).sendRequest(transferListener, AppConstants.URL_SEND_TRANSFER, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().logException(ex);
        }
    }

    @Override
    public void onResponse(String statusCode, String finalResponse) {
        try {
            hideProgress();
            // The success and the other non-QR0 branch make the same three calls, passing the
            // session to whichever callbacks are set.
            if (statusCode.equals("SUCCESS")) {
                if (successCallbackThree != null) {
                    successCallbackThree.onSessionUpdated(userSession, null, "1", "2");
                }
                if (successCallbackOne != null) {
                    successCallbackOne.onSessionUpdated(userSession, null, "1", "2");
                }
                if (successCallbackTwo != null) {
                    successCallbackTwo.onSessionUpdated(userSession, null, "1", "2");
                }

            } else if (statusCode.equals("QR0")) {
                // QR0 only repaints the sender name and monthly limit from the session, using the
                // same format as onCreate.
                senderNameView.setText(userSession.getSenderName());
                limitView.setText("Available Monthly Limit \u20b9 " + Double.valueOf(userSession.getMonthlyLimit()).toString());

            } else {
                if (successCallbackThree != null) {
                    successCallbackThree.onSessionUpdated(userSession, null, "1", "2");
                }
                if (successCallbackOne != null) {
                    successCallbackOne.onSessionUpdated(userSession, null, "1", "2");
                }
                if (successCallbackTwo != null) {
                    successCallbackTwo.onSessionUpdated(userSession, null, "1", "2");
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().logException(ex);
        }

    }

    @Override
    public void onRechargeResult(String statusCode, String finalResponse, RechargeBean recharge) {
        try {
            hideProgress();
            // Only a TRANSFER status with a result object reads the result's own status; a null
            // result falls through to the warning branch.
            if (statusCode.equals("TRANSFER") && recharge != null) {
                if (recharge.getStatus().equals("SUCCESS")) {
                    // After success, balance and session limit are fetched again so the next
                    // validateAmount sees the lowered monthly limit.
                    fetchBalanceInfo();
                    refreshLimit();
                    // Raises the shared flag so other screens know to reload their data.
                    AppConstants.REFRESH_REQUIRED=1;
                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                            .setTitle(recharge.getStatus())
                            .setMessage(recharge.getRemark()).show();
                    amountInput.setText("");
                } else if (recharge.getStatus().equals("PENDING")) {
                    // A pending transfer is treated like a success: balance and limits are
                    // refreshed, the shared flag is raised and the field is cleared.
                    fetchBalanceInfo();
                    refreshLimit();
                    AppConstants.REFRESH_REQUIRED=1;
                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                            .setTitle(recharge.getStatus())
                            .setMessage(recharge.getRemark()).show();
                    amountInput.setText("");
                } else if (recharge.getStatus().equals("FAILED")) {
                    // A failed transfer shows the remark as an error but keeps the amount, so the
                    // user can retry without retyping.
                    new MessageDialog(context, MessageDialog.ERROR_TYPE)
                            .setTitle(recharge.getStatus())
                            .setMessage(recharge.getRemark()).show();
                } else {
                    new MessageDialog(context, MessageDialog.ERROR_TYPE)
                            .setTitle(recharge.getStatus())
                            .setMessage(recharge.getRemark()).show();
                }
            } else if (statusCode.equals("ERROR")) {
                // For an ERROR status and any other status the raw response text is shown in a
                // warning.
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(finalResponse).show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(finalResponse).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().logException(ex);
        }
    }

    /**
     * Asks the session service for fresh limits after a transfer; like the balance fetch, it only
     * runs when connected.
     */
    private void refreshLimit() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                HashMap<String, String> params = new HashMap<String, String>();
                // The refresh sends an empty parameter map. Its reply also lands in
                // onResponse.
                app.network2.SessionManager.getInstance(getApplicationContext()).sendRequest(balanceListener, userSession.getUserId(), "1", true, AppConstants.SESSION_REFRESH_URL, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().logException(ex);
        }
    }

    private void showProgress() {
        // The isShowing check keeps a second show from stacking a dialog when a request is already
        // in progress.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // Guarded the same way, so replies that arrive without a prior showProgress do nothing to
        // the dialog.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns true only when the amount passes four checks in order: not empty, at least the
     * minimum, at most the per-transfer maximum, at most the monthly limit; each failure shows its
     * own message and refocuses the field.
     */
    private boolean validateAmount() {
        try {
            int amountInt = 0;
            int maxLimitInt = 0;
            int minamt = 0;
            int maxamt = 0;
            // Empty text is parsed as 0 so that parsing cannot throw before the empty check below
            // runs.
            amountInt = Integer.parseInt(amountInput.getText().toString().trim().length() > 0 ? amountInput.getText().toString().trim() : "0");
            // The limits are parsed as integers, so a limit stored with a decimal part, such as
            // 5000.5, throws and lands in the catch, which returns false.
            maxLimitInt = Integer.parseInt(userSession.getMonthlyLimit());
            minamt = Integer.parseInt(AppState.limitConfig.getMinamt());
            maxamt = Integer.parseInt(AppState.limitConfig.getMaxamt());
            if (amountInput.getText().toString().trim().length() < 1) {
                amountErrorView.setText(getString(R.string.err_msg_rbl_amt));
                amountErrorView.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(amountInput);
                return false;
            } else if (amountInt < minamt) {
                // With a minimum of 100, an amount of 50 stops here and shows the configured
                // display message.
                amountErrorView.setText(AppState.limitConfig.getDisplaymessage());
                amountErrorView.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(amountInput);
                return false;
            }   else if (amountInt > maxamt) {
            // With a maximum of 25000, an amount of 30000 stops here and shows the configured
            // validation message.
            amountErrorView.setText(AppState.limitConfig.getValidationmessage());
            amountErrorView.setVisibility(View.VISIBLE);
            focusAndShowKeyboard(amountInput);
            return false;
        }else if (amountInt > maxLimitInt) {
                // With a maximum of 25000 and a monthly limit of 10000, an amount of 15000 passes
                // the earlier checks and stops here.
                amountErrorView.setText("Available Monthly Limit \u20b9 " + userSession.getMonthlyLimit());
                amountErrorView.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(amountInput);
                return false;
            }
            // Reached only when every check passed, so a stale error from an earlier keystroke is
            // cleared.
            amountErrorView.setVisibility(View.GONE);

        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().logException(ex);
            // Any parse or config failure blocks the transfer instead of letting it through.
            return false;

        }
        return true;
    }
    /**
     * Holds the view it was built for and switches on its id, so only the amount field is handled.
     */
    private class AmountTextWatcher implements TextWatcher {
        private View inputView;
        private AmountTextWatcher(View inputView) {
            this.inputView = inputView;
        }
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }
        /**
         * Runs during the edit; setting the text here re-enters this method with the new text.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (inputView.getId()) {
                case R.id.input_amt:
                    try {
                        if (!amountInput.getText().toString().trim().isEmpty()) {
                            // Only the exact text 0 is cleared; 05 goes to validateAmount and is
                            // parsed as 5.
                            if (amountInput.getText().toString().trim().equals("0")) {
                                // Clearing re-enters this watcher with empty text, which takes the
                                // branch that hides the error.
                                amountInput.setText("");
                            } else {
                                validateAmount();
                            }
                        } else {
                            // An empty field hides the error instead of validating, so clearing
                            // the field shows no message until the button is pressed.
                            amountErrorView.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        CrashReporter.getInstance().log(LOG_TAG);
                        CrashReporter.getInstance().logException(ex);
                    }
                    break;

            }
        }
        public void afterTextChanged(Editable editable) {
        }
    }
    /**
     * Used by each failed check in validateAmount to bring the cursor back to the amount.
     */
    private void focusAndShowKeyboard(View view) {
        // The keyboard mode is reset only when the view accepts focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
