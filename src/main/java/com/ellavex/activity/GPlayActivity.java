/*
 * Lets the signed-in user recharge one fixed product: they type an amount, confirm it in a dialog,
 * and the screen posts a recharge request under their own user id, then shows the outcome and the
 * new balance. onCreate wires the views and registers the activity as both click listener and
 * RechargeCallback. onClick checks the amount and opens the confirm dialog, whose Continue button
 * calls sendRecharge. sendRecharge shows a non-cancelable progress dialog and hands the form
 * parameters to RechargeRequest, and the outcome is handled in onRechargeResult, which closes that
 * dialog. AmountWatcher keeps the button label and the amount error line in step with what is
 * typed.
 */
package com.ellavex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import common.NetworkUtils;
import common.Preferences;

public class GPlayActivity extends AppCompatActivity implements View.OnClickListener, RechargeCallback {

    public static final String TAG = GPlayActivity.class.getSimpleName();
    /**
     * Handed to sendRecharge as its operatorCode argument when the user confirms.
     */
    public String AMOUNT_SELEDTED = "527";
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public Preferences preferences;
    public SessionManager session;
    public Context context;
    /**
     * Set to this activity in onCreate and passed to RechargeRequest, so recharge outcomes are
     * delivered to onRechargeResult below.
     */
    public RechargeCallback callback;
    /**
     * Created in onCreate as non-cancelable, opened by sendRecharge through showProgress and
     * closed by onRechargeResult through dismissProgress.
     */
    public ProgressDialog pDialog;
    public EditText input_amount;
    public TextView errorAmount, balance, operator_code, marqueText;
    public Button recharge;
    public ImageView icon;

    /**
     * Handles the recharge and terms buttons, each inside its own try so a failure in one is
     * logged and reported without ending the activity; the outer catch covers reading the id and
     * the switch itself.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.recharge:
                    try {
                        // Only the empty-field check stands between the tap and the dialog; the
                        // amount is not parsed or range-checked here, so text such as "05" gets
                        // through.
                        if (validateAmount()) {
                            // Nothing is sent yet: the dialog shows the prefixed amount as title,
                            // a fixed subtitle and the user's id as message, and only its Continue
                            // button starts the request.
                            new DialogLibrary.ConfirmDialogBuilder(GPlayActivity.this).setIcon(icon.getDrawable()).setTitle(AppConstants.CURRENCY_PREFIX + input_amount.getText().toString().trim()).setSubtitle(AppConstants.SUBTITLE_TEXT).setMessage(session.getUserId()).setCancelColor(R.color.red).setCancelText(getResources().getString(R.string.cancel)).setCancelListener(new DialogLibrary.CancelListener() {
                                @Override
                                public void onCancel(View v, Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }).setConfirmText(getResources().getString(R.string.Continue)).setConfirmColor(R.color.green).setConfirmListener(new DialogLibrary.ConfirmListener() {
                                @Override
                                public void onConfirm(View view, Dialog dialog) {
                                    // Closes the confirm dialog before sending; the amount is read
                                    // from the field again at this moment and the user's own id
                                    // serves as the customer id.
                                    dialog.dismiss();
                                    sendRecharge(session.getUserId(), input_amount.getText().toString().trim(), AMOUNT_SELEDTED, "null", "null");
                                }
                            }).build().show();
                        }
                        // The keyboard is hidden after every recharge tap, whether or not
                        // validation passed, which also replaces the always-visible mode that
                        // focusView may have just set.
                        InputMethodManager imm = (InputMethodManager) getSystemService(GPlayActivity.this.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input_amount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  rechclk()");
                        CrashReporter.getInstance().report(e);
                    }
                    break;
                case R.id.btn_adis:
                    try {
                        // Opens the terms page in PolicyActivity with its title and a URL built
                        // from BASE_URL; context was set to this activity in onCreate, so the cast
                        // below holds.
                        Intent intent = new Intent(context, PolicyActivity.class);
                        intent.putExtra(AppConstants.EXTRA_TITLE, context.getResources().getString(R.string.title_nav_term));
                        intent.putExtra(AppConstants.EXTRA_URL, AppConstants.BASE_URL + "/terms-conditions");
                        ((Activity)context).startActivity(intent);
                        ((Activity)context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                        InputMethodManager imm = (InputMethodManager) getSystemService(GPlayActivity.this.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input_amount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG);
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
     * Setting the soft input mode to hidden before super.onCreate keeps the keyboard closed when
     * the screen first opens. The fields and listeners set up here must be in place before any
     * click or text change, since the handlers use them without null checks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gplay);

        context = this;
        callback = this;
        session = new SessionManager(context);
        preferences = new Preferences(context);

        // Non-cancelable so back or an outside touch cannot close it while a request is pending;
        // onRechargeResult is what closes it.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.APP_NAME);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The toolbar's back arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        marqueText = (TextView) findViewById(R.id.marqueetext);
        marqueText.setSingleLine(true);
        // The session's marquee text is rendered as HTML; a single-line TextView only scrolls as a
        // marquee while it is selected, hence setSelected(true).
        marqueText.setText(Html.fromHtml(session.getMarqueeText()));
        marqueText.setSelected(true);

        balance = (TextView) findViewById(R.id.balance);
        // The balance shown is the session value as stored, with the currency prefix in front.
        balance.setText(AppConstants.CURRENCY_PREFIX + session.getBalance());
        icon = (ImageView) findViewById(R.id.icon);
        icon.setImageResource(R.drawable.play_store);
        operator_code = (TextView) findViewById(R.id.input_op);
        operator_code.setText(AppConstants.APP_NAME);
        input_amount = (EditText) findViewById(R.id.input_amount);
        errorAmount = (TextView) findViewById(R.id.errorinputAmount);
        recharge = (Button) findViewById(R.id.recharge);
        // Both buttons route to this activity's onClick, which tells them apart by view id.
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.btn_adis).setOnClickListener(this);
        input_amount.addTextChangedListener(new AmountWatcher(input_amount));
    }

    /**
     * Reacts to every edit of the amount field; only onTextChanged does work, and the stored view
     * is checked by id before acting.
     */
    public class AmountWatcher implements TextWatcher {

