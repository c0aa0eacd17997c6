/*
 * Shows a payment screen for a recipient described by a JSON string from the launching intent,
 * collects an amount and a note, and sends a wallet transfer request. onCreate fills the recipient
 * fields and wires the pay button and the amount watcher. onClick runs three validations, then a
 * confirmation popup whose positive action goes through submitTransfer to createTransfer. The
 * activity registers itself as the ResponseListener, so onResponse gets every result, closes the
 * progress dialog and picks a dialog by flag. The context, session and pDialog fields are set in
 * onCreate and must exist before any other method runs.
 */
package com.ellavex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import crash.CrashReporter;

import popup.ActionCallback;
import popup.DialogAnimation;
import popup.PopupBuilder;
import popup.ViewVisibility;

import app.network2.WalletTransferHandler;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

import dialog.MessageDialog;

import session.SessionManager;

import listener.RechargeListener;
import listener.ResponseListener;

import org.json.JSONObject;

import config.AppConstants;
import common.NetworkUtils;

import com.ellavex.R;

/**
 * Serves both as the click listener for the pay button and as the response listener for its own
 * network requests, so all outcomes come back through onResponse.
 */
public class QRScannerActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public Context context;
    public Toolbar toolbar;
    /**
     * Holds this activity, set in onCreate, and is passed to both network handlers so transfer
     * results and the transaction refresh reach onResponse.
     */
    public ResponseListener rechargeListener;
    public ImageView imageView;
    public TextView txt_outlet,txt_name,txt_userid,balance;
    public String jsonString,signature;
    public Button btn_pay;
    public EditText input_amount,input_info;
    public TextView errorinput_amount,errorinput_info;
    /**
     * Copied from AppConstants.rechargeListener at creation and may be null, which onResponse
     * checks before calling it.
     */
    public RechargeListener callback;
    public SessionManager session;
    public ProgressDialog pDialog;

    /**
     * The guard makes this a no-op when nothing is showing, so onResponse can call it for any
     * response, including one for a request that never showed the dialog.
     */
    private void dismissDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private void requestFocus(View view) {
        if (view.requestFocus()) {
            // Keeps the keyboard open only when focus actually moved, so the user can correct the
            // field that failed.
            getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Requests the transaction list with an empty parameter map through the app.network2
     * SessionManager singleton, not the session field. Unlike createTransfer it does not show the
     * progress dialog. When offline it shows a warning dialog instead of sending.
     */
    private void updateTransfers() {
        try {
            if (NetworkUtils.Companion.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                app.network2.SessionManager.getInstance(getApplicationContext()).sendRequest(rechargeListener, session.getUserId(), "1", true, AppConstants.TRANSACTIONS_URL,params);
            } else {
                MessageDialog adDialog=new MessageDialog(context,MessageDialog.WARNING_TYPE);
                adDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }
    /**
     * Checks only that the trimmed text is non-empty, not that it is a number. For example, "  "
     * trims to "" of length 0, so the error label is shown, focus moves here and false is
     * returned. If an exception occurs it returns true, so validation does not block the payment.
     */
    private boolean validateAmount() {
        try {
            if (input_amount.getText().toString().trim().length() < 1) {
                errorinput_amount.setText(getString(R.string.err_msg_amount));
                errorinput_amount.setVisibility(View.VISIBLE);
                requestFocus(input_amount);
                return false;
            } else {
                errorinput_amount.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * Same rule as validateAmount, applied to the note field with its own error label and message.
     */
    private boolean validateInfo() {
        try {
            if (input_info.getText().toString().trim().length() < 1) {
                errorinput_info.setText(getString(R.string.err_v_msg_info));
                errorinput_info.setVisibility(View.VISIBLE);
                requestFocus(input_info);
                return false;
            } else {
                errorinput_info.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * Needs the trimmed user id to be at least 10 characters long. A 9-character id fails because
     * 9 <= 9. It reports by toast rather than an inline label and returns false on an exception.
     */
    private boolean validateUserid() {
        try {
            if (txt_userid.getText().toString().trim().length() <= 9) {
                Toast.makeText(context, getString(R.string.err_v_msg_usernamep), Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_pay) {
                try {
                    // The && chain stops at the first failure, so when the user id fails, the
                    // amount and note are not checked and their error labels keep their last
                    // state.
                    if (validateUserid() && validateAmount() && validateInfo()) {
                        // The confirmation shows name, user id and currency plus amount on three
                        // lines. It cannot be cancelled by tapping outside, so the user must press
                        // Send or Cancel.
                        new PopupBuilder.Builder(this).setBackgroundColor(Color.parseColor(AppConstants.DIALOG_BACKGROUND_COLOR)).setMessage((txt_name.getText().toString().trim())+"\n"+(txt_userid.getText().toString().trim())+"\n"+ AppConstants.CURRENCY + (input_amount.getText().toString().trim())).setTitle(getResources().getString(R.string.pay_confirm)).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.NEGATIVE_BUTTON_COLOR)).setPositiveText(getResources().getString(R.string.Send)).setPositiveColor(Color.parseColor(AppConstants.POSITIVE_BUTTON_COLOR)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.invoice), ViewVisibility.Visible).onPositiveClicked(new ActionCallback() {
                            @Override
                            public void onAction() {
                                // The id, amount and note are read again when Send is pressed, so
                                // the request carries the fields' contents at that moment.
                                QRScannerActivity.submitTransfer(QRScannerActivity.this, txt_userid.getText().toString().trim(), input_amount.getText().toString().trim(), input_info.getText().toString().trim());
                            }
                        }).onNegativeClicked(new ActionCallback() {
                            @Override
                            public void onAction() {
                                // Clearing the amount fires the watcher's blank branch, which
                                // resets the pay button label.
                                input_amount.setText("");
                                input_info.setText("");
                            }
                        }).build();
                    }
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input_amount.getWindowToken(), 0);
                    // Runs whether or not validation passed, replacing the soft input mode that
                    // requestFocus may have just set.
                    getWindow().setSoftInputMode(3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Reacts only when the bound view is input_amount. It updates the pay button label as the
     * amount changes.
     */
    public class Anonymous_textwatch implements TextWatcher {
        public View view;

        public void afterTextChanged(Editable editable) {
            try {
                if (this.view.getId() == R.id.input_amount) {
                    // For a non-blank amount, validateAmount is called only to hide a stale error.
                    // With "12" the button reads the pay string, two spaces, then CURRENCY
                    // followed by "12".
                    if (!input_amount.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // a lone zero is cleared instead of being shown on the button
                        if (input_amount.getText().toString().trim().equals("0")) {
                            // setText("") fires afterTextChanged again. That call takes the blank
                            // branch, so the button falls back to the plain pay label.
                            input_amount.setText("");
                        } else {
                            btn_pay.setText(QRScannerActivity.this.getString(R.string.pay) + "  " + AppConstants.CURRENCY + input_amount.getText().toString().trim());
                        }
                    } else {
                        // Clearing the field hides the error directly without calling
                        // validateAmount, so emptying the box never shows the empty-amount
                        // message.
                        errorinput_amount.setVisibility(View.GONE);
                        btn_pay.setText(QRScannerActivity.this.getString(R.string.pay));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().recordException(e);
            }
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public Anonymous_textwatch(View view) {
            this.view = view;
        }
    }

    /**
     * The order matters: context, rechargeListener, session and pDialog are set before any view
     * wiring or network call that reads them.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_qrscanner);
        context = this;
        this.rechargeListener = this;
        this.callback = AppConstants.rechargeListener;
        session = new SessionManager(context);
        pDialog = new ProgressDialog(QRScannerActivity.this);
        pDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.pay));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                QRScannerActivity.this.onBackPressed();
            }
        });

        balance=(TextView)findViewById(R.id.balance);
        balance.setText(AppConstants.CURRENCY + Double.valueOf(session.getBalance()).toString());
        imageView = (ImageView) findViewById(R.id.image);
        txt_outlet = (TextView) findViewById(R.id.outlet);
        txt_name = (TextView) findViewById(R.id.name);
        txt_userid = (TextView) findViewById(R.id.userid);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        input_amount = (EditText) findViewById(R.id.input_amount);
        errorinput_amount = (TextView) findViewById(R.id.errorinputAmount);
        input_info = (EditText) findViewById(R.id.input_info);
        errorinput_info = (TextView) findViewById(R.id.errorinputInfo);
        try {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            // Without extras or without the data string, the recipient views keep their layout
            // defaults and the id check in validateUserid decides whether paying is possible.
            if (extras != null) {
                jsonString = (String) extras.get(AppConstants.EXTRA_DATA);
                signature = (String) extras.get(AppConstants.EXTRA_SIGNATURE);

                if (jsonString != null) {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String firstname = "";
                    String lastname = "";
                    String username = "";
                    String outletname = "";
                    // Each key is optional and defaults to an empty string. With only firstname
                    // "Ann" present, name becomes "Ann " with a trailing space, which the
                    // confirmation popup trims away.
                    if (jsonObject.has("firstname")) {
                        firstname = jsonObject.getString("firstname");
                    }
                    if (jsonObject.has("lastname")) {
                        lastname = jsonObject.getString("lastname");
                    }
                    if (jsonObject.has("username")) {
                        username = jsonObject.getString("username");
                    }
                    if (jsonObject.has("outletname")) {
                        outletname = jsonObject.getString("outletname");
                    }
                    String name = firstname + " " + lastname;
                    txt_outlet.setText(outletname);
                    txt_name.setText(name);
                    txt_userid.setText(username);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A malformed JSON string is recorded and the screen still opens, because the
            // listeners below are attached outside this try block.
            CrashReporter.getInstance().recordException(e);
        }
        findViewById(R.id.btn_pay).setOnClickListener(this);
        // The amount field is bound to the watcher under its TextView type so the watcher can
        // match it by id.
        TextView txt_account = input_amount;
        txt_account.addTextChangedListener(new QRScannerActivity.Anonymous_textwatch(txt_account));

    }
    /**
     * A static entry point used from the popup callback. It forwards the id, amount and note
     * unchanged to createTransfer on the given activity.
     */
    public static void submitTransfer(QRScannerActivity paramPaysActivity, String paramString1, String paramString2, String paramString3) {
        paramPaysActivity.createTransfer(paramString1, paramString2, paramString3);
    }
    /**
     * Shows the progress dialog, then sends the API token from the session, the recipient id,
     * amount, note and client type to the wallet transfer URL. The dialog stays up until
     * onResponse dismisses it. When offline nothing is sent and a warning dialog is shown.
     */
    public final void createTransfer(String paramString1, String paramString2, String paramString3) {
        try {
            if (NetworkUtils.Companion.isConnected(context)){
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            showDialog();
            Map<String ,String> params = new HashMap<>();
            params.put(AppConstants.SESSION_ID, session.getApiToken());
            params.put(AppConstants.USER_ID, paramString1);
            params.put(AppConstants.AMOUNT, paramString2);
            params.put(AppConstants.INFO, paramString3);
            params.put(AppConstants.CLIENT_TYPE, AppConstants.CLIENT_TYPE_VALUE);
            WalletTransferHandler.getInstance(context).sendRequest(rechargeListener, AppConstants.WALLET_TRANSFER_URL, params);
        }else{

                MessageDialog adDialog=new MessageDialog(context,MessageDialog.WARNING_TYPE);
                adDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();

        }
    } catch (Exception e) {
        e.printStackTrace();
        CrashReporter.getInstance().recordException(e);
    }
}

    @Override
    public void onResponse(String flag,String msg) {
        try {
            // Dismissing first means the progress dialog closes whatever the flag is, including
            // failures.
            dismissDialog();
            // SUCCESS refreshes the balance and notifies the callback; W2W shows a success dialog,
            // refreshes transactions and clears the inputs; FAILED shows an error-type dialog;
            // ERROR and any unknown flag show a warning dialog.
            if (flag.equals("SUCCESS")) {
                // Reads the balance from the session again, so the label shows whatever the
                // session holds when this response arrives.
                balance.setText(AppConstants.CURRENCY+Double.valueOf(session.getBalance()).toString());
                if (callback != null) {
                    // Runs only when a callback was registered at creation, passing the session,
                    // null and two fixed strings.
                    callback.onUpdate(session,null, "1","2");
                }
            } else if (flag.equals("W2W")) {
                // Starts the transaction refresh, whose own response later comes back into this
                // method with its own flag.
                updateTransfers();
                MessageDialog adDialog=new MessageDialog(context,MessageDialog.SUCCESS_TYPE);
                adDialog.setTitleText(getString(R.string.success))
                        .setContentText(msg)
                        .show();
                // Clearing both inputs after the transfer fires the amount watcher, which resets
                // the pay button label.
                input_amount.setText("");
                input_info.setText("");
            }else if (flag.equals("FAILED")) {
                MessageDialog adDialog=new MessageDialog(context,MessageDialog.ERROR_TYPE);
                adDialog.setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else if (flag.equals("ERROR")) {

                MessageDialog adDialog=new MessageDialog(context,MessageDialog.WARNING_TYPE);
                adDialog.setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else {
                MessageDialog adDialog=new MessageDialog(context,MessageDialog.WARNING_TYPE);
                adDialog.setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }
}
