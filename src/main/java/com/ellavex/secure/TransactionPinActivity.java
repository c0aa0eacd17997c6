/*
 * Collects a four-digit transaction PIN on a custom keypad and submits the recharge described by
 * the launching intent's extras. onCreate copies the extras into static fields. The digit listener
 * feeds taps into pinView and, once four characters are entered, calls submitTransaction, which
 * picks the fields to send by transaction type and passes them to sendTransaction. That method
 * posts them with the PIN and registers this activity as the callback, so the server's answer
 * arrives in onRechargeResult, which hides the progress dialog, shows the outcome and closes the
 * screen. The static fields are shared by every instance and keep their values after the activity
 * finishes.
 */
package com.ellavex.secure;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import crash.CrashReporter;

import com.ellavex.R;
import com.ellavex.model.RechargeBean;

import java.util.HashMap;
import java.util.Map;

import app.network2.RechargeRequest;

import session.SessionManager;

import listener.RechargeCallback;

import dialog.MessageDialog;

import image.ImageLoader;

import config.AppConstants;

import common.NetworkUtils;

public class TransactionPinActivity extends AppCompatActivity implements View.OnClickListener, RechargeCallback {

    public static final String TAG = TransactionPinActivity.class.getSimpleName();
    /**
     * Static, so all instances share them and values from one launch stay visible to the next.
     * onCreate overwrites them from the extras, and a key missing from the extras leaves null in
     * its field.
     */
    public static String transactionType = "type", mobileNumber = "mn", operator = "op", amount = "amt", customerMobile = "custmn",
            extraField1 = "field1", extraField2 = "field2", extraField3 = "field3", extraField4 = "field4", extraField5 = "field5",
            extraField6 = "field6", extraField7 = "field7", extraField8 = "field8", extraField9 = "field9", extraField10 = "field10",
            reference = "", messageText = "text";
    public TextView titleView, rechargeText;
    public View deleteButton;
    /**
     * Holds the entered digits; its code is read both for the length check that triggers
     * submission and as the PIN sent to the server.
     */
    public PinPFCodeView pinView;
    public Context context;
    public ProgressDialog progressDialog;
    public SessionManager userSession;
    public RechargeCallback callback;
    public ImageView operatorLogo;
    public String logoUrl = "";

    /**
     * All ten keypad buttons share this listener. A label that is not exactly one character is
     * ignored, and the value appendDigit returns is used as the current pin length to show or hide
     * the delete button.
     */
    public final View.OnClickListener digitListener = view -> {
        if (view instanceof TextView) {
            String digit = ((TextView) view).getText().toString();
            if (digit.length() != 1) {
                return;
            }
            updateDeleteButton(pinView.appendDigit(digit)); // update delete button after each digit
        }
        // A complete four-digit pin is submitted right away
        if (pinView.getCode().length() > 3) {
            // The length test also runs when the tapped view is not a TextView, so any tap through
            // this listener with four or more characters entered calls submitTransaction.
            submitTransaction();
        }
    };

    /**
     * A single tap removes the last digit and passes the count returned by deleteLast on to
     * updateDeleteButton.
     */
    public final View.OnClickListener deleteListener = v -> updateDeleteButton(pinView.deleteLast());

    /**
     * A long press empties the code and hides the delete button. Returning true consumes the
     * event, so the short-click delete does not also fire.
     */
    public final View.OnLongClickListener deleteLongListener = v -> {
        pinView.clear();
        updateDeleteButton(0);
        return true;
    };

