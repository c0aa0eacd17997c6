/*
 * Runs the prepaid recharge screen. It reads the launch provider from the intent extras,
 * configures the number, amount and up to two extra fields from the global operator list, and
 * validates input before a recharge is sent. When the number reaches ten characters, an operator
 * lookup starts; its reply in onResponse can switch the provider through selectOperator, and a
 * revert button then restores the provider the screen opened with. A confirmed recharge either
 * goes straight to the server, with the outcome arriving in onRechargeResult, or is handed to a
 * PIN screen when both PIN flags are on. State is shared through this activity's fields, the
 * session and the static AppData lists, and one progress dialog is shown before each request and
 * hidden by its callback.
 */
package com.ellavex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import crash.CrashReporter;

import com.ellavex.R;
import com.ellavex.model.RechargeBean;
import com.ellavex.plan.activity.PlanActivity;
import com.ellavex.secure.TransactionPinActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import app.network2.ApiService;
import app.network2.RechargeRequest;

import listener.RechargeCallback;
import listener.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

import input.InputListener;

import listener.AmountListener;
import dialog.MessageDialog;
import dialogs.DialogLibrary;
import session.SessionManager;
import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;
import models.OperatorEntry;
import data.AppData;
import image.ImageLoader;

public class PrepaidActivity extends AppCompatActivity implements View.OnClickListener, RechargeCallback, InputListener , AmountListener, ResponseListener {
    /**
     * providerCode keys into AppData.operators, while operatorCode, operatorName, rofferCode and
     * simpleCode come from the session's operator entries through updateOperatorEntries and feed
     * the plan screens and the PIN summary. providerType is matched against AppData.providerTypes
     * to choose which wallet balance is shown.
     */
    public String  providerType = "Recharge", providerName = "", providerCode = "",  providerIcon = "", prefillNumber = "", prefillAmount = "", defaultType = "MOBILE", operatorCode = "", operatorName = "", rofferCode = "",simpleCode = "";
    /**
     * The length and amount bounds are inclusive and keep these defaults unless an enabled
     * operator entry matches in onCreate. For example, with min 10 and max 10 only a ten-character
     * number passes validateNumber, and with the defaults 1 and 9 a ten-digit number fails.
     */
    public int  minNumberLength = 1, maxNumberLength = 9, minAmount = 1, maxAmount = 100000;
    public boolean  fetchBillEnabled = false;
    /**
     * Each extra field is hidden, a textbox or a dropdown: onCreate sets Shown plus at most one of
     * Dropdown or Textbox, and onClick uses these flags to pick both the validator that runs and
     * the value that is sent.
     */
    public boolean field1Shown = false, field1Dropdown = false, field1Textbox = false;
    public boolean field2Shown = false, field2Dropdown = false, field2Textbox = false;
    /**
     * These flags matter only inside the validators; a field that isn't mandatory always passes,
     * whatever its text.
     */
    public boolean field1Mandatory = false, field2Mandatory = false;
    /**
     * Each message starts as the bare prefix and becomes that prefix plus the operator's label
     * once a matching operator is found, so with no match the error text is just the prefix.
     * field1Label and field2Label are also the dropdown search hints and the dialog text for an
     * unpicked mandatory dropdown.
     */
    public String field1Label = "", field2Label = "", invalidNumberMessage = "invalid ", invalidField1Message = "invalid ", invalidField2Message = "invalid ", invalidAmountMessage = "invalid ";
    public Context context;
    public ResponseListener responseListener;
    public RechargeCallback rechargeCallback;
    public InputListener inputListener;
    public AmountListener amountListener = null;
    public EditText field1Input, field2Input;
    public ProgressDialog progressDialog;
    public SessionManager session;
    public TextView amountError, numberError, field1Error, field2Error;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public TextView marqueeText;
    public EditText amountInput, phoneInput;
    public Button rechargeButton;
    public ImageView iconView;
    public TextView operatorLabel, circleLabel, balanceText;
    public Preferences preferences;
    public TextView selectTitle;
    public ListView optionListView;
    public ArrayAdapter<String> optionAdapter;
    public EditText searchField;
    public AlertDialog.Builder dialogBuilder;
    /**
     * Rebuilt from the session's JSON on each updateOperatorEntries call.
     */
    public List<OperatorEntry> operatorEntries;
    public LinearLayout field1Layout, field2Layout, dropFieldOneLayout, dropFieldTwoLayout;
    public EditText dropFieldOne, dropFieldTwo;
    /**
     * Names listed in the dropdown dialogs, filtered to the current providerCode. The load methods
     * and the search filter replace these lists with new objects rather than change them in place.
     */
    public ArrayList<String> fieldOneNames, fieldTwoNames;
    /**
     * The value of the picked dropdown item, which is sent in place of its display name; it stays
     * null until a row is tapped.
     */
    public String field1Value, field2Value;
    /**
     * The provider the screen opened with, kept so the change_op button can switch back after a
     * lookup has replaced providerCode.
     */
    public String initialProviderCode = "";

    public static final String TAG = "PrepaidActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Keeps the keyboard hidden from the start; the mode is set again further down because
        // requestInputFocus switches it to visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaid);
        context = PrepaidActivity.this;
        responseListener = this;
        rechargeCallback = this;
        inputListener = this;
        amountListener = this;
        // These static fields hand this activity to any code that reads AppConstants, so input and
        // amount callbacks raised elsewhere reach this screen; setAmount is where a chosen amount
        // arrives.
        AppConstants.inputListener = this;
        AppConstants.AMOUNT_LISTENER = this;

        session = new SessionManager(context);
        preferences = new Preferences(context);

