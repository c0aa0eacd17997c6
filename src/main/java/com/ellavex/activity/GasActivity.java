/*
 * Collects a customer number and an amount for an operator passed in from the launching screen and
 * posts a recharge request for them. Operator code, operator name, icon URL and product name
 * arrive as intent extras in onCreate and stay in fields for the life of the screen. onClick runs
 * three checks in order, operator then number then amount, before a confirm dialog whose Continue
 * button calls sendRecharge. The outcome comes back to onRechargeResult, which hides the progress
 * dialog, stores the returned balance and clears both fields, while InputWatcher, attached to both
 * fields, keeps the error lines and button label in step with typing.
 */
package com.ellavex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import crash.CrashReporter;

import com.ellavex.R;
import com.ellavex.model.RechargeBean;

import java.util.HashMap;
import java.util.Map;

import app.network2.RechargeRequest;

import session.SessionManager;

import dialogs.DialogLibrary;

import dialog.MessageDialog;

import listener.RechargeCallback;

import config.AppConstants;
import config.ErrorMessages;
import common.NetworkUtils;
import common.Preferences;

import image.ImageLoader;

public class GasActivity extends AppCompatActivity implements View.OnClickListener, RechargeCallback {

    public static final String TAG = GasActivity.class.getSimpleName();
    /**
     * These defaults remain when the launching intent carries no extras; an extras bundle that
     * lacks a key sets that field to null, which validateOperator treats the same as an empty
     * code.
     */
    public String PRODUCT_NAME = "Recharge", OperatorCode = "", IconUrl = "", OPERATOR_NAME = "";
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public Preferences preferences;
    public SessionManager session;
    public Context context;
    /**
     * Set to this activity in onCreate and passed to RechargeRequest, so outcomes arrive in
     * onRechargeResult.
     */
    public RechargeCallback callback;
    /**
     * Non-cancelable, opened by sendRecharge and closed by onRechargeResult.
     */
    public ProgressDialog pDialog;
    public EditText input_prepaidnumber, input_amount;
    public TextView errorNumber, errorAmount, balance, operator_code, marqueText;
    public Button recharge;
    public ImageView icon;

