/*
 * Runs a data card recharge screen. It takes the operator code, name and icon URL from the launch
 * intent's extras, and it shows the session's marquee text and balance. A tap on the recharge
 * button checks the operator, then the number, then the amount. It then opens a confirmation
 * dialog, and only confirming it calls sendRecharge, which posts the form through RechargeRequest
 * with this activity as the callback. The network reply comes back to onRechargeResult, which
 * hides the progress dialog, stores the new balance and shows the outcome. A separate path lets
 * the user pick a phone number from contacts, and per-field text watchers re-check input as it is
 * typed.
 */
package com.ellavex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import dialogs.DialogLibrary;
import listener.RechargeCallback;
import crash.CrashReporter;
import image.ImageLoader;
import app.network2.RechargeRequest;
import session.SessionManager;
import dialog.MessageDialog;
import config.AppConstants;
import config.ErrorMessages;
import common.NetworkUtils;
import common.Preferences;

import com.ellavex.R;
import com.ellavex.model.RechargeBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The class is its own click listener and its own RechargeCallback, so button taps and network
 * replies are both handled on this one instance, sharing the view fields set up in onCreate.
 */
public class DataCardActivity extends AppCompatActivity implements View.OnClickListener, RechargeCallback {

    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    public static final String TAG = "DataCardActivity";
    public ImageView iconView;
    public TextView marqueeText,balanceText,numberError,amountError,operatorText;
    public EditText numberInput,amountInput;
    public Context context;
    public Button rechargeButton;
    public SessionManager session;
    public Preferences preferences;
    /**
     * These defaults hold only when the activity starts with no extras at all; when a bundle
     * exists, each field is overwritten by Bundle.get, which yields null for a missing key.
     */
    public String rechargeType = "Recharge",
            operatorName = "", operatorCode = "", operatorIconUrl = "";
    /**
     * Assigned to this in onCreate and passed to RechargeRequest, so network results arrive in
     * onRechargeResult.
     */
    public RechargeCallback callback;

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.recharge:
                    try {
                        // The && short-circuits in order, so an operator failure skips both field
                        // checks and leaves their error labels as they were, and a number failure
                        // skips the amount check.
                        if (validateOperator() && validateNumber() && validateAmount()) {

                            // The dialog repeats the trimmed amount with the currency prefix as
                            // its title, the operator name as its message and the number as its
                            // details, and it reuses the already loaded operator icon.
                            DialogLibrary.ConfirmDialogBuilder dialog = new DialogLibrary.ConfirmDialogBuilder(this);
                            dialog.setIcon(iconView.getDrawable());

                            dialog.setTitle(AppConstants.CURRENCY_PREFIX +
                                    amountInput.getText().toString().trim());
                            dialog.setMessage(operatorName);

                            dialog.setDetails(numberInput.getText().toString().trim());

                            dialog.setTitleColor(R.color.red);

                            dialog.setCancelText(getResources().getString(R.string.cancel));
                            dialog.setCancelListener(new DialogLibrary.CancelListener() {
                                @Override
                                public void onCancel(View view, Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.setConfirmText(getResources().getString(R.string.Continue));
                            dialog.setConfirmColor(R.color.green);
                            dialog.setConfirmListener(new
                                    DialogLibrary.ConfirmListener() {
                                        @Override
                                        public void onConfirm(View v, Dialog dialog) {

                                            dialog.dismiss();

                                            // The fields are read again when Continue is pressed,
                                            // not when the dialog opened; area code and cycle are
                                            // sent as empty strings from this screen.
                                            sendRecharge(numberInput.getText().toString().trim(),
                                                    amountInput.getText().toString().trim(),
                                                    operatorCode, "", "");
                                        }
                                    });
                            dialog.build().show();

                        }
                        // This runs whether or not validation passed, and setting the soft input
                        // mode to hidden overrides the visible mode that focusInput may have just
                        // set for a failed field.
                        InputMethodManager inputMethodManager = (InputMethodManager)
                                getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  rechclk()");
                        CrashReporter.getInstance().logException(e);
                    }
                    break;
                case R.id.mdi_clipboard_account:
                    try {
                        // Request code 1 is the only code onActivityResult handles, so the two
                        // must stay equal.
                        Intent contactPickerIntent = new Intent(
                                Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                        startActivityForResult(contactPickerIntent,
                                1);
                        // Both fields are cleared as soon as the picker launches, so a cancelled
                        // pick, or a number too short to accept, leaves them empty.
                        numberInput.setText("");
                        amountInput.setText("");
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  mdi_clipboard_account");
                        CrashReporter.getInstance().logException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  onClk");
            CrashReporter.getInstance().logException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Only request code 1 is handled, and only with RESULT_OK; any other result is
            // ignored.
            switch (requestCode) {
                case (1):
                    if (resultCode == Activity.RESULT_OK) {
                        Uri contactData = data.getData();
                        Cursor c = context.getContentResolver().query(contactData, null, null, null, null);
                        // The literal string "null" marks "no row found", so an empty cursor skips
                        // the cleanup and leaves the field empty.
                        String number = "null";
                        if (c.moveToFirst()) {
                            int phoneIndex = c.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone.NUMBER);
                            number = c.getString(phoneIndex);
                        }
                        c.close();
                        if (!number.equals("null")) {
                            number = number.replace(" ", "");
                            number = number.replace("-", "");
                            // Spaces and dashes are gone by here, and a length above 8 also makes
                            // substring(0, 4) safe. For example, "+91 98765-43210" becomes
                            // "+919876543210". Its first four characters "+919" fail the "+910"
                            // test but "+91" matches, which leaves "9876543210". The "+910" test
                            // has to come before "+91", or "+910" numbers would keep a leading 0.
                            if (number.length() > 8) {
                                // Strip a leading "0", "+910" or "+91" prefix from the picked number
                                String subNumber = number.substring(0, 1);
                                String subNumberCode = number.substring(0, 3);
                                String subNumberCodeIN = number.substring(0, 4);
                                // A leading zero is dropped alone, so "09876543210" becomes
                                // "9876543210".
                                if (subNumber.equals("0")) {
                                    number = number.substring(1);
                                    numberInput.setText(number);
                                } else if (subNumberCodeIN.equals("+910")) {
                                    number = number.substring(4);
                                    numberInput.setText(number);
                                } else if (subNumberCode.equals("+91")) {
                                    number = number.substring(3);
                                    numberInput.setText(number);
                                } else {
                                    numberInput.setText(number);
                                }
                            } else {
                                // Numbers of 8 characters or fewer are not put in the field; the
                                // toast shows the rejected number after the resource message.
                                Toast.makeText(context, getString(R.string.err_msg_number_contact) +
                                        number, Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oAR");
            CrashReporter.getInstance().logException(e);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

      // The mode is set before super.onCreate and the layout, so the keyboard stays closed when
      // the screen first opens.
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datacard);
        // context and callback must be set before the dialogs, the session helpers and later
        // network calls use them.
        context = this;
        callback = this;
        session = new SessionManager(context);
        preferences = new Preferences(context);
        progressDialog = new ProgressDialog(this);
        // The progress dialog cannot be cancelled by the user; hideProgress in onRechargeResult is
        // what dismisses it once a request was sent.
        progressDialog.setCancelable(false);

        try {
            // If a cast fails part way, the fields already assigned keep their new values and the
            // rest keep their defaults, and onCreate goes on with the layout.
            Bundle bundle = this.getIntent().getExtras();

            if (bundle != null) {
                rechargeType = (String) bundle.get(AppConstants.EXTRA_RECHARGE_TYPE);
                operatorCode = (String) bundle.get(AppConstants.EXTRA_OPERATOR_CODE);

                operatorIconUrl = (String) bundle.get(AppConstants.EXTRA_OPERATOR_ICON);
                operatorName = (String) bundle.get(AppConstants.EXTRA_OPERATOR_NAME);
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.TITLE_DATA_CARD);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText =(TextView)findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The marquee text is parsed as HTML, and setSelected(true) is what lets a single-line
        // marquee TextView start scrolling.
        marqueeText.setText(Html.fromHtml(session.getMarqueeText()));
        marqueeText.setSelected(true);

        balanceText =(TextView)findViewById(R.id.balance);
        // The balance goes through Double's toString, so a balance of 250 is shown as the prefix
        // followed by "250.0".
        balanceText.setText(AppConstants.CURRENCY_PREFIX+ Double.valueOf(session.getBalance()).toString());

        iconView = (ImageView) findViewById(R.id.icon);
        // The loaded drawable is read back later as the confirmation dialog's icon.
        ImageLoader.load(iconView, operatorIconUrl, null);
        operatorText = (TextView)findViewById(R.id.input_op);
        operatorText.setText(operatorName);
        numberInput = (EditText) findViewById(R.id.input_number);
        numberError = (TextView) findViewById(R.id.errorNumber);
        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);
        rechargeButton = (Button) findViewById(R.id.recharge);

        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_clipboard_account).setOnClickListener(this);
        // One watcher class serves both fields and picks its branch from the id of the view it was
        // built with.
        numberInput.addTextChangedListener(new TextChangeWatcher(numberInput));
        amountInput.addTextChangedListener(new TextChangeWatcher(amountInput));

    }

    @Override
    public void onRechargeResult(String resultCode, String message, RechargeBean bean) {
        try {
            // The progress dialog is dismissed first so the result dialog is not left behind it.
            hideProgress();
            if (resultCode.equals("RECHARGE") && bean != null) {
                if (bean.getStatus().equals("SUCCESS")) {
                    session.setBalance(bean.getBalance());
                    balanceText.setText(AppConstants.CURRENCY_PREFIX+ Double.valueOf(session.getBalance()).toString());
                    // SUCCESS and FAILED titles come from ErrorMessages looked up by the bean's
                    // code, while PENDING uses a fixed string resource.
                    MessageDialog dialog = new MessageDialog(context,
                            2);
                    dialog.setTitle(ErrorMessages.getMessage(context, bean.getEc())).
                            setMessage(bean.getRemark()).show();
                } else if (bean.getStatus().equals("PENDING")) {
                    session.setBalance(bean.getBalance());
                    balanceText.setText(AppConstants.CURRENCY_PREFIX+ Double.valueOf(session.getBalance()).toString());
                    MessageDialog dialog = new MessageDialog(context,
                            2);
                    dialog.setTitle(getString(R.string.pending)).
                            setMessage(bean.getRemark()).show();
                } else if (bean.getStatus().equals("FAILED")) {
                    session.setBalance(bean.getBalance());
                    balanceText.setText(AppConstants.CURRENCY_PREFIX+ Double.valueOf(session.getBalance()).toString());
                    MessageDialog dialog = new MessageDialog(context,
                            1);
                    dialog.setTitle(ErrorMessages.getMessage(context, bean.getEc())).
                            setMessage(bean.getRemark()).show();
                } else {
                    MessageDialog dialog = new MessageDialog(context,
                            1);
                    dialog.setTitle(ErrorMessages.getMessage(context, bean.getEc())).
                            setMessage(bean.getRemark()).show();
                }
                // Clearing only follows a bean result, and it fires the text watchers, which hide
                // both error labels and reset the button label.
                numberInput.setText("");
                amountInput.setText("");
            } else if (resultCode.equals("ERROR")) {
                MessageDialog dialog = new MessageDialog(context,
                        3);
                dialog.setTitle(getString(R.string.oops)).setMessage(message).show();
            } else {
                MessageDialog dialog = new MessageDialog(context,
                        3);
                dialog.setTitle(getString(R.string.oops)).
                        setMessage(getString(R.string.server)).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oR");
            CrashReporter.getInstance().logException(e);
        }
    }

    private void sendRecharge(String number, String amount, String operatorCode,
                              String areaCode, String selectedCycle) {
        try {
            // Connectivity is checked before the progress dialog is shown, so the offline path
            // never leaves a dialog open that nothing will dismiss.
            if (NetworkUtils.INSTANCE.isOnline(context)) {
                progressDialog.setMessage(AppConstants.PROCESSING_MESSAGE);
                showProgress();
                // The request carries the session's API token with the form values and a fixed
                // request type under the keys from AppConstants.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_TOKEN, session.getApiToken());
                params.put(AppConstants.KEY_NUMBER, number);
                params.put(AppConstants.KEY_OPERATOR_CODE, operatorCode);
                params.put(AppConstants.KEY_AMOUNT, amount);
                params.put(AppConstants.KEY_EXTRA_1, areaCode);
                params.put(AppConstants.KEY_EXTRA_2, selectedCycle);
                params.put(AppConstants.KEY_REQUEST_TYPE, AppConstants.RECHARGE_TYPE);
                RechargeRequest.getInstance(context).sendRequest(callback,
                        AppConstants.RECHARGE_ENDPOINT, params);
            } else {
                MessageDialog dialog = new MessageDialog(context,
                        3);
                dialog.setTitle(getString(R.string.oops)).
                        setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oRC");
            CrashReporter.getInstance().logException(e);
        }
    }

    /**
     * The keyboard mode is only changed when the view actually receives focus.
     */
    private void focusInput(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The trimmed length decides the result: empty shows one message, 1 to 9 characters shows
     * another, and 10 or more passes. For example, "98765" fails the second test. An exception
     * returns true, so a failing check does not block the recharge.
     */
    private boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_number));
                numberError.setVisibility(View.VISIBLE);
                focusInput(numberInput);
                return false;
            } else if (numberInput.getText().toString().trim().length() <= 9) {
                numberError.setText(getString(R.string.err_v_msg_number));
                numberError.setVisibility(View.VISIBLE);
                focusInput(numberInput);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateNumber");
            CrashReporter.getInstance().logException(e);
            return true;
        }
    }

    /**
     * Only emptiness is checked here; the amount's numeric value is not examined. As in
     * validateNumber, an exception lets the recharge go ahead.
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusInput(amountInput);
                return false;
            } else {

                amountError.setVisibility(View.GONE);

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateAmount");
            CrashReporter.getInstance().logException(e);
            return true;
        }
    }

    /**
     * Unlike the field checks, this one reports failure on an exception, and it uses a dialog
     * instead of an inline label.
     */
    private boolean validateOperator() {
        boolean bool = true;
        try {
            if (operatorCode == null || operatorCode.equals("")) {
                bool = false;
                MessageDialog dialog = new MessageDialog(context,
                        3);
                dialog.setTitle(context.getResources().getString(R.string.oops)).setMessage(
                        context.getResources().getString(R.string.select_op_again)).
                        show();
            }
        } catch (Exception e) {
            bool = false;
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateOP");
            CrashReporter.getInstance().logException(e);
        }
        return bool;
    }

    /**
     * The isShowing guards keep repeated calls from showing or dismissing the dialog twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The watcher re-validates a field while it is typed into and keeps the recharge button's
     * label in step with the amount.
     */
    public class TextChangeWatcher implements TextWatcher {

        public View target;

        public TextChangeWatcher(View view) {
            this.target = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (target.getId()) {

                case R.id.input_number:
                    try {
                        // Each keystroke in a non-empty number field re-runs validateNumber, which
                        // also calls focusInput on the field being edited; clearing the field just
                        // hides its error.
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            numberError.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  input_pn");
                        CrashReporter.getInstance().logException(e);
                    }
                    break;
                case R.id.input_amount:
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // Only the exact string "0" is cleared. Calling setText from inside
                        // onTextChanged re-enters this watcher with empty text, which then resets
                        // the label. "05" is kept and shown on the button.
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        } else {
                            // For "500", the button reads the recharges string, two spaces, the
                            // currency prefix and "500".
                            rechargeButton.setText(getString(R.string.recharges) + "  " +
                                    AppConstants.CURRENCY_PREFIX + amountInput.getText().toString().trim());
                        }
                    }else{
                        amountError.setVisibility(View.GONE);
                        rechargeButton.setText(getString(R.string.recharges));
                    }

                    break;

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
