/*
 * Lets a user pay a landline bill for an operator whose code, name and icon arrive as intent
 * extras. A recharge click runs three checks in order (operator code, number, amount) and then
 * shows a confirmation dialog. Confirming splits an optional prefix off the number and hands the
 * values to sendRecharge, which posts a parameter map through RechargeRequest. The reply arrives
 * on onRechargeResult, which closes the shared progress dialog, updates the stored and shown
 * balance, shows the outcome and clears the inputs. A single TextWatcher class watches both the
 * number and amount fields and hides their error labels while the user types.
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
import common.NetworkUtils;
import common.Preferences;

import image.ImageLoader;

/**
 * Screen for a landline bill payment. It collects a number, an optional account number and an
 * amount for one operator passed in by the caller, asks for confirmation, and posts the request.
 * This class is its own RechargeCallback, so the result comes back to onRechargeResult.
 */
public class LandlineActivity extends AppCompatActivity implements View.OnClickListener, RechargeCallback {
    /**
     * Prefixes crash-reporter messages; each catch adds its own short suffix so the failing method
     * can be told apart.
     */
    private static final String TAG = "LandlineActivity";
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private Context context = null;
    private Preferences dbHelper;
    private TextView marqueeText, balanceText, operatorText, numberError, amountError;
    private Button rechargeButton;
    private EditText numberInput, amountInput, accountNumberInput;
    /**
     * Keeps this default only when the intent has no extras; with extras it is replaced by the
     * service-type extra, which may be null.
     */
    private String serviceType = "Recharge";
    private SessionManager sessionManager;
    private ProgressDialog progressDialog;
    /**
     * Operator name, code and icon URL start empty and are filled from intent extras; a missing
     * extra makes the field null, and validateOperator treats a null or empty code as no operator
     * chosen.
     */
    private String operatorName = "";
    private String operatorCode = "";
    private String iconUrl = "";
    private ImageView iconView;
    /**
     * Set to this in onCreate and passed to RechargeRequest, so the reply lands on
     * onRechargeResult of this activity.
     */
    private RechargeCallback responseListener;

