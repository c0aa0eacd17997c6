/*
 * Lets a user add money to the wallet through a UPI app. The amount is checked against the session
 * minimum and maximum. It is then packed with the API token, the selected wallet type (main or
 * dmr) and a list of allowed UPI apps into an OrderUpiRequest for UpiPaymentHelper. The progress
 * dialog shown on click is closed by onOrderCreated or onError, and the payment outcome arrives in
 * onTransactionResult. The error, SUCCESS, PENDING and FAILED dialogs each finish the activity
 * when their OK button is pressed.
 */
package com.ellavex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import crash.CrashReporter;

import com.bhimapp.upisdk.model.OrderUpiRequest;
import com.bhimapp.upisdk.model.OrderUpiResponse;
import com.bhimapp.upisdk.model.TransactionRes;
import com.ellavex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import session.SessionManager;

import dialog.MessageDialog;

import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils;

import app.upi.UpiPaymentHelper;

import listeners.UpiPaymentListener;

/**
 * Screen for adding money to the wallet by UPI. The order and payment flow goes through
 * UpiPaymentHelper, and results arrive on the UpiPaymentListener methods. After a successful payment, a balance
 * refresh is requested with this class as the ResponseListener.
 */
public class LoadMoneyActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, UpiPaymentListener {
    private static final String TAG = "LoadMoneyActivity";
    private CoordinatorLayout coordinatorLayout;
    private Context context = null;
    private SessionManager session;
    private Toolbar toolbar;
    private EditText amountInput;
    private ProgressDialog progressDialog;
    private ResponseListener responseListener;
    private TextView userText;
    private TextView validationText;
    /**
     * Wallet type sent with the order; it starts as main, follows the radio group, and is reset to
     * main when DMR is disabled.
     */
    private String paymentType = "main";
    private RadioGroup typeGroup;

    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_loadmoney);

        context = this;
        responseListener = this;
        // The session is built on the application context, while dialogs use context, which is the
        // activity itself.
        session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);


        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_nav_money));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        amountInput = (EditText) findViewById(R.id.load_amount);
        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));
        validationText = (TextView) findViewById(R.id.valid);


        userText = (TextView) findViewById(R.id.load_user);
        // Shows the target account as "to First Last( user )" from session values.
        userText.setText("to " + session.getFirstName() + " " + session.getLastName() + "( " + session.getUserName() + " )");

        typeGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // Only the main and dmr ids change paymentType; any other checked id keeps the previous
        // value.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int value) {
                if (value == R.id.main) {
                    paymentType = "main";
                } else if (value == R.id.dmr) {
                    paymentType = "dmr";
                }
            }
        });

        // The flag is compared to the string "true"; any other value hides the DMR choice and
        // resets the type, so a hidden choice cannot send dmr with the order.
        if (session.getDmrEnabled().equals("true")) {
            findViewById(R.id.dmr_view).setVisibility(View.VISIBLE);
        } else {
            paymentType = "main";
            findViewById(R.id.dmr_view).setVisibility(View.GONE);
        }


        // Focusing the amount field switches the keyboard to always-visible, overriding the hidden
        // mode set at the start of onCreate.
        focusView(amountInput);

        findViewById(R.id.btn_load).setOnClickListener(this);
    }

    @Override
    public void onResponse(String TYPE, String remark) {

    }

    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Failure path of the payment flow: closes the progress dialog and shows the message, and OK
     * finishes the activity.
     */
    @Override
    public void onError(String result) {
        try {
            dismissProgress();
            if (AppConstants.DEBUG) {
                Log.e("onOrderFailed", result);
            }

            new MessageDialog(context, MessageDialog.ERROR_TYPE)
                    .setTitleText(getResources().getString(R.string.failed))
                    .setContentText(result)
                    .setConfirmText(getResources().getString(R.string.ok))
                    .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                        @Override
                        public void onClick(MessageDialog result) {
                            result.dismissDialog();
                            ((Activity) context).finish();
                        }
                    })
                    .show();
        } catch (Exception e) {
            if (AppConstants.DEBUG) {
                Log.e(TAG, e.toString());
            }
            // If showing the dialog itself fails, the original message is recorded as a new
            // exception instead of the one caught.
            CrashReporter.getInstance().recordException(new Exception("" + result));
        }

    }

    @Override
    public void onOrderCreated(OrderUpiResponse res) {
        try {
            // Order creation only closes the progress dialog and clears the amount; the payment
            // outcome arrives later in onTransactionResult.
            dismissProgress();
            amountInput.setText("");
        } catch (Exception e) {
            if (AppConstants.DEBUG) {
                Log.e(TAG, e.toString());
            }
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onTransactionResult(TransactionRes res) {
        if (AppConstants.DEBUG) {
            Log.e("TransactionDetails", res.toString());
        }

        try {
            // Status codes are compared exactly; only SUCCESS refreshes the balance, SUCCESS,
            // PENDING and FAILED each finish the activity from OK, and any other code shows the
            // raw response and keeps the screen open.
            if (res.getStatuscode().equals("SUCCESS")) {
                // The balance request is sent before the dialog is shown and does not wait for the
                // user to press OK.
                refreshBalance();
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(res.getStatuscode())
                        .setContentText(res.getStatus())
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog result) {
                                result.dismissDialog();
                                ((Activity) context).finish();
                            }
                        })
                        .show();
            } else if (res.getStatuscode().equals("PENDING")) {
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(res.getStatuscode())
                        .setContentText(res.getStatus())
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog result) {
                                result.dismissDialog();
                                ((Activity) context).finish();
                            }
                        })
                        .show();
            } else if (res.getStatuscode().equals("FAILED")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(res.getStatuscode())
                        .setContentText(res.getStatus())
                        .setConfirmText(context.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog result) {
                                result.dismissDialog();
                                ((Activity) context).finish();
                            }
                        })
                        .show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText("" + res.toString())
                        .show();
            }
        } catch (Exception e) {
            if (AppConstants.DEBUG) {
                Log.e(TAG, e.toString());
            }
            // Records the response text rather than the exception that was caught.
            CrashReporter.getInstance().recordException(new Exception("" + res.toString()));
        }


    }

    /**
     * Posts to BALANCE_URL through app.network2.SessionManager with the user name, the fixed
     * arguments "1" and true, and an empty parameter map, with replies going to responseListener;
     * when offline, only a warning is shown.
     */
    private void refreshBalance() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();
                app.network2.SessionManager.getInstance(getApplicationContext()).sendRequest(responseListener, session.getUserName(), "1", true, AppConstants.BALANCE_URL, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    private class AmountTextWatcher implements TextWatcher {

        private View view;

        private AmountTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @SuppressLint("SetTextI18n")
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int i = view.getId();
            if (i == R.id.load_amount) {
                try {
                    // Only exactly 0 is cleared; setText re-enters this watcher with empty text,
                    // and the length check below then skips the range check.
                    if (amountInput.getText().toString().trim().equals("0")) {
                        amountInput.setText("");
                    }
                    if (amountInput.getText().toString().length() > 0) {

                        // Min and max are parsed from session strings on every keystroke; e.g.
                        // with a minimum of 10, typing 5 shows the default-amount notice without
                        // changing the field, and text such as a lone dot makes parseDouble throw,
                        // which is logged.
                        if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(session.getMinAmount())) {
                            validationText.setVisibility(View.VISIBLE);
                            validationText.setText("Paying Default Amount ₹ " + session.getMinAmount());
                        } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(session.getMaxAmount())) {
                            validationText.setVisibility(View.VISIBLE);
                            validationText.setText("Paying Max Amount ₹ " + session.getMaxAmount());
                        } else {
                            // Within the range, including values equal to min or max, the notice
                            // is hidden.
                            validationText.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }


    @Override
    public void onClick(View view) {
        try {
            int i = view.getId();
            if (i == R.id.btn_load) {
                try {
                    if (validateAmount()) {
                        // Four UPI app package identifiers allowed for the order; the list is
                        // rebuilt on each click.
                        List<String> list = new ArrayList<>();
                        list.add("net.one97.paytm");
                        list.add("com.google.android.apps.nbu.paisa.user");
                        list.add("in.org.npci.upiapp");
                        list.add("com.bharatpe.app");
                        String amount = amountInput.getText().toString().trim();

                        progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                        // The progress dialog stays up until onOrderCreated or onError
                        // dismisses it.
                        showProgress();

                        OrderUpiRequest recharge = new OrderUpiRequest();
                        recharge.setFormat(AppConstants.RESPONSE_FORMAT);
                        recharge.setAmt(amount);
                        recharge.setApiToken(session.getApiToken());
                        recharge.setType(paymentType);
                        recharge.setDomainName(AppConstants.DOMAIN_NAME);
                        recharge.setAllowedApiAppList(list);
                        // The activity is passed as both of the first two arguments, together with
                        // its fragment manager.
                        UpiPaymentHelper.requestOrder(this, this, recharge, getSupportFragmentManager());
                    }
                } catch (Exception e) {
                    // Errors here are only printed and are not sent to the crash reporter.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same bounds as the watcher but blocking: below min or above max shows the notice and returns
     * false, and an empty field makes parseDouble throw, so the method returns false from the
     * catch with no notice shown.
     */
    private boolean validateAmount() {
        try {
            if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(session.getMinAmount())) {
                validationText.setVisibility(View.VISIBLE);
                validationText.setText("Paying Default Amount ₹ " + session.getMinAmount());
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(session.getMaxAmount())) {
                validationText.setVisibility(View.VISIBLE);
                validationText.setText("Paying Max Amount ₹ " + session.getMaxAmount());
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Does nothing when the dialog is already showing, so a repeated call does not show it again.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }
}
