/*
 * Lets the user send money to one beneficiary whose details arrive as intent extras, with a chosen
 * transfer mode, an optional ID proof and an amount. onCreate binds the views and listeners, and
 * the amount watcher checks the amount as it is typed. The transfer button runs validateIdProof
 * and then validateAmount before a confirmation popup calls submitTransfer. The request reports
 * back through onResponse on this activity, which closes the progress dialog and shows the result.
 * For some result codes it also clears the inputs and calls refreshProfile, whose reply lands in
 * onResponse as well. Amount limits and allowed modes are read from AppData.current.
 */
package com.ellavex.clare.clareactivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ellavex.R;

import popup.ActionCallback;
import popup.DialogAnimation;
import popup.PopupBuilder;
import popup.ViewVisibility;

import crash.CrashReporter;

import androidx.core.content.ContextCompat;

import dialog.MessageDialog;

import listeners.LocationOperation;
import listener.RechargeListener;
import listener.ResponseListener;

import transfer.TransferService;

import config.AppConstants;
import common.NetworkUtils;

import session.SessionManager;

import validation.FieldValidator;

import data.AppData;

import java.util.HashMap;
import java.util.Map;

public class ClareTransferActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = ClareTransferActivity.class.getSimpleName();
    public Context activityContext;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public ResponseListener responseListener;
    public SessionManager session;
    public ProgressDialog progressDialog;
    public RadioGroup transferTypeGroup;
    /**
     * Sent as the transfer mode; stays IMPS until a button in the mode group is checked.
     */
    public String transferMode = "IMPS";
    public TextView payeeNameView, bankNameView, accountNameView, accountNumberView, ifscView;
    public String payeeName, beneficiaryId, accountNumber, ifscCode, accountType, bankName;
    public EditText idNumberInput, amountInput;
    public TextView idNumberErrorView, amountErrorView;
    public Spinner idProofSpinner;
    public LocationOperation refreshCallback;
    /**
     * Placeholder spinner label used as a sentinel. While the field holds exactly this text, no ID
     * proof is chosen, validateIdProof skips its checks, and the confirm action sends an empty
     * type and number.
     */
    public String idProofType = "--Select ID Proof Type--";
    /**
     * Optional listeners copied from AppConstants in onCreate and refreshed after every response.
     */
    public RechargeListener primaryCallback;
    public RechargeListener secondaryCallback;
    /**
     * Watches the amount field and validates on every change. The view id check makes the watcher
     * ignore any other field it is attached to.
     */
    public class AmountTextWatcher implements TextWatcher {

        public View watchedView;

        public AmountTextWatcher(View view) {
            watchedView = view;
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            if (watchedView.getId() != R.id.input_amt){
                return;
            }
            try {
                // An amount of exactly "0" is cleared at once. Clearing the text fires this method
                // again, which then takes the empty branch and hides the error. Any other
                // non-empty text, such as "05" or "12.5", goes to validateAmount.
                if (!getAmountInput().getText().toString().trim().isEmpty()) {
                    if (getAmountInput().getText().toString().trim().equals("0")) {
                        getAmountInput().setText("");
                    } else {
                        validateAmount();
                    }
                } else {
                    getAmountErrorView().setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Text that Double.parseDouble cannot read makes validateAmount throw; the
                // exception ends up here and is only logged.
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }



    /**
     * Both progress helpers check the current state first, so a repeated show or dismiss does
     * nothing. progressDialog must already have been created in onCreate.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The soft keyboard is forced visible only when the view accepts focus, so each error branch
     * puts the cursor in the field that failed.
     */
    private void focusView(View focus) {
        if (focus.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is also called, so this screen is closed on back.
        finish();
    }

    /**
     * Requests the profile with the session mobile number and an empty parameter map. The reply
     * goes to responseListener, which is this activity, so it comes back through onResponse like a
     * transfer result. Without a connection a warning dialog is shown instead.
     */
    private void refreshProfile() {
        try {
            if (NetworkUtils.connectivityChecker.isConnected(activityContext)) {
                final HashMap<String, String> params = new HashMap<String, String>();
                app.network2.SessionManager request = app.network2.SessionManager.getInstance(getApplicationContext());
                request.sendRequest(responseListener, session.getMobileNumber(), "1", true, AppConstants.profileUrl, params);
            } else {
                new MessageDialog(activityContext, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Returns true only when the trimmed amount lies within AppData.current's minimum and maximum,
     * both inclusive; both limits arrive as strings and are parsed on each call. For example, with
     * min 100 and max 25000, 99 and 25001 fail with the validation message and refocus the field,
     * while 100 passes and hides the error. Text that cannot be parsed throws to the caller.
     */
    @SuppressLint("SetTextI18n")
    private boolean validateAmount() {
        // An empty amount shows the err_amt string rather than the range message.
        if (getAmountInput().getText().toString().trim().length() < 1) {
            getAmountErrorView().setText(getString(R.string.err_amt));
            getAmountErrorView().setVisibility(View.VISIBLE);
            focusView(getAmountInput());
            return false;
        } else {
            if (Double.parseDouble(getAmountInput().getText().toString().trim()) < Double.parseDouble(AppData.current.getMinamt())) {
                getAmountErrorView().setText("" + AppData.current.getValidationmessage());
                getAmountErrorView().setVisibility(View.VISIBLE);
                focusView(getAmountInput());
                return false;
            } else if (Double.parseDouble(getAmountInput().getText().toString().trim()) > Double.parseDouble(AppData.current.getMaxamt())) {
                getAmountErrorView().setText("" + AppData.current.getValidationmessage());
                getAmountErrorView().setVisibility(View.VISIBLE);
                focusView(getAmountInput());
                return false;
            } else {
                getAmountErrorView().setVisibility(View.GONE);
            }
            return true;
        }
    }


    /**
     * Posts the transfer with the session user and token. The result comes back through onResponse
     * on this activity, which also closes the progress dialog.
     */
    public final void submitTransfer(String beneficiaryId, String amount, String transferMode, String idProofType, String idProofNumber) {
        try {
            if (NetworkUtils.connectivityChecker.isConnected(activityContext)) {
                // The progress dialog is shown before the request is queued and is closed by
                // hideProgress, which onResponse calls first.
                progressDialog.setMessage("Please wait...");
                showProgress();
                final java.util.Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.userIdKey, session.getUserId());
                params.put(AppConstants.tokenKey, session.getToken());
                params.put(AppConstants.beneficiaryIdKey, beneficiaryId);
                params.put(AppConstants.amountKey, amount);
                params.put(AppConstants.transferModeKey, transferMode);
                params.put(AppConstants.idProofTypeKey, idProofType);
                // The ID proof number travels under extraKey. Both ID entries are empty strings
                // when no proof type was chosen.
                params.put(AppConstants.extraKey, idProofNumber);
                params.put(AppConstants.channelKey, AppConstants.channelValue);
                TransferService transferService = TransferService.getInstance(activityContext);
                transferService.sendRequest(responseListener, AppConstants.transferUrl, params);

            } else {
                new MessageDialog(activityContext, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }



    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_transfer) {
                try {
                    if (validateIdProof() && validateAmount()) {
                        if (beneficiaryId != null) {
                            new PopupBuilder.Builder(activityContext)
                                    .setHeaderColor(Color.parseColor(AppConstants.headerColor))
                                    .setTitle(accountNumber)
                                    .setSubtitle(payeeName)
                                    .setCancelText(getResources().getString(R.string.cancel))
                                    .setCancelColor(Color.parseColor(AppConstants.cancelColor))
                                    .setMessage(AppConstants.amountPrefix + getAmountInput().getText().toString().trim())
                                    .setConfirmColor(Color.parseColor(AppConstants.confirmColor))
                                    .setAnimation(DialogAnimation.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(activityContext, R.drawable.invoice), ViewVisibility.Visible)
                                    .setOnConfirmListener(new ActionCallback() {
                                        @Override
                                        public void onAction() {
                                            // On confirm, the amount is read from the field again.
                                            // The current proof type is compared with the
                                            // placeholder to decide whether to send it.
                                            if (getIdProofType().equals("--Select ID Proof Type--")) {
                                                submitTransfer(getBeneficiaryId(), getAmountInput().getText().toString().trim(), getTransferMode(), "", "");
                                            } else {
                                                submitTransfer(getBeneficiaryId(), getAmountInput().getText().toString().trim(), getTransferMode(), getIdProofType(), getIdNumberInput().getText().toString().trim());
                                            }
                                        }
                                    }).setOnCancelListener(new ActionCallback() {
                                        @Override
                                        public void onAction() {
                                            // Cancel clears both inputs; clearing the amount fires
                                            // the watcher, which hides the amount error.
                                            getIdNumberInput().setText("");
                                            getAmountInput().setText("");
                                        }
                                    }).show();
                        }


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
     * The ID number is checked only for three exact labels. Aadhaar needs at least 12 trimmed
     * characters, the PAN label needs FieldValidator.isValidPan to pass, and the third label needs
     * at least 15 characters. For example, an 11-digit Aadhaar entry fails and a 12-digit one
     * passes. On failure the error view shows the proof type label itself and focus moves to the
     * number field. Any other label, or the placeholder, returns true without reading the field;
     * an exception returns false.
     */
    public final boolean validateIdProof() {
        try {
            if (!idProofType.equals("--Select ID Proof Type--")) {
                if (idProofType.equals("Aadhaar Card Number")) {
                    if (idNumberInput.getText().toString().trim().length() < 1) {
                        idNumberErrorView.setText("" + idProofType);
                        idNumberErrorView.setVisibility(View.VISIBLE);
                        focusView(idNumberInput);
                        return false;
                    } else {
                        if (idNumberInput.getText().toString().trim().length() < 12) {
                            idNumberErrorView.setText("" + idProofType);
                            idNumberErrorView.setVisibility(View.VISIBLE);
                            focusView(idNumberInput);
                            return false;
                        } else {
                            idNumberErrorView.setVisibility(View.GONE);
                        }
                    }
                } else if (idProofType.equals("PanCard Number")) {
                    if (idNumberInput.getText().toString().trim().length() < 1) {
                        idNumberErrorView.setText("" + idProofType);
                        idNumberErrorView.setVisibility(View.VISIBLE);
                        focusView(idNumberInput);
                        return false;
                    } else {
                        if (!FieldValidator.isValidPan(idNumberInput.getText().toString().trim())) {
                            idNumberErrorView.setText("" + idProofType);
                            idNumberErrorView.setVisibility(View.VISIBLE);
                            focusView(idNumberInput);
                            return false;
                        } else {
                            idNumberErrorView.setVisibility(View.GONE);
                        }
                    }
                } else if (idProofType.equals("Driving License Numbe")) {
                    if (idNumberInput.getText().toString().trim().length() < 1) {
                        idNumberErrorView.setText("" + idProofType);
                        idNumberErrorView.setVisibility(View.VISIBLE);
                        focusView(idNumberInput);
                        return false;
                    } else {
                        if (idNumberInput.getText().toString().trim().length() < 15) {
                            idNumberErrorView.setText("" + idProofType);
                            idNumberErrorView.setVisibility(View.VISIBLE);
                            focusView(idNumberInput);
                            return false;
                        } else {
                            idNumberErrorView.setVisibility(View.GONE);
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_cltransfer);
        activityContext = this;
        // responseListener is this activity, so every request started here, whether a transfer or
        // a profile request, reports to onResponse.
        responseListener = this;
        // The listeners come from static AppConstants fields and may be null. Every use in
        // onResponse checks for null first.
        this.primaryCallback = AppConstants.RECHARGE_LISTENER;
        this.secondaryCallback = AppConstants.SECONDARY_RECHARGE_LISTENER;
        this.refreshCallback = AppConstants.transactionReloadListener;
        session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(ClareTransferActivity.this);
        // The dialog is not cancelable, so the user cannot dismiss it; only hideProgress closes
        // it.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        payeeNameView = (TextView) findViewById(R.id.name);
        bankNameView = (TextView) findViewById(R.id.bankname);
        accountNameView = (TextView) findViewById(R.id.acname);
        accountNumberView = (TextView) findViewById(R.id.acno);
        ifscView = (TextView) findViewById(R.id.ifsc);

        try {
            Bundle bundle = getIntent().getExtras();
            // Without extras, every beneficiary field stays null and the labels keep their layout
            // text. onClick then skips the popup because beneficiaryId is null.
            if (bundle != null) {

                beneficiaryId = (String) bundle.get(AppConstants.beneficiaryIdExtra);
                payeeName = (String) bundle.get(AppConstants.payeeNameExtra);
                accountNumber = (String) bundle.get(AppConstants.accountNumberExtra);
                ifscCode = (String) bundle.get(AppConstants.ifscExtra);
                accountType = (String) bundle.get(AppConstants.accountTypeExtra);
                bankName = (String) bundle.get(AppConstants.bankNameExtra);

                payeeNameView.setText("Paying to \n" + payeeName);
                bankNameView.setText("Bank Name. : " + bankName);
                accountNameView.setText("A/C Name : " + payeeName);
                accountNumberView.setText("A/C Number : " + accountNumber);
                ifscView.setText("IFSC Code : " + ifscCode);
            }
            transferTypeGroup = findViewById(R.id.radiogroup);
            // Mode buttons are revealed by a substring search on the allowed-modes string, so a
            // value such as "IMPS,NEFT" shows the IMPS and NEFT buttons. Buttons not named keep
            // their layout visibility. An empty string leaves transferMode as IMPS.
            if (AppData.current.getAllowedModes().length() > 0) {
                if (AppData.current.getAllowedModes().contains("IMPS"))
                    findViewById(R.id.imps).setVisibility(View.VISIBLE);
                if (AppData.current.getAllowedModes().contains("NEFT"))
                    findViewById(R.id.neft).setVisibility(View.VISIBLE);
                if (AppData.current.getAllowedModes().contains("RTGS"))
                    findViewById(R.id.rtgs).setVisibility(View.VISIBLE);
                if (AppData.current.getAllowedModes().contains("UPI"))
                    findViewById(R.id.upi).setVisibility(View.VISIBLE);
            } else {
                transferMode = "IMPS";
            }

            // Maps the checked button to its mode string; any other id keeps the previous mode.
            transferTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedID) {
                    if (checkedID == R.id.imps) {
                        setTransferMode("IMPS");
                    } else if (checkedID == R.id.neft) {
                        setTransferMode("NEFT");
                    } else if (checkedID == R.id.rtgs) {
                        setTransferMode("RTGS");
                    } else if (checkedID == R.id.upi) {
                        setTransferMode("UPI");
                    }
                }
            });

            idNumberInput = (EditText) findViewById(R.id.input_idnumber);
            idNumberErrorView = (TextView) findViewById(R.id.errorinputidnumber);
            idProofSpinner = (Spinner) findViewById(R.id.select_idprooftype);

            // Stores the selected item's text as the proof type. For a real choice it also becomes
            // the hint on the number field; the placeholder leaves the hint unchanged.
            idProofSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        setIdProofType(getIdProofSpinner().getSelectedItem().toString());
                        if (!getIdProofType().equals("--Select ID Proof Type--"))
                            getIdNumberInput().setHint(getIdProofType());
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // The amount views are bound before the click listener and the watcher are attached.
            // An exception earlier in this block skips all of these bindings and is only printed.
            amountInput = (EditText) findViewById(R.id.input_amt);
            amountErrorView = (TextView) findViewById(R.id.errorinputamt);

            findViewById(R.id.btn_transfer).setOnClickListener(this);
            amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private String getBeneficiaryId() {
        return beneficiaryId;
    }

    private TextView getAmountErrorView() {
        return amountErrorView;
    }

    private Spinner getIdProofSpinner() {
        return idProofSpinner;
    }

    private String getIdProofType() {
        return idProofType;
    }

    private String getTransferMode() {
        return transferMode;

    }

    private void setTransferMode(String transferMode) {
        this.transferMode = transferMode;
    }

    private void setIdProofType(String idProofType) {
        this.idProofType = idProofType;
    }

    private EditText getAmountInput() {
        return amountInput;
    }

    private EditText getIdNumberInput() {
        return idNumberInput;
    }


    @Override
    public void onResponse(String code, String message) {
        try {
            hideProgress();
            if (code.equals("00")) {
                new MessageDialog(activityContext, MessageDialog.SUCCESS_TYPE).setTitle(getString(R.string.success)).setMessage(message).show();
                idProofType = "--Select ID Proof Type--";
                idNumberInput.setText("");
                amountInput.setText("");
                refreshProfile();
            } else if (code.equals("SUCCESS")) {
                if (primaryCallback != null)
                    primaryCallback.refresh(session, null, "", "");
                if (secondaryCallback != null)
                    secondaryCallback.refresh(session, null, "", "");
                if (refreshCallback != null)
                    refreshCallback.update("0","0","0");

            } else if (code.equals("PENDING")) {
                new MessageDialog(activityContext, MessageDialog.SUCCESS_TYPE).setTitle("Accepted").setMessage(message).show();
                idProofType = "--Select ID Proof Type--";
                idNumberInput.setText("");
                amountInput.setText("");
                refreshProfile();
            } else if (code.equals("FAILED")) {
                new MessageDialog(activityContext, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
                idProofType = "--Select ID Proof Type--";
                idNumberInput.setText("");
                amountInput.setText("");
                refreshProfile();
            } else if (code.equals("ERROR")) {
                new MessageDialog(activityContext, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            } else {
                new MessageDialog(activityContext, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            }
            if (primaryCallback != null)
                primaryCallback.refresh(session, null, "", "");
            if (secondaryCallback != null)
                secondaryCallback.refresh(session, null, "", "");
            if (refreshCallback != null)
                refreshCallback.update("", "","");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

}
