/*
 * Runs a DTH recharge screen. onCreate reads the operator, number and amount from intent extras,
 * fills the plan and customer-info shortcuts from the session's operator JSON, and shapes the
 * number, amount and two optional extra fields from the matching entry in AppData.operators.
 * Tapping recharge runs the validators in a fixed order, shows a confirm dialog, and then calls
 * startPinActivity. That method either hands off to the PIN screen or sends the request itself.
 * The activity registers itself as the callback for every request it starts, so replies come back
 * into onRechargeResult, onResponse and onUpdate on this same instance and update the shared view
 * fields.
 */
package com.ellavex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import listener.AmountListener;

import listener.RechargeCallback;
import listener.ResponseListener;

import com.ellavex.R;
import com.ellavex.model.FieldOneContent;
import com.ellavex.model.FieldTwoContent;
import com.ellavex.model.RechargeBean;
import com.ellavex.plan.activity.PlanActivity;
import com.ellavex.secure.TransactionPinActivity;

import data.AppData;
import image.ImageLoader;

import crash.CrashReporter;

import dialog.MessageDialog;

import app.recharge.fetch.DthHistoryFetcher;
import app.recharge.fetch.DthInfoFetcher;

import input.InputListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import dialogs.DialogLibrary;

import app.network2.RechargeRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import models.OperatorEntry;

import session.SessionManager;

import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;

/**
 * The activity implements all five callback interfaces itself, and onCreate points every callback
 * field at this. So whichever component replies, the reply lands in one of the override methods
 * below and can touch the views directly.
 */
public class DthActivity extends AppCompatActivity implements View.OnClickListener, RechargeCallback, ResponseListener, InputListener, AmountListener {

    /**
     * Used as the crash-log tag; many catch blocks append a short suffix so logged exceptions can
     * be told apart by method.
     */
    public static final String TAG = DthActivity.class.getSimpleName();
    /**
     * searchInput belongs to the picker dialog and is replaced each time a picker opens; the other
     * inputs are bound once from the activity layout in onCreate.
     */
    public EditText searchInput, fieldTwoInput, fieldOneInput, numberInput, dropOneInput, dropTwoInput, amountInput;
    /**
     * selectedValueText is rebound to the newest picker dialog, like searchInput; the card text
     * views are filled only by onResponse.
     */
    public TextView selectedValueText, numberError, amountError, marqueeText, planNameText, planBalanceText, nextRechargeText, planStatusText, customerNameText, monthlyRechargeText, fieldOneError, fieldTwoError;
    public AlertDialog.Builder dialogBuilder;
    public ArrayAdapter<String> dropdownAdapter;
    /**
     * Both lists are rebuilt from AppData by loadOperatorNames and loadFieldTwoNames, and replaced
     * by filtered copies while the user types in a picker. A tapped position therefore always
     * indexes the list that is currently on screen.
     */
    public ArrayList<String> operatorNames, fieldTwoNames;
    /**
     * rechargeType is overwritten from the intent. selectedPlan and selectedCode come from
     * loadPlanDetails, and customerInfo and heavyInfo from loadCustomerInfo. fieldOneValue and
     * fieldTwoValue stay null until an item is tapped in the matching picker.
     */
    public String rechargeType = "Recharge", selectedPlan = "", selectedCode = "", customerInfo = "", heavyInfo = "", fieldOneValue, fieldTwoValue;
    public Context context;
    public Toolbar toolbar;
    public String operatorName = "";
    public String operatorCode = "";
    public String operatorImageUrl = "";
    public String prefilledNumber = "";
    public String prefilledAmount = "";
    public String serviceCode = "DTH";
    public Preferences preferences;
    /**
     * billCallback, balanceCallback, resultCallback and updateListener all hold this activity once
     * onCreate has run; billCallback goes to the info fetchers and balanceCallback to the recharge
     * request.
     */
    public ResponseListener billCallback;
    public RechargeCallback balanceCallback;
    public TextView balanceText;
    public SessionManager session;
    public ProgressDialog progressDialog;
    public Button rechargeButton;
    /**
     * Length bounds for the subscriber number, inclusive at both ends; these defaults stand only
     * when no enabled operator entry matches operatorCode.
     */
    public int numberMinLength = 1;
    public int numberMaxLength = 16;
    public ListView dropdownList;
    public LinearLayout field1Layout, field2Layout, dropOneLayout, dropTwoLayout;
    public ImageView operatorIcon;
    public TextView operatorText;
    public CoordinatorLayout coordinatorLayout;
    public List<OperatorEntry> planList;
    /**
     * Amount bounds: the minimum is accepted and the maximum is not, as validateAmount shows;
     * onCreate overwrites both from the operator entry.
     */
    public int amountMin = 1;
    public int amountMax = 100000;
    public boolean fetchBillEnabled = false;
    /**
     * For each optional field, onCreate sets at most one of IsDropdown and IsTextbox, and only
     * when Shown is true. The confirm handler and the validators branch on these flags to decide
     * where a field's value comes from.
     */
    public boolean field1Shown = false;
    public boolean field1IsDropdown = false;
    public boolean field1IsTextbox = false;
    public boolean field2Shown = false;
    public boolean field2IsDropdown = false;
    public boolean field2IsTextbox = false;
    /**
     * Mandatory flags are copied from the operator entry only when the field is shown; for a
     * hidden field they stay false, so its validators pass.
     */
    public boolean field1Mandatory = false;
    public boolean field2Mandatory = false;
    /**
     * Labels are stored only for dropdown fields; they become the picker's search hint and the
     * whole message of the missing-selection dialog.
     */
    public String fieldOneLabel = "";
    public String fieldTwoLabel = "";
    /**
     * Each message keeps the "invalid " prefix, and onCreate appends the matching label from the
     * operator entry, for example "invalid " plus the number label.
     */
    public String invalidNumberMsg = "invalid ";
    public String invalidFieldOneMsg = "invalid ";
    public String invalidFieldTwoMsg = "invalid ";
    public String invalidAmountMsg = "invalid ";
    public InputListener resultCallback;
    public AmountListener updateListener = null;