    /**
     * Checks isShowing first; together with showProgress, which does not show an already open
     * dialog, repeated calls on either side have no further effect.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Sends one recharge request. The progress dialog is shown before the call and stays up until
     * onRechargeResult dismisses it. When offline, nothing is sent and the progress dialog is
     * never shown.
     */
    private void sendRecharge(String number, String amount, String opCode, String pred, String ac) {
        try {
            // Connectivity is checked before the progress dialog is shown, so the offline branch
            // leaves nothing to dismiss.
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();

                // Every value goes in as a string; pred and ac may be empty, e.g. a number typed
                // without a dash gives pred "" and the account field may be left blank.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.PARAM_API_TOKEN, sessionManager.getApiToken());
                params.put(AppConstants.PARAM_NUMBER, number);
                params.put(AppConstants.PARAM_OPERATOR_CODE, opCode);
                params.put(AppConstants.PARAM_AMOUNT, amount);
                params.put(AppConstants.PARAM_PREFIX, pred);
                params.put(AppConstants.PARAM_ACCOUNT, ac);
                params.put(AppConstants.PARAM_FORMAT, AppConstants.RESPONSE_FORMAT);

                // Only starts the request; the progress dialog is closed later by
                // onRechargeResult, not here.
                RechargeRequest.getInstance(context).sendRequest(responseListener, AppConstants.RECHARGE_URL, params);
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
    public void onCreate(Bundle savedInstanceState) {
        // The soft-input mode is set here and again at the end of onCreate because focusView on
        // the number field switches it to always-visible when focus is granted; the last call wins
        // and keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landline);
        context = this;
        responseListener = this;

        sessionManager = new SessionManager(context);
        dbHelper = new Preferences(context);
        // One non-cancelable progress dialog is reused for every request, so the user cannot back
        // out of it while a request runs; in this class only dismissProgress closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        try {
            // Each extra is cast to String; a value of another type throws ClassCastException,
            // which the catch logs, leaving later fields as they were before the failure.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                serviceType = (String) bundle.get(AppConstants.EXTRA_SERVICE_TYPE);
                operatorCode = (String) bundle.get(AppConstants.EXTRA_OPERATOR_CODE);
                iconUrl = (String) bundle.get(AppConstants.EXTRA_ICON);
                operatorName = (String) bundle.get(AppConstants.EXTRA_OPERATOR_NAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.TITLE_LANDLINE_HOME));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The stored marquee text is parsed as HTML; setSelected(true) is what lets a single-line
        // TextView marquee run.
        marqueeText.setText(Html.fromHtml(sessionManager.getMarqueeText()));
        marqueeText.setSelected(true);
        balanceText = (TextView) findViewById(R.id.balance);
        // Double.toString formats the balance, e.g. a balance of 100 shows as the currency prefix
        // followed by 100.0.
        balanceText.setText(AppConstants.CURRENCY + Double.valueOf(sessionManager.getBalance()).toString());


        iconView = (ImageView) findViewById(R.id.icon);
        ImageLoader.load(iconView, iconUrl, null);
        operatorText = (TextView) findViewById(R.id.input_op);
        operatorText.setText(operatorName);
        numberInput = (EditText) findViewById(R.id.input_postpaidnumber);
        focusView(numberInput);
        numberError = (TextView) findViewById(R.id.errorpostpaidNumber);
        accountNumberInput = (EditText) findViewById(R.id.input_ac_number);
        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);

        rechargeButton = (Button) findViewById(R.id.recharge);
        // onClick dispatches on the view id, so only R.id.recharge is acted on.
        findViewById(R.id.recharge).setOnClickListener(this);

        // textwatcher class
        numberInput.addTextChangedListener(new FieldTextWatcher(numberInput));
        // Both fields share FieldTextWatcher, which tells them apart by the id of the view it was
        // built with.
        amountInput.addTextChangedListener(new FieldTextWatcher(amountInput));

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Returns false and asks the user to pick the operator again when operatorCode is null or
     * empty; the code is set only from the intent, so it cannot be corrected on this screen.
     */
    private boolean validateOperator() {
        try {
            if (operatorCode == null || operatorCode.equals("")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_op_again))
                        .show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateOP");
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Checks only that the trimmed number is non-empty; on failure it shows the inline error and
     * refocuses the field, which also makes the keyboard visible through focusView, while any
     * non-empty text hides the error.
     */
    private boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_number));
                numberError.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateNumber");
            CrashReporter.getInstance().recordException(e);
            return true;
        }

        return true;
    }

    /**
     * Same shape as validateNumber but for the amount: presence only, with no numeric or range
     * check made in this class.
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateAmount");
            CrashReporter.getInstance().recordException(e);
            return true;
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.recharge:
                    try {
                        // && short-circuits, so only the first failing check reports; e.g. with
                        // both number and amount empty, only the number error is shown.
                        if (validateOperator() && validateNumber() && validateAmount()) {
                            // Title, subtitle and message show the currency-prefixed trimmed
                            // amount, the operator name and the trimmed number, all read at click
                            // time.
                            new DialogLibrary.ConfirmDialogBuilder(this)
                                    .setIcon(iconView.getDrawable())
                                    .setTitle(AppConstants.CURRENCY + (amountInput.getText().toString().trim()))
                                    .setSubtitle(operatorName)
                                    .setMessage(numberInput.getText().toString().trim())
                                    .setNegativeColor(R.color.red)
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeListener(new DialogLibrary.CancelListener() {
                                        @Override
                                        public void onCancel(View view, Dialog dialog) {
                                            // Cancelling clears number and amount but keeps the
                                            // account number.
                                            dialog.dismiss();
                                            numberInput.setText("");
                                            amountInput.setText("");
                                        }
                                    })
                                    .setPositiveText(getResources().getString(R.string.Continue))
                                    .setPositiveColor(R.color.green)
                                    .setPositiveListener(new DialogLibrary.ConfirmListener() {
                                        @Override
                                        public void onConfirm(View view, Dialog dialog) {
                                            // The number and amount are read again from the fields
                                            // when Continue is pressed, after the dialog has been
                                            // dismissed.
                                            dialog.dismiss();
                                            String number;
                                            String pred;
                                            String ac;
                                            // a number entered as "prefix-number" is sent in two parts
                                            if (numberInput.getText().toString().trim().contains("-")) {
                                                // Limit -1 keeps trailing empty parts: 12-3456 gives
                                                // pred 12 and number 3456, 12- gives pred 12 and an
                                                // empty number, and anything after a second dash is
                                                // dropped.
                                                String[] arrOfStr = numberInput.getText().toString().trim().split("-", -1);
                                                pred = arrOfStr[0];
                                                number = arrOfStr[1];
                                            } else {
                                                pred = "";
                                                number = numberInput.getText().toString().trim();
                                            }
                                            ac = accountNumberInput.getText().toString().trim();
                                            sendRecharge(number, amountInput.getText().toString().trim(), operatorCode, pred, ac);
                                        }
                                    })
                                    .build().show();
                        }

                        // Runs after every recharge click, whether or not validation passed, and
                        // before the user answers the confirmation dialog.
                        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  rechclk()");
                        CrashReporter.getInstance().recordException(e);
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  onClk");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Switches the window to an always-visible keyboard only when the view actually takes focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onRechargeResult(String TYPE, String message, RechargeBean bean) {
        try {
            // Dismissed first, so the progress dialog closes for every result type before any bean
            // field is read.
            dismissProgress();
            // RECHARGE results are split by bean status; SUCCESS, PENDING and FAILED all take the
            // new balance from the bean, while any other status leaves the stored balance
            // untouched.
            if (TYPE.equals("RECHARGE") && bean != null) {
                if (bean.getStatus().equals("SUCCESS")) {
                    // Stored through the session and then read back for display, so the label
                    // shows exactly what the session holds.
                    sessionManager.setBalance(bean.getBalance());
                    balanceText.setText(AppConstants.CURRENCY + Double.valueOf(sessionManager.getBalance()).toString());
                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                            .setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark())
                            .show();
                } else if (bean.getStatus().equals("PENDING")) {
                    sessionManager.setBalance(bean.getBalance());
                    balanceText.setText(AppConstants.CURRENCY + Double.valueOf(sessionManager.getBalance()).toString());
                    // PENDING uses the success dialog style, FAILED the error style, and unknown
                    // statuses the warning style.
                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                            .setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark())
                            .show();
                } else if (bean.getStatus().equals("FAILED")) {
                    sessionManager.setBalance(bean.getBalance());
                    balanceText.setText(AppConstants.CURRENCY + Double.valueOf(sessionManager.getBalance()).toString());
                    new MessageDialog(context, MessageDialog.ERROR_TYPE)
                            .setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark())
                            .show();
                } else {
                    new MessageDialog(context, MessageDialog.WARNING_TYPE)
                            .setTitleText(bean.getStatus())
                            .setContentText(bean.getRemark())
                            .show();
                }
                // Fields are cleared for every RECHARGE result, FAILED included, but not for ERROR
                // or other types.
                numberInput.setText("");
                amountInput.setText("");
            } else if (TYPE.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitleText(bean.getStatus())
                        .setContentText(bean.getRemark())
                        .show();
            } else {
                // Reached for any TYPE other than RECHARGE or ERROR, and also for RECHARGE with a
                // null bean, showing a generic server message.
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oR");
            CrashReporter.getInstance().recordException(e);
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * One watcher class serves the number and amount fields; only onTextChanged does any work.
     */
    private class FieldTextWatcher implements TextWatcher {
        private View watchedView;

        private FieldTextWatcher(View view) {
            watchedView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int i = watchedView.getId();
            // Non-empty amount text always takes the hide branch of validateAmount, so typing
            // clears an error left by a failed click.
            if (i == R.id.input_amount) {
                if (!amountInput.getText().toString().trim().isEmpty()) {
                    validateAmount();
                    // Only exactly 0 is wiped; setText fires this watcher again with empty text,
                    // which hides the error, while values like 00 or 0.5 are kept.
                    if (amountInput.getText().toString().trim().equals("0")) {
                        amountInput.setText("");
                    }
                } else {
                    amountError.setVisibility(View.GONE);
                }
            } else if (i == R.id.input_postpaidnumber) {
                try {
                    if (!numberInput.getText().toString().trim().isEmpty()) {
                        // As in the amount branch, non-empty text always takes the hide branch of
                        // validateNumber.
                        validateNumber();
                    } else {
                        numberError.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG + "  input_pn");
                    CrashReporter.getInstance().recordException(e);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