        public View view;
        public AmountWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int id = view.getId();
            if (id == R.id.input_amount) {
                // validateAmount fails only on empty text, so calling it here on non-empty text
                // can only hide the error; the error line appears only after a recharge tap.
                if (!input_amount.getText().toString().trim().isEmpty()) {
                    // Called only for its effect on the error line; the empty statement discards
                    // the result.
                    if (validateAmount()) ;
                    // A lone "0" is wiped: setText("") re-enters this watcher with empty text,
                    // which hides the error and resets the button to the plain submit label. Text
                    // such as "05" is not equal to "0" and is kept, giving a label of the submit
                    // text, two spaces, the prefix and "05".
                    if (input_amount.getText().toString().trim().equals("0")) {
                        input_amount.setText("");
                    } else {
                        recharge.setText(getString(R.string.submit) + "  " + AppConstants.CURRENCY_PREFIX + input_amount.getText().toString().trim());
                    }
                } else {
                    // Empty field: no error and no amount on the button.
                    errorAmount.setVisibility(View.GONE);
                    recharge.setText(getString(R.string.submit));
                }
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Returns false only when the trimmed amount is empty, after showing the error line and moving
     * focus to the field; any other text, including "0" or non-digits, passes. If an exception is
     * thrown it is logged and reported and true is returned, so the caller carries on as if the
     * amount were valid.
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
     * Without a connection only a warning dialog appears, so no progress dialog is opened and no
     * result callback is awaited. With a connection the progress dialog opens and the form
     * parameters are built from the session API token, the customer id, the amount, the two extras
     * and the Android channel value. Any exception is logged and reported rather than thrown.
     */
    private void sendRecharge(String customerId, String amount, String operatorCode, String extra, String extra1) {
        try {
            if (NetworkUtils.Companion.isConnected(context)) {
                pDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_SESSION_ID, session.getApiToken());
                params.put(AppConstants.KEY_CUSTOMER_ID, customerId);
                // this screen always sends the same operator code
                params.put(AppConstants.KEY_OPERATOR_CODE, "604");
                params.put(AppConstants.KEY_AMOUNT, amount);
                params.put(AppConstants.KEY_EXTRA_1, extra);
                params.put(AppConstants.KEY_EXTRA_2, extra1);
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_ANDROID);
                // The callback given here is this activity, so the outcome comes back in
                // onRechargeResult.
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
     * Closes the progress dialog first, so it goes away even if a later step throws. A result of
     * "RECHARGE" with a bean is handled by its status, "ERROR" shows the server's message, and any
     * other result shows a generic server error. A null result or a null status throws, and the
     * outer catch logs and reports it.
     */
    @Override
    public void onRechargeResult(String result, String message, RechargeBean bean) {
        try {
            dismissProgress();
            // SUCCESS, PENDING and FAILED each store the bean's balance in the session and refresh
            // the label; any other status shows an error dialog without touching the balance.
            if (result.equals("RECHARGE") && bean != null) {
                String status = bean.getStatus();
                if (status.equals("SUCCESS")) {
                    session.setBalance(bean.getBalance());
                    balance.setText(AppConstants.CURRENCY_PREFIX + session.getBalance());
                    // The success dialog's title is the raw status text, with the bean's remark as
                    // its message.
                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitle(bean.getStatus()).setMessage(bean.getRemark()).show();
                } else if (status.equals("PENDING")) {
                    session.setBalance(bean.getBalance());
                    balance.setText(AppConstants.CURRENCY_PREFIX + session.getBalance());
                    // A pending recharge uses the success-style dialog but with the localized
                    // pending title.
                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitle(getString(R.string.pending)).setMessage(bean.getRemark()).show();
                } else if (status.equals("FAILED")) {
                    session.setBalance(bean.getBalance());
                    balance.setText(AppConstants.CURRENCY_PREFIX + session.getBalance());
                    new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(bean.getStatus()).setMessage(bean.getRemark()).show();
                } else {
                    new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(bean.getStatus()).setMessage(bean.getRemark()).show();
                }
                // Cleared after any bean result; through AmountWatcher this also resets the button
                // label.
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
