/*
 * Lets the user pick a saved beneficiary from a spinner, enter an amount, confirm it, and post a
 * request to AppConstants.RETRANSFER_URL along with a bank name taken from the launching intent.
 * onCreate wires the views, reads the extras and fills the spinner from the shared
 * AppData.beneficiaryList through loadBeneficiaries. Choosing a spinner item copies that
 * beneficiary's id, name, account number and IFSC into fields and rewrites the labels. The button
 * validates those fields and opens a confirm dialog, whose Confirm calls postRetransfer through
 * runRetransfer. postRetransfer shows an uncancellable progress dialog and passes this activity as
 * callback, so onResponse hides the progress, shows the outcome and refreshes balance listeners.
 */
package com.ellavex.spdmr.sptransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import dialog.MessageDialog;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import crash.CrashReporter;

import com.google.android.material.textfield.TextInputLayout;
import com.ellavex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import session.SessionManager;

import listener.RechargeListener;
import listener.ResponseListener;

import sd.RetransferService;

import config.AppConstants;
import common.NetworkUtils;

import data.AppData;

/**
 * Serves as the click handler for the send button and as the ResponseListener for both the
 * transfer request and the balance request, so every server reply arrives in onResponse.
 */
public class SPReTransferActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public Toolbar toolbar;
    public TextView nameText, acNameText, acNumberText, ifscText;
    public EditText amountInput;
    public Context context;
    public SessionManager session;
    public TextInputLayout amountLayout;
    public CoordinatorLayout coordinatorLayout;
    /**
     * payeeName, accountNumber and ifscCode start empty and are filled only from the chosen
     * beneficiary, so the labels show blank values until a selection matches.
     */
    public String payeeName = "";
    public String accountNumber = "";
    /**
     * Read from the intent extras and sent unchanged as the bank name parameter of the request.
     */
    public String bankName;
    /**
     * Pre-fills the amount input; keeps this "0" when the activity starts without any extras.
     */
    public String initialAmount = "0";
    public String ifscCode = "";
    public Spinner beneficiarySpinner;
    /**
     * Spinner entries: the placeholder at index 0, followed by each beneficiary name in AppData
     * order.
     */
    public ArrayList<String> beneficiaryNames;
    /**
     * Sentinel compared against the chosen spinner text; selecting it clears the beneficiary
     * fields and makes validateBeneficiary fail.
     */
    public String placeholderText = "Select Beneficiary";
    /**
     * Stays null until a spinner selection sets it, and onClick will not open the confirm dialog
     * while it is null.
     */
    public String selectedAccountId;
    /**
     * Text of the current spinner item, matched by exact name against AppData.beneficiaryList.
     */
    public String selectedBeneficiaryName = "";
    public ProgressDialog progressDialog;
    /**
     * Always this activity; handed to the network services so their replies reach onResponse.
     */
    public ResponseListener callback;
    /**
     * Both refreshers are taken from AppConstants and may be null, which is why every refresh call
     * below is null-checked.
     */
    public RechargeListener balanceRefresher;
    public RechargeListener secondaryRefresher;
    public static final String logTag = SPReTransferActivity.class.getSimpleName();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry; focusView switches it to visible only after a failed
        // amount check.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_retransfer);
        context = this;
        callback = this;
        balanceRefresher = AppConstants.BALANCE_LISTENER;
        secondaryRefresher = AppConstants.SECONDARY_BALANCE_LISTENER;
        this.session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // A back press cannot dismiss it; only hideProgress, called from onResponse, closes it.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        amountLayout = (TextInputLayout) findViewById(R.id.input_layout_amount);
        amountInput = (EditText) findViewById(R.id.input_amt);
        // With long press disabled, the text selection menu does not open on the amount field, so
        // text cannot be pasted through it.
        amountInput.setLongClickable(false);
        nameText = (TextView) findViewById(R.id.name);
        acNameText = (TextView) findViewById(R.id.acname);
        acNumberText = (TextView) findViewById(R.id.acno);
        ifscText = (TextView) findViewById(R.id.ifsc);
        // Here the labels show the empty defaults; the spinner listener rewrites them once a
        // beneficiary is chosen.
        nameText.setText("Paying to \n" + payeeName);
        acNameText.setText("A/C Name : " + payeeName);
        acNumberText.setText("A/C Number : " + accountNumber);
        ifscText.setText("IFSC Code : " + ifscCode);
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Bundle.get returns null for a missing key, so bankName or initialAmount can be
                // null even when extras exist.
                bankName = (String) bundle.get(AppConstants.EXTRA_BANK_NAME);
                initialAmount = (String) bundle.get(AppConstants.EXTRA_AMOUNT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no extras this is "0", which passes validateAmount because that check only looks
        // for non-blank text.
        amountInput.setText(initialAmount);
        beneficiarySpinner = (Spinner) findViewById(R.id.select_paymentbenf);
        // Fills the spinner from AppData.beneficiaryList before the selection listener is
        // attached.
        loadBeneficiaries();
        beneficiarySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Stores the chosen text first, because the matching loop and the placeholder
                    // check below both read it back through the accessor.
                    setSelectedBeneficiaryName(SPReTransferActivity.this, getBeneficiarySpinner(SPReTransferActivity.this).getSelectedItem().toString());
                    if (getBeneficiaryNames(SPReTransferActivity.this) != null) {
                        if (AppData.beneficiaryList != null && AppData.beneficiaryList.size() > 0) {
                            // Linear scan by name with no break, so if two beneficiaries share a
                            // name, the id, account number and IFSC of the later one win.
                            for (int i = 0; i < AppData.beneficiaryList.size(); i++) {
                                if (AppData.beneficiaryList.get(i).getName().equals(getSelectedBeneficiaryName(SPReTransferActivity.this))) {
                                    setSelectedAccountId(SPReTransferActivity.this, AppData.beneficiaryList.get(i).getBeneficiaryId());
                                    setPayeeName(SPReTransferActivity.this, AppData.beneficiaryList.get(i).getName());
                                    setAccountNumber(SPReTransferActivity.this, AppData.beneficiaryList.get(i).getAccountNumber());
                                    setIfscCode(SPReTransferActivity.this, AppData.beneficiaryList.get(i).getIfsc());
                                }
                            }
                        }
                    }
                    // The placeholder has no matching beneficiary, so its values are cleared here.
                    // For any other name with no match, the values from the previous selection are
                    // kept.
                    if (getSelectedBeneficiaryName(SPReTransferActivity.this).equals(getPlaceholderText(SPReTransferActivity.this))) {
                        setSelectedAccountId(SPReTransferActivity.this, "");
                        setPayeeName(SPReTransferActivity.this, "");
                        setAccountNumber(SPReTransferActivity.this, "");
                        setIfscCode(SPReTransferActivity.this, "");
                    }
                    // Labels are rewritten on every selection; after the placeholder is chosen
                    // they show empty values.
                    getNameText(SPReTransferActivity.this).setText("Paying to \n" + getPayeeName(SPReTransferActivity.this));
                    getAcNameText(SPReTransferActivity.this).setText("A/C Name : " + getPayeeName(SPReTransferActivity.this));
                    getAcNumberText(SPReTransferActivity.this).setText("A/C Number : " + getAccountNumber(SPReTransferActivity.this));
                    getIfscText(SPReTransferActivity.this).setText("IFSC Code : " + getIfscCode(SPReTransferActivity.this));
                } catch (Exception e) {
                    // Failures while reading the selection are reported to the crash reporter and
                    // otherwise ignored, leaving the fields as they were.
                    CrashReporter.getInstance().log(logTag);
                    CrashReporter.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        findViewById(R.id.btn_retransfer).setOnClickListener(this);
    }

    /**
     * The isShowing guards here and in hideProgress make repeated calls harmless.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes the activity, even while a request is in flight.
        finish();
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_retransfer) {
                try {
                    // All three checks must pass: a non-placeholder name, a non-blank amount and a
                    // non-null account id. Because of short-circuit evaluation, the beneficiary
                    // warning appears before any amount error, and the amount is not checked at
                    // all when it fails.
                    if (validateBeneficiary() && validateAmount() && selectedAccountId != null) {
                        // Nothing is sent until Confirm. The dialog shows the account number as
                        // title, with the payee, account number and amount as content.
                        new MessageDialog(context, MessageDialog.NORMAL_TYPE)
                                .setTitleText(accountNumber)
                                .setContentText(payeeName + "( " + accountNumber + " )" + AppConstants.LINE_BREAK + " Amount " + amountInput.getText().toString().trim())
                                .setCancelText(context.getString(R.string.cancel))
                                .setConfirmText(context.getString(R.string.confirm))
                                .showCancelButton(true)
                                .setCancelClickListener(new MessageDialog.DialogButtonListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog) {
                                        dialog.dismiss();
                                        // Values are read again at confirm time and passed in
                                        // postRetransfer's order: user id, beneficiary id, bank
                                        // name, trimmed amount and IFSC.
                                        runRetransfer(SPReTransferActivity.this, getSession(SPReTransferActivity.this).getUserId(), getSelectedAccountId(SPReTransferActivity.this), getBankName(SPReTransferActivity.this), getAmountInput(SPReTransferActivity.this).getText().toString().trim(), getIfscCode(SPReTransferActivity.this));
                                    }
                                })
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the keyboard visible only when the view actually took focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Only checks that the trimmed text is non-empty: for example "  " fails, while "0" or "abc"
     * pass. On failure it shows the error on the layout and focuses the field.
     */
    private boolean validateAmount() {
        if (amountInput.getText().toString().trim().length() < 1) {
            amountLayout.setError(getString(R.string.err_amt));
            focusView(amountInput);
            return false;
        } else {
            // Clears an error left by an earlier failed attempt.
            amountLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Returns false and shows a warning when the placeholder is selected. It also returns false
     * when the check itself throws. Any other name passes.
     */
    public final boolean validateBeneficiary() {
        try {
            if (selectedBeneficiaryName.equals(placeholderText)) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_benefnick))
                        .show();
                return false;
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onResponse(String result, String message) {
        try {
            hideProgress();
            // SUCCESS only refreshes the balance listeners and shows no dialog.
            if (result.equals("SUCCESS")) {
                if (balanceRefresher != null) {
                    balanceRefresher.refresh(session, null, "1", "2");
                }
                if (secondaryRefresher != null) {
                    secondaryRefresher.refresh(session, null, "1", "2");
                }
            } else if (result.equals("RETRANS")) {
                refreshAccountData();
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText("IMPS Transaction ID" + AppConstants.LINE_BREAK + message)
                        .setConfirmText("Ok")
                        .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else if (result.equals("ERROR")) {

                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
                if (balanceRefresher != null) {
                    balanceRefresher.refresh(session, null, "1", "2");
                }
                if (secondaryRefresher != null) {
                    secondaryRefresher.refresh(session, null, "1", "2");
                }
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
                if (balanceRefresher != null) {
                    balanceRefresher.refresh(session, null, "1", "2");
                }
                if (secondaryRefresher != null) {
                    secondaryRefresher.refresh(session, null, "1", "2");
                }
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends a balance request with an empty parameter map and the session user name. No progress
     * dialog is shown for it. When offline, only a warning dialog appears.
     */
    private void refreshAccountData() {
        try {
            if (NetworkUtils.Companion.isNetworkAvailable(context)) {
                Map<String, String> params = new HashMap<String, String>();
                // Response goes to callback, that is this activity, so the result comes back
                // through onResponse.
                app.network2.SessionManager.getInstance(getApplicationContext()).sendRequest(callback, session.getUserName(), "1", true, AppConstants.BALANCE_URL, params);
            } else {

                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the request as string values under AppConstants keys, together with the session auth
     * token and the client id. When offline, it shows no progress and sends nothing.
     */
    public final void postRetransfer(final String UserId, final String payeeId, final String bankName, final String bankAmount, final String ifsccode) {
        try {
            if (NetworkUtils.Companion.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.AUTH_TOKEN_KEY, session.getAuthToken());
                // The request id is "d" followed by the current time in milliseconds, so it
                // changes from one send to the next.
                params.put(AppConstants.REQUEST_ID_KEY, "d" + System.currentTimeMillis());
                params.put(AppConstants.USER_ID_KEY, UserId);
                params.put(AppConstants.PAYEE_ID_KEY, payeeId);
                params.put(AppConstants.BANK_NAME_KEY, bankName);
                params.put(AppConstants.AMOUNT_KEY, bankAmount);
                params.put(AppConstants.IFSC_KEY, ifsccode);
                params.put(AppConstants.CLIENT_ID_KEY, AppConstants.CLIENT_ID);
                // The progress dialog shown above is closed only in onResponse, and it
                // cannot be cancelled by the user.
                RetransferService.getInstance(context).sendRequest(callback, AppConstants.RETRANSFER_URL, params);
            } else {

                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the names list and the spinner adapter on each call. The placeholder always sits at
     * index 0, so with beneficiaries A and B the list is [placeholder, A, B], and position p maps
     * to beneficiary p - 1.
     */
    public final void loadBeneficiaries() {
        try {
            if (AppData.beneficiaryList != null && AppData.beneficiaryList.size() > 0) {
                beneficiaryNames = new ArrayList<String>();
                beneficiaryNames.add(0, placeholderText);
                // j runs one ahead of i so that beneficiary i lands at index i + 1, behind the
                // placeholder.
                for (int i = 0, j = 1; i < AppData.beneficiaryList.size(); i++, j++) {
                    beneficiaryNames.add(j, AppData.beneficiaryList.get(i).getName());
                }
                final ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, beneficiaryNames);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                beneficiarySpinner.setAdapter(adapter);
            } else {
                beneficiaryNames = new ArrayList<String>();
                beneficiaryNames.add(0, placeholderText);
                final ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, beneficiaryNames);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                beneficiarySpinner.setAdapter(adapter);
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * These static accessors let the anonymous listeners above read and change this activity's
     * fields through an explicit instance.
     */
    public static TextView getIfscText(SPReTransferActivity sPReTransferActivity) {
        return sPReTransferActivity.ifscText;
    }

    public static TextView getAcNameText(SPReTransferActivity sPReTransferActivity) {
        return sPReTransferActivity.acNameText;
    }

    public static TextView getAcNumberText(SPReTransferActivity sPReTransferActivity) {
        return sPReTransferActivity.acNumberText;
    }

    public static String getPayeeName(SPReTransferActivity sPReTransferActivity) {
        return sPReTransferActivity.payeeName;
    }

    public static String getAccountNumber(SPReTransferActivity sPReTransferActivity) {
        return sPReTransferActivity.accountNumber;
    }

    public static String getBankName(SPReTransferActivity sPReTransferActivity) {
        return sPReTransferActivity.bankName;
    }

    public static String getSelectedAccountId(SPReTransferActivity sPReTransferActivity) {
        return sPReTransferActivity.selectedAccountId;
    }

    public static Spinner getBeneficiarySpinner(SPReTransferActivity sPReTransferActivity) {
        return sPReTransferActivity.beneficiarySpinner;
    }

    public static ArrayList getBeneficiaryNames(SPReTransferActivity sPReTransferActivity) {
        return sPReTransferActivity.beneficiaryNames;
    }

    public static String getIfscCode(SPReTransferActivity sPReTransferActivity) {
        return sPReTransferActivity.ifscCode;
    }

    public static EditText getAmountInput(SPReTransferActivity sPReTransferActivity) {
        return sPReTransferActivity.amountInput;
    }

    public static TextView getNameText(SPReTransferActivity sPReTransferActivity) {
        return sPReTransferActivity.nameText;
    }

    public static String getPlaceholderText(SPReTransferActivity sPReTransferActivity) {
        return sPReTransferActivity.placeholderText;
    }

    public static String getSelectedBeneficiaryName(SPReTransferActivity sPReTransferActivity) {
        return sPReTransferActivity.selectedBeneficiaryName;
    }

    public static SessionManager getSession(SPReTransferActivity sPReTransferActivity) {
        return sPReTransferActivity.session;
    }

    /**
     * The setters only assign fields; the labels change only when the selection listener rewrites
     * them.
     */
    public static void setPayeeName(SPReTransferActivity sPReTransferActivity, String s) {
        sPReTransferActivity.payeeName = s;
    }

    public static void setAccountNumber(SPReTransferActivity sPReTransferActivity, String s) {
        sPReTransferActivity.accountNumber = s;
    }

    public static void setSelectedAccountId(SPReTransferActivity sPReTransferActivity, String s) {
        sPReTransferActivity.selectedAccountId = s;
    }

    public static void setIfscCode(SPReTransferActivity sPReTransferActivity, String s) {
        sPReTransferActivity.ifscCode = s;
    }

    public static void setSelectedBeneficiaryName(SPReTransferActivity sPReTransferActivity, String s) {
        sPReTransferActivity.selectedBeneficiaryName = s;
    }

    /**
     * Forwards its arguments in order to postRetransfer: user id, payee id, bank name, amount and
     * IFSC.
     */
    public static void runRetransfer(SPReTransferActivity sPReTransferActivity, String s, String s2, String s3, String s4, String s5) {
        sPReTransferActivity.postRetransfer(s, s2, s3, s4, s5);
    }
}
