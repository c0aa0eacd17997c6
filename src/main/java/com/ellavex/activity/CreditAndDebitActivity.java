/*
 * Lets a signed-in user credit or debit another account. It checks the form fields in a fixed
 * order, posts the transfer through CreditDebitHandler and reacts to the result. At startup it
 * also asks for the user list, which feeds username suggestions, and for payment modes unless they
 * are already cached. Every request the screen sends, including the balance reload, reports back
 * through the same onResponse, which branches on the result string. The radio listeners set
 * transferType and walletType, and the spinner listener sets paymentMode and paymentId; onClick
 * reads these fields when the submit button is pressed. Session flags decide whether the debit,
 * DMR wallet and PIN controls are shown.
 */
package com.ellavex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import crash.CrashReporter;

import com.ellavex.R;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dialog.MessageDialog;

import app.network2.CreditDebitHandler;
import app.network2.PaymentModeRequest;
import app.network2.UserListRequest;

import session.SessionManager;

import listener.RechargeListener;
import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;

import data.AppData;

/**
 * Screen for crediting or debiting another account's balance. It also receives every network
 * result through onResponse, for the transfer itself, payment modes and the user list.
 */
public class CreditAndDebitActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public EditText infoInput;
    public EditText pinInput;
    public TextView usernameError;
    public TextView amountError;
    public TextView infoError;
    public TextView pinError;
    public AutoCompleteTextView usernameInput;
    public AutoCompleteTextView amountInput;
    public RadioGroup transferTypeGroup;
    public RadioGroup walletTypeGroup;
    public RadioButton debitButton;
    public RadioButton mainWalletButton;
    public RadioButton dmrWalletButton;
    public Button submitButton;
    public ProgressDialog progressDialog;
    public SessionManager session;
    public ResponseListener responseListener;
    public Toolbar toolbar;
    public TextView mainText;
    public TextView balanceError;
    public TextView dmrBalanceText;
    public Spinner paymentSpinner;
    public ArrayList<String> paymentModes;
    public ArrayList<String> usernames;
    public Preferences dbHelper;
    public String intentUsername;
    public LinearLayout dmrLayout;
    public RechargeListener balanceCallback;
    /**
     * Replaced in onCreate by a value chosen from the session role. onClick only submits when
     * userType is non-null and not "user".
     */
    public String userType = "Vendor";
    /**
     * 0 means credit and 1 means debit. The transferTypeGroup listener sets it, and
     * submitTransaction picks the request URL from it; any other value ends in a warning dialog.
     */
    public int transferType = 0;
    /**
     * Stays null until the spinner first reports a selection.
     */
    public String paymentMode = null;
    /**
     * Stays null until a mode is selected after paymentModes has been built from AppData, and
     * validatePaymentId rejects null.
     */
    public String paymentId = null;
    /**
     * Placed at index 0 of the spinner list. validatePaymentMode compares against the same text as
     * a literal, so the two must stay identical or the placeholder would pass as a real mode.
     */
    public String defaultPaymentModeLabel = "Payment Mode";
    /**
     * Sent as the wallet type with every transfer. It only changes from "main" when the DMR wallet
     * is enabled, because that is the only case that registers the wallet radio listener.
     */
    public String walletType = "main";
    /**
     * These are only suggestions for the amount field. A typed amount is not checked against them,
     * and validateAmount only requires it to be non-empty.
     */
    public String[] amountOptions = {"10", "50", "100", "200", "500", "1000", "1500", "2000", "2500", "3000", "3500", "4000",
            "4500", "5000", "5500", "10000", "15000", "20000", "25000"};

    static {
        // Lets AppCompat load vector drawables from resources, for example in places such as the
        // toolbar navigation icon set in onCreate.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The isShowing check lets callers ask for the dialog repeatedly without calling show twice.
     */
    private void showProgress(){
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    /**
     * Asks for the current balance with this activity as listener, so the answer comes back
     * through onResponse. If there is no connection, it only shows a warning.
     */
    private void reloadBalance() {
        try {
            if (NetworkUtils.Companion.isConnected(context)) {
                HashMap<String, String> params = new HashMap<>();

                // The params map is sent empty; the username, "1" and true are passed as separate
                // arguments.
                app.network2.SessionManager.getInstance(getApplicationContext()).sendRequest(responseListener, session.getUserName(), "1", true, AppConstants.BALANCE_URL, params);

            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Does nothing when the dialog is not showing, so onResponse can call it for requests that
     * never opened it.
     */
    private void hideProgress(){
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * The keyboard is forced visible only when the view actually took focus, which reverses the
     * hidden state set in onCreate.
     */
    private void focusInputAndShowKeyboard(View input) {
        if(input.requestFocus()){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Requires at least one character after trimming, so "   " fails. If an exception occurs, it
     * is recorded and the method still falls through to return true.
     */
    public final boolean validateAmount(){
        try{
            String amount = amountInput.getText().toString().trim();
            if(amount.length() < 1){
                amountError.setText(getString(R.string.err_msg_amountp));
                amountError.setVisibility(View.VISIBLE);
                focusInputAndShowKeyboard(amountInput);
                return false;
            }else{
                amountError.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Same rule as validateAmount, applied to the info field: trimmed text must be non-empty, and
     * the method returns true after a recorded exception.
     */
    public final boolean validateInfo(){
        try{
            String info = infoInput.getText().toString().trim();
            if(info.length() < 1){
                infoError.setText(getString(R.string.err_v_msg_info));
                infoError.setVisibility(View.VISIBLE);
                focusInputAndShowKeyboard(infoInput);
                return false;
            }else{
                infoError.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }

        return true;
    }
    /**
     * Returns true only when a real mode is chosen, that is, when the spinner is not on the
     * placeholder label.
     */
    public final boolean validatePaymentMode(){
        boolean valid = false;
        try {
            // If nothing has been selected yet, paymentMode is null, equals throws, and the catch
            // leaves valid false without showing a dialog.
            if (paymentMode.equals("Payment Mode"))
            {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_payment))
                        .show();
            } else {
                valid = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }

        return valid;
    }
    /**
     * Passes when the spinner listener has found an id for the chosen mode. A null id shows the
     * select-payment-id warning.
     */
    public final boolean validatePaymentId(){
        boolean valid = false;
        try {
            if (paymentId == null)
            {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_payment_id))
                        .show();
            } else {
                valid = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }

        return valid;
    }
    /**
     * The PIN is only checked when both session flags are "true". Otherwise it returns true
     * without reading pinInput, which matches the condition onCreate uses to show or hide the PIN
     * block.
     */
    public final boolean validatePin(){
        try{
            if(session.getPinEnabled().equals("true") && session.getPinRequired().equals("true")) {
                if (pinInput.getText().toString().trim().length() < 1) {
                    pinError.setText(getString(R.string.enter_new_pin));
                    pinError.setVisibility(View.VISIBLE);
                    focusInputAndShowKeyboard(pinInput);
                    return false;
                } else {
                    pinError.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Needs at least 10 characters after trimming. Empty text and short text show different
     * messages and both take focus.
     */
    public final boolean validateUsername() {
        try {
            String username = usernameInput.getText().toString().trim();
            if (username.length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusInputAndShowKeyboard(usernameInput);
                return false;
            } else if (username.length() <= 9) {
                usernameError.setText(getString(R.string.err_v_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusInputAndShowKeyboard(usernameInput);
                return false;
            }
            else {
                usernameError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            // Unlike the other validators, an exception here makes the check fail.
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_credit_debit) {
                try {
                    if (userType != null && !userType.equals("user")) {
                        // && stops at the first failing check, so only one field at a time gets
                        // its error and focus. The order here is the order the user sees problems
                        // in.
                        if (validateUsername() && validatePaymentMode() && validatePaymentId() && validateAmount() && validateInfo() && validatePin()) {
                            // All values are read and trimmed before the fields are cleared below.
                            submitTransaction(transferType,
                                    usernameInput.getText().toString().trim(),
                                    amountInput.getText().toString().trim(),
                                    infoInput.getText().toString().trim(),
                                    paymentId,
                                    pinInput.getText().toString().trim());

                            // Clearing happens right after the request is sent and does not wait
                            // for its result. Each setText("") fires InputWatcher, which hides
                            // errors for empty fields.
                            usernameInput.setText("");
                            amountInput.setText("");
                            infoInput.setText("");
                            pinInput.setText("");
                            // Setting a new adapter puts the placeholder back at position 0, so
                            // the next transfer needs a fresh mode choice.
                            populatePaymentModes();
                        }
                    }
                } catch (Exception e) {
                    // This inner catch only prints the exception; the outer catch is the one that
                    // records crashes.
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. focusInputAndShowKeyboard switches it to visible only when a
        // validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_credit_debit);
        context = this;
        // This listener is passed to every request, so all results come back to onResponse.
        responseListener = this;
        // May be null; onResponse checks it before use.
        balanceCallback = AppConstants.balanceListener;
        session = new SessionManager(getApplicationContext());
        dbHelper = new Preferences(context);
        progressDialog=new ProgressDialog(context);
        progressDialog.setCancelable(false);
        // Each known role string maps to an AppConstants value. Any other role, including an
        // unknown one, gets DEFAULT_ROLE.
        if (session.getUserRole().equals("Vendor"))
            userType = AppConstants.VENDOR;
        else if (session.getUserRole().equals("Dealer"))
            userType = AppConstants.DEALER;
        else if(session.getUserRole().equals("MDealer"))
            userType = AppConstants.MASTER_DEALER;
        else if(session.getUserRole().equals("SDealer"))
            userType = AppConstants.SUPER_DEALER;
        else
            userType = AppConstants.DEFAULT_ROLE;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.credit_debit));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon((getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha)));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorabout);

        usernameInput = (AutoCompleteTextView) findViewById(R.id.input_username);
        usernameError = (TextView) findViewById(R.id.errorinputUserName);

        // usernameInput is assigned first because a "USER" result leads to populateUsernames,
        // which sets the adapter on it.
        loadUserList();

        amountInput = (AutoCompleteTextView) findViewById(R.id.input_amount);
        ArrayAdapter<String> amountAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, amountOptions);
        amountInput.setAdapter(amountAdapter);
        amountError = (TextView) findViewById(R.id.errorinputAmount);

        infoInput = (EditText) findViewById(R.id.input_info);
        infoError = (TextView) findViewById(R.id.errorinputInfo);

        // Uses the same two flags as validatePin, so the PIN block is shown exactly when a PIN is
        // required.
        if(session.getPinEnabled().equals("true") && session.getPinRequired().equals("true")) {
            findViewById(R.id.pin).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.pin).setVisibility(View.GONE);
        }

        pinInput = (EditText) findViewById(R.id.input_pinsecure);
        pinError = (TextView) findViewById(R.id.errorinputpinsecure);

        submitButton = (Button) findViewById(R.id.btn_credit_debit);

        mainText = (TextView) findViewById(R.id.main_text);
        balanceError = (TextView) findViewById(R.id.bal_current);
        // The balance is parsed as a Double and printed with the currency prefix. For example, a
        // balance of 150 shows as 150.0.
        balanceError.setText(AppConstants.CURRENCY + Double.valueOf(session.getMainBalance()).toString());
        debitButton = (RadioButton) findViewById(R.id.debit);
        // Only the debit button is hidden and the title becomes the credit title. transferType
        // keeps its default 0, so every send goes to CREDIT_URL.
        if(session.getDebitAllowed().equals("false")) {
            debitButton.setVisibility(View.GONE);
            toolbar.setTitle(getResources().getString(R.string.credit));
        }
        transferTypeGroup = (RadioGroup) findViewById(R.id.radiogroup);
        transferTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Besides setting transferType, the listener updates the submit button text to
                // match the chosen action.
                if (checkedId == R.id.credit) {
                    transferType = 0;
                    submitButton.setText(getResources().getString(R.string.hint_credit_bal));
                } else if (checkedId == R.id.debit) {
                    transferType = 1;
                    submitButton.setText(getResources().getString(R.string.hint_debit_bal));
                }
            }
        });
        dmrLayout = (LinearLayout) findViewById(R.id.dmr_view);
        dmrBalanceText = (TextView) findViewById(R.id.dmr_current);
        walletTypeGroup = (RadioGroup) findViewById(R.id.radiogroupdmr);
        mainWalletButton = (RadioButton) findViewById(R.id.main);
        mainWalletButton.setText(AppConstants.MAIN_WALLET);
        dmrWalletButton = (RadioButton) findViewById(R.id.dmr);
        dmrWalletButton.setText(AppConstants.DMR_WALLET);
        // The DMR balance label and wallet radio group are wired only when the session flag is
        // exactly "true".
        if (session.getDmrEnabled().equals("true")){
            dmrLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.view).setVisibility(View.VISIBLE);
            findViewById(R.id.dmrtext).setVisibility(View.VISIBLE);
            dmrBalanceText.setVisibility(View.VISIBLE);
            dmrBalanceText.setText(AppConstants.CURRENCY+Double.valueOf(session.getDmrBalance()).toString());
            walletTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    if (checkedId == R.id.main) {
                        walletType = "main";
                    } else if (checkedId == R.id.dmr) {
                        walletType = "dmr";
                    }
                }
            });
        }
        else{
            dmrLayout.setVisibility(View.GONE);
            // With no DMR wallet, the main balance label switches to the generic account balance
            // text.
            mainText.setText(getResources().getString(R.string.acount_balance));
            findViewById(R.id.view).setVisibility(View.GONE);
            findViewById(R.id.dmrtext).setVisibility(View.GONE);
            dmrBalanceText.setVisibility(View.GONE);
        }
        paymentSpinner = (Spinner) findViewById(R.id.select_paymentmode);
        // The flag is cleared when a "MODE" result arrives, so later openings build the spinner
        // from the cached AppData list without a request.
        if (AppConstants.shouldLoadPaymentModes) {
            loadPaymentModes();
        } else {
            populatePaymentModes();
        }
        paymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                try {
                    // The shown label is kept as paymentMode, including the placeholder, which
                    // validatePaymentMode then rejects.
                    paymentMode = paymentSpinner.getSelectedItem().toString();
                    if (paymentModes != null) {
                        // paymentModes is only set by the branch of populatePaymentModes that had
                        // data. With only the placeholder, paymentId keeps its earlier value,
                        // which is null on a fresh screen.
                        paymentId = dbHelper.getPaymentModeId(context, paymentMode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        try{
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // An optional username passed in by the caller is used to prefill the field.
                intentUsername = (String) extras.get(AppConstants.USERNAME_EXTRA);
                if (intentUsername != null) {
                    usernameInput.setText(intentUsername);
                    // Puts the cursor after the prefilled text.
                    usernameInput.setSelection(usernameInput.getText().length());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }

        findViewById(R.id.btn_credit_debit).setOnClickListener(this);

        // The watchers are added after the prefill, so setting the intent username does not
        // trigger validation.
        usernameInput.addTextChangedListener(new InputWatcher(usernameInput));
        amountInput.addTextChangedListener(new InputWatcher(amountInput));
        infoInput.addTextChangedListener(new InputWatcher(infoInput));
    }
    /**
     * Re-validates a field after each edit. Emptying a field only hides its error, so clearing the
     * form never shows a required-field message.
     */
    private class InputWatcher implements TextWatcher {

        private View watchedView;

        private InputWatcher(View view) {
            watchedView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // One watcher class serves all three fields and tells them apart by the id of the
                // view it was built with.
                int id = watchedView.getId();
                if (id == R.id.input_username) {
                    if (!usernameInput.getText().toString().trim().isEmpty()) {
                        validateUsername();
                    } else {
                        usernameError.setVisibility(View.GONE);
                    }
                } else if (id == R.id.input_amount) {
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                    } else {
                        amountError.setVisibility(View.GONE);
                    }
                } else if (id == R.id.input_info) {
                    if (!infoInput.getText().toString().trim().isEmpty()) {
                        validateInfo();
                    } else {
                        infoError.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().recordException(e);
            }
        }
    }

    /**
     * walletType is read from the field, not passed in, so the radio choice at the moment of
     * sending is what goes out. The progress dialog is closed in onResponse, or here on
     * an unknown transferType.
     */
    public final void submitTransaction(int transferType, String username, String amount, String info, String paymentId, String pin) {
        try {
            // When offline, only a warning is shown and the progress dialog is never opened.
            if (NetworkUtils.Companion.isConnected(context)) {
                progressDialog.setMessage(AppConstants.PLEASE_WAIT);
                showProgress();
                Map<String, String> params = new HashMap<>();

                // The session token, form values, wallet type, PIN and a fixed source value go in
                // the same map for both credit and debit.
                params.put(AppConstants.SESSION_ID, session.getToken());
                params.put(AppConstants.USERNAME, username);
                params.put(AppConstants.AMOUNT, amount);
                params.put(AppConstants.PAYMENT_ID, paymentId);
                params.put(AppConstants.INFO, info);
                params.put(AppConstants.WALLET_TYPE, walletType);
                params.put(AppConstants.PIN, pin);

                params.put(AppConstants.SOURCE, AppConstants.SOURCE_VALUE);

                // The same params go to CREDIT_URL for 0 or DEBIT_URL for 1.
                if (transferType == 0) {
                    CreditDebitHandler.getInstance(context).sendRequest(responseListener, AppConstants.CREDIT_URL, params);
                } else if (transferType == 1) {
                    CreditDebitHandler.getInstance(context).sendRequest(responseListener, AppConstants.DEBIT_URL, params);
                } else {
                    hideProgress();
                    new MessageDialog(context, MessageDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(getString(R.string.something))
                            .show();
                }
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onResponse(String result, String message) {
        try {
            // Runs first for every result, so a dialog opened by submitTransaction or
            // loadPaymentModes closes whatever the outcome.
            hideProgress();
            // Each result string names the kind of response: SUCCESS for a balance update, CRDR
            // for a completed transfer, MODE and USER for lists that are ready, and FAILED and
            // ERROR for server messages.
            if (result.equals("SUCCESS")) {
                // Both balance labels are refreshed from the session, not from the response text.
                balanceError.setText(AppConstants.CURRENCY + Double.valueOf(session.getMainBalance()).toString());
                dmrBalanceText.setText(AppConstants.CURRENCY + Double.valueOf(session.getDmrBalance()).toString());
                if(balanceCallback != null) {
                    // Lets another screen registered in AppConstants.balanceListener refresh its
                    // own balance display.
                    balanceCallback.updateBalance(session, null,
                            "1", "2");
                }
            }else if (result.equals("CRDR")) {
                // After a transfer, a balance reload is started and the server's message is shown
                // as a success dialog.
                reloadBalance();
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();
            } else if (result.equals("MODE")) {
                // Marks the modes as loaded before filling the spinner from
                // AppData.paymentModeList.
                AppConstants.shouldLoadPaymentModes = false;
                populatePaymentModes();
            } else if (result.equals("USER")) {
                populateUsernames();
            } else if (result.equals("NOUSER")) {
                // no users returned: nothing to show
            } else if (result.equals("FAILED")) {
                // FAILED and ERROR both show the server's own message; any unknown result shows
                // the generic server text.
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (result.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Unlike loadUserList, this shows the progress dialog, which onResponse closes when the "MODE"
     * result arrives.
     */
    public void loadPaymentModes() {
        try {

            if (NetworkUtils.Companion.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Please wait Loading.....");
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.SESSION_ID, session.getToken());
                params.put(AppConstants.SOURCE, AppConstants.SOURCE_VALUE);

                PaymentModeRequest.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.PAYMENT_MODE_URL, params);

            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Runs without a progress dialog. Its result reaches onResponse as "USER" or "NOUSER".
     */
    public void loadUserList() {
        try {
            if (NetworkUtils.Companion.isConnected(getApplicationContext())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.SESSION_ID, session.getToken());
                params.put(AppConstants.SOURCE, AppConstants.SOURCE_VALUE);

                UserListRequest.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.USER_LIST_URL, params);

            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * With cached modes, the list is the placeholder followed by every mode in AppData order; with
     * none, the spinner holds only the placeholder.
     */
    public final void populatePaymentModes() {
        try {
            int count = 1;
            if (AppData.paymentModeList != null && AppData.paymentModeList.size() > 0) {
                paymentModes = new ArrayList<String>();
                paymentModes.add(0, defaultPaymentModeLabel);
                for (int i = 0; i < AppData.paymentModeList.size(); i++) {
                    // count always equals i + 1, so each add appends. For example, two cached
                    // modes give a list of three: the placeholder, the first mode and the second
                    // mode.
                    paymentModes.add(count, AppData.paymentModeList.get(i).getPaymentmode());
                    count++;
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, paymentModes);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                paymentSpinner.setAdapter(dataAdapter);
            } else {
                // paymentModes is not reset here, so it keeps any list built by an earlier call.
                String[] type = {"Payment Mode"};
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, type);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                paymentSpinner.setAdapter(dataAdapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Fills the username suggestions from AppData.userList in list order.
     */
    public final void populateUsernames() {
        try {
            int count = 0;
            if (AppData.userList != null && AppData.userList.size() > 0) {
                usernames = new ArrayList<String>();
                for (int i = 0; i < AppData.userList.size(); i++) {
                    // count always equals i, so each add appends the next username.
                    usernames.add(count, AppData.userList.get(i).getUsername());
                    count++;
                }
                ArrayAdapter<String> userListAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, usernames);
            usernameInput.setAdapter(userListAdapter);
            } else {
                // With no users, the adapter holds a single empty string instead of having no
                // entries.
                String[] user = {""};
                ArrayAdapter<String> userListAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, user);
                usernameInput.setAdapter(userListAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }
}
