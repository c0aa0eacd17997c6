/*
 * Collects a policy number, a date and an amount for an insurance payment against a preselected
 * operator, checks them, asks the user to confirm and then sends the request, showing the outcome
 * in a dialog. The operator code, title and icon come from the launching intent in onCreate; the
 * same inputs are read back when the request is built and when the result dialogs are filled in.
 * FieldTextWatcher revalidates the number and amount as the user types, and onClick runs all four
 * checks before the confirm dialog. sendRechargeRequest passes this activity as the
 * RechargeCallback, so the progress dialog it opens is closed in onRechargeResult.
 */
package com.ellavex.activity;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.network2.RechargeRequest;

import crash.CrashReporter;

import com.ellavex.R;
import com.ellavex.model.RechargeBean;

import dialog.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import dialogs.DialogLibrary;

import session.SessionManager;

import listener.RechargeCallback;

import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;

import image.ImageLoader;

/**
 * Acts as the click listener for the date field and the submit button, and as the callback that
 * receives the network result.
 */
public class InsuranceActivity extends AppCompatActivity implements View.OnClickListener, RechargeCallback {

    /**
     * Used as the prefix of every CrashReporter log entry here, with a short suffix added in most
     * catch blocks to tell the call sites apart.
     */
    private static final String logTag = InsuranceActivity.class.getSimpleName();

    public Context context;
    private RechargeCallback callback;
    public Toolbar toolbar;
    private TextView balanceText, operatorText, marqueeText, errorAmount, errorNumber, errorDate;
    /**
     * These defaults stay in place when the intent carries no extras; operatorCode may also end up
     * null if an extra is missing, which validateOperator checks for.
     */
    private String rechargeType = "Recharge", operatorTitle = "", operatorCode = "", iconUrl = "";
    private Preferences dataStore;
    private Calendar calendar;
    /**
     * Placeholder values that onCreate replaces with today's date; afterwards they hold the last
     * date picked, so the picker reopens on it.
     */
    private int day = 1, month = 1, year = 2018;
    DatePickerDialog datePickerDialog;
    private ImageView iconView;
    private Button rechargeButton;
    private EditText amountInput, numberInput, dateInput;
    private SessionManager userSession;
    private CoordinatorLayout coordinatorLayout;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before the content view is created so the keyboard does not pop up while the layout
        // first gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);

        context = this;
        // Kept as a field so sendRechargeRequest can pass this activity to RechargeRequest, which
        // reports back through onRechargeResult.
        callback = this;
        userSession = new SessionManager(context);
        dataStore = new Preferences(context);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss the spinner while a request is in flight;
        // only dismissProgress closes it.
        progressDialog.setCancelable(false);

      /*

        INTENT VALUES

      */