    @Override
    public void onCreate(Bundle bundle) {
        // Soft input state 3 is the platform's always-hidden state, so the keyboard stays closed
        // when the screen opens; focusAndShowKeyboard later switches to the always-visible state
        // once a field takes focus.
        getWindow().setSoftInputMode(3);
        super.onCreate(bundle);
        setContentView(R.layout.activity_dth);
        // Static fields in AppConstants are pointed at this instance as well, so code elsewhere
        // that reads them reaches this activity's onUpdate or setAmount.
        context = this;
        balanceCallback = this;
        billCallback = this;
        resultCallback = this;
        AppConstants.inputListener = this;
        updateListener = this;
        AppConstants.AMOUNT_LISTENER = this;
        session = new SessionManager(context);
        preferences = new Preferences(context);
        // A single progress dialog serves every request. It is not cancelable, so the user cannot
        // close it while a request is in flight; only the reply handlers dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        try {
            // The bundle parameter is reused for the intent extras. With no extras at all, every
            // field keeps its default; an extra that is missing from a present bundle yields null.
            bundle = getIntent().getExtras();
            if (bundle != null) {
                rechargeType = (String) bundle.get(AppConstants.EXTRA_RECHARGE_TYPE);
                operatorCode = (String) bundle.get(AppConstants.EXTRA_OPERATOR_CODE);
                operatorImageUrl = (String) bundle.get(AppConstants.EXTRA_OPERATOR_IMAGE);
                operatorName = (String) bundle.get(AppConstants.EXTRA_OPERATOR_NAME);
                prefilledNumber = (String) bundle.get(AppConstants.EXTRA_PREFILLED_NUMBER);
                prefilledAmount = (String) bundle.get(AppConstants.EXTRA_PREFILLED_AMOUNT);
                // Both loaders call findViewById on the shortcut icons, so they must run after
                // setContentView above. Each one rebuilds planList from the session JSON, so
                // planList ends as the second load's copy.
                loadPlanDetails(operatorCode);
                loadCustomerInfo(operatorCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.TITLE_DTH_HOME));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(session.getMarqueeText()));
        marqueeText.setSelected(true);
        balanceText = (TextView) findViewById(R.id.balance);
        // The stored balance goes through Double.valueOf before it is shown, so a balance of 250
        // shows as 250.0 after the currency symbol.
        balanceText.setText(AppConstants.CURRENCY_SYMBOL + Double.valueOf(session.getBalance()).toString());
        operatorIcon = (ImageView) findViewById(R.id.icon);
        ImageLoader.load(operatorIcon, operatorImageUrl, null);
        operatorText = (TextView) findViewById(R.id.input_op);
        operatorText.setText(operatorName);
        numberInput = (EditText) findViewById(R.id.input_number);
        // A null prefilledNumber, as when the extra was absent, is skipped like an empty one.
        if (prefilledNumber != null && !Objects.equals(prefilledNumber, "")) {
            numberInput.setText(prefilledNumber);
            numberInput.setSelection(prefilledNumber.length());
        }
        // The number field takes focus first. A prefilled amount takes focus next, but onCreate
        // focuses the number field again further down, so the number field ends with focus either
        // way.
        focusAndShowKeyboard(numberInput);
        numberError = (TextView) findViewById(R.id.errorNumber);
        amountInput = (EditText) findViewById(R.id.input_amount);
        if (prefilledAmount != null && !Objects.equals(prefilledAmount, "")) {
            amountInput.setText(prefilledAmount);
            amountInput.setSelection(prefilledAmount.length());
            focusAndShowKeyboard(amountInput);
        }
        amountError = (TextView) findViewById(R.id.errorinputAmount);
        rechargeButton = (Button) findViewById(R.id.recharge);
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_customerinfo).setOnClickListener(this);
        findViewById(R.id.mdi_dthplan).setOnClickListener(this);
        findViewById(R.id.mdi_dthheavy).setOnClickListener(this);
        // These watchers validate while the user types; the field one and field two watchers are
        // added only inside the operator match below.
        numberInput.addTextChangedListener(new FieldErrorWatcher(numberInput));
        amountInput.addTextChangedListener(new FieldErrorWatcher(amountInput));
        customerNameText = (TextView) findViewById(R.id.CustomerName);
        planStatusText = (TextView) findViewById(R.id.planstatus);
        planNameText = (TextView) findViewById(R.id.planname);
        planBalanceText = (TextView) findViewById(R.id.planbal);
        monthlyRechargeText = (TextView) findViewById(R.id.planmonthlyrecharge);
        nextRechargeText = (TextView) findViewById(R.id.nextrechargedate);
        focusAndShowKeyboard(numberInput);
        try {
            dropOneLayout = (LinearLayout) findViewById(R.id.show_drop_field_one);
            dropOneInput = (EditText) findViewById(R.id.drop_field_one);
            findViewById(R.id.search).setOnClickListener(this);
            field1Layout = (LinearLayout) findViewById(R.id.field1);
            fieldOneInput = (EditText) findViewById(R.id.input_field1);
            fieldOneError = (TextView) findViewById(R.id.errorinputfield1);
            dropTwoLayout = (LinearLayout) findViewById(R.id.show_drop_field_two);
            dropTwoInput = (EditText) findViewById(R.id.drop_field_two);
            findViewById(R.id.search_two).setOnClickListener(this);
            field2Layout = (LinearLayout) findViewById(R.id.field2);
            fieldTwoInput = (EditText) findViewById(R.id.input_field2);
            fieldTwoError = (TextView) findViewById(R.id.errorinputfield2);
            // The loop does not stop at the first match, so if several enabled entries carry the
            // same provider code, the last one's settings stand.
            if (AppData.operators != null && AppData.operators.size() > 0) {
                for (int i = 0; i < AppData.operators.size(); i++) {
                    if (AppData.operators.get(i).getProvidercode().equals(operatorCode) && AppData.operators.get(i).getIsenabled().equals("true")) {
                        numberInput.setHint(AppData.operators.get(i).getMnlabel());
                        numberMinLength = AppData.operators.get(i).getMnlengthmin();
                        numberMaxLength = AppData.operators.get(i).getMnlengthmax();
                        // Input type 1 is the platform's plain text class and 2 is its number
                        // class; any other data type leaves the number field's input type as the
                        // layout set it.
                        if (AppData.operators.get(i).getMndatatype().equals("ALPHANUMERIC")) {
                            numberInput.setInputType(1);
                        } else if (AppData.operators.get(i).getMndatatype().equals("NUMERIC")) {
                            numberInput.setInputType(2);
                        }
                        amountInput.setHint(AppData.operators.get(i).getAmtlabel());
                        amountMin = AppData.operators.get(i).getMinamt();
                        amountMax = AppData.operators.get(i).getMaxamt();
                        // The outer test is the negation of "shown as textbox", so the textbox
                        // case sits in the outer else. Inside, a shown dropdown makes
                        // dropOneLayout visible (0) and loads its names; anything else hides both
                        // layouts (8).
                        if (!AppData.operators.get(i).getShowfield1().equals("true") || !AppData.operators.get(i).getField1type().equals("textbox")) {
                            if (AppData.operators.get(i).getShowfield1().equals("true") && AppData.operators.get(i).getField1type().equals("dropdown")) {
                                field1Shown = true;
                                field1IsDropdown = true;
                                dropOneLayout.setVisibility(0);
                                fieldOneLabel = AppData.operators.get(i).getField1label();
                                dropOneInput.setHint(fieldOneLabel);
                                // This fills operatorNames now; showOperatorDialog reloads it
                                // anyway when the picker opens.
                                loadOperatorNames();
                                field1Mandatory = AppData.operators.get(i).isField1ismandatory();
                            } else {
                                field1Shown = false;
                                field1IsTextbox = false;
                                field1Layout.setVisibility(8);
                                field1IsDropdown = false;
                                dropOneLayout.setVisibility(8);
                            }
                        } else {
                            field1Shown = true;
                            field1IsTextbox = true;
                            field1Layout.setVisibility(0);
                            fieldOneInput.setHint(AppData.operators.get(i).getField1label());
                            // Unlike the number field, an unrecognised data type falls back to
                            // text for field one.
                            if (AppData.operators.get(i).getField1datatype().equals("ALPHANUMERIC")) {
                                fieldOneInput.setInputType(1);
                            } else if (AppData.operators.get(i).getField1datatype().equals("NUMERIC")) {
                                fieldOneInput.setInputType(2);
                            } else {
                                fieldOneInput.setInputType(1);
                            }
                            field1Mandatory = AppData.operators.get(i).isField1ismandatory();
                        }
                        // Field two follows the same three-way choice as field one: textbox,
                        // dropdown, or hidden with both layouts gone.
                        if (!AppData.operators.get(i).getShowfield2().equals("true") || !AppData.operators.get(i).getField2type().equals("textbox")) {
                            if (AppData.operators.get(i).getShowfield2().equals("true") && AppData.operators.get(i).getField2type().equals("dropdown")) {
                                field2Shown = true;
                                field2IsDropdown = true;
                                dropTwoLayout.setVisibility(0);
                                fieldTwoLabel = AppData.operators.get(i).getField2label();
                                dropTwoInput.setHint(fieldTwoLabel);
                                loadFieldTwoNames();
                                field2Mandatory = AppData.operators.get(i).isField2ismandatory();
                            } else {
                                field2Shown = false;
                                field2IsDropdown = false;
                                dropTwoLayout.setVisibility(8);
                                field2IsTextbox = false;
                                field2Layout.setVisibility(8);
                            }
                        } else {
                            field2Shown = true;
                            field2IsTextbox = true;
                            field2Layout.setVisibility(0);
                            fieldTwoInput.setHint(AppData.operators.get(i).getField2label());
                            if (AppData.operators.get(i).getField2datatype().equals("ALPHANUMERIC")) {
                                fieldTwoInput.setInputType(1);
                            } else if (AppData.operators.get(i).getField2datatype().equals("NUMERIC")) {
                                fieldTwoInput.setInputType(2);
                            } else {
                                // Any data type other than the two known names falls back to plain
                                // text here as well.
                                fieldTwoInput.setInputType(1);
                            }
                            field2Mandatory = AppData.operators.get(i).isField2ismandatory();
                        }
                        fetchBillEnabled = AppData.operators.get(i).isEnablefetchbill();
                        // These messages are shown by the validators in place of the default
                        // "invalid " text.
                        invalidNumberMsg = "invalid " + AppData.operators.get(i).getMnlabel();
                        invalidFieldOneMsg = "invalid " + AppData.operators.get(i).getField1label();
                        invalidFieldTwoMsg = "invalid " + AppData.operators.get(i).getField2label();
                        invalidAmountMsg = "invalid " + AppData.operators.get(i).getAmtlabel();
                        // The field one and field two watchers are attached only here, so an
                        // operator with no enabled match never validates those fields while the
                        // user types.
                        fieldOneInput.addTextChangedListener(new FieldErrorWatcher(fieldOneInput));
                        fieldTwoInput.addTextChangedListener(new FieldErrorWatcher(fieldTwoInput));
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
     * The check means a reply that arrives with no dialog showing does nothing here.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds and sends a recharge for already validated inputs. code is the operator code;
     * fieldOne and fieldTwo are the values of the optional fields, or "" when a field is hidden.
     * With no connection, nothing is sent and the inputs are kept.
     */
    private void startPinActivity(String number, String amount, String code, String fieldOne, String fieldTwo) {
        String summary = "";
        try {
            if (NetworkUtils.connectivityChecker.isConnected(context)) {
                // The PIN screen is used only when both the stored preference and the session
                // report the string "true". Otherwise the recharge request is sent from here and
                // its reply comes back through onRechargeResult.
                if (Preferences.getString(AppConstants.PREF_PIN_ENABLED).equals("true") && session.getPinEnabled().equals("true")) {
                    // The summary uses selectedPlan from loadPlanDetails, not operatorName, so it
                    // can be empty when the session JSON has no entry for this code.
                    summary = "Operator : " + selectedPlan + "\nDTH Number : " + number + "\nAmount " + AppConstants.CURRENCY_SYMBOL + amount;
                    Intent intent = new Intent(context, TransactionPinActivity.class);
                    // The extras line up with the request map below: the operator code goes as
                    // field one, the optional fields as field two and three, and fields 4 to 11
                    // are fixed at "0".
                    intent.putExtra(AppConstants.EXTRA_SERVICE_TYPE, AppConstants.PREF_PIN_ENABLED);
                    intent.putExtra(AppConstants.EXTRA_MOBILE, number);
                    intent.putExtra(AppConstants.EXTRA_FIELD_ONE, code);
                    intent.putExtra(AppConstants.EXTRA_AMOUNT, amount);
                    intent.putExtra(AppConstants.EXTRA_REMARK, "");
                    intent.putExtra(AppConstants.EXTRA_FIELD_TWO, fieldOne);
                    intent.putExtra(AppConstants.EXTRA_FIELD_THREE, fieldTwo);
                    intent.putExtra(AppConstants.EXTRA_FIELD_4, "0");
                    intent.putExtra(AppConstants.EXTRA_FIELD_5, "0");
                    intent.putExtra(AppConstants.EXTRA_FIELD_6, "0");
                    intent.putExtra(AppConstants.EXTRA_FIELD_7, "0");
                    intent.putExtra(AppConstants.EXTRA_FIELD_8, "0");
                    intent.putExtra(AppConstants.EXTRA_FIELD_9, "0");
                    intent.putExtra(AppConstants.EXTRA_FIELD_10, "0");
                    intent.putExtra(AppConstants.EXTRA_FIELD_11, "0");
                    intent.putExtra(AppConstants.EXTRA_OPERATOR_IMAGE, operatorImageUrl);
                    intent.putExtra(AppConstants.EXTRA_SUMMARY, summary);
                    intent.putExtra(AppConstants.EXTRA_NOTE, "");
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    // Both inputs are cleared as soon as the PIN screen starts, before any result
                    // is known.
                    numberInput.setText("");
                    amountInput.setText("");
                } else {
                    // The progress dialog stays up until onRechargeResult dismisses it, and it
                    // cannot be cancelled meanwhile.
                    progressDialog.setMessage(AppConstants.MSG_LOADING);
                    showProgress();
                    // The same keys as the PIN intent are used, plus the agent's user id and the
                    // DTH service code.
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put(AppConstants.PARAM_MOBILE, session.getUserId());
                    hashMap.put(AppConstants.EXTRA_MOBILE, number);
                    hashMap.put(AppConstants.EXTRA_FIELD_ONE, code);
                    hashMap.put(AppConstants.EXTRA_AMOUNT, amount);
                    hashMap.put(AppConstants.EXTRA_FIELD_TWO, fieldOne);
                    hashMap.put(AppConstants.EXTRA_FIELD_THREE, fieldTwo);
                    hashMap.put(AppConstants.PARAM_SERVICE, AppConstants.SERVICE_DTH);
                    // The response is delivered to balanceCallback, which is this activity. The
                    // progress dialog shown above is dismissed only in onRechargeResult.
                    RechargeRequest.getInstance(context).sendRequest(balanceCallback, AppConstants.RECHARGE_ENDPOINT, hashMap);
                }
            } else {
                // Offline, only a warning is shown; the progress dialog is never opened on this
                // path, so nothing needs to be dismissed.
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oRC");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Switches to soft input state 5, the platform's always-visible state, only when the view
     * accepts focus; if focus is refused, the keyboard state is left alone.
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(5);
        }
    }

    /**
     * The guard keeps back-to-back requests from stacking a second show on the same dialog.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Parses the trimmed amount as a double. Values below amountMin and values at or above
     * amountMax show the error, take focus and return false. For example, with bounds 10 and 5000,
     * "9.5" and "5000" fail while "10" and "4999" pass. Empty or non-numeric text makes
     * parseDouble throw, so the method returns false from the catch block without showing any
     * error text.
     */
    private boolean validateAmount() {
        boolean z = false;
        try {
            if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(Integer.toString(amountMin))) {
                amountError.setText(invalidAmountMsg);
                amountError.setVisibility(0);
                focusAndShowKeyboard(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(Integer.toString(amountMax))) {
                amountError.setVisibility(8);
                return true;
            } else {
                amountError.setText(invalidAmountMsg);
                amountError.setVisibility(0);
                focusAndShowKeyboard(amountInput);
                return z;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateAmount");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Checks only the trimmed length, inclusive at both ends. With bounds 8 and 12, 7 characters
     * fail, 8 to 12 pass, and 13 fail. The number field takes focus on every outcome, including
     * success.
     */
    private boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < numberMinLength) {
                numberError.setText(invalidNumberMsg);
                numberError.setVisibility(0);
                focusAndShowKeyboard(numberInput);
                return false;
            } else if (numberInput.getText().toString().trim().length() <= numberMaxLength) {
                numberError.setVisibility(8);
                focusAndShowKeyboard(numberInput);
                return true;
            } else {
                numberError.setText(invalidNumberMsg);
                numberError.setVisibility(0);
                focusAndShowKeyboard(numberInput);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateNumber");
            CrashReporter.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * Passes for any non-empty operator code from the intent; otherwise it shows a dialog asking
     * the user to pick the operator again and returns false.
     */
    private boolean validateOperator() {
        try {
            if (operatorCode != null && !operatorCode.equals("")) {
                return true;
            }
            new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(context.getResources().getString(R.string.select_op_again)).show();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateOP");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Opens a searchable picker for field one. The list shows the names that
     * AppData.fieldOneContents holds for the current operator code. Tapping a row applies the
     * choice at once: the name goes into dropOneInput and the row's value into fieldOneValue,
     * which is what the recharge sends. The dialog buttons only close it.
     */
    public void showOperatorDialog(Context context) {
        try {
            final View inflate = View.inflate(context, R.layout.abc_unit, null);
            loadOperatorNames();
            selectedValueText = (TextView) inflate.findViewById(R.id.ifsc_select);
            dropdownList = (ListView) inflate.findViewById(R.id.banklist);
            dropdownAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, operatorNames);
            searchInput = (EditText) inflate.findViewById(R.id.search_field);
            searchInput.setHint(fieldOneLabel);
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    int i4;
                    // Each keystroke rebuilds the full name list from AppData before filtering, so
                    // deleting characters widens the list again instead of filtering an already
                    // narrowed copy.
                    if (charSequence.length() == 0) {
                        DthActivity.this.loadOperatorNames();
                        DthActivity.this.dropdownList.setAdapter(new ArrayAdapter(DthActivity.this.context, android.R.layout.simple_list_item_1, DthActivity.this.operatorNames));
                    } else {
                        DthActivity.this.loadOperatorNames();
                        // Keeps names whose lowercased form contains the typed text; for example,
                        // typing "sp" keeps "Sports" and drops "Hindi Pack".
                        ArrayList arrayList = new ArrayList(DthActivity.this.operatorNames.size());
                        for (i4 = 0; i4 < DthActivity.this.operatorNames.size(); i4++) {
                            String str = DthActivity.this.operatorNames.get(i4);
                            if (str.toLowerCase().contains(charSequence)) {
                                arrayList.add(str);
                            }
                        }
                        // The field is pointed at the filtered list so that the item click below
                        // indexes the same rows the user sees.
                        DthActivity.this.operatorNames.clear();
                        DthActivity.this.operatorNames = arrayList;
                        DthActivity.this.dropdownList.setAdapter(new ArrayAdapter(DthActivity.this.context, android.R.layout.simple_list_item_1, DthActivity.this.operatorNames));
                    }
                    DthActivity.this.dropdownAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            dropdownList.setAdapter(dropdownAdapter);
            dropdownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                    // The tapped row only supplies a name; the loop finds the AppData entry for
                    // this operator with that name and takes its value.
                    if (AppData.fieldOneContents != null && AppData.fieldOneContents.size() > 0) {
                        for (int i2 = 0; i2 < AppData.fieldOneContents.size(); i2++) {
                            // The tapped position is resolved by operator and name, and the first
                            // entry of this operator with that name wins.
                            if (AppData.fieldOneContents.get(i2).getId().equals(operatorCode) && AppData.fieldOneContents.get(i2).getName().equals(DthActivity.this.operatorNames.get(i))) {
                                dropOneInput.setText(AppData.fieldOneContents.get(i2).getName());
                                fieldOneValue = AppData.fieldOneContents.get(i2).getValue();
                                selectedValueText.setText(AppData.fieldOneContents.get(i2).getValue());
                                return;
                            }
                        }
                    }
                }
            });
            // Both button handlers are empty; pressing either just closes the dialog, because the
            // choice was already applied when the row was tapped.
            dialogBuilder = new AlertDialog.Builder(context).setView(inflate).setPositiveButton("Select", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            dialogBuilder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Same picker as showOperatorDialog, but for field two: it reads AppData.fieldTwoContents,
     * writes dropTwoInput and fieldTwoValue, and shares the same dialog and list fields with the
     * field one picker.
     */
    public void showFieldTwoDialog(Context context) {
        try {
            final View inflate = View.inflate(context, R.layout.abc_unit, null);
            loadFieldTwoNames();
            selectedValueText = (TextView) inflate.findViewById(R.id.ifsc_select);
            dropdownList = (ListView) inflate.findViewById(R.id.banklist);
            dropdownAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, fieldTwoNames);
            searchInput = (EditText) inflate.findViewById(R.id.search_field);
            searchInput.setHint(fieldTwoLabel);
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    int i4;
                    // Empty search text restores the full list for the current operator.
                    if (charSequence.length() == 0) {
                        DthActivity.this.loadFieldTwoNames();
                        DthActivity.this.dropdownList.setAdapter(new ArrayAdapter(DthActivity.this.context, android.R.layout.simple_list_item_1, DthActivity.this.fieldTwoNames));
                    } else {
                        // Every keystroke reloads the full list first, then keeps names whose
                        // lowercased form contains the typed text.
                        DthActivity.this.loadFieldTwoNames();
                        ArrayList arrayList = new ArrayList(DthActivity.this.fieldTwoNames.size());
                        for (i4 = 0; i4 < DthActivity.this.fieldTwoNames.size(); i4++) {
                            String str = DthActivity.this.fieldTwoNames.get(i4);
                            if (str.toLowerCase().contains(charSequence)) {
                                arrayList.add(str);
                            }
                        }
                        // Swapping in the filtered list keeps tap positions aligned with the
                        // visible rows.
                        DthActivity.this.fieldTwoNames.clear();
                        DthActivity.this.fieldTwoNames = arrayList;
                        DthActivity.this.dropdownList.setAdapter(new ArrayAdapter(DthActivity.this.context, android.R.layout.simple_list_item_1, DthActivity.this.fieldTwoNames));
                    }
                    DthActivity.this.dropdownAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            dropdownList.setAdapter(dropdownAdapter);
            dropdownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                    if (AppData.fieldTwoContents != null && AppData.fieldTwoContents.size() > 0) {
                        for (int i2 = 0; i2 < AppData.fieldTwoContents.size(); i2++) {
                            // The tapped name is matched against this operator's entries, so
                            // duplicate names resolve to the first one found.
                            if (AppData.fieldTwoContents.get(i2).getId().equals(operatorCode) && AppData.fieldTwoContents.get(i2).getName().equals(DthActivity.this.fieldTwoNames.get(i))) {
                                dropTwoInput.setText(AppData.fieldTwoContents.get(i2).getName());
                                fieldTwoValue = AppData.fieldTwoContents.get(i2).getValue();
                                selectedValueText.setText(AppData.fieldTwoContents.get(i2).getValue());
                                return;
                            }
                        }
                    }
                }
            });
            // As in the field one picker, the buttons carry no action and the selection happens on
            // tap.
            dialogBuilder = new AlertDialog.Builder(context).setView(inflate).setPositiveButton("Select", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            dialogBuilder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Replaces operatorNames with a new list of the names whose id equals operatorCode, in AppData
     * order. Inserting at the running index i equals appending, because i always matches the list
     * size. With no contents, or no match, the list is empty.
     */
    public final void loadOperatorNames() {
        operatorNames = new ArrayList<>();
        if (AppData.fieldOneContents != null && AppData.fieldOneContents.size() > 0) {
            int i = 0;
            for (int i2 = 0; i2 < AppData.fieldOneContents.size(); i2++) {
                if (AppData.fieldOneContents.get(i2).getId().equals(operatorCode)) {
                    operatorNames.add(i, AppData.fieldOneContents.get(i2).getName());
                    i++;
                }
            }
        }
    }

    /**
     * Same as loadOperatorNames, but over AppData.fieldTwoContents into fieldTwoNames.
     */
    public final void loadFieldTwoNames() {
        fieldTwoNames = new ArrayList<>();
        if (AppData.fieldTwoContents != null && AppData.fieldTwoContents.size() > 0) {
            int i = 0;
            for (int i2 = 0; i2 < AppData.fieldTwoContents.size(); i2++) {
                if (AppData.fieldTwoContents.get(i2).getId().equals(operatorCode)) {
                    fieldTwoNames.add(i, AppData.fieldTwoContents.get(i2).getName());
                    i++;
                }
            }
        }
    }

    /**
     * Parses the session's operator JSON into planList, then takes custinfo from the entries whose
     * code matches. A later match overwrites an earlier one. The same string goes into
     * customerInfo and heavyInfo, and it controls both shortcut icons. The returned string is not
     * used by onCreate.
     */
    public final String loadCustomerInfo(String code) {
        try {
            planList = new ArrayList<>();
            // A stored string of one character or less is treated as no data and parsed not at
            // all.
            if (session.getOperatorsJson().length() > 1) {
                JSONArray jSONArray = new JSONArray(session.getOperatorsJson());
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    OperatorEntry planItem = new OperatorEntry();
                    // Every array element must carry all four keys; a missing key makes getString
                    // throw, which jumps to the catch block, returns "" and leaves the icons as
                    // they were.
                    planItem.setOperator(jSONObject.getString("operator"));
                    planItem.setCode(jSONObject.getString("code"));
                    planItem.setCustomerInfo(jSONObject.getString("custinfo"));
                    planItem.setPlan(jSONObject.getString("plan"));
                    planList.add(planItem);
                }
            }
            if (planList.size() > 0 && planList != null) {
                for (int i2 = 0; i2 < planList.size(); i2++) {
                    // Only matches with a non-empty custinfo count, so a matching entry with an
                    // empty value leaves customerInfo as it was.
                    if (planList.get(i2).getCode().equals(code) && planList.get(i2).getCustomerInfo().length() > 0) {
                        customerInfo = planList.get(i2).getCustomerInfo();
                        heavyInfo = planList.get(i2).getCustomerInfo();
                    }
                }
                // When customerInfo is empty, the info icon becomes invisible (4) and still keeps
                // its space, while the heavy icon is removed from the layout (8).
                if (customerInfo.length() > 0) {
                    findViewById(R.id.mdi_customerinfo).setVisibility(0);
                    findViewById(R.id.mdi_dthheavy).setVisibility(0);
                } else {
                    findViewById(R.id.mdi_customerinfo).setVisibility(4);
                    findViewById(R.id.mdi_dthheavy).setVisibility(8);
                }
                return customerInfo;
            }
            // With no parsed entries, the icons are not touched at all.
            customerInfo = "";
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            return "";
        }
    }

    /**
     * Parses the same session JSON and keeps the plan and code of the last entry whose code
     * matches. The plan shortcut is shown only when both are non-empty; those two values are what
     * the plan screen receives from onClick.
     */
    public final void loadPlanDetails(String code) {
        try {
            planList = new ArrayList<>();
            if (session.getOperatorsJson().length() > 1) {
                JSONArray jSONArray = new JSONArray(session.getOperatorsJson());
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    OperatorEntry planItem = new OperatorEntry();
                    planItem.setOperator(jSONObject.getString("operator"));
                    planItem.setCode(jSONObject.getString("code"));
                    planItem.setCustomerInfo(jSONObject.getString("custinfo"));
                    planItem.setPlan(jSONObject.getString("plan"));
                    planList.add(planItem);
                }
            }
            // An empty list resets both values but leaves the plan icon's visibility as the layout
            // set it.
            if (planList.size() <= 0 || planList == null) {
                selectedCode = "";
                selectedPlan = "";
            } else {
                for (int i2 = 0; i2 < planList.size(); i2++) {
                    if (planList.get(i2).getCode().equals(code)) {
                        selectedPlan = planList.get(i2).getPlan();
                        selectedCode = planList.get(i2).getCode();
                    }
                }
                if (selectedCode.length() <= 0 || selectedPlan.length() <= 0) {
                    findViewById(R.id.mdi_dthplan).setVisibility(4);
                } else {
                    findViewById(R.id.mdi_dthplan).setVisibility(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Sends the customer-info lookup. All data travels in the URL that onClick builds, so the
     * parameter map is empty. The reply goes to billCallback, which is this activity's onResponse,
     * and the progress dialog stays up until onResponse dismisses it.
     */
    public final void fetchCustomerInfo(String url) {
        try {
            if (NetworkUtils.connectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.MSG_LOADING);
                showProgress();
                DthInfoFetcher.getInstance(context).request(billCallback, url, new HashMap<String, String>());
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oRC");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Same shape as fetchCustomerInfo, but through DthHistoryFetcher. Its reply also reaches
     * onResponse, which branches on the code the fetcher reports.
     */
    public final void fetchDthInfo(String url) {
        try {
            if (NetworkUtils.connectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.MSG_LOADING);
                showProgress();
                DthHistoryFetcher.getInstance(context).request(billCallback, url, new HashMap<String, String>());
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oRC");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Checks field one only when it is a mandatory textbox: empty trimmed text shows the error and
     * focuses the field. Optional, dropdown or hidden fields always pass. On an exception, it
     * returns false.
     */
    public final boolean validateFieldOne() {
        try {
            if (field1Mandatory && field1IsTextbox) {
                if (fieldOneInput.getText().toString().trim().length() < 1) {
                    fieldOneError.setText(invalidFieldOneMsg);
                    fieldOneError.setVisibility(0);
                    focusAndShowKeyboard(fieldOneInput);
                    return false;
                }
                fieldOneError.setVisibility(8);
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
     * Same rule as validateFieldOne, applied to the field two textbox.
     */
    public final boolean validateFieldTwo() {
        try {
            // This gate applies only when field two is a mandatory textbox.
            if (field2Mandatory && field2IsTextbox) {
                // Whitespace alone counts as empty because the text is trimmed first.
                if (fieldTwoInput.getText().toString().trim().length() < 1) {
                    fieldTwoError.setText(invalidFieldTwoMsg);
                    fieldTwoError.setVisibility(0);
                    focusAndShowKeyboard(fieldTwoInput);
                    return false;
                }
                fieldTwoError.setVisibility(8);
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
     * For a mandatory dropdown, the check reads dropOneInput, which only the picker's item click
     * fills. An empty selection shows a dialog whose message is the field's label.
     */
    public final boolean validateDropOne() {
        try {
            if (!field1Mandatory || !field1IsDropdown || dropOneInput.getText().toString().trim().length() >= 1) {
                return true;
            }
            new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(fieldOneLabel).show();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Same rule as validateDropOne, applied to the field two dropdown and its label.
     */
    public final boolean validateDropTwo() {
        try {
            if (!field2Mandatory || !field2IsDropdown || dropTwoInput.getText().toString().trim().length() >= 1) {
                return true;
            }
            new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(context.getResources().getString(R.string.oops)).setMessage(fieldTwoLabel).show();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDT");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Receives an amount pushed through the AmountListener; name and details are ignored, and a
     * null or empty amount changes nothing. Setting the text fires FieldErrorWatcher, which
     * validates the amount and updates the button caption.
     */
    @Override
    public void setAmount(String amount, String name, String details) {
        try {
            if (amount != null && amount.length() > 0) {
                amountInput.setText(amount);
                amountInput.setSelection(amountInput.length());
                focusAndShowKeyboard(amountInput);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Dispatches on the clicked view's id. The three shortcut branches and the recharge branch
     * each close the keyboard and restore the always-hidden state afterwards, whether or not
     * validation passed.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.mdi_customerinfo:
                    try {
                        if (validateNumber()) {
                            // The session's URL template has its placeholders replaced with the
                            // user id, the trimmed number and customerInfo, and spaces become %20,
                            // before the result is joined to the URL prefix.
                            fetchCustomerInfo(AppConstants.URL_PREFIX + session.getCustomerInfoUrl().replaceAll(AppConstants.TEMPLATE_MOBILE, session.getUserId()).replaceAll(AppConstants.TEMPLATE_NUMBER, numberInput.getText().toString().trim()).replaceAll(AppConstants.TEMPLATE_CUSTOMER_INFO, customerInfo).replaceAll(" ", "%20"));
                        }
                        ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(3);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  mdi_clipboard_account");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                case R.id.mdi_dthheavy:
                    try {
                        if (validateNumber()) {
                            // Same template method as the customer-info branch, but with the
                            // heavy-info URL and heavyInfo.
                            fetchDthInfo(AppConstants.URL_PREFIX + session.getHeavyInfoUrl().replaceAll(AppConstants.TEMPLATE_MOBILE, session.getUserId()).replaceAll(AppConstants.TEMPLATE_NUMBER, numberInput.getText().toString().trim()).replaceAll(AppConstants.TEMPLATE_CUSTOMER_INFO, heavyInfo).replaceAll(" ", "%20"));
                        }
                        ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(3);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG);
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                case R.id.mdi_dthplan:
                    try {
                        // The plan screen receives the code and plan name chosen by
                        // loadPlanDetails, plus the trimmed number, and opens only when the number
                        // length is valid.
                        if (validateNumber()) {
                            Intent intent = new Intent(context, PlanActivity.class);
                            intent.putExtra(AppConstants.EXTRA_RECHARGE_TYPE, AppConstants.VALUE_PLAN_DTH);
                            intent.putExtra(AppConstants.EXTRA_OPERATOR_CODE, selectedCode);
                            intent.putExtra(AppConstants.EXTRA_OPERATOR_NAME, selectedPlan);
                            intent.putExtra(AppConstants.EXTRA_NUMBER, numberInput.getText().toString().trim());
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(3);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  mdi_clipboard_account");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                case R.id.recharge:
                    try {
                        // The validators short-circuit in this order, so only the first failure
                        // shows its error. For example, with a valid operator and a number that is
                        // too short, only the number error appears and the amount is never
                        // checked.
                        if (validateOperator() && validateNumber() && validateDropOne() && validateFieldOne() && validateDropTwo() && validateFieldTwo() && validateAmount()) {
                            // The confirm dialog shows the amount as its title, the operator name
                            // below it and the number as the description; cancelling clears both
                            // inputs.
                            new DialogLibrary.ConfirmDialogBuilder(this).setIcon(operatorIcon.getDrawable()).setTitle(AppConstants.CURRENCY_SYMBOL + amountInput.getText().toString().trim()).setSubtitle(operatorName).setDescription(numberInput.getText().toString().trim()).setCancelColor(R.color.red).setCancelText(getResources().getString(R.string.cancel)).setCancelListener(new DialogLibrary.CancelListener() {
                                @Override
                                public void onCancel(View view, Dialog dialog) {
                                    dialog.dismiss();
                                    numberInput.setText("");
                                    amountInput.setText("");
                                }
                            }).setConfirmText(getResources().getString(R.string.Continue)).setConfirmColor(R.color.green).setConfirmListener(new DialogLibrary.ConfirmListener() {
                                @Override
                                public void onConfirm(View view, Dialog dialog) {
                                    dialog.dismiss();
                                    // Picks each optional value by how the field is shown. A
                                    // dropdown sends the stored item value, not the name on
                                    // screen, a textbox sends its trimmed text, and a hidden field
                                    // sends "". For example, with field one a dropdown and field
                                    // two hidden, the call is startPinActivity(number, amount,
                                    // operatorCode, fieldOneValue, "").
                                    if (field1Shown && field2Shown) {
                                        if (field1IsDropdown && field2IsDropdown) {
                                            startPinActivity(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, fieldOneValue, fieldTwoValue);
                                        } else if (field1IsDropdown && field2IsTextbox) {
                                            startPinActivity(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, fieldOneValue, fieldTwoInput.getText().toString().trim());
                                        } else if (field1IsTextbox && field2IsDropdown) {
                                            startPinActivity(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, fieldOneInput.getText().toString().trim(), fieldTwoValue);
                                        } else if (field1IsTextbox && field2IsTextbox) {
                                            startPinActivity(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, fieldOneInput.getText().toString().trim(), fieldTwoInput.getText().toString().trim());
                                        }
                                    } else if (field1Shown) {
                                        if (field1IsTextbox) {
                                            startPinActivity(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, fieldOneInput.getText().toString().trim(), "");
                                        } else if (field1IsDropdown) {
                                            startPinActivity(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, fieldOneValue, "");
                                        } else {
                                            startPinActivity(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                        }
                                    } else if (!field2Shown) {
                                        startPinActivity(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                    } else if (field2IsTextbox) {
                                        startPinActivity(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", fieldTwoInput.getText().toString().trim());
                                    } else if (field2IsDropdown) {
                                        startPinActivity(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", fieldTwoValue);
                                    } else {
                                        startPinActivity(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                    }
                                }
                            }).build().show();
                        }
                        ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(3);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  rechclk()");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                // The picker opens only when AppData holds field one contents; otherwise the tap
                // does nothing.
                case R.id.search:
                    try {
                        if (AppData.fieldOneContents != null && AppData.fieldOneContents.size() > 0) {
                            showOperatorDialog(context);
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    break;
                // Same check for field two before its picker opens.
                case R.id.search_two:
                    try {
                        if (AppData.fieldTwoContents != null && AppData.fieldTwoContents.size() > 0) {
                            showFieldTwoDialog(context);
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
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
     * Handles the reply to the recharge request sent by startPinActivity, dismissing its progress
     * dialog first. For SUCCESS, PENDING and FAILED, the session balance and its label are updated
     * from the reply. Any other status only shows the remark. The inputs are cleared for every
     * reply that carries a bean.
     */
    @Override
    public void onRechargeResult(String code, String message, RechargeBean rechargeBean) {
        try {
            dismissProgress();
            // A null code throws here; the catch block logs it, and the dialog has already been
            // dismissed.
            if (code.equals("RECHARGE") && rechargeBean != null) {
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    session.setBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConstants.CURRENCY_SYMBOL + Double.valueOf(session.getBalance()).toString());
                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setMessage(rechargeBean.getStatus()).setMessage(rechargeBean.getRemark()).show();
                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    session.setBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConstants.CURRENCY_SYMBOL + Double.valueOf(session.getBalance()).toString());
                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitle(getString(R.string.pending)).setMessage(rechargeBean.getRemark()).show();
                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    session.setBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConstants.CURRENCY_SYMBOL + Double.valueOf(session.getBalance()).toString());
                    new MessageDialog(context, MessageDialog.ERROR_TYPE).setMessage(rechargeBean.getStatus()).setMessage(rechargeBean.getRemark()).show();
                } else {
                    new MessageDialog(context, MessageDialog.ERROR_TYPE).setMessage(rechargeBean.getStatus()).setMessage(rechargeBean.getRemark()).show();
                }
                numberInput.setText("");
                amountInput.setText("");
            } else if (code.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oR");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Handles replies from both info fetchers. On SUCCESS with status "1", the customer card is
     * shown and filled from the records. For DTHH with status "1", a description dialog is shown.
     * FAILED, ERROR, any other code and any parse failure hide the card and, except for the parse
     * failure, show the raw response.
     */
    @Override
    public void onResponse(String code, String response) {
        try {
            dismissProgress();
            int i;
            String status;
            if (code.equals("SUCCESS")) {
                // The card is made visible before parsing, so a SUCCESS reply with a status other
                // than "1" shows it briefly and then hides it below.
                findViewById(R.id.card_view).setVisibility(0);
                JSONObject jSONObject = new JSONObject(response);
                if (jSONObject.has("tel")) {
                    jSONObject.getString("tel");
                }
                if (jSONObject.has("operator")) {
                    jSONObject.getString("operator");
                }
                // A missing status counts as "0", which takes the hide-the-card path.
                if (jSONObject.has("status")) {
                    status = jSONObject.getString("status");
                } else {
                    status = "0";
                }
                if (status.equals("1")) {
                    if (jSONObject.has("records")) {
                        // records is read back as text and reparsed, which works when it holds a
                        // JSON array.
                        JSONArray jSONArray = new JSONArray(jSONObject.getString("records"));
                        // Each record overwrites the same card rows, so with several records the
                        // last one is shown. Missing keys show as empty text, except the next
                        // recharge date, which shows "N/A". For example, a single record with
                        // customerName "A" and Balance "120" shows "Name : A" and a balance row
                        // ending in 120.
                        for (i = 0; i < jSONArray.length(); i++) {
                            JSONObject record = jSONArray.getJSONObject(i);
                            String monthlyRecharge = record.has("MonthlyRecharge") ? record.getString("MonthlyRecharge") : "";
                            String balance = record.has("Balance") ? record.getString("Balance") : "";
                            String customerName = record.has("customerName") ? record.getString("customerName") : "";
                            String planStatus = record.has("status") ? record.getString("status") : "";
                            String nextRechargeDate = record.has("NextRechargeDate") ? record.getString("NextRechargeDate") : "N/A";
                            String planName = record.has("planname") ? record.getString("planname") : "";
                            customerNameText.setText("Name : " + customerName);
                            planBalanceText.setText("=> Balance (₹) : " + balance);
                            nextRechargeText.setText("=> NextRechargeDate : " + nextRechargeDate);
                            planNameText.setText("=> Plan Name : " + planName);
                            planStatusText.setText("=> Status : " + planStatus);
                            monthlyRechargeText.setText("=> MonthlyRecharge (₹) : " + monthlyRecharge);
                        }
                    }
                } else {
                    findViewById(R.id.card_view).setVisibility(8);
                }
            } else if (code.equals("DTHH")) {
                JSONObject jSONObject = new JSONObject(response);
                if (jSONObject.has("tel")) {
                    jSONObject.getString("tel");
                }
                if (jSONObject.has("operator")) {
                    jSONObject.getString("operator");
                }
                if (jSONObject.has("status")) {
                    status = jSONObject.getString("status");
                } else {
                    status = "0";
                }
                // With a status other than "1", nothing is shown at all; the progress dialog was
                // already dismissed above.
                if (status.equals("1")) {
                    if (!jSONObject.has("records")) {
                        new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitle(getString(R.string.success)).setMessage(response).show();
                    } else if (jSONObject.get("records") instanceof JSONArray) {
                        JSONArray jSONArray = new JSONArray(jSONObject.getString("records"));
                        String desc = "";
                        for (i = 0; i < jSONArray.length(); i++) {
                            JSONObject record = jSONArray.getJSONObject(i);
                            if (record.has("desc")) {
                                desc = record.getString("desc");
                            } else {
                                desc = "";
                            }
                        }
                        new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitle(getString(R.string.success)).setMessage(desc).show();
                    } else {
                        // A single object in records is reparsed on its own, and its desc is
                        // shown.
                        JSONObject record = new JSONObject(jSONObject.getString("records"));
                        String desc;
                        if (record.has("desc")) {
                            desc = record.getString("desc");
                        } else {
                            desc = "";
                        }
                        new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitle(getString(R.string.success)).setMessage(desc).show();
                    }
                }
            } else if (code.equals("FAILED")) {
                new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(response).show();
                findViewById(R.id.card_view).setVisibility(8);
            } else if (code.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(response).show();
                findViewById(R.id.card_view).setVisibility(8);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(response).show();
                findViewById(R.id.card_view).setVisibility(8);
            }
        } catch (Exception e) {
            findViewById(R.id.card_view).setVisibility(8);
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the balance label from the session manager passed in; code, message and params are
     * ignored.
     */
    @Override
    public void onUpdate(SessionManager sessionManager, String code, String message, Map<String, String> params) {
        try {
            balanceText.setText(AppConstants.CURRENCY_SYMBOL + Double.valueOf(sessionManager.getBalance()).toString());
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oRC");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Validates one field while the user types, choosing the check by the watched view's id.
     * Non-empty text runs the field's validator, so its error appears or clears live. Empty text
     * only hides the error, so a cleared field is not flagged until recharge is tapped.
     */
    public class FieldErrorWatcher implements TextWatcher {
        public View watchedView;

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public FieldErrorWatcher(View view) {
            watchedView = view;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            switch (watchedView.getId()) {
                // Amount changes also drive the button caption. Typing 150, for example, gives the
                // recharge label, two spaces, the currency symbol and 150.
                case R.id.input_amount:
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // An amount of exactly "0" is cleared. That fires the watcher again with
                        // empty text, which hides the error that validateAmount just showed and
                        // resets the caption.
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                            return;
                        }
                        rechargeButton.setText(getString(R.string.recharges) + "  " + AppConstants.CURRENCY_SYMBOL + amountInput.getText().toString().trim());
                        return;
                    }
                    amountError.setVisibility(8);
                    rechargeButton.setText(getString(R.string.recharges));
                    return;
                // Field one errors update live; since validateFieldOne checks only mandatory
                // textboxes, typing in an optional field never shows an error.
                case R.id.input_field1:
                    try {
                        if (!fieldOneInput.getText().toString().trim().isEmpty()) {
                            validateFieldOne();
                            return;
                        } else {
                            fieldOneError.setVisibility(8);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  input_pn");
                        CrashReporter.getInstance().recordException(e);
                        return;
                    }
                case R.id.input_field2:
                    try {
                        if (!fieldTwoInput.getText().toString().trim().isEmpty()) {
                            validateFieldTwo();
                            return;
                        } else {
                            fieldTwoError.setVisibility(8);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  input_pn");
                        CrashReporter.getInstance().recordException(e);
                        return;
                    }
                // Each change to the number re-runs validateNumber, which also calls
                // focusAndShowKeyboard on the number field.
                case R.id.input_number:
                    try {
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                            return;
                        } else {
                            numberError.setVisibility(8);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  input_pn");
                        CrashReporter.getInstance().recordException(e);
                        return;
                    }
                default:
                    return;
            }
        }
    }
}