    /**
     * Only the recharge button is registered, so it is the only case handled; each level of
     * failure is logged and reported without ending the activity.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.recharge:
                    try {
                        // The nested checks stop at the first failure: a missing operator shows a
                        // warning dialog, an empty number shows its error line and focuses that
                        // field, and an empty amount does the same for the amount field.
                        if (validateOperator()) {
                            if (validateNumber()) {
                                if (validateAmount()) {
                                    // The dialog shows the prefixed amount as title, the operator
                                    // name as subtitle and the customer number as message; nothing
                                    // is sent until Continue.
                                    new DialogLibrary.ConfirmDialogBuilder(GasActivity.this).setIcon(icon.getDrawable()).setTitle(AppConstants.CURRENCY_PREFIX + input_amount.getText().toString().trim()).setSubtitle(OPERATOR_NAME).setMessage(input_prepaidnumber.getText().toString().trim()).setCancelColor(R.color.red).setCancelText(getResources().getString(R.string.cancel)).setCancelListener(new DialogLibrary.CancelListener() {
                                        @Override
                                        public void onCancel(View v, Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).setConfirmText(getResources().getString(R.string.Continue)).setConfirmColor(R.color.green).setConfirmListener(new DialogLibrary.ConfirmListener() {
                                        @Override
                                        public void onConfirm(View view, Dialog dialog) {
                                            // Both fields are read again here, then sent with the
                                            // operator code from the intent and two empty extras.
                                            dialog.dismiss();
                                            sendRecharge(input_prepaidnumber.getText().toString().trim(), input_amount.getText().toString().trim(), OperatorCode, "", "");
                                        }
                                    }).build().show();
                                }
                            }
                        }
                        // The keyboard is hidden after every recharge tap, whether or not the
                        // checks passed, overriding any always-visible mode set by focusView.
                        InputMethodManager imm = (InputMethodManager) getSystemService(GasActivity.this.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input_amount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  rechclk()");
                        CrashReporter.getInstance().report(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  onClk");
            CrashReporter.getInstance().report(e);
        }


    }

    /**
     * Hiding soft input before super.onCreate keeps the keyboard closed on entry. The extras are
     * read before the views are filled, because the icon and the operator label are built from
     * them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas);

        context = this;
        callback = this;
        session = new SessionManager(context);
        preferences = new Preferences(context);

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        // An extra of a type other than String throws ClassCastException on its cast; it is
        // reported, fields assigned before it keep their new values and the rest keep their
        // defaults.
        try {
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
                PRODUCT_NAME = (String) bundle.get(AppConstants.EXTRA_PRODUCT_NAME);
                OperatorCode = (String) bundle.get(AppConstants.EXTRA_OPERATOR_CODE);
                IconUrl = (String) bundle.get(AppConstants.EXTRA_ICON_URL);
                OPERATOR_NAME = (String) bundle.get(AppConstants.EXTRA_OPERATOR_NAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().report(e);
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.GAS_TITLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueText = (TextView) findViewById(R.id.marqueetext);
        marqueText.setSingleLine(true);
        marqueText.setText(Html.fromHtml(session.getMarqueeText()));
        marqueText.setSelected(true);

        balance = (TextView) findViewById(R.id.balance);
        // The balance is passed through Double.valueOf(...).toString(), so a balance of 50 is
        // shown as the prefix followed by "50.0".
        balance.setText(AppConstants.CURRENCY_PREFIX + Double.valueOf(session.getBalance()).toString());
        icon = (ImageView) findViewById(R.id.icon);
        // The confirm dialog later reuses icon.getDrawable(), so it shows whatever this load has
        // put in the view by then.
        ImageLoader.load(icon, IconUrl, null);
        operator_code = (TextView) findViewById(R.id.input_op);
        operator_code.setText(OPERATOR_NAME);
        input_prepaidnumber = (EditText) findViewById(R.id.input_number);
        errorNumber = (TextView) findViewById(R.id.errorNumber);
        input_amount = (EditText) findViewById(R.id.input_amount);
        errorAmount = (TextView) findViewById(R.id.errorinputAmount);
        recharge = (Button) findViewById(R.id.recharge);
        findViewById(R.id.recharge).setOnClickListener(this);
        // One watcher class serves both fields; each instance keeps its own field and
        // onTextChanged branches on that field's id.
        input_prepaidnumber.addTextChangedListener(new InputWatcher(input_prepaidnumber));
        input_amount.addTextChangedListener(new InputWatcher(input_amount));
    }

    /**
     * Updates the error lines and button label as either field is edited; only onTextChanged does
     * work.
     */
    public class InputWatcher implements TextWatcher {

        public View view;