        try {

            // A cast failure on any extra is caught below and logged, and any field assigned
            // before the failure keeps its new value.
            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                rechargeType = (String) bundle.get(AppConstants.INTENT_TYPE);
                operatorCode = (String) bundle.get(AppConstants.INTENT_OPERATOR_CODE);
                iconUrl = (String) bundle.get(AppConstants.INTENT_OPERATOR_ICON);
                operatorTitle = (String) bundle.get(AppConstants.INTENT_OPERATOR_NAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().logException(e);
        }


      /*
            INITIALISING VIEWS
         */
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.TITLE_INSURANCE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //  initialising marqueeText

        marqueeText = (TextView) findViewById(R.id.marqueetext);                       //  marquee text
        marqueeText.setSingleLine(true);
        // The session's marquee string is parsed as HTML; setSelected(true) is needed for a
        // single-line TextView to actually scroll as a marquee.
        marqueeText.setText(Html.fromHtml(userSession.getMarqueeText()));
        marqueeText.setSelected(true);

        //   initialising balanceText

        balanceText = (TextView) findViewById(R.id.balance);
        // Shows the balance through Double's toString, so a stored balance of 150 is displayed as
        // the currency prefix followed by 150.0.
        balanceText.setText(AppConstants.CURRENCY + Double.valueOf(userSession.getBalance()).toString()); //  balance

     //   initialising iconView

        iconView = (ImageView) findViewById(R.id.icon);
        // The URL comes from the intent and may be empty; the same drawable is later reused as the
        // icon of every confirm and result dialog.
        ImageLoader.load(iconView, iconUrl, null);

        //   initialising operatorText

        operatorText = (TextView) findViewById(R.id.input_op);
        operatorText.setText(operatorTitle);

        //   initialising numberInput

        numberInput = (EditText) findViewById(R.id.input_number);
        // Focusing the number field sets the keyboard mode to visible, but the mode set again at
        // the end of onCreate replaces it.
        focusAndShowKeyboard(numberInput);
        errorNumber = (TextView) findViewById(R.id.errorNumber);

        //   initialising dateInput

        dateInput = (EditText) findViewById(R.id.input_date);
        errorDate = (TextView) findViewById(R.id.errorDate);

        // Get current date by calender

        calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects, so the value
        // is stored without adjustment.
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        //   initialising amountInput

        amountInput = (EditText) findViewById(R.id.input_amount);
        errorAmount = (TextView) findViewById(R.id.errorinputAmount);

        //   initialising rechargebutton

        rechargeButton = (Button) findViewById(R.id.recharge);

        // The date field opens a picker rather than taking typed input, so its text is only ever
        // set by onDateSet.
        findViewById(R.id.input_date).setOnClickListener(this);
        findViewById(R.id.recharge).setOnClickListener(this);

       /*
            // Adding event listeners
         */

        numberInput.addTextChangedListener(new FieldTextWatcher(numberInput));
        amountInput.addTextChangedListener(new FieldTextWatcher(amountInput));
        // Called last so the hidden mode wins over the visible mode set by the earlier
        // focusAndShowKeyboard call.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * Revalidates a single field on every keystroke; the view passed in decides which branch of
     * onTextChanged runs, and the other two callbacks do nothing.
     */
    private class FieldTextWatcher implements TextWatcher {
        private View view;

        private FieldTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the amount and number fields get this watcher, so other ids fall through the
            // switch without effect.
            switch (view.getId()) {

                case R.id.input_amount:
                    // An empty field hides the error instead of showing one, so clearing a field
                    // while typing does not flash a warning.
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // A lone 0 is wiped out; setText re-enters this watcher with empty text,
                        // which takes the else branch and hides the error. Text such as 00 or 05
                        // does not match and is kept.
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");

                        }
                    } else {
                        errorAmount.setVisibility(View.GONE);
                    }

                    break;


                case R.id.input_number:

                    try {

                        // While text is present validateNumber always passes, so typing only ever
                        // hides the number error and never shows it.
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            errorNumber.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(logTag + "  input_pn");
                        CrashReporter.getInstance().logException(e);
                    }

                    break;

            }
        }
    }


    /*
      Public functions
     */

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();

            switch (id) {
                case R.id.input_date:
                    showDatePicker();
                    break;
                case R.id.recharge:
                    try {
                        // The && chain stops at the first failed check, so only that field's error
                        // or dialog appears; the order is operator, number, date, amount.
                        if (validateOperator() && validateNumber() && validateDate() && validateAmount()) {

                            DialogLibrary.ConfirmDialogBuilder builder = new DialogLibrary.ConfirmDialogBuilder(this);
                            builder.setIcon(iconView.getDrawable())
                                    .setTitle(AppConstants.CURRENCY + (amountInput.getText().toString().trim()))
                                    .setMessage(operatorTitle)
                                    .setDescription(numberInput.getText().toString().trim())
                                    .setHeaderColor(R.color.red)
                                    .setCancelText(getResources().getString(R.string.cancel))
                                    .setCancelListener(new DialogLibrary.CancelListener() {
                                        @Override
                                        public void onCancel(View dialog, Dialog dialog1) {
                                            dialog1.dismiss();
                                        }
                                    })
                                    .setConfirmText(getResources().getString(R.string.Continue))
                                    .setConfirmColor(R.color.green)
                                    .setConfirmListener(new DialogLibrary.ConfirmListener() {
                                        @Override
                                        public void onConfirm(View view, Dialog dialog) {
                                            dialog.dismiss();
                                            // The values are read again when Continue is pressed,
                                            // after the dialog closes, and the extra parameter is
                                            // always sent as an empty string.
                                            sendRechargeRequest(numberInput.getText().toString().trim(),
                                                    amountInput.getText().toString().trim(), operatorCode,
                                                    dateInput.getText().toString().trim(), "");
                                        }
                                    });
                            builder.build().show();
                        }

                        // Runs whether or not validation passed, so the keyboard is hidden even
                        // when a check failed and asked for it to be shown.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(logTag + "  rechclk()");
                        CrashReporter.getInstance().logException(e);
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag + "  onClk");
            CrashReporter.getInstance().logException(e);
        }
    }

    /*
    Private function
     */

    private boolean validateOperator() {
        try {                                                                  //Operator Check
            // Covers both a missing intent extra, which gives null, and the empty default; the
            // user must reopen the screen from operator selection to fix it.
            if (operatorCode == null || operatorCode.equals("")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(context.getResources().getString(R.string.oops))
                        .setMessage(context.getResources().getString(R.string.select_op_again))
                        .show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag + "  validateOP");
            CrashReporter.getInstance().logException(e);
            // Unlike the field checks, an exception here blocks submission by returning false.
            return false;
        }
        return true;
    }

    private boolean validateNumber() {
        try {
            // Any non-blank text passes; content and format are not checked here. If an exception
            // is thrown it is logged and the method still returns true.
            if (numberInput.getText().toString().trim().length() < 1) {
                errorNumber.setText(getString(R.string.err_msg_policy));
                errorNumber.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(numberInput);
                return false;
            } else {
                errorNumber.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag + "  validateNumber");
            CrashReporter.getInstance().logException(e);
        }
        return true;
    }


    /**
     * Only checks that the trimmed text is not blank, so any non-blank text passes; an exception
     * is logged and the method still returns true.
     */
    private boolean validateAmount() {

        try {

            if (amountInput.getText().toString().trim().length() < 1) {
                errorAmount.setText(getString(R.string.err_msg_amount));
                errorAmount.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(amountInput);
                return false;
            } else {
                errorAmount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag + "  validateAmount");
            CrashReporter.getInstance().logException(e);
        }
        return true;
    }

    /**
     * Requires at least 8 trimmed characters in the date field; 7 characters fail and show the
     * hint text as the error. Unlike the other field checks it does not move focus, since the
     * field is filled by the picker.
     */
    public final boolean validateDate() {
        try {
            if (dateInput.getText().toString().trim().length() < 8) {
                errorDate.setText(getString(R.string.hint_date));
                errorDate.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorDate.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().logException(e);
        }
        return true;
    }


    /**
     * Changes the window's keyboard mode only if the view actually took focus; it does not call
     * InputMethodManager directly.
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /*
            Date picker functions
         */

    private void showDatePicker() {
        //noinspection deprecation
        try {
            // Opens on the stored year, month and day, which are today's date at first and the
            // last chosen date after that.
            datePickerDialog = new DatePickerDialog(InsuranceActivity.this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // DatePicker months are zero-based, so one is added to build a month/day/year
                    // string; monthOfYear 2 and dayOfMonth 5 give text starting 3/5/.
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    // The field text takes the format in AppConstants.DATE_FORMAT, and it is this
                    // text that validateDate measures and the request sends.
                    dateInput.setText(new SimpleDateFormat(AppConstants.DATE_FORMAT).format(date));
                    // The qualified names are needed because the callback parameters hide the
                    // fields of the same names.
                    InsuranceActivity.this.year = year;
                    InsuranceActivity.this.month = monthOfYear;
                    InsuranceActivity.this.day = dayOfMonth;
                }
            }, year, month, day);

            datePickerDialog.show();

        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing guards keep repeated show or dismiss calls from acting on a dialog that is
     * already in that state.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The last two parameters carry the picked date text and the extra value, and the map is built
     * from them in that order.
     */
    private void sendRechargeRequest(final String phoneno, final String amount, final String operatorcode, final String reraa, final String amaa) {

        try {
            // Without connectivity only a warning dialog appears; no progress is shown, so there
            // is nothing for onRechargeResult to dismiss.
            if (NetworkUtils.connectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();

                Map<String, String> params = new HashMap<>();                     // Adding parameteres
                // The session's API token is sent on every request.
                params.put(AppConstants.PARAM_SESSION_ID, userSession.getApiToken());       // Session id
                params.put(AppConstants.PARAM_NUMBER, phoneno);                          // Receiver number
                params.put(AppConstants.PARAM_OPERATOR_CODE, operatorcode);
                params.put(AppConstants.PARAM_AMOUNT, amount);
                params.put(AppConstants.PARAM_DATE, reraa);
                params.put(AppConstants.PARAM_EXTRA, amaa);
                params.put(AppConstants.PARAM_FORMAT, AppConstants.RESPONSE_FORMAT);


                // Runs asynchronously through the shared RechargeRequest instance; the result
                // arrives in onRechargeResult, which must close the progress dialog opened above.
                RechargeRequest.getInstance(context).sendRequest(callback, AppConstants.URL_RECHARGE, params);

            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag + "  oRC");
            CrashReporter.getInstance().logException(e);
        }
    }

    /**
     * Closes the progress dialog first so it never stays open, whatever the result type. A
     * RECHARGE result with a null bean falls through to the generic server-error dialog at the
     * end.
     */
    @Override
    public void onRechargeResult(String type, String message, RechargeBean rechargeBean) {
        try {
            dismissProgress();
            if (type.equals("RECHARGE") && rechargeBean != null) {
                // SUCCESS, PENDING and FAILED all store the balance returned by the server, so a
                // failed attempt can still change the displayed balance.
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    userSession.setBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConstants.CURRENCY + Double.valueOf(userSession.getBalance()).toString());
                    DialogLibrary.ConfirmDialogBuilder builder = new DialogLibrary.ConfirmDialogBuilder(this);
                    builder.setIcon(iconView.getDrawable())
                            .setCancelable(false)
                            .setTitle(rechargeBean.getStatus())
                            .setTitleColor(R.color.green)
                            .setMessage(operatorTitle + "\n"
                                    + numberInput.getText().toString().trim() + "\n"
                                    + AppConstants.CURRENCY + amountInput.getText().toString().trim())
                            .setMessageColor(R.color.black)
                            .setDescription(rechargeBean.getRemark())
                            .setDescriptionColor(R.color.black)
                            .setHeaderColor(R.color.transparent)
                            .setCancelText(null)
                            .setConfirmText(getResources().getString(R.string.ok))
                            .setConfirmColor(R.color.green)
                            .setConfirmListener(new DialogLibrary.ConfirmListener() {
                                @Override
                                public void onConfirm(View dialog, Dialog dialog1) {
                                    dialog1.dismiss();
                                    // OK clears the number and date but keeps the amount, so a
                                    // repeat payment of the same amount only needs the new
                                    // details.
                                    numberInput.setText("");
                                    dateInput.setText("");
                                }
                            });
                    builder.build().show();

                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    userSession.setBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConstants.CURRENCY + Double.valueOf(userSession.getBalance()).toString());
                    DialogLibrary.ConfirmDialogBuilder builder = new DialogLibrary.ConfirmDialogBuilder(this);
                    builder.setIcon(iconView.getDrawable())
                            .setCancelable(false)
                            .setTitle(rechargeBean.getStatus())
                            .setTitleColor(R.color.green)
                            .setMessage(operatorTitle + "\n"
                                    + numberInput.getText().toString().trim() + "\n"
                                    + AppConstants.CURRENCY + amountInput.getText().toString().trim())
                            .setMessageColor(R.color.black)
                            .setDescription(rechargeBean.getRemark())
                            .setDescriptionColor(R.color.black)
                            .setHeaderColor(R.color.transparent)
                            .setCancelText(null)
                            .setConfirmText(getResources().getString(R.string.ok))
                            .setConfirmColor(R.color.green)
                            .setConfirmListener(new DialogLibrary.ConfirmListener() {
                                @Override
                                public void onConfirm(View dialog, Dialog dialog1) {
                                    dialog1.dismiss();
                                    numberInput.setText("");
                                    dateInput.setText("");
                                }
                            });
                    builder.build().show();

                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    userSession.setBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConstants.CURRENCY + Double.valueOf(userSession.getBalance()).toString());
                    DialogLibrary.ConfirmDialogBuilder builder = new DialogLibrary.ConfirmDialogBuilder(this);
                    builder.setIcon(iconView.getDrawable())
                            .setCancelable(false)
                            .setTitle(rechargeBean.getStatus())
                            .setTitleColor(R.color.material_red_500)
                            .setMessage(operatorTitle + "\n"
                                    + numberInput.getText().toString().trim() + "\n"
                                    + AppConstants.CURRENCY + amountInput.getText().toString().trim())
                            .setMessageColor(R.color.black)
                            .setDescription(rechargeBean.getRemark())
                            .setDescriptionColor(R.color.black)
                            .setHeaderColor(R.color.transparent)
                            .setCancelText(null)
                            .setConfirmText(getResources().getString(R.string.ok))
                            .setConfirmColor(R.color.material_red_500)
                            .setConfirmListener(new DialogLibrary.ConfirmListener() {
                                @Override
                                public void onConfirm(View dialog, Dialog dialog1) {
                                    dialog1.dismiss();
                                    numberInput.setText("");
                                    dateInput.setText("");
                                }
                            });
                    builder.build().show();

                } else {
                    DialogLibrary.ConfirmDialogBuilder builder = new DialogLibrary.ConfirmDialogBuilder(this);
                    builder.setIcon(iconView.getDrawable())
                            .setCancelable(false)
                            .setTitle(rechargeBean.getStatus())
                            .setTitleColor(R.color.material_red_500)
                            .setMessage(operatorTitle + "\n"
                                    + numberInput.getText().toString().trim() + "\n"
                                    + AppConstants.CURRENCY + amountInput.getText().toString().trim())
                            .setMessageColor(R.color.black)
                            .setDescription(rechargeBean.getRemark())
                            .setDescriptionColor(R.color.black)
                            .setHeaderColor(R.color.transparent)
                            .setCancelText(null)
                            .setConfirmText(getResources().getString(R.string.ok))
                            .setConfirmColor(R.color.material_red_500)
                            .setConfirmListener(new DialogLibrary.ConfirmListener() {
                                @Override
                                public void onConfirm(View dialog, Dialog dialog1) {
                                    dialog1.dismiss();
                                    numberInput.setText("");
                                    dateInput.setText("");
                                }
                            });
                    builder.build().show();
                }
            } else if (type.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag + "  oR");
            CrashReporter.getInstance().logException(e);
        }
    }
}
