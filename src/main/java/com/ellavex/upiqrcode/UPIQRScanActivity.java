/*
 * Lets the user pay a payee whose name, user id and VPA arrive as intent extras, and shows the
 * wallet balance held in the session. A TextWatcher on the amount field hides or shows the amount
 * error and copies the amount onto the pay button. Tapping pay validates the amount and opens a
 * confirmation popup, and only that popup's Send action calls sendPayment, which posts the request
 * with this activity as listener. onResponse hides the progress dialog and, depending on the
 * result code, redraws the balances, notifies the shared RechargeListener, refreshes the balance
 * or shows a message dialog. Most steps catch their own exceptions and report them to
 * CrashReporter.
 */
package com.ellavex.upiqrcode;

import static config.AppConstants.RUPEE_SYMBOL;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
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

import com.ellavex.R;

import crash.CrashReporter;

import androidx.core.content.ContextCompat;

import popup.ActionCallback;
import popup.PopupBuilder.Builder;
import popup.DialogAnimation;
import popup.ViewVisibility;

import java.util.HashMap;
import java.util.Map;

import dialog.MessageDialog;


import session.SessionManager;

import listener.RechargeListener;
import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils.ConnectivityChecker;

public class UPIQRScanActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public Context context;
    public Toolbar toolbar;
    public ImageView imageView;
    public Button payButton;
    public TextView nameView, userIdView, balanceView, dmrBalanceView, amountErrorView, infoErrorView;
    public EditText amountInput, infoInput;
    public ProgressDialog progressDialog;
    public SessionManager sessionManager;
    /**
     * Holds this activity, set in onCreate, so that payment and balance replies come back to
     * onResponse.
     */
    public ResponseListener resultListener;
    /**
     * Set from intent extras in onCreate; they stay null when the intent carries no extras.
     */
    public String payeeName, payeeUserId, payeeVpa;
    /**
     * Copied from the static AppConstants.rechargeListener in onCreate, so it may be null;
     * onResponse checks it before use.
     */
    public RechargeListener flowListener;
    /**
     * Watches only the amount field: the view passed in picks the switch branch, so attaching it
     * to any other view does nothing.
     */
    public class AmountWatcher implements TextWatcher {
        public View view;

        public AmountWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Runs after each edit. A non-empty amount is validated. Exactly "0" is cleared, which
         * fires this watcher again with empty text and resets the button label. Any other value,
         * e.g. " 250 ", makes the button read the pay string, two spaces, the rupee symbol and
         * "250".
         */
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_amount:
                        if (!amountInput.getText().toString().trim().isEmpty()) {
                            validateAmount();
                            if (amountInput.getText().toString().trim().equals("0")) {
                                amountInput.setText("");
                            } else {
                                payButton.setText(getString(R.string.pay)+"  "+ RUPEE_SYMBOL+amountInput.getText().toString().trim());
                            }
                        } else {
                            // Empty text clears the error instead of showing it, so an emptied
                            // field is not flagged until pay is tapped.
                            amountErrorView.setVisibility(View.GONE);
                            payButton.setText(getString(R.string.pay));
                        }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().recordException(e);
            }
        }
    }

    /**
     * Asks for focus and forces the soft keyboard to stay visible for this window only if the view
     * accepted focus.
     */
    private void focusView(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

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

    /**
     * Returns false only when the trimmed amount is empty, after showing the amount error and
     * focusing the field. Any other text passes, and an exception inside also ends in true.
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountErrorView.setText(getString(R.string.err_msg_amount));
                amountErrorView.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else {
                amountErrorView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Sends ACTION_REFRESH_BALANCE with an empty parameter map through
     * app.network2.SessionManager, a different class from the session.SessionManager field. The
     * reply arrives in onResponse, and no progress dialog is shown for it.
     */
    private void refreshBalance() {
        try {
            if (ConnectivityChecker.isConnected(context)) {
                HashMap<String, String> param = new HashMap<>();
                app.network2.SessionManager.getInstance(getApplicationContext()).sendRequest(
                        resultListener,
                        sessionManager.getUserId(),
                        "1",
                        true,
                        AppConstants.ACTION_REFRESH_BALANCE,
                        param);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Called only from the confirmation popup's Send action. It shows the progress dialog, which
     * onResponse must hide, and posts the form to URL_PAY_UPI with this activity as listener. When
     * offline it shows a warning and sends nothing.
     */
    public final void sendPayment(String amount, String info) {
        try {
            if (ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> param = new HashMap<>();
                // The session token, not getUserId(), goes under the user id key here, while
                // refreshBalance passes getUserId().
                param.put(AppConstants.KEY_USER_ID, sessionManager.getToken());
                param.put(AppConstants.KEY_PAYEE_VPA, payeeVpa);
                param.put(AppConstants.KEY_AMOUNT, amount);
                param.put(AppConstants.KEY_MOBILE, sessionManager.getMobile());
                param.put(AppConstants.KEY_INFO, info);
                param.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_VALUE);
                vd.PaymentHandler.getInstance(context).sendRequest(resultListener, AppConstants.URL_PAY_UPI, param);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Only btn_pay is handled. With a non-empty payee user id and a non-empty amount, it builds a
     * non-cancelable popup whose message is the payee name, the user id and the rupee amount on
     * three lines.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_pay:
                    try {
                        if (payeeUserId.length() > 0) {
                            if (validateAmount()) {
                                Builder builder2 = new Builder(this)
                                        .setHeaderColor(Color.parseColor(AppConstants.COLOR_HEADER))
                                        .setMessage(nameView.getText().toString().trim() + "\n" +
                                                userIdView.getText().toString().trim() + "\n" + RUPEE_SYMBOL +
                                                amountInput.getText().toString().trim())
                                        .setTitle(getResources().getString(R.string.pay_confirm))
                                        .setNegativeText(getResources().getString(R.string.cancel))
                                        .setNegativeColor(Color.parseColor(AppConstants.COLOR_NEGATIVE))
                                        .setPositiveText(getResources().getString(R.string.Send))
                                        .setPositiveColor(Color.parseColor(AppConstants.COLOR_POSITIVE))
                                        .setAnimation(DialogAnimation.POP)
                                        .setCancelable(false)
                                        .setIcon(ContextCompat.getDrawable(context, R.drawable.invoice), ViewVisibility.Visible);
                                // Send reads both fields again at tap time and passes their
                                // trimmed text to sendPayment.
                                builder2.setPositiveCallback(new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        sendPayment(amountInput.getText().toString().trim(), infoInput.getText().toString().trim());
                                    }
                                });
                                // Cancel clears both fields; clearing the amount also runs
                                // AmountWatcher, which resets the pay button label.
                                builder2.setNegativeCallback(new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        amountInput.setText("");
                                        infoInput.setText("");
                                    }
                                });
                                builder2.show();
                            }
                        }
                        // Runs whether or not the popup opened: it hides the keyboard and keeps it
                        // hidden, replacing the always-visible mode that focusView may have set.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Wires up the views and session data; the pay click listener and the amount watcher are
     * attached last, after the payee extras are read.
     */
    @Override
    @SuppressLint({"SetTextI18n"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upiqrscan);
        context = this;
        resultListener = this;
        flowListener= AppConstants.rechargeListener;
        sessionManager = new SessionManager(context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.UPI_SCAN));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        balanceView = (TextView) findViewById(R.id.bal);
        dmrBalanceView = (TextView) findViewById(R.id.dmr_bal);
        // The flag is compared with the string "true". When it matches, both balances are shown;
        // otherwise only the wallet text is set and the second balance view is hidden. onResponse
        // repeats this block.
        if (sessionManager.getShowBalance().equals("true")) {
            balanceView.setVisibility(View.VISIBLE);
            dmrBalanceView.setVisibility(View.VISIBLE);
            balanceView.setText(AppConstants.LABEL_BALANCE + RUPEE_SYMBOL + sessionManager.getWalletBalance());
            dmrBalanceView.setText(AppConstants.LABEL_DMR_BALANCE + RUPEE_SYMBOL + sessionManager.getDmrBalance());
        } else {
            balanceView.setText(AppConstants.LABEL_BALANCE + RUPEE_SYMBOL + sessionManager.getWalletBalance());
            dmrBalanceView.setVisibility(View.GONE);
        }
        imageView = (ImageView) findViewById(R.id.image);
        nameView = (TextView) findViewById(R.id.name);
        userIdView = (TextView) findViewById(R.id.userid);
        payButton = (Button) findViewById(R.id.btn_pay);
        amountInput = (EditText) findViewById(R.id.input_amount);
        amountErrorView = (TextView) findViewById(R.id.errorinputAmount);
        infoInput = (EditText) findViewById(R.id.input_info);
        infoErrorView = (TextView) findViewById(R.id.errorinputInfo);
        try {
            // Extras are read by key and cast to String; a key that is missing leaves its field
            // null.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                payeeName = (String) bundle.get(AppConstants.KEY_PAYEE_NAME);
                payeeUserId = (String) bundle.get(AppConstants.KEY_PAYEE_USER_ID);
                payeeVpa = (String) bundle.get(AppConstants.KEY_PAYEE_VPA);
                nameView.setText(payeeName);
                userIdView.setText(payeeUserId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        findViewById(R.id.btn_pay).setOnClickListener(this);
        this.amountInput.addTextChangedListener(new AmountWatcher(this.amountInput));
    }

    /**
     * Receives replies from both sendPayment and refreshBalance, and hides the progress dialog
     * first in every case.
     */
    @Override
    public void onResponse(String code, String message) {
        try {
            hideProgress();
            // SUCCESS redraws the balance views from values the session already holds, then calls
            // the RechargeListener if one was set.
            if (code.equals("SUCCESS")) {
                if (sessionManager.getShowBalance().equals("true")) {
                    balanceView.setVisibility(View.VISIBLE);
                    dmrBalanceView.setVisibility(View.VISIBLE);
                    balanceView.setText(AppConstants.LABEL_BALANCE + RUPEE_SYMBOL + sessionManager.getWalletBalance());
                    dmrBalanceView.setText(AppConstants.LABEL_DMR_BALANCE + RUPEE_SYMBOL + sessionManager.getDmrBalance());
                } else {
                    balanceView.setText(AppConstants.LABEL_BALANCE + RUPEE_SYMBOL + sessionManager.getWalletBalance());
                    dmrBalanceView.setVisibility(View.GONE);
                }
                if (flowListener != null)
                    flowListener.recharge(sessionManager, null, "1","2");
            } else if (code.equals("VPA")) {
                refreshBalance();
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitle(getString(R.string.success)).setMessage(message).show();
                amountInput.setText("");
                infoInput.setText("");
            } else if (code.equals("FAILED")) {
                new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            } else if (code.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

}