        public InputWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int id = view.getId();
            if (id == R.id.input_amount) {
                // validateAmount fails only on empty text, so here it can only hide the amount
                // error; the error line appears only after a recharge tap.
                if (!input_amount.getText().toString().trim().isEmpty()) {
                    if (validateAmount()) ;
                    // A lone "0" is wiped, and setText("") re-enters this watcher with empty text,
                    // hiding the error and resetting the button label; "05" is kept and the label
                    // becomes the recharge text, two spaces, the prefix and "05".
                    if (input_amount.getText().toString().trim().equals("0")) {
                        input_amount.setText("");
                    } else {
                        recharge.setText(getString(R.string.recharges) + "  " + AppConstants.CURRENCY_PREFIX + input_amount.getText().toString().trim());
                    }
                } else {
                    errorAmount.setVisibility(View.GONE);
                    recharge.setText(getString(R.string.recharges));
                }
            } else if (id == R.id.input_number) {
                try {

                    // For the same reason validateNumber can only hide the number error here; the
                    // call is made for that effect and its result is dropped.
                    if (!input_prepaidnumber.getText().toString().trim().isEmpty()) {
                        if (validateNumber()) ;
                    } else {
                        errorNumber.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG + "  input_pn");
                    CrashReporter.getInstance().report(e);
                }
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Returns false only when the trimmed number is empty, after showing its error line and
     * focusing the field; any non-empty text passes. On an exception it logs, reports and returns
     * true, so the caller carries on.
     */
    private boolean validateNumber() {
        try {
            if (input_prepaidnumber.getText().toString().trim().length() < 1) {
                errorNumber.setText(getString(R.string.err_msg_customerid));
                errorNumber.setVisibility(View.VISIBLE);
                focusView(input_prepaidnumber);
                return false;
            } else {
                errorNumber.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateNumber");
            CrashReporter.getInstance().report(e);
            return true;
        }

        return true;
    }

    /**
     * Returns false only for an empty trimmed amount, showing the error and focusing the field;
     * "0" or non-digit text passes. On an exception it logs, reports and returns true.
     */
    private boolean validateAmount() {
        try {
            if (input_amount.getText().toString().trim().length() < 1) {
                errorAmount.setText(getString(R.string.err_msg_amount));
                errorAmount.setVisibility(View.VISIBLE);
                focusView(input_amount);
                return false;
            } else {
                errorAmount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateAmount");
            CrashReporter.getInstance().report(e);
            return true;
        }
        return true;

    }

    /**
     * Fails when the operator code from the intent is null or empty and asks the user to pick an
     * operator again. Unlike the two field checks, an exception here returns false, so the
     * recharge does not go ahead.
     */
    private boolean validateOperator() {
        try {
            if (OperatorCode == null || OperatorCode.equals("")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(context.getResources().getString(R.string.select_op_again)).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateOP");
            CrashReporter.getInstance().report(e);
            return false;
        }
        return true;
    }

    /**
     * Asks for the keyboard to be shown only when the view actually took focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * The isShowing checks make repeated show or dismiss calls harmless.
     */
    private void showProgress() {
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    private void dismissProgress() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }


    /**
     * Without a connection only a warning dialog appears and no progress dialog is opened. With a
     * connection the parameters carry the session API token, the customer number, the given
     * operator code, the amount, both extras and the Android channel value, and the outcome is
     * delivered to this activity through callback.
     */
    private void sendRecharge(String customerId, String amount, String operatorCode, String extra, String extra1) {
        try {
            if (NetworkUtils.Companion.isConnected(context)) {
                pDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_SESSION_ID, session.getApiToken());
                params.put(AppConstants.KEY_CUSTOMER_ID, customerId);
                params.put(AppConstants.KEY_OPERATOR_CODE, operatorCode);
                params.put(AppConstants.KEY_AMOUNT, amount);
                params.put(AppConstants.KEY_EXTRA_1, extra);
                params.put(AppConstants.KEY_EXTRA_2, extra1);
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_ANDROID);
                RechargeRequest.getInstance(context).sendRequest(callback, AppConstants.RECHARGE_URL, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oRC");
            CrashReporter.getInstance().report(e);
        }
    }

    /**
     * Closes the progress dialog first so it goes away even if a later step throws. "RECHARGE"
     * with a bean is handled by status, "ERROR" shows the server's message, and anything else
     * shows a generic server error; a null result or status is caught and reported by the outer
     * catch.
     */
    @Override
    public void onRechargeResult(String result, String message, RechargeBean bean) {
        try {
            dismissProgress();
            if (result.equals("RECHARGE") && bean != null) {
                String status = bean.getStatus();
                if (status.equals("SUCCESS")) {
                    session.setBalance(bean.getBalance());
                    balance.setText(AppConstants.CURRENCY_PREFIX + Double.valueOf(session.getBalance()).toString());
                    // Success and failure titles come from ErrorMessages, looked up by the bean's
                    // error code, and the remark is the message.
                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitle(ErrorMessages.getMessage(context, bean.getEc())).setMessage(bean.getRemark()).show();
                } else if (status.equals("PENDING")) {
                    session.setBalance(bean.getBalance());
                    balance.setText(AppConstants.CURRENCY_PREFIX + Double.valueOf(session.getBalance()).toString());
                    // Pending uses the success-style dialog with the localized pending title
                    // instead of a looked-up message.
                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitle(getString(R.string.pending)).setMessage(bean.getRemark()).show();
                } else if (status.equals("FAILED")) {
                    session.setBalance(bean.getBalance());
                    balance.setText(AppConstants.CURRENCY_PREFIX + Double.valueOf(session.getBalance()).toString());
                    new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(ErrorMessages.getMessage(context, bean.getEc())).setMessage(bean.getRemark()).show();
                } else {
                    new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(ErrorMessages.getMessage(context, bean.getEc())).setMessage(bean.getRemark()).show();
                }
                // Both fields are cleared after any bean result; through InputWatcher this also
                // hides the error lines and resets the button label.
                input_prepaidnumber.setText("");
                input_amount.setText("");


            } else if (result.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oR");
            CrashReporter.getInstance().report(e);
        }
    }
}
