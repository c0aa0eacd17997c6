/*
 * Sends money to one beneficiary whose id, name, account number and IFSC arrive as intent extras,
 * using an amount the user types and a transfer mode picked with radio buttons. onCreate copies
 * the extras into fields and labels, and the radio listener keeps transferMode at IMPS or NEFT.
 * The button checks the amount and the beneficiary id before opening a confirm dialog, whose
 * Confirm calls postTransfer through runTransfer. postTransfer shows an uncancellable progress
 * dialog and sends the request with this activity as callback. onResponse hides the progress,
 * shows the outcome, and either refreshes balance listeners or requests a fresh balance, whose
 * reply also comes back to onResponse.
 */
package com.ellavex.spdmr.sptransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import dialog.MessageDialog;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import crash.CrashReporter;

import com.google.android.material.textfield.TextInputLayout;
import com.ellavex.R;

import java.util.HashMap;
import java.util.Map;

import session.SessionManager;

import listener.RechargeListener;
import listener.ResponseListener;

import sd.TransferService;

import config.AppConstants;
import common.NetworkUtils;

/**
 * Serves as its own ResponseListener, so replies to both the transfer request and the balance
 * request are handled in onResponse.
 */
public class SPTransferActivity extends AppCompatActivity implements View.OnClickListener , ResponseListener {
    public Toolbar toolbar;
    public TextView nameText, acNameText, acNumberText, ifscText;
    public EditText amountInput;
    public Context context;
    public SessionManager session;
    public TextInputLayout amountLayout;
    public CoordinatorLayout coordinatorLayout;
    /**
     * payeeName, beneficiaryId, accountNumber and ifscCode come only from intent extras. Without
     * them they stay null, and a null beneficiaryId blocks the send.
     */
    public String payeeName;
    public String beneficiaryId;
    public String accountNumber;
    public String ifscCode;
    /**
     * Stays IMPS until the radio group reports a change, and is read when the request is built
     * rather than when the dialog opens.
     */
    public String transferMode = "IMPS";
    public ProgressDialog progressDialog;
    public ResponseListener callback;
    /**
     * May be null, since it is taken from AppConstants; each refresh call below checks for that.
     */
    public RechargeListener balanceRefresher;
    public RechargeListener secondaryRefresher;
    public RadioGroup transferModeGroup;
    public static final String logTag = SPTransferActivity.class.getSimpleName();
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the keyboard on entry so the amount can be typed right away.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_transfer);
        context = this;
        callback=this;
        balanceRefresher=AppConstants.BALANCE_LISTENER;
        secondaryRefresher=AppConstants.SECONDARY_BALANCE_LISTENER;
        this.session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled by the user; only onResponse closes it.
        progressDialog.setCancelable(false);
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.coordinatorprofile);
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        amountLayout=(TextInputLayout)findViewById(R.id.input_layout_amount);
        amountInput =(EditText)findViewById(R.id.input_amt);
        nameText=(TextView)findViewById(R.id.name);
        acNameText=(TextView)findViewById(R.id.acname);
        acNumberText=(TextView)findViewById(R.id.acno);
        ifscText=(TextView)findViewById(R.id.ifsc);
        try {
            Bundle bundle= getIntent().getExtras();
            // Labels are set only when extras exist; otherwise they keep the layout's own text.
            if(bundle!=null){
                beneficiaryId=(String) bundle.get(AppConstants.EXTRA_BENEFICIARY_ID);
                payeeName=(String) bundle.get(AppConstants.EXTRA_PAYEE_NAME);
                accountNumber=(String) bundle.get(AppConstants.EXTRA_ACCOUNT_NUMBER);
                ifscCode=(String) bundle.get(AppConstants.EXTRA_IFSC);
                nameText.setText("Paying to \n"+payeeName);
                acNameText.setText("A/C Name : "+payeeName);
                acNumberText.setText("A/C Number : "+accountNumber);
                ifscText.setText("IFSC Code : "+ifscCode);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        transferModeGroup=(RadioGroup)findViewById(R.id.radiogroup);
        transferModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves the current mode unchanged.
                if(checkedId==R.id.imps){
                    setTransferMode(SPTransferActivity.this, "IMPS");
                }else if(checkedId==R.id.neft){
                    setTransferMode(SPTransferActivity.this, "NEFT");
                }
            }
        });
        findViewById(R.id.btn_transfer).setOnClickListener(this);

    }

    private void showProgress() {
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId()==R.id.btn_transfer){
                try {
                    // Requires a non-blank amount and a beneficiary id from the extras. If the
                    // amount check fails, the id is not checked.
                    if (  validateAmount() && beneficiaryId != null) {
                        new MessageDialog(context, MessageDialog.NORMAL_TYPE)
                                .setTitleText(accountNumber)
                                .setContentText(payeeName + "( " + accountNumber + " ) " + "<br/>" + "  Amount " + amountInput.getText().toString().trim())
                                .setCancelText(context.getString(R.string.cancel))
                                .setConfirmText(context.getString(R.string.confirm))
                                .showCancelButton(true)
                                .setCancelClickListener(new MessageDialog.DialogButtonListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog) {
                                        dialog.dismiss();
                                        // Cancelling also clears the amount, so the user has to
                                        // enter it again.
                                        getAmountInput(SPTransferActivity.this).setText("");
                                    }
                                })
                                .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog) {
                                        dialog.dismiss();
                                        // The amount is read here, before the next line clears the
                                        // field, so these two steps must stay in this order. The
                                        // arguments go to postTransfer as user id, beneficiary id,
                                        // amount and IFSC.
                                        runTransfer(SPTransferActivity.this, getSession(SPTransferActivity.this).getUserId(), getBeneficiaryId(SPTransferActivity.this), getAmountInput(SPTransferActivity.this).getText().toString().trim(), getIfscCode(SPTransferActivity.this));
                                        getAmountInput(SPTransferActivity.this).setText("");
                                    }
                                })
                                .show();

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Makes the keyboard visible only when the view actually took focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * Rejects only blank input after trimming: "0" passes, while "  " fails, shows the error and
     * focuses the field.
     */
    private boolean validateAmount() {
        if (amountInput.getText().toString().trim().length() < 1) {
            amountLayout.setError(getString(R.string.err_amt));
            focusView(amountInput);
            return false;
        } else {
            amountLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Requests a fresh balance with an empty parameter map and the session user name, without
     * showing progress. The reply comes back through onResponse.
     */
    private void refreshAccountData(){
        try{
            if(NetworkUtils.Companion.isNetworkAvailable(context)) {
                Map<String, String> params = new HashMap<String, String>();
                app.network2.SessionManager.getInstance(getApplicationContext()).sendRequest(callback, session.getUserName(),"1",true, AppConstants.BALANCE_URL,params);
            }else{

                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        }catch (Exception e){
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Along with the amount and IFSC, adds whatever transferMode holds at send time. When offline,
     * it shows a warning and sends nothing.
     */
    public final void postTransfer(final String UserId, final String payeeId, final String bankAmount, final String ifsccode) {
        try{
            if(NetworkUtils.Companion.isNetworkAvailable(context)) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.AUTH_TOKEN_KEY, session.getAuthToken());
                // The request id is "d" followed by the current time in milliseconds, so it
                // changes from one send to the next.
                params.put(AppConstants.REQUEST_ID_KEY, "d" + System.currentTimeMillis());
                params.put(AppConstants.USER_ID_KEY, UserId);
                params.put(AppConstants.PAYEE_ID_KEY, payeeId);
                params.put(AppConstants.AMOUNT_KEY, bankAmount);
                params.put(AppConstants.IFSC_KEY, ifsccode);
                params.put(AppConstants.TRANSFER_MODE_KEY, transferMode);
                params.put(AppConstants.CLIENT_ID_KEY, AppConstants.CLIENT_ID);
                // The progress dialog stays up until onResponse hides it.
                TransferService.getInstance(context).sendRequest(callback, AppConstants.SP_TRANSFER_URL, params);

            }else{

                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        }catch (Exception e){
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String result, String message) {
        try{
            hideProgress();
            // SUCCESS only refreshes the balance listeners and shows no dialog.
            if(result.equals("SUCCESS")) {
                if (balanceRefresher!=null){
                    balanceRefresher.refresh(session,null,"1","2");
                }
                if (secondaryRefresher!=null){
                    secondaryRefresher.refresh(session,null,"1","2");
                }
            }else if(result.equals("TRANS")){
                refreshAccountData();
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText("Ok")
                        .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }else if(result.equals("PENDING")){
                refreshAccountData();
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.pending))
                        .setContentText(message)
                        .setConfirmText("Ok")
                        .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }else if(result.equals("ERROR")){

                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
                if (balanceRefresher!=null){
                    balanceRefresher.refresh(session,null,"1","2");
                }
                if (secondaryRefresher!=null){
                    secondaryRefresher.refresh(session,null,"1","2");
                }
            }else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
                if (balanceRefresher!=null){
                    balanceRefresher.refresh(session,null,"1","2");
                }
                if (secondaryRefresher!=null){
                    secondaryRefresher.refresh(session,null,"1","2");
                }
            }
        }catch (Exception e){
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * These static accessors give the anonymous dialog listeners access to this activity's fields.
     */
    public static String getBeneficiaryId(SPTransferActivity sPTransferActivity) {
        return sPTransferActivity.beneficiaryId;
    }

    public static String getIfscCode(SPTransferActivity sPTransferActivity) {
        return sPTransferActivity.ifscCode;
    }

    public static EditText getAmountInput(SPTransferActivity sPTransferActivity) {
        return sPTransferActivity.amountInput;
    }

    public static SessionManager getSession(SPTransferActivity sPTransferActivity) {
        return sPTransferActivity.session;
    }

    public static void setTransferMode(SPTransferActivity sPTransferActivity, String s) {
        sPTransferActivity.transferMode = s;
    }

    /**
     * Forwards its arguments in order to postTransfer: user id, payee id, amount and IFSC.
     */
    public static void runTransfer(SPTransferActivity sPTransferActivity, String s, String s2, String s3, String s4) {
        sPTransferActivity.postTransfer(s, s2, s3, s4);
    }
}