        // One non-cancelable dialog is reused for every request; showProgress and hideProgress
        // both check isShowing, so repeated calls neither stack nor fail.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Bundle.get returns null for a key that isn't present, so any extra not supplied
                // replaces the field's default with null.
                providerType = (String) bundle.get(AppConstants.EXTRA_PROVIDER_TYPE);
                providerCode = (String) bundle.get(AppConstants.EXTRA_PROVIDER_CODE);
                providerIcon = (String) bundle.get(AppConstants.EXTRA_PROVIDER_ICON);
                providerName = (String) bundle.get(AppConstants.EXTRA_PROVIDER_NAME);
                prefillNumber = (String) bundle.get(AppConstants.EXTRA_PREFILL_NUMBER);
                prefillAmount = (String) bundle.get(AppConstants.EXTRA_PREFILL_AMOUNT);
                // This runs after setContentView because updateOperatorEntries toggles the plan
                // buttons through findViewById.
                initialProviderCode = providerCode;
                updateOperatorEntries(providerCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.TITLE_MOBILE_HOME));
        setSupportActionBar(toolbar);

        // The toolbar was installed just above, so the support action bar exists here and the up
        // arrow can be enabled.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The session's marquee text is rendered as HTML, and setSelected(true) is what lets a
        // single-line marquee TextView start scrolling.
        String html = session.getMarqueeText();
        marqueeText.setText(Html.fromHtml(html));
        marqueeText.setSelected(true);

        // The balance is drawn once here and again after every recharge result and every onUpdate
        // callback.
        balanceText = (TextView) findViewById(R.id.balance);
        updateBalance();

        iconView = (ImageView) findViewById(R.id.icon);
        // The icon URL here comes from the extras; selectOperator reloads it when a lookup
        // switches provider.
        ImageLoader.load(iconView, providerIcon, null);
        operatorLabel = (TextView) findViewById(R.id.input_op);
        operatorLabel.setText(providerName);
        circleLabel = (TextView) findViewById(R.id.input_op_circle);



        phoneInput = (EditText) findViewById(R.id.input_prepaidnumber);
        // A prefilled number is shown with the caret at its end, and focus then goes to the number
        // field in either case.
        if(!Objects.equals(prefillNumber, "")) {
            phoneInput.setText(prefillNumber);
            phoneInput.setSelection(prefillNumber.length());
        }
        requestInputFocus(phoneInput);
        numberError = (TextView) findViewById(R.id.errorprepaidNumber);



        amountInput = (EditText) findViewById(R.id.input_amount);
        // When an amount is prefilled, focus moves on from the number field to the amount field.
        if(!Objects.equals(prefillAmount, "")) {
            amountInput.setText(prefillAmount);
            amountInput.setSelection(prefillAmount.length());
            requestInputFocus(amountInput);
        }
        amountError = (TextView) findViewById(R.id.errorinputAmount);

        rechargeButton = (Button) findViewById(R.id.recharge);

        // Every clickable control shares this activity as its listener, and onClick tells them
        // apart by view id.
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_clipboard_account).setOnClickListener(this);
        findViewById(R.id.mdi_browseplan).setOnClickListener(this);
        findViewById(R.id.mdi_roffer).setOnClickListener(this);
        findViewById(R.id.change_op).setOnClickListener(this);
        // This stays hidden until an operator lookup succeeds. onResponse then shows it so
        // the user can revert to the initial provider.
        findViewById(R.id.change_op).setVisibility(View.GONE);

        // The watchers are attached after any prefill text is set, so prefilled values are neither
        // validated nor looked up when the screen opens.
        phoneInput.addTextChangedListener(new FieldTextWatcher(phoneInput));
        amountInput.addTextChangedListener(new FieldTextWatcher(amountInput));

        // This runs after the requestInputFocus calls above, which switch the mode to always
        // visible, so it restores the hidden mode: the screen opens with a field focused but no
        // keyboard showing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // The extra-field views are looked up before the operator loop because the loop shows,
        // hides and fills them.
        try {
            dropFieldOneLayout = findViewById(R.id.show_drop_field_one);
            dropFieldOne = findViewById(R.id.drop_field_one);
            findViewById(R.id.search).setOnClickListener(this);

            field1Layout = findViewById(R.id.field1);
            field1Input = findViewById(R.id.input_field1);
            field1Error = findViewById(R.id.errorinputfield1);

            dropFieldTwoLayout = findViewById(R.id.show_drop_field_two);
            dropFieldTwo = findViewById(R.id.drop_field_two);
            findViewById(R.id.search_two).setOnClickListener(this);

            field2Layout = findViewById(R.id.field2);
            field2Input = findViewById(R.id.input_field2);
            field2Error = findViewById(R.id.errorinputfield2);

            if (AppData.operators != null && AppData.operators.size() > 0) {
                // The loop has no break, so when several entries match, each one's settings are
                // applied in turn and the last one's win.
                for (int i = 0; i < AppData.operators.size(); i++) {
                    // Only an entry whose code equals the launch providerCode and whose enabled
                    // flag is the string "true" configures the screen; with no match, every limit,
                    // hint and flag keeps its default.
                    if (AppData.operators.get(i).getProvidercode().equals(providerCode) && AppData.operators.get(i).getIsenabled().equals("true")) {
                        phoneInput.setHint(AppData.operators.get(i).getMnlabel());
                        minNumberLength = AppData.operators.get(i).getMnlengthmin();
                        maxNumberLength = AppData.operators.get(i).getMnlengthmax();
                        // A data type other than ALPHANUMERIC or NUMERIC leaves the number field's
                        // input type as the layout defines it.
                        if (AppData.operators.get(i).getMndatatype().equals("ALPHANUMERIC")) {
                            phoneInput.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (AppData.operators.get(i).getMndatatype().equals("NUMERIC")) {
                            phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                        amountInput.setHint(AppData.operators.get(i).getAmtlabel());
                        // These become the inclusive bounds in validateAmount. For example, min 10
                        // and max 500 reject 9.5 and 501 but accept 10 and 500.
                        minAmount = AppData.operators.get(i).getMinamt();
                        maxAmount = AppData.operators.get(i).getMaxamt();
                        // A field counts as a textbox or a dropdown only when showfield is "true"
                        // and the type string matches exactly; any other combination hides both of
                        // that field's layouts and clears its type flags.
                        if (AppData.operators.get(i).getShowfield1().equals("true") && AppData.operators.get(i).getField1type().equals("textbox")) {
                            field1Shown = true;
                            field1Textbox = true;
                            field1Layout.setVisibility(View.VISIBLE);
                            field1Input.setHint(AppData.operators.get(i).getField1label());
                            // Unlike the number field, an unknown data type here falls back to
                            // plain text.
                            if (AppData.operators.get(i).getField1datatype().equals("ALPHANUMERIC")) {
                                field1Input.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.operators.get(i).getField1datatype().equals("NUMERIC")) {
                                field1Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field1Input.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            // Mandatory is set only in the textbox and dropdown branches, so a
                            // hidden field keeps whatever it held, false by default.
                            field1Mandatory = AppData.operators.get(i).isField1ismandatory();
                        } else if (AppData.operators.get(i).getShowfield1().equals("true") && AppData.operators.get(i).getField1type().equals("dropdown")) {
                            field1Shown = true;
                            field1Dropdown = true;
                            dropFieldOneLayout.setVisibility(View.VISIBLE);
                            // For a dropdown, the label is kept in field1Label because it doubles
                            // as the search hint and as the message validateField1Dropdown shows
                            // when nothing is picked.
                            field1Label = AppData.operators.get(i).getField1label();
                            dropFieldOne.setHint(field1Label);
                            // Loads this provider's names now; showFieldOneDialog reloads them
                            // each time it opens.
                            loadFieldOneItems();
                            field1Mandatory = AppData.operators.get(i).isField1ismandatory();
                        } else {
                            field1Shown = false;
                            field1Textbox = false;
                            field1Layout.setVisibility(View.GONE);
                            field1Dropdown = false;
                            dropFieldOneLayout.setVisibility(View.GONE);
                        }
                        // The second field follows the same three-way rule as the first, with its
                        // own layouts, label and flags.
                        if (AppData.operators.get(i).getShowfield2().equals("true") && AppData.operators.get(i).getField2type().equals("textbox")) {
                            field2Shown = true;
                            field2Textbox = true;
                            field2Layout.setVisibility(View.VISIBLE);
                            field2Input.setHint(AppData.operators.get(i).getField2label());
                            if (AppData.operators.get(i).getField2datatype().equals("ALPHANUMERIC")) {
                                field2Input.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.operators.get(i).getField2datatype().equals("NUMERIC")) {
                                field2Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                field2Input.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            field2Mandatory = AppData.operators.get(i).isField2ismandatory();
                        } else if (AppData.operators.get(i).getShowfield2().equals("true") && AppData.operators.get(i).getField2type().equals("dropdown")) {
                            field2Shown = true;
                            field2Dropdown = true;
                            dropFieldTwoLayout.setVisibility(View.VISIBLE);
                            field2Label = AppData.operators.get(i).getField2label();
                            dropFieldTwo.setHint(field2Label);
                            loadFieldTwoItems();
                            field2Mandatory = AppData.operators.get(i).isField2ismandatory();
                        } else {
                            field2Shown = false;
                            field2Dropdown = false;
                            dropFieldTwoLayout.setVisibility(View.GONE);
                            field2Textbox = false;
                            field2Layout.setVisibility(View.GONE);
                        }
                        fetchBillEnabled = AppData.operators.get(i).isEnablefetchbill();
                        // The messages are built for every field, shown or not, from the matching
                        // entry's labels.
                        invalidNumberMessage = "invalid " + AppData.operators.get(i).getMnlabel();
                        invalidField1Message = "invalid " + AppData.operators.get(i).getField1label();
                        invalidField2Message = "invalid " + AppData.operators.get(i).getField2label();
                        invalidAmountMessage = "invalid " + AppData.operators.get(i).getAmtlabel();
                        // The extra-field watchers are attached only inside a match, so when no
                        // operator matches, nothing watches these two inputs.
                        field1Input.addTextChangedListener(new FieldTextWatcher(field1Input));
                        field2Input.addTextChangedListener(new FieldTextWatcher(field2Input));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }

    /**
     * Handles the operator lookup started by fetchOperatorDetails. It hides the progress dialog
     * first, then, for the OPCODE code, parses a JSON object and switches to the provider named by
     * opid, with state as the circle. An empty, "null" or "[]" body leaves the screen as it is. An
     * absent key makes getString throw, which the inner catch absorbs, so the screen also stays
     * unchanged. Any other code shows the generic server warning.
     */
    @Override
    public void onResponse(String responseCode, String response) {
        try {
            hideProgress();
            if (responseCode.equals("OPCODE")) {
                try {
                    if (response.equals("null") || response.equals("") || response.equals("[]")) {

                    } else {
                        JSONObject mainObject = new JSONObject(response);
                        String circlecode = mainObject.getString("code");
                        String providername = mainObject.getString("provider");
                        String circlename = mainObject.getString("state");
                        String providercode = mainObject.getString("opid");
                        // The revert button and circle label are shown before selectOperator runs,
                        // so they appear even when no enabled prepaid operator matches opid and
                        // the provider stays the same.
                        findViewById(R.id.change_op).setVisibility(View.VISIBLE);
                        findViewById(R.id.input_op_circle).setVisibility(View.VISIBLE);

                        selectOperator(providercode, circlename);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the balance line from the session; the session and parameter arguments are not
     * read.
     */
    @Override
    public void onUpdate(SessionManager sessionManager, String b, String ob, Map<String, String> params) {
        try {
           updateBalance();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oRC");
            CrashReporter.getInstance().recordException(e);
        }
    }


    /**
     * Receives the outcome of the direct request from submitRecharge. For RECHARGE with a bean,
     * SUCCESS, PENDING and FAILED each store the returned balance in the session before their
     * dialog, while any other status shows a dialog without touching the balance. In every
     * RECHARGE case both inputs are then cleared and the balance is redrawn. ERROR shows the text
     * passed as or; anything else, including RECHARGE with a null bean, shows the generic server
     * warning.
     */
    @Override
    public void onRechargeResult(String cb, String or, RechargeBean ora) {

        try {
            hideProgress();

            if (cb.equals("RECHARGE") && ora != null) {
                if (ora.getStatus().equals("SUCCESS")) {

                    session.setBalance(ora.getBalance());
                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitleText(ora.getStatus()).setContentText(ora.getRemark()).show();

                } else if (ora.getStatus().equals("PENDING")) {
                    session.setBalance(ora.getBalance());
                    // PENDING uses the success style, but with the localized pending title instead
                    // of the raw status.
                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitleText(getString(R.string.pending)).setContentText(ora.getRemark()).show();
                } else if (ora.getStatus().equals("FAILED")) {
                    session.setBalance(ora.getBalance());
                    new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitleText(ora.getStatus()).setContentText(ora.getRemark()).show();
                } else {
                    new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitleText(ora.getStatus()).setContentText(ora.getRemark()).show();

                }
                // Clearing the inputs fires their watchers with empty text, which hides the number
                // and amount errors.
                phoneInput.setText("");
                amountInput.setText("");
                updateBalance();
            } else if (cb.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(or).show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oR");
            CrashReporter.getInstance().recordException(e);
        }
    }


    /**
     * This asks the server which operator and circle serve the given number. The reply arrives in
     * onResponse, which dismisses the progress dialog.
     */
    private void fetchOperatorDetails(String mobno) {
        // With no connection, only a warning is shown and no progress dialog appears, so nothing
        // is left waiting on onResponse.
        try {
            if (NetworkUtils.instance.isConnected(context)) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                // The request carries the session's user id, the typed number and the fixed client
                // type; responseListener is this activity, so the reply lands in onResponse.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.PARAM_USER_ID, session.getUserId());
                params.put(AppConstants.PARAM_NUMBER, mobno);
                params.put(AppConstants.PARAM_CLIENT, AppConstants.CLIENT_TYPE);
                ApiService.getInstance(context).sendRequest(responseListener, AppConstants.URL_FETCH_OPERATOR, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

    /**
     * Dismisses only when the dialog is showing, so every callback can call it whether or not its
     * request showed the dialog.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

    }

    /**
     * Sends a recharge for the given number, amount and provider code with the two extra-field
     * values. When both the saved recharge-PIN preference and the session's PIN flag read "true",
     * nothing is sent here: the details go to TransactionPinActivity and the inputs are cleared at
     * once, without a progress dialog. Otherwise the progress dialog is shown and RechargeRequest
     * posts the parameters, with the result coming back through onRechargeResult, which hides the
     * dialog.
     */
    private void submitRecharge(String number, String amount, String operator,String optional1,String optional2) {
        try {
            if (NetworkUtils.instance.isConnected(context)) {
                if ((Preferences.getValue(AppConstants.RECHARGE_PIN_KEY).equals("true")) && session.getPinEnabled().equals("true")) {
                    // The summary uses operatorName from the session operator entries, which is
                    // empty when no entry matched. For example, operator X, number 9876543210 and
                    // amount 199 give three lines, the last being "Amount " followed by the
                    // currency and 199.
                    String message=
                            "Operator : " + operatorName + "\n" +
                                    "Mobile Number : " + number + "\n" +
                                    "Amount " + AppConstants.CURRENCY + amount;


                    Intent intent = new Intent(context, TransactionPinActivity.class);
                    intent.putExtra(AppConstants.EXTRA_TYPE,AppConstants.RECHARGE_PIN_KEY);
                    intent.putExtra(AppConstants.PARAM_NUMBER, number);
                    intent.putExtra(AppConstants.PARAM_OPERATOR, operator);
                    intent.putExtra(AppConstants.PARAM_AMOUNT, amount);
                    intent.putExtra(AppConstants.PARAM_REFERENCE, "");
                    intent.putExtra(AppConstants.PARAM_FIELD1, optional1);
                    intent.putExtra(AppConstants.PARAM_FIELD2, optional2);
                    // The reference and note are empty and the eight extra slots are "0"; only the
                    // number, provider code, amount, two field values, icon and summary vary
                    // between requests.
                    intent.putExtra(AppConstants.PARAM_EXTRA1, "0");
                    intent.putExtra(AppConstants.PARAM_EXTRA2, "0");
                    intent.putExtra(AppConstants.PARAM_EXTRA3, "0");
                    intent.putExtra(AppConstants.PARAM_EXTRA4, "0");
                    intent.putExtra(AppConstants.PARAM_EXTRA5, "0");
                    intent.putExtra(AppConstants.PARAM_EXTRA6, "0");
                    intent.putExtra(AppConstants.PARAM_EXTRA7, "0");
                    intent.putExtra(AppConstants.PARAM_EXTRA8, "0");
                    intent.putExtra(AppConstants.EXTRA_PROVIDER_ICON, providerIcon);
                    intent.putExtra(AppConstants.PARAM_SUMMARY, message);
                    intent.putExtra(AppConstants.PARAM_NOTE, "");
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    // The inputs are cleared as soon as the PIN screen starts, so returning to
                    // this screen shows an empty form.
                    phoneInput.setText("");
                    amountInput.setText("");
                } else {
                    progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                    showProgress();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AppConstants.PARAM_USER_ID, session.getUserId());
                    params.put(AppConstants.PARAM_NUMBER, number);
                    params.put(AppConstants.PARAM_OPERATOR, operator);
                    params.put(AppConstants.PARAM_AMOUNT, amount);
                    params.put(AppConstants.PARAM_FIELD1, optional1);
                    params.put(AppConstants.PARAM_FIELD2, optional2);
                    params.put(AppConstants.PARAM_CLIENT, AppConstants.CLIENT_TYPE);


                    // rechargeCallback is this activity, so the reply lands in onRechargeResult.
                    RechargeRequest.getInstance(context).sendRequest(rechargeCallback, AppConstants.URL_RECHARGE, params);
                }
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oRC");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Moves focus to the view and, only if focus was granted, switches the window to keep the
     * keyboard visible; the recharge and plan buttons set it back to hidden after each tap.
     */
    private void requestInputFocus(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Rebuilds operatorEntries from the session's JSON array of objects with operator, code,
     * simple and roffer keys, then copies the fields of the entry whose code equals the argument.
     * The loop has no break, so the last matching entry wins. A call with no match leaves the four
     * values as they were, which is why selectOperator blanks operatorCode and operatorName first.
     * This must run after setContentView because it reaches the plan buttons through findViewById.
     */
    private void updateOperatorEntries(String operators) {
        try {
            operatorEntries = new ArrayList<>();
            // A stored string of one character or less is treated as no operators and is not
            // parsed.
            if (session.getOperatorsJson().length() > 1) {
                JSONArray jsonarray = new JSONArray(session.getOperatorsJson());
                for (int i = 0; i < jsonarray.length(); i++) {

                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    OperatorEntry entry = new OperatorEntry();
                    entry.setOperator(jsonobject.getString("operator"));
                    entry.setCode(jsonobject.getString("code"));
                    entry.setSimple(jsonobject.getString("simple"));
                    entry.setRoffer(jsonobject.getString("roffer"));
                    operatorEntries.add(entry);
                }
            }
            if (operatorEntries.size() > 0 && operatorEntries != null) {

                for (int i = 0; i < operatorEntries.size(); i++) {
                    if (operatorEntries.get(i).getCode().equals(operators)) {
                        operatorName = operatorEntries.get(i).getOperator();
                        operatorCode = operatorEntries.get(i).getCode();
                        rofferCode = operatorEntries.get(i).getRoffer();
                        simpleCode = operatorEntries.get(i).getSimple();
                    }
                }

                // The plan buttons appear only when a matching entry supplied both a code and a
                // name. The browse-plan button follows rofferCode and the offer button follows
                // simpleCode: for an entry with a roffer code and an empty simple code, only
                // browse-plan is shown.
                if (operatorCode.length() > 0 && operatorName.length() > 0) {
                    if (rofferCode.length() > 0) {
                        findViewById(R.id.mdi_browseplan).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.mdi_browseplan).setVisibility(View.GONE);
                    }
                    if (simpleCode.length() > 0) {
                        findViewById(R.id.mdi_roffer).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.mdi_browseplan).setVisibility(View.GONE);
                    findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
                }

            } else {
                // With no entries at all, the code and name are blanked and the plan buttons keep
                // whatever visibility they had.
                operatorCode = "";
                operatorName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

        }
    }


    /**
     * Shows only when not already showing, so a lookup and a recharge started close together share
     * one dialog.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();

    }

    /**
     * Parses the trimmed amount as a double and checks it against the integer bounds, inclusive at
     * both ends. With minAmount 10 and maxAmount 500, "10" and "500" pass while "9.99" and "500.5"
     * fail. A failure shows invalidAmountMessage and moves focus to the amount field; a pass hides
     * the error.
     */
    private boolean validateAmount() {
        try {
            // The bounds are turned into doubles, so a fractional amount is compared exactly, not
            // truncated.
            if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(Integer.toString(minAmount))) {
                amountError.setText(invalidAmountMessage);
                amountError.setVisibility(View.VISIBLE);
                requestInputFocus(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(Integer.toString(maxAmount))) {
                amountError.setText(invalidAmountMessage);
                amountError.setVisibility(View.VISIBLE);
                requestInputFocus(amountInput);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateAmount");
            CrashReporter.getInstance().recordException(e);
            // Text that cannot be parsed as a number, such as "." or "", lands here and counts as
            // invalid.
            amountError.setText(invalidAmountMessage);
            amountError.setVisibility(View.VISIBLE);
            requestInputFocus(amountInput);
            return false;
        }
        amountError.setVisibility(View.GONE);
        return true;
    }

    /**
     * Checks only the trimmed length against minNumberLength and maxNumberLength, not which
     * characters were typed. On a pass it hides the error and still requests focus on the number
     * field, which also switches the keyboard mode to visible.
     */
    private boolean validateNumber() {
        try {
            if (phoneInput.getText().toString().trim().length() < minNumberLength) {
                numberError.setText(invalidNumberMessage);
                numberError.setVisibility(View.VISIBLE);
                requestInputFocus(phoneInput);
                return false;
            } else if (phoneInput.getText().toString().trim().length() > maxNumberLength) {
                numberError.setText(invalidNumberMessage);
                numberError.setVisibility(View.VISIBLE);
                requestInputFocus(phoneInput);
                return false;

            }

        } catch (Exception e) {
            e.printStackTrace();

            CrashReporter.getInstance().log(TAG + "  validateNumber");
            CrashReporter.getInstance().recordException(e);
            return true;
        }
        numberError.setVisibility(View.GONE);
        requestInputFocus(phoneInput);
        return true;
    }

    private boolean validateOperator() {
        try {
            if (providerCode.equals("") && providerCode.equals(null) && providerCode == null) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.oops)).setContentText(context.getResources().getString(R.string.select_op_again)).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();

            CrashReporter.getInstance().log(TAG + "  validateOP");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Only a mandatory textbox is checked, and only for non-blank text after trimming; the error
     * is hidden only when a mandatory field passes, and an optional field returns true without
     * touching it.
     */
    private boolean validateField1() {
        try {
            if (field1Mandatory) {
                if (field1Input.getText().toString().trim().length() < 1) {
                    field1Error.setText(invalidField1Message);
                    field1Error.setVisibility(View.VISIBLE);
                    requestInputFocus(field1Input);
                    return false;
                }
                field1Error.setVisibility(View.GONE);
                return true;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VTO");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Same rule as validateField1, applied to the second textbox with its own error view and
     * message.
     */
    private boolean validateField2() {
        try {
            if (field2Mandatory) {
                if (field2Input.getText().toString().trim().length() < 1) {
                    field2Error.setText(invalidField2Message);
                    field2Error.setVisibility(View.VISIBLE);
                    requestInputFocus(field2Input);
                    return false;
                }
                field2Error.setVisibility(View.GONE);
                return true;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDT");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * A mandatory dropdown passes once a row has been tapped, which fills dropFieldOne's text.
     * While it is blank, a warning dialog shows the field's label instead of an inline error.
     */
    private boolean validateField1Dropdown() {
        try {
            if (field1Mandatory) {
                if (dropFieldOne.getText().toString().trim().length() < 1) {
                    new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.oops)).setContentText(field1Label).show();
                    return false;
                }
                return true;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }
    /**
     * Same rule for the second dropdown, with field2Label as the dialog text.
     */
    private boolean validateField2Dropdown() {
        try {
            if (field2Mandatory) {
                if (dropFieldTwo.getText().toString().trim().length() < 1) {
                    new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.oops)).setContentText(field2Label).show();
                    return false;
                }
                return true;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDT");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Handles the contact picker started with request code 1 from the contact button. It reads the
     * chosen number from the first cursor row, strips spaces and hyphens and, for numbers longer
     * than eight characters, removes one leading prefix: a leading 0, then +910, then +91, checked
     * in that order. For example, "+91 98765-43210" becomes "+919876543210", whose first four
     * characters are not "+910" but whose first three are "+91", leaving "9876543210". A number of
     * eight characters or fewer produces a toast that includes the number.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        try {
            // The string "null" marks that no number was read, so an empty cursor skips all of the
            // parsing below.
            String phoneNo = "null";
            super.onActivityResult(reqCode, resultCode, data);

            switch (reqCode) {
                case (1):
                    if (resultCode == Activity.RESULT_OK) {
                        Uri contactData = data.getData();
                        Cursor cur = context.getContentResolver().query(contactData, null, null, null, null);
                        if (cur.moveToFirst()) {
                            phoneNo = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }
                        cur.close();
                        if (!phoneNo.equals("null")) {
                            phoneNo = phoneNo.replace(" ", "").replace("-", "");
                            // Only numbers longer than eight characters are checked for prefixes,
                            // so each of the three substrings below has enough characters to take.
                            if (phoneNo.length() > 8) {
                                String firstTwo = phoneNo.substring(0, 1);
                                String firstTwoCountry = phoneNo.substring(0, 3);
                                String firstCountry = phoneNo.substring(0, 4);

                                if (firstTwo.equals("0")) {
                                    // Setting the text fires the number watcher, so a
                                    // ten-character result also starts an operator lookup.
                                    phoneInput.setText(phoneNo.substring(1));
                                } else if (firstCountry.equals("+910")) {
                                    phoneInput.setText(phoneNo.substring(4));
                                } else if (firstTwoCountry.equals("+91")) {
                                    phoneInput.setText(phoneNo.substring(3));
                                } else {
                                    phoneInput.setText(phoneNo);
                                }
                            } else {
                                Toast.makeText(context, (getString(R.string.err_msg_number_contact) + phoneNo), Toast.LENGTH_LONG).show();
                            }


                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oAR");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Called through AmountListener with an amount in the first argument; the other two are not
     * read. A non-empty amount replaces the field, puts the caret at its end and focuses it, and
     * the amount watcher then validates it and relabels the recharge button.
     */
    @Override
    public void setAmount(String i, String j, String k) {
        try {
            if (i != null && i.length() > 0) {
                amountInput.setText(i);
                amountInput.setSelection(amountInput.length());
                requestInputFocus(amountInput);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Dispatches every click by view id; each branch has its own catch, so a failure in one action
     * is recorded and the screen keeps running.
     */
    @Override
    public void onClick(View view) {
        try {
        switch (view.getId()) {
            case R.id.recharge:
                try {
                    // The validators run left to right and stop at the first failure, so only one
                    // error is shown per tap. Each field runs only the check that matches its
                    // type.
                    if (validateOperator()&& validateNumber() && (!field1Dropdown || validateField1Dropdown()) && (!field1Textbox || validateField1()) && (!field2Dropdown || validateField2Dropdown()) && (!field2Textbox || validateField2()) && validateAmount()) {
                        // The confirmation dialog shows the amount with the currency, the provider
                        // name and the number. Cancel dismisses it and also clears both inputs, so
                        // the user starts over.
                        new DialogLibrary.ConfirmDialogBuilder(this).setIcon(iconView.getDrawable()).setTitle(AppConstants.CURRENCY + amountInput.getText().toString().trim()).setSubtitle(providerName).setDescription(phoneInput.getText().toString().trim()).setNegativeColor(R.color.red).setNegativeText(getResources().getString(R.string.cancel)).setNegativeListener(new DialogLibrary.CancelListener() {
                            @Override
                            public void onCancel(View v, Dialog d) {
                                d.dismiss();
                                phoneInput.setText("");
                                amountInput.setText("");
                            }
                        }).setPositiveText(getResources().getString(R.string.Continue)).setPositiveColor(R.color.green).setPositiveListener(new DialogLibrary.ConfirmListener() {
                            @Override
                            public void onConfirm(View v, Dialog d) {
                                d.dismiss();
                                // Continue chooses the two extra values from the field flags: a
                                // dropdown sends field1Value or field2Value, the stored value of
                                // the picked row; a textbox sends its trimmed text; a hidden field
                                // sends an empty string. For example, a dropdown first field with
                                // a hidden second field reaches the field1Shown-only branch and
                                // sends field1Value and "".
                                if (field1Shown && field2Shown){
                                    if(field1Dropdown && field2Dropdown){
                                        submitRecharge(phoneInput.getText().toString().trim(), amountInput.getText().toString().trim(), providerCode,field1Value,field2Value);
                                    }else if(field1Dropdown && field2Textbox){
                                        submitRecharge(phoneInput.getText().toString().trim(), amountInput.getText().toString().trim(), providerCode,field1Value,field2Input.getText().toString().trim());

                                    }else if(field1Textbox && field2Dropdown){
                                        submitRecharge(phoneInput.getText().toString().trim(), amountInput.getText().toString().trim(), providerCode,field1Input.getText().toString().trim(),field2Value);

                                    }else if(field1Textbox && field2Textbox){
                                        submitRecharge(phoneInput.getText().toString().trim(), amountInput.getText().toString().trim(), providerCode,field1Input.getText().toString().trim(),field2Input.getText().toString().trim());

                                    }
                                }else if (field1Shown){
                                    if(field1Textbox){
                                        submitRecharge(phoneInput.getText().toString().trim(), amountInput.getText().toString().trim(), providerCode,field1Input.getText().toString().trim(),"");
                                    }else if(field1Dropdown){
                                        submitRecharge(phoneInput.getText().toString().trim(), amountInput.getText().toString().trim(), providerCode,field1Value,"");

                                    }else{
                                        submitRecharge(phoneInput.getText().toString().trim(), amountInput.getText().toString().trim(), providerCode,"","");

                                    }
                                }else if (field2Shown ){
                                    if(field2Textbox){
                                        submitRecharge(phoneInput.getText().toString().trim(), amountInput.getText().toString().trim(), providerCode,"",field2Input.getText().toString().trim());
                                    }else if(field2Dropdown){
                                        submitRecharge(phoneInput.getText().toString().trim(), amountInput.getText().toString().trim(), providerCode,"",field2Value);

                                    }else{
                                        submitRecharge(phoneInput.getText().toString().trim(), amountInput.getText().toString().trim(), providerCode,"","");

                                    }
                                }
                                else{
                                    submitRecharge(phoneInput.getText().toString().trim(), amountInput.getText().toString().trim(), providerCode,"","");

                                }
                            }
                        }).build().show();
                    }
                    // The keyboard is hidden after every tap on recharge, whether validation
                    // passed or not and before the dialog is answered.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                } catch (Exception e) {
                    e.printStackTrace();

                    CrashReporter.getInstance().log(TAG + "  rechclk()");
                    CrashReporter.getInstance().recordException(e);
                }
                break;
            case R.id.mdi_clipboard_account:
                try {
                    // The picker's result comes back to onActivityResult under request code 1; the
                    // form is cleared right after the picker is launched.
                    Intent con = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    startActivityForResult(con, 1);
                    phoneInput.setText("");
                    amountInput.setText("");
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG + "  mdi_clipboard_account");
                    CrashReporter.getInstance().recordException(e);
                }
                break;
            case R.id.mdi_browseplan:
                try {
                    // Both plan buttons need a number of valid length and pass operatorCode and
                    // operatorName from the session entries rather than providerCode; only the
                    // mode extra differs between the two buttons.
                    if (validateNumber()) {
                        Intent intent = new Intent(context, PlanActivity.class);
                        intent.putExtra(AppConstants.EXTRA_PROVIDER_TYPE, AppConstants.PLAN_PROVIDER_TYPE);
                        intent.putExtra(AppConstants.EXTRA_PLAN_MODE, AppConstants.PLAN_MODE_BROWSE);
                        intent.putExtra(AppConstants.EXTRA_PROVIDER_CODE, operatorCode);
                        intent.putExtra(AppConstants.EXTRA_PROVIDER_NAME, operatorName);
                        intent.putExtra(AppConstants.EXTRA_NUMBER, phoneInput.getText().toString().trim());
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG + "  mdi_clipboard_account");
                    CrashReporter.getInstance().recordException(e);
                }
                break;
            case R.id.mdi_roffer:
                try {
                    if (validateNumber()) {
                        Intent intent = new Intent(context, PlanActivity.class);
                        intent.putExtra(AppConstants.EXTRA_PROVIDER_TYPE, AppConstants.PLAN_PROVIDER_TYPE);
                        intent.putExtra(AppConstants.EXTRA_PLAN_MODE, AppConstants.PLAN_MODE_ROFFER);
                        intent.putExtra(AppConstants.EXTRA_PROVIDER_CODE, operatorCode);
                        intent.putExtra(AppConstants.EXTRA_PROVIDER_NAME, operatorName);
                        intent.putExtra(AppConstants.EXTRA_NUMBER, phoneInput.getText().toString().trim());
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG + "  mdi_clipboard_account");
                    CrashReporter.getInstance().recordException(e);
                }
                break;


            case R.id.change_op:
                try {
                    // Switches back to the provider the screen opened with, with an empty circle,
                    // and hides the revert button and circle label until another lookup succeeds.
                    selectOperator(initialProviderCode,"");
                    findViewById(R.id.change_op).setVisibility(View.GONE);
                    findViewById(R.id.input_op_circle).setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG + "  mdi_clipboard_account");
                    CrashReporter.getInstance().recordException(e);
                }
                break;
            case R.id.search:
                try {
                    // The dialog opens only when global dropdown contents exist; otherwise the tap
                    // does nothing.
                    if (AppData.fieldOneContents != null && AppData.fieldOneContents.size() > 0) {
                        showFieldOneDialog(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;

            case R.id.search_two:
                try {
                    if (AppData.fieldTwoContents != null && AppData.fieldTwoContents.size() > 0) {
                        showFieldTwoDialog(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
     * Builds a new list of the names in AppData.fieldOneContents whose id equals the current
     * providerCode, in their original order. The index counter always equals the list size, so
     * each add appends. Because a new list object is assigned, an adapter built on the previous
     * list does not see the change.
     */
    private void loadFieldOneItems() {
        fieldOneNames = new ArrayList<>();
            int index = 0;
            if (AppData.fieldOneContents != null && AppData.fieldOneContents.size() > 0) {

                for (int i = 0; i < AppData.fieldOneContents.size(); i++) {
                    if (AppData.fieldOneContents.get(i).getId().equals(providerCode)) {
                        fieldOneNames.add(index,AppData.fieldOneContents.get(i).getName());
                        index++;
                    }
                }
            }
    }

    /**
     * Same as loadFieldOneItems, for the second field's contents and fieldTwoNames.
     */
    private void loadFieldTwoItems() {
        fieldTwoNames = new ArrayList<>();
            int index = 0;
            if (AppData.fieldTwoContents != null && AppData.fieldTwoContents.size() > 0) {

                for (int i = 0; i < AppData.fieldTwoContents.size(); i++) {
                    if (AppData.fieldTwoContents.get(i).getId().equals(providerCode)) {
                        fieldTwoNames.add(index,AppData.fieldTwoContents.get(i).getName());
                        index++;
                    }
                }
            }
    }
    /**
     * Opens a searchable picker over the first field's names. Each keystroke reloads the
     * provider's full name list, keeps the names whose lowercased text contains the typed text,
     * and installs a fresh adapter over the result. Tapping a row sets the field's text to the
     * name and field1Value to its value; the Select and Cancel buttons only close the dialog, so
     * the choice is made by the row tap.
     */
    public void showFieldOneDialog(Context context){


        try {
            final View x = View.inflate(context, R.layout.abc_unit, null);

            loadFieldOneItems();

            selectTitle = (TextView) x.findViewById(R.id.ifsc_select);
            optionListView = (ListView) x.findViewById(R.id.banklist);

            optionAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, fieldOneNames);

            searchField = (EditText) x.findViewById(R.id.search_field);
            searchField.setHint(field1Label);
            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() == 0) {
                        loadFieldOneItems();
                        optionListView.setAdapter(new ArrayAdapter<String>(PrepaidActivity.this.context,
                                android.R.layout.simple_list_item_1, fieldOneNames));
                    }
                    else {
                        loadFieldOneItems();
                        // For example, with names "Alpha Gas" and "Beta Water" and the query
                        // "gas", only "Alpha Gas" is kept, since "alpha gas" contains "gas".
                        ArrayList<String> fList = new ArrayList<>(fieldOneNames.size());
                        for (int i = 0; i < fieldOneNames.size(); i++) {
                            String value = fieldOneNames.get(i);
                            if (value.toLowerCase().contains(s)) {
                                fList.add(value);
                            }
                        }
                        fieldOneNames.clear();
                        // fieldOneNames now holds only the filtered names, and the item click
                        // relies on that to map a tapped position back to a name.
                        fieldOneNames  = fList;
                        optionListView.setAdapter(new ArrayAdapter<String>(PrepaidActivity.this.context,
                                android.R.layout.simple_list_item_1, fieldOneNames));
                    }
                    optionAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            optionListView.setAdapter(optionAdapter);




            // The tapped position indexes fieldOneNames, which the search filter keeps in step
            // with the list on screen.
            optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (AppData.fieldOneContents != null && AppData.fieldOneContents.size() > 0) {
                        for (int i2 = 0; i2 < AppData.fieldOneContents.size(); i2++) {
                            // The selection is matched by provider and name back to the global
                            // contents, and the first match for this provider wins.
                            if (AppData.fieldOneContents.get(i2).getId().equals(providerCode) && AppData.fieldOneContents.get(i2).getName().equals(fieldOneNames.get(i))) {
                                dropFieldOne.setText(AppData.fieldOneContents.get(i2).getName());
                                field1Value = AppData.fieldOneContents.get(i2).getValue();
                                // The picked item's value is also written to the dialog's title
                                // view.
                                selectTitle.setText(AppData.fieldOneContents.get(i2).getValue());
                                break;
                            }
                        }
                    }
                }
            });

            // Both buttons have empty handlers; an AlertDialog closes on either button by default.
            dialogBuilder = new AlertDialog.Builder(context).setView(x).setPositiveButton("Select", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });

            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }
        /**
         * Mirror of showFieldOneDialog for the second field, using fieldTwoNames, field2Label and
         * field2Value. Both dialogs store their views in the same selectTitle, optionListView,
         * optionAdapter and searchField fields, which hold whichever dialog opened last.
         */
        public void showFieldTwoDialog(Context context){


            try {
                final View x = View.inflate(context, R.layout.abc_unit, null);

                loadFieldTwoItems();

                selectTitle = (TextView) x.findViewById(R.id.ifsc_select);
                optionListView = (ListView) x.findViewById(R.id.banklist);

                optionAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, fieldTwoNames);

                searchField = (EditText) x.findViewById(R.id.search_field);
                searchField.setHint(field2Label);
                searchField.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.length() == 0) {
                            loadFieldTwoItems();
                            optionListView.setAdapter(new ArrayAdapter<String>(PrepaidActivity.this.context,
                                    android.R.layout.simple_list_item_1, fieldTwoNames));
                        }
                        else {
                            loadFieldTwoItems();
                            ArrayList<String> fList = new ArrayList<>(fieldTwoNames.size());
                            for (int i = 0; i < fieldTwoNames.size(); i++) {
                                String value = fieldTwoNames.get(i);
                                if (value.toLowerCase().contains(s)) {
                                    fList.add(value);
                                }
                            }
                            fieldTwoNames.clear();
                            fieldTwoNames  = fList;
                            optionListView.setAdapter(new ArrayAdapter<String>(PrepaidActivity.this.context,
                                    android.R.layout.simple_list_item_1, fieldTwoNames));
                        }
                        optionAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                optionListView.setAdapter(optionAdapter);




                optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        if (AppData.fieldTwoContents != null && AppData.fieldTwoContents.size() > 0) {
                            for (int i2 = 0; i2 < AppData.fieldTwoContents.size(); i2++) {
                                // As in the first dialog, the first content entry for this
                                // provider with the tapped name supplies the value, and the loop
                                // stops there.
                                if (AppData.fieldTwoContents.get(i2).getId().equals(providerCode) && AppData.fieldTwoContents.get(i2).getName().equals(fieldTwoNames.get(i))) {
                                    dropFieldTwo.setText(AppData.fieldTwoContents.get(i2).getName());
                                    field2Value = AppData.fieldTwoContents.get(i2).getValue();
                                    selectTitle.setText(AppData.fieldTwoContents.get(i2).getValue());
                                    break;
                                }
                            }
                        }
                    }
                });

                dialogBuilder = new AlertDialog.Builder(context).setView(x).setPositiveButton("Select", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });

                AlertDialog dialog = dialogBuilder.create();
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().recordException(e);
            }

    }

    /**
     * Switches the screen to the first enabled entry in AppData.operators whose code matches and
     * whose provider type is Prepaid, updating providerCode, the name, the icon and the labels,
     * with state as the circle label. Only these and the plan buttons change; the number and
     * amount limits and the extra fields stay as onCreate set them. With no match, nothing
     * changes.
     */
    public final void selectOperator(String providercode,String state){
        try {
            if (AppData.operators != null && AppData.operators.size() > 0) {
                for (int i = 0; i < AppData.operators.size(); i++) {
                    if (AppData.operators.get(i).getProvidercode().equals(providercode) && AppData.operators.get(i).getProvidertype().equals("Prepaid") && AppData.operators.get(i).getIsenabled().equals("true") ) {

                        providerCode = AppData.operators.get(i).getProvidercode();
                        providerName   = AppData.operators.get(i).getProvidername();
                        providerIcon = AppData.operators.get(i).getProvidericon();
                        ImageLoader.load(iconView, providerIcon, null);
                        operatorLabel.setText(AppData.operators.get(i).getProvidername());
                        circleLabel.setText("" + state);
                        // operatorCode and operatorName are blanked first because
                        // updateOperatorEntries overwrites them only on a match, so a provider
                        // without an entry ends with empty values and hidden plan buttons.
                        operatorCode = "";
                        operatorName = "";
                        updateOperatorEntries(providerCode);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the main or sub-wallet balance from the session. When AppData.providerTypes has
     * entries, the entry whose type equals providerType decides through its usemainwallet flag,
     * and with no match the text is left as it was; with no provider types, the session's own
     * sub-wallet flag decides. The balance is parsed as a double, so "250" shows as the currency
     * followed by 250.0, and a string that doesn't parse leaves the text unchanged.
     */
    public void updateBalance() {
        try {
            if (AppData.providerTypes != null && AppData.providerTypes.size() > 0) {
                for (int i = 0; i < AppData.providerTypes.size(); i++) {
                    if (AppData.providerTypes.get(i).getProvidertype().equals(providerType)) {
                        if (AppData.providerTypes.get(i).getUsemainwallet().equals("true")) {
                            balanceText.setText(AppConstants.CURRENCY + Double.valueOf(session.getMainBalance()).toString());
                        } else {
                            balanceText.setText(AppConstants.CURRENCY + Double.valueOf(session.getSubWalletBalance()).toString());

                        }
                    }
                }
            } else {
                if (session.getUseSubWallet().equals("true")) {
                    balanceText.setText(AppConstants.CURRENCY + Double.valueOf(session.getSubWalletBalance()).toString());

                } else {
                    balanceText.setText(AppConstants.CURRENCY + Double.valueOf(session.getMainBalance()).toString());

                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * One watcher class serves all four inputs: it dispatches on the watched view's id, and only
     * onTextChanged does any work.
     */
    public class FieldTextWatcher implements TextWatcher {
        public View view;

        public FieldTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable editable) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence editable, int start, int before, int count) {
            int id = this.view.getId();
            switch (id) {
                case R.id.input_amount:
                    // An empty amount only hides the error; any other text is validated.
                    if (amountInput.getText().toString().trim().isEmpty()) {
                        amountError.setVisibility(View.GONE);
                    } else {
                        validateAmount();
                        // A lone "0" is cleared, which fires this watcher again with empty text
                        // and hides the error validateAmount may have just shown when minAmount is
                        // above zero. Any other amount relabels the button as the recharge label,
                        // two spaces, the currency and the amount, for example ending in 199 for
                        // "199".
                        if (amountInput.getText().toString().trim().equals("0"))
                            amountInput.setText("");
                        else
                            rechargeButton.setText(getString(R.string.recharges) + "  " + AppConstants.CURRENCY + amountInput.getText().toString().trim());

                    }
                    break;
                case R.id.input_prepaidnumber:
                    try {
                        if (phoneInput.getText().toString().trim().isEmpty()) {
                            numberError.setVisibility(View.GONE);
                        } else {
                            validateNumber();
                            String phoneNumber = phoneInput.getText().toString().toLowerCase(Locale.getDefault());
                            // The lookup fires whenever the untrimmed text is exactly ten
                            // characters long, so deleting a digit and typing it again sends
                            // another request.
                            if (phoneNumber.length() == 10) {
                                fetchOperatorDetails(phoneNumber);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  input_pn");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_field1:
                    try {
                        // This watcher exists only when a matching operator configured the fields;
                        // blank text hides the error, and validateField1 shows one only for a
                        // mandatory field.
                        if (field1Input.getText().toString().trim().isEmpty()) {
                            field1Error.setVisibility(View.GONE);
                        } else {
                            validateField1();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  input_pn");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_field2:
                    try {
                        if (field2Input.getText().toString().trim().isEmpty()) {
                            field2Error.setVisibility(View.GONE);
                        } else {
                            validateField2();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  input_pn");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
            }
        }
    }
}