    @Override
    public void onClick(final View view) {
        try {
            view.getId();
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lock_pin);

        // Both point at this activity; sendTransaction hands callback to the request, which is how
        // onRechargeResult gets called.
        context = this;
        callback = this;
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it during a request; only hideProgress closes
        // it.
        progressDialog.setCancelable(false);
        userSession = new SessionManager(getApplicationContext());

        operatorLogo = findViewById(R.id.op_logo);
        rechargeText = findViewById(R.id.rech_text);
        pinView = findViewById(R.id.code_view);

        // pinView is looked up above before the buttons get the listener that reads it on every
        // tap.
        bindDigitButtons();

        titleView = findViewById(R.id.title_text_view);
        titleView.setText(getString(R.string.lock_screen_title_pin));

        deleteButton = findViewById(R.id.button_delete);
        deleteButton.setOnClickListener(deleteListener);
        deleteButton.setOnLongClickListener(deleteLongListener);

        // Each extra is cast to String. A value of another type throws ClassCastException, which
        // is caught here and leaves that field and every later one at its previous static value,
        // skipping the logo and text as well.
        try {
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                transactionType = (String) extras.get(AppConstants.KEY_TYPE);
                mobileNumber = (String) extras.get(AppConstants.KEY_MOBILE_NUMBER);
                operator = (String) extras.get(AppConstants.KEY_OPERATOR);
                amount = (String) extras.get(AppConstants.KEY_AMOUNT);
                customerMobile = (String) extras.get(AppConstants.KEY_CUSTOMER_MOBILE);
                extraField1 = (String) extras.get(AppConstants.KEY_FIELD1);
                extraField2 = (String) extras.get(AppConstants.KEY_FIELD2);
                extraField3 = (String) extras.get(AppConstants.KEY_FIELD3);
                extraField4 = (String) extras.get(AppConstants.KEY_FIELD4);
                extraField5 = (String) extras.get(AppConstants.KEY_FIELD5);
                extraField6 = (String) extras.get(AppConstants.KEY_FIELD6);
                extraField7 = (String) extras.get(AppConstants.KEY_FIELD7);
                extraField8 = (String) extras.get(AppConstants.KEY_FIELD8);
                extraField9 = (String) extras.get(AppConstants.KEY_FIELD9);
                extraField10 = (String) extras.get(AppConstants.KEY_FIELD10);
                reference = (String) extras.get(AppConstants.KEY_REFERENCE);
                logoUrl = (String) extras.get(AppConstants.KEY_LOGO_URL);
                messageText = (String) extras.get(AppConstants.KEY_TEXT);

                // The logo is loaded only when a URL was passed, but messageText is set on the
                // view even when it is null.
                if (logoUrl != null) {
                    ImageLoader.load(operatorLogo, logoUrl, null);
                }

                rechargeText.setText(messageText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method used to notify the delete button when the pin changes
     */
    private void updateDeleteButton(int pinLength) {
        try {
            // A positive length shows and enables the button. Zero hides it with GONE, which also
            // removes it from layout, and leaves its enabled state unchanged.
            if (pinLength > 0) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }

            if (pinLength > 0) {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgress() {
        // Guarded so hideProgress and showProgress can each be called when the dialog is already
        // in the wanted state.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Method used to bind buttons to the Digit listener.
     */
    private void bindDigitButtons() {
        findViewById(R.id.button_0).setOnClickListener(digitListener);
        findViewById(R.id.button_1).setOnClickListener(digitListener);
        findViewById(R.id.button_2).setOnClickListener(digitListener);
        findViewById(R.id.button_3).setOnClickListener(digitListener);
        findViewById(R.id.button_4).setOnClickListener(digitListener);
        findViewById(R.id.button_5).setOnClickListener(digitListener);
        findViewById(R.id.button_6).setOnClickListener(digitListener);
        findViewById(R.id.button_7).setOnClickListener(digitListener);
        findViewById(R.id.button_8).setOnClickListener(digitListener);
        findViewById(R.id.button_9).setOnClickListener(digitListener);
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void submitTransaction() {
        try {
            // equals is called on transactionType, so a null type from a missing extra throws
            // NullPointerException, which is caught below, and nothing is sent.
            if (transactionType.equals(AppConstants.TYPE_PREPAID)) {
                // Prepaid, postpaid and DTH send only number, amount, operator and the first two
                // extra fields; the customer mobile and fields 3 to 10 go as empty strings.
                sendTransaction(mobileNumber, amount, operator, "", extraField1, extraField2, "", "", "", "", "", "", "", "");
            } else if (transactionType.equals(AppConstants.TYPE_POSTPAID)) {
                sendTransaction(mobileNumber, amount, operator, "", extraField1, extraField2, "", "", "", "", "", "", "", "");
            } else if (transactionType.equals(AppConstants.TYPE_DTH)) {
                sendTransaction(mobileNumber, amount, operator, "", extraField1, extraField2, "", "", "", "", "", "", "", "");
            } else {
                // Any other type value sends the customer mobile and all ten extra fields.
                sendTransaction(mobileNumber, amount, operator, customerMobile, extraField1, extraField2, extraField3, extraField4, extraField5, extraField6, extraField7, extraField8, extraField9, extraField10);
            }
        } catch (Exception e) {
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void sendTransaction(String mn, String amt, String op, String custmn, String fi1, String fi2, String fi3, String fi4, String fi5, String fi6, String fi7, String fi8, String fi9, String fi10) {
        try {
            // When offline, only a warning dialog is shown: no request goes out and the progress
            // dialog is not opened.
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {

                // The dialog opens before the request and stays up until onRechargeResult hides
                // it.
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USER_ID, userSession.getUserId());
                params.put(AppConstants.KEY_MOBILE_NUMBER, mn);
                params.put(AppConstants.KEY_OPERATOR, op);
                params.put(AppConstants.KEY_AMOUNT, amt);
                params.put(AppConstants.KEY_CUSTOMER_MOBILE, custmn);
                params.put(AppConstants.KEY_FIELD1, fi1);
                params.put(AppConstants.KEY_FIELD2, fi2);
                params.put(AppConstants.KEY_FIELD3, fi3);
                params.put(AppConstants.KEY_FIELD4, fi4);
                params.put(AppConstants.KEY_FIELD5, fi5);
                params.put(AppConstants.KEY_FIELD6, fi6);
                params.put(AppConstants.KEY_FIELD7, fi7);
                params.put(AppConstants.KEY_FIELD8, fi8);
                params.put(AppConstants.KEY_FIELD9, fi9);
                params.put(AppConstants.KEY_FIELD10, fi10);
                // Joins the user id and the current epoch milliseconds with an underscore. For
                // example, user 42 at 1234567890123 ms gives 42_1234567890123, so two submissions
                // by one user differ unless they fall in the same millisecond.
                params.put(AppConstants.KEY_REQUEST_ID, userSession.getUserId() + "_" + System.currentTimeMillis());
                // The PIN is read from pinView at send time, not stored in a field.
                params.put(AppConstants.KEY_PIN, pinView.getCode());
                params.put(AppConstants.KEY_REFERENCE, reference);
                params.put(AppConstants.KEY_RESPONSE_FORMAT, AppConstants.RESPONSE_FORMAT);

                // The response is delivered to callback, that is, to this activity's
                // onRechargeResult.
                RechargeRequest.getInstance(context).sendRequest(callback, AppConstants.RECHARGE_URL, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oRC");
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onRechargeResult(String result, final String message, RechargeBean bean) {
        try {
            // Hidden first, so the spinner closes on every branch, including the warning for a
            // failed request.
            hideProgress();
            // A null result throws and is caught below. Only a RECHARGE result that has a bean
            // shows a status dialog and starts the close timer.
            if (result.equals("RECHARGE") && bean != null) {
                // Clear the submitted recharge details
                mobileNumber = "";
                amount = "";
                operator = "";

                // SUCCESS, PENDING and FAILED store the returned balance in the session, and any
                // other status leaves the balance unchanged. SUCCESS and PENDING use the success
                // style, while FAILED and other statuses use the error style. A null status throws
                // and is caught below.
                if (bean.getStatus().equals("SUCCESS")) {
                    userSession.setBalance(bean.getBalance());
                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                            .setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark())
                            .setConfirmText(context.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                                @Override
                                public void onClick(MessageDialog messageDialog) {
                                    messageDialog.close();
                                    // Tapping OK closes both the dialog and the activity.
                                    finish();
                                }
                            })
                            .show();
                } else if (bean.getStatus().equals("PENDING")) {
                    userSession.setBalance(bean.getBalance());
                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                            .setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark())
                            .setConfirmText(context.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                                @Override
                                public void onClick(MessageDialog messageDialog) {
                                    messageDialog.close();
                                    finish();
                                }
                            })
                            .show();
                } else if (bean.getStatus().equals("FAILED")) {
                    userSession.setBalance(bean.getBalance());
                    new MessageDialog(context, MessageDialog.ERROR_TYPE)
                            .setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark())
                            .setConfirmText(context.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                                @Override
                                public void onClick(MessageDialog messageDialog) {
                                    messageDialog.close();
                                    finish();
                                }
                            })
                            .show();
                } else {
                    new MessageDialog(context, MessageDialog.ERROR_TYPE)
                            .setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark())
                            .setConfirmText(context.getResources().getString(R.string.ok))
                            .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                                @Override
                                public void onClick(MessageDialog messageDialog) {
                                    messageDialog.close();
                                    finish();
                                }
                            })
                            .show();
                }
                // Runs for every status once the dialog is shown, passing the session together
                // with two empty strings and null.
                if (AppConstants.AMOUNT_LISTENER != null) {
                    AppConstants.AMOUNT_LISTENER.onUpdate(userSession, "", "", null);
                }

                // Finishes the activity 10 000 ms after the result even if OK is never tapped; the
                // 1 000 ms ticks do nothing.
                new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) { /* DO nothing here...*/ }

                    public void onFinish() {
                        finish();
                    }
                }.start();
            } else {
                // Reached for any other result or a null bean. It shows the message passed in and
                // leaves the static recharge fields as they were.
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog messageDialog) {
                                messageDialog.close();
                                finish();
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oR");
            CrashReporter.getInstance().recordException(e);
        }
    }
}
