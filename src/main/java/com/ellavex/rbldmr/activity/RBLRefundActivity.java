/*
 * Shows the details of an earlier remittance passed in the extras and lets the sender request a
 * refund OTP and then confirm the refund with it. onCreate fills the transfer and sender views and
 * starts a beneficiary fetch; one button sends the OTP request and the other, after validating the
 * input, sends the confirmation. The activity is the listener for every request it sends, so all
 * replies, including those of the beneficiary fetch, remitter lookup and status check, meet in one
 * onResponse that branches on the code. After "VRT0" it chains a remitter lookup and a status
 * check, and a "SUCCESS" reply passes the session to up to three RechargeListeners taken from
 * statics on AppConstants.
 */
package com.ellavex.rbldmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import app.network.AccountEnquiryRequest;
import app.network.TransactionStatusRequest;
import app.network.VrtRequest;


import androidx.core.content.ContextCompat;

import dialog.MessageDialog;

import session.SessionManager;

import listener.RechargeListener;
import listener.ResponseListener;

import config.AppConstants;

import java.util.HashMap;
import java.util.Map;

public class RBLRefundActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Used as the CrashReporter.log tag before each recorded exception.
     */
    public static final String TAG = RBLRefundActivity.class.getSimpleName();

    public SessionManager sessionManager;

    /**
     * Holds this activity. Every request in this class is sent with it, so all replies arrive at
     * onResponse.
     */
    public ResponseListener responseListener;

    public Context context;

    public String impsType = "IMPS";

    public EditText otpInput;

    public CoordinatorLayout coordinatorLayout;
    public TextView bankNameText, accountNumberText, ifscText, remittanceTypeText, amountText, errorText;

    /**
     * Set only from the extras in onCreate. If the bundle is absent or a key is missing, the field
     * stays null and is passed unchanged into the request params, because HashMap accepts null
     * values.
     */
    public String bankName, accountNumber, ifsc, originalTransactionRefNo, originalAckNo, beneficiaryCode, amount, remittanceType;

    public TextView senderNameText, limitText;

    public String femaleCode = "FEMALE";

    public ImageView genderImage;

    public ProgressDialog progressDialog;

    public String emptyString = "";

    /**
     * Copied from AppConstants statics in onCreate. A listener stored on AppConstants after that
     * point is not seen by this instance.
     */
    public RechargeListener primarySuccessListener;
    public RechargeListener secondarySuccessListener;
    public RechargeListener tertiarySuccessListener;
    public TextView backText;

    static {
        // Runs once at class load, enabling vector drawables from resources for every instance.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The keyboard is kept visible from the start, since the OTP field is the screen's only
        // input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_rblrefund);

        context = this;
        responseListener = this;

        primarySuccessListener = AppConstants.PRIMARY_RECHARGE_LISTENER;
        secondarySuccessListener = AppConstants.SECONDARY_RECHARGE_LISTENER;
        tertiarySuccessListener = AppConstants.RECHARGE_LISTENER;

        sessionManager = new SessionManager(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so only hideProgress at the start of onResponse removes it once a
        // request is pending.
        progressDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinator);

        backText = findViewById(R.id.back);

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, RBLTabsActivity.class));
                ((Activity) context).finish();
            }
        });

        senderNameText = findViewById(R.id.sendername);
        limitText = findViewById(R.id.limit);

        bankNameText = findViewById(R.id.bankname);
        accountNumberText = findViewById(R.id.acno);
        ifscText = findViewById(R.id.ifsc);
        remittanceTypeText = findViewById(R.id.type);
        amountText = findViewById(R.id.amt);
        otpInput = findViewById(R.id.input_otp);
        errorText = findViewById(R.id.errorinputOTP);


        try {

            Bundle bundle = getIntent().getExtras();

            // Without a bundle, the transfer views keep their layout text and every field stays
            // null.
            if (bundle != null) {

                originalTransactionRefNo = (String) bundle.get(AppConstants.EXTRA_ORIGINAL_TRANSACTION_REF_NO);
                originalAckNo = (String) bundle.get(AppConstants.EXTRA_ORIGINAL_ACK_NO);
                beneficiaryCode = (String) bundle.get(AppConstants.EXTRA_BENEFICIARY_CODE);
                amount = (String) bundle.get(AppConstants.EXTRA_AMOUNT);
                remittanceType = (String) bundle.get(AppConstants.EXTRA_REMITTANCE_TYPE);

                bankName = (String) bundle.get(AppConstants.EXTRA_BANK_NAME);
                accountNumber = (String) bundle.get(AppConstants.EXTRA_ACCOUNT_NUMBER);

                ifsc = (String) bundle.get(AppConstants.EXTRA_IFSC);

                bankNameText.setText(bankName);
                accountNumberText.setText(accountNumber);
                ifscText.setText(ifsc);
                remittanceTypeText.setText(remittanceType);
                // String concatenation turns a null amount into the text "null" after the prefix.
                amountText.setText(AppConstants.AMOUNT_PREFIX + amount);
            }

            genderImage = findViewById(R.id.gender);

            // Only an exact match with femaleCode changes the image; any other gender keeps the
            // layout's drawable.
            if(sessionManager.getGender().equals(femaleCode)){
                genderImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_woman));
            }

            senderNameText.setText(sessionManager.getSenderName());
            // Shown in Double form; for example, a limit of 25000 reads "Available Monthly Limit ₹
            // 25000.0".
            limitText.setText("Available Monthly Limit \u20b9 " + Double.valueOf(sessionManager.getLimit()).toString());

            // The fetch reply comes to onResponse. A code not matched there shows the server
            // message in a warning dialog.
            requestRemitterInfo();

        } catch (Exception e) {
            // Only printed, not reported; the click listeners below are still registered.
            e.printStackTrace();
        }

        findViewById(R.id.re_otp).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    private void hideProgress() {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * This is only reached after a confirmed refund. The result arrives as SUCCESS or another code
     * in onResponse.
     */
    private void requestStatusCheck() {

        try {

            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {

                HashMap<String, String> params = new HashMap<>();
                // Sent with an empty params map and this session's user code. The reply returns to
                // onResponse, whose "SUCCESS" branch notifies the recharge listeners.
                app.network2.SessionManager.getInstance(getApplicationContext()).sendRequest(responseListener, sessionManager.getUserCode(), "1", true, AppConstants.SESSION_TYPE, params);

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

    private void focusInputField(View view) {
        if (view.requestFocus()) {
            // The keyboard mode changes only if the field actually takes focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private boolean validateOtpInput() {

        try {
            // Trimming makes whitespace-only input count as empty, so "  " fails with the error
            // shown.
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
            // An exception counts as invalid input, so no confirmation is sent.
            return false;
        }

        return true;
    }

    private void requestRemitterInfo() {

        try {

            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {

                Map<String, String> params = new HashMap<>();

                params.put(AppConstants.USER_ID_KEY, sessionManager.getUserId());
                params.put("SessionID", sessionManager.getSessionId());
                params.put(AppConstants.PLATFORM_KEY, AppConstants.PLATFORM_VALUE);

                FetchBeneficiaryRequest.getInstance(context).sendRequest(responseListener, AppConstants.ACTION_FETCH_BENEFICIARIES, params);

            } else {

                new MessageDialog(context, MessageDialog.WARNING_TYPE)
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
            if (id == R.id.btn_submit) {

                if (validateOtpInput()) {

                    // Sends the values taken from the extras together with the trimmed OTP; " 4321
                    // " goes out as "4321".
                    confirmRefund(originalTransactionRefNo, originalAckNo, amount, beneficiaryCode, remittanceType, otpInput.getText().toString().trim());
                }

            } else if (id == R.id.re_otp) {
                // Asking for an OTP needs no input check and leaves the OTP field as it is.
                requestRefundOtp(originalTransactionRefNo, originalAckNo, amount, beneficiaryCode, remittanceType);
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log((TAG));
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Looks up the remitter to refresh the sender details.
     */

    public final void requestRemitterByMobile() {

        try {

            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {

                Map<String, String> params = new HashMap<>();

                params.put(AppConstants.USER_ID_KEY, sessionManager.getUserId());
                params.put("SessionID", sessionManager.getSessionId());
                // The remitter code from the session is sent as the Mobile value.
                params.put("Mobile", sessionManager.getRemitterCode());
                params.put(AppConstants.PLATFORM_KEY, AppConstants.PLATFORM_VALUE);

                // The reply reaches onResponse, where a "QR0" code redraws the sender name and
                // limit.
                AccountEnquiryRequest.getInstance(context).sendRequest(responseListener, AppConstants.ACTION_REMITTER_BY_MOBILE, params);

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
     * Asks the server to send an OTP for the refund.
     */

    public final void requestRefundOtp(String TransactionRefNo, String OriginalAckNo,
                                  String Amount, String BeneficiaryCode, String RemittanceType) {

        String message = "";

        try {

            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                message = AppConstants.PROCESSING_MESSAGE;
                progressDialog.setMessage(message);
                // The progress text is set before showing, so an already-open dialog also shows
                // the new message.
                showProgress();

                Map<String, String> params = new HashMap<>();

                params.put(AppConstants.USER_ID_KEY, sessionManager.getUserId());
                params.put("SessionID", sessionManager.getSessionId());
                params.put("RemitterCode", sessionManager.getRemitterCode());
                // The first argument, which onClick fills from originalTransactionRefNo, is sent
                // under the OriginalTransactionRefNo key.
                params.put("OriginalTransactionRefNo", TransactionRefNo);
                params.put("OriginalAckNo", OriginalAckNo);
                params.put("BeneficiaryCode", BeneficiaryCode);
                params.put("Amount", Amount);
                params.put("RemittanceType", RemittanceType);
                params.put(AppConstants.PLATFORM_KEY, AppConstants.PLATFORM_VALUE);

                // The reply returns to onResponse; "RT0" there clears the OTP field and sets the
                // refund flag.
                TransactionStatusRequest.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.ACTION_REQUEST_REFUND_OTP, params);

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
     * Confirms the refund with the entered OTP.
     */

    public final void confirmRefund(String TransactionRefNo, String OriginalAckNo,
                               String Amount, String BeneficiaryCode, String RemittanceType, String Otp) {

        String message = "";

        try {

            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                message = AppConstants.PROCESSING_MESSAGE;
                progressDialog.setMessage(message);
                showProgress();

                Map<String, String> params = new HashMap<>();

                params.put(AppConstants.USER_ID_KEY, sessionManager.getUserId());
                params.put("SessionID", sessionManager.getSessionId());
                params.put("RemitterCode", sessionManager.getRemitterCode());
                params.put("OriginalTransactionRefNo", TransactionRefNo);
                params.put("OriginalAckNo", OriginalAckNo);
                params.put("BeneficiaryCode", BeneficiaryCode);
                params.put("Amount", Amount);
                params.put("RemittanceType", RemittanceType);
                // The OTP is the only value this request adds to those sent by requestRefundOtp.
                params.put("OTP", Otp);
                params.put(AppConstants.PLATFORM_KEY, AppConstants.PLATFORM_VALUE);


                // A "VRT0" reply to this request triggers the remitter lookup and status check in
                // onResponse.
                VrtRequest.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.ACTION_CONFIRM_REFUND, params);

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

            // Hidden first, so a null code, which throws at the first equals, still leaves no
            // progress dialog behind.
            hideProgress();

            // AppConstants.REFUND_STATUS is a static shared across the process; both "RT0" and
            // "VRT0" set it to 1 and clear the OTP field.
            if (code.equals("RT0")) {
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitle(context.getString(R.string.success))
                        .setMessage(message)
                        .show();
                otpInput.setText("");
                AppConstants.REFUND_STATUS = 1;
            } else if (code.equals("VRT0")) {

                // Both follow-up requests are sent before the dialog appears. Their replies come
                // back through this same method, in whatever order they arrive.
                requestRemitterByMobile();
                requestStatusCheck();

                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitle(context.getString(R.string.success))
                        .setMessage(message)
                        .show();
                otpInput.setText("");
                AppConstants.REFUND_STATUS = 1;

            } else if (code.equals("SUCCESS")) {

                // The listeners are notified in the order tertiary, primary, secondary, all with
                // the same arguments. Each is null-checked because the AppConstants statics may be
                // unset.
                if(tertiarySuccessListener != null) {
                    tertiarySuccessListener.onSessionUpdated(sessionManager, null, "1", "2");
                }
                if (primarySuccessListener != null) {
                    primarySuccessListener.onSessionUpdated(sessionManager, null, "1", "2");
                }
                if (secondarySuccessListener != null) {
                    secondarySuccessListener.onSessionUpdated(sessionManager, null, "1" , "2");
                }

            } else if (code.equals("QR0")) {
                // Redraws from SessionManager, so it shows whatever sender name and limit the
                // session holds when this reply arrives.
                senderNameText.setText(sessionManager.getSenderName());
                limitText.setText("Available Monthly Limit \u20b9 " + Double.valueOf(sessionManager.getLimit()).toString());

            } else if(code.equals("ERROR")){
                // "ERROR" shows the same warning dialog as the fallback below.
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message).show();
            } else {
                // Reached by any unmatched code, including replies from the beneficiary fetch
                // started in onCreate.
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message).show();
            }

        } catch (Exception e) {
            // Failures while handling a reply are printed and recorded; the screen stays as it
            // was.
            e.printStackTrace();
            CrashReporter.getInstance().log((TAG));
            CrashReporter.getInstance().recordException(e);
        }
    }
}
