/*
 * Runs a money-transfer screen for one payee, whose details come from the launching intent's
 * extras. Typing into the amount field is checked live against minimum, maximum and monthly
 * limits. The transfer button checks again and asks for confirmation in a dialog, then
 * submitTransfer posts the request. Every network call passes callback, which is this activity, so
 * all replies, including the follow-up account-check and wallet-refresh calls, come back to
 * onResponse, which branches on the result string. onCreate must run first, because it sets
 * context, callback, session and progressDialog, which every other method uses.
 */
package com.ellavex.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ellavex.R;

import session.SessionManager;
import app.recharge.AccountCheckRequest;
import app.recharge.TransactionStatusHandler;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.HashMap;
import java.util.Map;

import dialog.MessageDialog;

import bank.BankRepository;

import listener.RechargeListener;
import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils;

import crash.CrashReporter;

public class IPayTransferActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Tag passed to CrashReporter.log before each recorded exception, so reports from this screen
     * can be grouped.
     */
    public static final String logTag = IPayTransferActivity.class.getSimpleName();
    public Context context;
    public ResponseListener callback;
    public SessionManager session;
    public CoordinatorLayout coordinatorLayout;
    public EditText amountInput;
    public ProgressDialog progressDialog;
    /**
     * Filled only from intent extras in onCreate; with no extras they stay null, and a null or
     * empty payeeId makes the transfer button do nothing after validation passes.
     */
    public String payeeId, bankName, accountName, accountNumber, ifscCode;
    public TextView amountError;
    public RadioGroup transferModeGroup;
    /**
     * Stays "IMPS" until the radio group reports the neft id; a checked id other than imps or neft
     * keeps the previous value.
     */
    public String transferMode = "IMPS";
    public TextView bankNameView, accountNameView, accountNumberView, ifscView, senderNameView, limitView;
    public TextView backButton;
    /**
     * The three refreshers are copied once from static AppConstants fields in onCreate and may be
     * null, which is why onResponse checks each before calling it.
     */
    public RechargeListener primaryRefresher;
    public RechargeListener secondaryRefresher;
    public RechargeListener tertiaryRefresher;
    /**
     * Copied from payeeId only when the user confirms a transfer.
     */
    public String lastPayeeId = "";
    /**
     * Set when a transfer request is handed off; only the fallback branch of onResponse reads it,
     * clearing it so the balance and wallet refresh runs once per submission.
     */
    private boolean transferPending = false;

    static {
        // Runs once when the class loads, before any instance exists, so vector drawables from
        // resources can be used on this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public IPayTransferActivity() {
    }

    /**
     * Asks the server for the account state. The reply arrives through onResponse on this
     * activity. When offline it shows a network error and sends nothing.
     */
    private void requestBalanceUpdate() {
        try {
            if (NetworkUtils.ConnectivityChecker.isOnline(context)) {

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USER_ID, session.getUserId());
                params.put("mobile", session.getRemitterNumber());
                params.put(AppConstants.KEY_SOURCE, AppConstants.SOURCE_APP);

                // The reply goes to onResponse like a transfer reply, so its result string also
                // selects one of the branches there.
                AccountCheckRequest.getInstance(context).sendRequest(callback, AppConstants.URL_ACCOUNT_CHECK, params);

            } else {
                MessageDialog errorDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                errorDialog.setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // The error is printed, tagged and recorded, then swallowed; the caller carries on as
            // if the request had been sent.
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing check lets onResponse call this for every reply, including replies to requests
     * that never showed the dialog.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Only when focus is granted is the keyboard forced visible; the validators call this on each
     * failure so the user lands back in the amount field.
     */
    private void focusInputWithKeyboard(final View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void refreshWalletInfo() {
        try {
            if (NetworkUtils.ConnectivityChecker.isOnline(context)) {

                HashMap<String, String> params = new HashMap<>();
                // Goes through app.network2.SessionManager, a different class from the session
                // field's type, with an empty parameter map; its reply also arrives at onResponse.
                app.network2.SessionManager.getInstance(getApplicationContext()).sendRequest(callback, session.getUserId(), "1", true, AppConstants.URL_REFRESH_WALLET, params);

            } else {
                MessageDialog errorDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                errorDialog.setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Validates the amount on every keystroke; the stored view is matched by id, and only
     * input_amt is handled.
     */
    public class AmountTextWatcher implements TextWatcher {

        public View view;

        public AmountTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable s) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_amt:
                    try {
                        // A lone "0" is wiped, which fires onTextChanged again with empty text and
                        // hides the error. "05" is not equal to "0", so it is validated as 5.
                        if (!amountInput.getText().toString().trim().isEmpty()) {
                            if (amountInput.getText().toString().trim().equals("0")) {
                                amountInput.setText("");
                            } else {
                                // Mode flag "1" selects the fixed-ceiling check. A null flag
                                // throws here, and the catch below reports it.
                                if (session.getModeFlag().equals("1"))
                                    validateAmountCapped();
                                else
                                    validateAmount();
                            }
                        } else {
                            amountError.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(logTag);
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
            }
        }
    }


    /**
     * Runs four checks in order, and the first failure sets its message, shows it, refocuses the
     * field and returns false. With min 100, max 25000 and a monthly limit of 10000: 50 gets the
     * display message, 30000 the validation message, 15000 the monthly-limit text, and 5000 hides
     * the error and returns true.
     */
    private boolean validateAmount() {
        try {
            // Unreachable from the text watcher, which handles empty text itself, but reached when
            // the button is pressed with an empty field.
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_rbl_amt));
                amountError.setVisibility(View.VISIBLE);
                focusInputWithKeyboard(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(BankRepository.limits.getMinamt())) {
                amountError.setText(BankRepository.limits.getDisplaymessage());
                amountError.setVisibility(View.VISIBLE);
                focusInputWithKeyboard(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(BankRepository.limits.getMaxamt())) {
                amountError.setText(BankRepository.limits.getValidationmessage());
                amountError.setVisibility(View.VISIBLE);
                focusInputWithKeyboard(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(session.getMonthlyLimit())) {
                amountError.setText("Available Monthly Limit ₹ " + session.getMonthlyLimit());
                amountError.setVisibility(View.VISIBLE);
                focusInputWithKeyboard(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }


    /**
     * Same four checks as validateAmount, but the upper bound is the literal 49999.0 rather than
     * limits.getMaxamt(), while the error text still comes from limits.
     */
    public final boolean validateAmountCapped() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_rbl_amt));
                amountError.setVisibility(View.VISIBLE);
                focusInputWithKeyboard(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(BankRepository.limits.getMinamt())) {
                amountError.setText(BankRepository.limits.getDisplaymessage());
                amountError.setVisibility(View.VISIBLE);
                focusInputWithKeyboard(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble("49999.0")) {
                amountError.setText(BankRepository.limits.getValidationmessage());
                amountError.setVisibility(View.VISIBLE);
                focusInputWithKeyboard(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(session.getMonthlyLimit())) {
                amountError.setText("Available Monthly Limit ₹ " + session.getMonthlyLimit());
                amountError.setVisibility(View.VISIBLE);
                focusInputWithKeyboard(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }


    /**
     * Sends one transfer request; the progress dialog shown here stays up until onResponse hides
     * it, and because it is not cancelable it blocks the screen while the request runs.
     */
    public final void submitTransfer(String amount, String payee_id, String transfer_mode) {
        try {
            if (NetworkUtils.ConnectivityChecker.isOnline(context)) {

                progressDialog.setMessage(AppConstants.MSG_PROCESSING);
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USER_ID, session.getUserId());
                params.put(AppConstants.KEY_MOBILE, session.getRemitterNumber());
                // Fixed service code sent with every transfer.
                params.put(AppConstants.KEY_SERVICE_CODE, "503");
                params.put(AppConstants.KEY_AMOUNT, amount);
                params.put(AppConstants.KEY_TRANSFER_PAYEE_ID, payee_id);
                params.put(AppConstants.KEY_TRANSFER_MODE, transfer_mode);
                // Built from the user id and the current millisecond, e.g. user "u1" gives "u1_"
                // followed by the millisecond count.
                params.put(AppConstants.KEY_TRANSACTION_ID, session.getUserId() + "_" + System.currentTimeMillis());
                params.put(AppConstants.KEY_SOURCE, AppConstants.SOURCE_APP);

                // Set before sending, so the fallback branch of onResponse can tell that an error
                // reply came after a submission.
                transferPending = true;
                TransactionStatusHandler.getInstance(context).sendRequest(callback, AppConstants.URL_IPAY_TRANSFER, params);

            } else {
                // No progress dialog was shown on this path and transferPending stays unchanged,
                // so nothing needs undoing.
                MessageDialog errorDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                errorDialog.setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
    }


    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour and does not call super: it always opens
        // IPayTabsActivity and finishes this screen, like the back view set up in onCreate.
        Intent intent = new Intent(context, IPayTabsActivity.class);
        startActivity(intent);
        ((Activity) context).finish();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_transfer:
                    try {
                        // The two branches differ only in which validator runs; both need a
                        // non-empty payeeId before the confirmation dialog appears.
                        if (session.getModeFlag().equals("1")) {
                            if (validateAmountCapped()) {
                                if (payeeId != null && payeeId.length() > 0) {
                                    MessageDialog confirmDialog = new MessageDialog(context, MessageDialog.NORMAL_TYPE);
                                    // The dialog is titled with the account number, and its
                                    // message shows the account name, number and trimmed amount.
                                    confirmDialog.setTitle(accountNumber)
                                            .setMessage(accountName + " ( " + accountNumber + " ) " + AppConstants.SEPARATOR + " Amount " + AppConstants.ID_PREFIX + amountInput.getText().toString().trim())
                                            .setNegativeButton(context.getString(R.string.cancel))
                                            .setPositiveButton(context.getString(R.string.confirm))
                                            .showCancelButton(true)
                                            .setNegativeListener(new MessageDialog.DialogButtonListener() {
                                                @Override
                                                public void onClick(MessageDialog dialog) {
                                                    dialog.dismiss();
                                                    // Clearing the field fires the watcher with empty
                                                    // text, which hides any error.
                                                    amountInput.setText("");
                                                }
                                            })
                                            .setPositiveListener(new MessageDialog.DialogButtonListener() {
                                                @Override
                                                public void onClick(MessageDialog dialog) {
                                                    dialog.dismiss();
                                                    lastPayeeId = payeeId;
                                                    // The amount and transferMode are read when Confirm
                                                    // is pressed, not when validation ran.
                                                    submitTransfer(amountInput.getText().toString().trim(), lastPayeeId, transferMode);
                                                    if (amountInput != null) {
                                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                                                    }
                                                }
                                            })
                                            .show();
                                }
                            }
                        } else {
                            if (validateAmount()) {
                                if (payeeId != null && payeeId.length() > 0) {
                                    MessageDialog confirmDialog = new MessageDialog(context, MessageDialog.NORMAL_TYPE);
                                    confirmDialog.setTitle(accountNumber)
                                            .setMessage(accountName + " ( " + accountNumber + " ) " + AppConstants.SEPARATOR + " Amount " + AppConstants.ID_PREFIX + amountInput.getText().toString().trim())
                                            .setNegativeButton(context.getString(R.string.cancel))
                                            .setPositiveButton(context.getString(R.string.confirm))
                                            .showCancelButton(true)
                                            .setNegativeListener(new MessageDialog.DialogButtonListener() {
                                                @Override
                                                public void onClick(MessageDialog dialog) {
                                                    dialog.dismiss();
                                                    amountInput.setText("");
                                                }
                                            })
                                            .setPositiveListener(new MessageDialog.DialogButtonListener() {
                                                @Override
                                                public void onClick(MessageDialog dialog) {
                                                    dialog.dismiss();
                                                    lastPayeeId = payeeId;
                                                    submitTransfer(amountInput.getText().toString().trim(), lastPayeeId, transferMode);
                                                    if (amountInput != null) {
                                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                                                    }
                                                }
                                            })
                                            .show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // This inner catch only prints, so exceptions from the dialog setup never
                        // reach CrashReporter; the outer catch reports only what escapes the
                        // switch.
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opens with the keyboard shown so the amount can be typed at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        setContentView(R.layout.activity_ipaytransfer);

        // Must be set before any request is made: every network call passes callback, so replies
        // come back to onResponse.
        this.context = this;
        this.callback = this;

        // Read once here; later changes to these static fields are not seen by this instance.
        primaryRefresher = AppConstants.PRIMARY_REFRESHER;

        secondaryRefresher = AppConstants.SECONDARY_REFRESHER;

        tertiaryRefresher = AppConstants.LISTENER_RECHARGE;

        // session manager
        session = new SessionManager(getApplicationContext());

        // progress dialog
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it by tapping; only hideProgress closes it.
        progressDialog.setCancelable(false);

        // coordinator
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        backButton = (TextView) findViewById(R.id.back);
        // Same navigation as onBackPressed.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IPayTabsActivity.class);
                startActivity(intent);
                ((Activity) context).finish();
            }
        });

        senderNameView = (TextView) findViewById(R.id.sendername);

        limitView = (TextView) findViewById(R.id.limit);

        amountInput = (EditText) findViewById(R.id.input_amt);

        amountError = (TextView) findViewById(R.id.errorinputAmt);

        bankNameView = (TextView) findViewById(R.id.bankname);

        accountNameView = (TextView) findViewById(R.id.acname);

        accountNumberView = (TextView) findViewById(R.id.acno);

        ifscView = (TextView) findViewById(R.id.ifsc);

        try {
            // Each extra is cast to String. A different type throws, the catch only prints, and
            // the sender and limit lines after it are then skipped too.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                payeeId = (String) bundle.get(AppConstants.KEY_PAYEE_ID);
                bankName = (String) bundle.get(AppConstants.KEY_BANK_NAME);
                accountName = (String) bundle.get(AppConstants.KEY_ACCOUNT_NAME);
                accountNumber = (String) bundle.get(AppConstants.KEY_ACCOUNT_NUMBER);
                ifscCode = (String) bundle.get(AppConstants.KEY_IFSC);
                bankNameView.setText(bankName);
                accountNameView.setText(accountName);
                accountNumberView.setText(accountNumber);
                ifscView.setText(ifscCode);
            }
            senderNameView.setText(session.getSenderName() + " ( " + AppConstants.ID_PREFIX + session.getWalletId() + " )");
            // Formats through Double, so a stored limit of "10000" shows as "10000.0".
            limitView.setText("Available Monthly Limit ₹ " + Double.valueOf(session.getMonthlyLimit()).toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        transferModeGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // Keeps transferMode in step with the selected radio button, read later at confirm time.
        transferModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.imps) {
                    transferMode = "IMPS";
                } else if (checkedId == R.id.neft) {
                    transferMode = "NEFT";
                }
            }
        });

        // Attached after all views are bound, because the watcher and onClick read amountError and
        // the payee fields.
        amountInput.addTextChangedListener(new IPayTransferActivity.AmountTextWatcher(amountInput));
        findViewById(R.id.btn_transfer).setOnClickListener(this);

    }


    /**
     * Hides progress first for every reply, then branches on result. A null result throws, and the
     * catch reports it.
     */
    @Override
    public void onResponse(String result, String message) {
        try {
            hideProgress();
            // SUCCESS and TXN only notify whichever refreshers are set, passing the session and
            // the fixed arguments, and show no dialog.
            if (result.equals("SUCCESS")) {

                if(tertiaryRefresher != null) {
                    tertiaryRefresher.updateBalance(session, null, "1", "2");
                }
                if(primaryRefresher != null) {
                    primaryRefresher.updateBalance(session, null, "1", "2");
                }
                if(secondaryRefresher != null) {
                    secondaryRefresher.updateBalance(session, null, "1", "2");
                }


            } else if (result.equals("TXN")) {

                // TXN also redraws the sender line and monthly limit from the session, so values
                // the session now holds appear without reopening the screen.
                senderNameView.setText(session.getSenderName() + " ( " + AppConstants.ID_PREFIX + session.getWalletId() + " )");
                limitView.setText("Available Monthly Limit ₹ " + Double.valueOf(session.getMonthlyLimit()).toString());

                if(tertiaryRefresher != null) {
                    tertiaryRefresher.updateBalance(session, null, "1", "2");
                }
                if(primaryRefresher != null) {
                    primaryRefresher.updateBalance(session, null, "1", "2");
                }
                if(secondaryRefresher != null) {
                    secondaryRefresher.updateBalance(session, null, "1", "2");
                }


            } else if (result.equals("SIPAY")) {

                // The account check and wallet refresh each send another request whose reply also
                // arrives here. The static REFRESH_FLAG is set, the server message is shown, and
                // the amount is cleared for the next transfer.
                requestBalanceUpdate();
                refreshWalletInfo();
                AppConstants.REFRESH_FLAG = 1;
                MessageDialog dialog = new MessageDialog(context, MessageDialog.SUCCESS_TYPE);
                dialog.setTitle("SUCCESS")
                        .setMessage(message)
                        .show();
                amountInput.setText("");

            } else if (result.equals("PIPAY")) {

                // Same steps as SIPAY, but the success-type dialog is titled PENDING.
                requestBalanceUpdate();
                refreshWalletInfo();
                AppConstants.REFRESH_FLAG = 1;
                MessageDialog errorDialog = new MessageDialog(context, MessageDialog.SUCCESS_TYPE);
                errorDialog.setTitle("PENDING")
                        .setMessage(message)
                        .show();
                amountInput.setText("");

            } else {

                // Any other result refreshes only if a transfer was pending, then clears the flag,
                // so an error reply to the follow-up requests lands here with the flag false and
                // starts no further round.
                if (transferPending) {
                    transferPending = false;
                    requestBalanceUpdate();
                    refreshWalletInfo();
                }
                // Set for every unmatched reply, whether or not a transfer was pending; the raw
                // result string becomes the dialog title.
                AppConstants.REFRESH_FLAG = 1;
                MessageDialog errorDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                errorDialog.setTitle(result)
                        .setMessage(message)
                        .show();

            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
    }
}
