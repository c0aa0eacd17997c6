/*
 * Collects an amount and a payment mode, asks the server for an order, lets the user pick an app
 * to open the returned payment link, and then posts the order id to the returned callback address
 * to show the result. A tap on the add button is validated and sent by submitPayment. The order
 * reply comes back to onResponse, which saves orderId, deeplink and callbackUrl. onActivityResult
 * later reads those fields for the status post, so it depends on an ORDERID reply having run
 * first; before that they hold "0". Once the status is shown, checkStatus sends a follow-up
 * request whose reply also returns through onResponse.
 */
package com.ellavex.usingupi.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ellavex.R;

import crash.CrashReporter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;


import session.SessionManager;

import listener.ResponseListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;

import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatDelegate;
import dialog.MessageDialog;
import wd.ApiRequest;
import yd.PaymentApi;

/**
 * Both taps and network replies are handled by this instance, because it serves as its own click
 * listener and ResponseListener.
 */
public class UsingUPIActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    public static final String TAG = UsingUPIActivity.class.getSimpleName();
    public Context context;
    public EditText amountInput;
    public ProgressDialog progressDialog;
    public SessionManager session;
    public Preferences helper;
    public Toolbar toolbar;
    public ResponseListener responseListener;
    public TextView errorView;
    public LinearLayout dmrView;
    /**
     * Either "main" or "dmr", passed as the payment mode of the order request. The default "main"
     * agrees with the initial button styling.
     */
    public String mode = "main";
    public Button mainButton, dmrButton;
    /**
     * orderId, deeplink and callbackUrl are overwritten by an ORDERID reply and read again when
     * the payment app returns.
     */
    public String orderId = "0";
    public String deeplink = "0";
    public String callbackUrl = "0";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden until a failed validation asks for it through
        // requestInputFocus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_icaddbal);

        context = UsingUPIActivity.this;
        // This instance is the listener for both the order request and the later status request.
        responseListener = (ResponseListener) this;
        session = new SessionManager(getApplicationContext());
        helper = new Preferences(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        // The dialog can't be dismissed by the user, only by hideProgress when a reply arrives.
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.addmoney));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        amountInput = findViewById(R.id.input_amount);
        errorView = findViewById(R.id.errorinputAmount);
        dmrView = findViewById(R.id.dmr_view);
        mainButton = findViewById(R.id.main);
        dmrButton = findViewById(R.id.dmr);

        mainButton.setTextColor(Color.WHITE);
        mainButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
        dmrButton.setTextColor(Color.BLACK);
        dmrButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));

        // The toggles appear only for the exact value "true". Otherwise they stay hidden and every
        // order uses "main".
        if (session.getDmrEnabled().equals("true")) {
            dmrView.setVisibility(View.VISIBLE);
        } else {
            dmrView.setVisibility(View.GONE);
        }

        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.dmr).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Dispatches on view id, and views other than the three registered ones fall through. A
        // toggle stores its mode before swapping the text colours and backgrounds of the two
        // buttons.
        try {
            int id = view.getId();
            if (id == R.id.btn_add) {
                if (validateAmount()) {
                    // The trimmed text is what gets sent, so " 500" becomes "500".
                    submitPayment(mode, amountInput.getText().toString().trim());
                }
            } else if (id == R.id.dmr) {
                try {
                    mode = "dmr";
                    mainButton.setTextColor(Color.BLACK);
                    findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                    dmrButton.setTextColor(Color.WHITE);
                    findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().recordException(e);
                }
            } else if (id == R.id.main) {
                try {
                    mode = "main";
                    mainButton.setTextColor(Color.WHITE);
                    findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                    dmrButton.setTextColor(Color.BLACK);
                    findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().recordException(e);
                }
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void submitPayment(String mode, String amount) {
        // When there is no connection, only a warning dialog appears. Otherwise the progress
        // dialog opens and the four entries (session user id, mode, amount text, fixed payment
        // type) go to the UPI payment address.
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> headers = new HashMap<>();
                headers.put(AppConstants.KEY_USER_ID, session.getUserId());
                headers.put(AppConstants.KEY_PAYMENT_MODE, mode);
                headers.put(AppConstants.KEY_AMOUNT, amount);
                headers.put(AppConstants.KEY_TYPE, AppConstants.PAYMENT_TYPE);
                ApiRequest.getInstance(context).sendRequest(responseListener, AppConstants.UPI_PAYMENT_URL, headers);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private boolean validateAmount() {
        // Rejects only blank input after trimming, so any non-empty text such as "0" passes. A
        // pass hides any error left from an earlier attempt.
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                errorView.setText(getString(R.string.err_msg_rbl_amt));
                errorView.setVisibility(View.VISIBLE);
                requestInputFocus(amountInput);
                return false;
            }
            errorView.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    private void requestInputFocus(View view) {
        // The keyboard is set to visible only when the field accepts focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void showProgress() {
        // Guarded against showing the dialog twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // Dismisses only when the dialog is showing, since status replies arrive without it ever
        // having been shown.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResponse(String tag, String response) {
        // Branches on the tag. ORDERID launches the payment, SUCCESS shows nothing, and any other
        // tag is displayed as a warning with the reply as its text.
        try {
            hideProgress();
            if (tag.equals("ORDERID")) {
                // A reply of "null", "" or "[]" is treated as no order and answered with a retry
                // toast.
                if (response.equals("null") || response.equals("") || response.equals("[]")) {
                    Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
                } else {
                    JSONObject object = new JSONObject(response);
                    orderId = object.has("orderid") ? object.getString("orderid") : "";
                    deeplink = object.has("deeplink") ? object.getString("deeplink") : "upi://pay";
                    callbackUrl = object.has("callback") ? object.getString("callback") : "";
                    if (deeplink.length() > 0) {
                        // A plain view intent on the link, wrapped in a chooser, lets the user
                        // pick any installed app that handles the link. Request code 4400 routes
                        // the return to onActivityResult.
                        Intent upiPayIntent = new Intent();
                        upiPayIntent.setAction(Intent.ACTION_VIEW);
                        upiPayIntent.setData(Uri.parse(deeplink));
                        Intent chooser = Intent.createChooser(upiPayIntent, "Pay with...");
                        startActivityForResult(chooser, 4400, null);
                    } else {
                        Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (!tag.equals("SUCCESS")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(tag)
                        .setMessage(response).show();
            }
            // Runs after every reply unless something above threw, so a malformed order reply
            // keeps the entered amount.
            amountInput.setText("");

        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (AppConstants.DEBUG) {
                Log.e("Payment", "" + requestCode + " resultCode = " + resultCode + " data = " + data.getDataString());
            }
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Sends the stored order id under the key "orderId", for example
                        // {"orderId":"B7"}.
                        JSONObject object = new JSONObject();
                        try {
                            object.put("orderId", orderId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (AppConstants.DEBUG) {
                            Log.e("map : ", object.toString());
                        }
                        // The Call from PaymentApi is run asynchronously by enqueue, which reports
                        // back through exactly one of the callbacks below.
                        Call responseBodyCall = PaymentApi.getInstance().requestStatus(callbackUrl, object.toString());
                        responseBodyCall.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // The OkHttp callback thread has no Looper, so the Toast shows on
                                // the main thread.
                                runOnUiThread(() -> Toast.makeText(UsingUPIActivity.this, "Login failed......", Toast.LENGTH_SHORT).show());
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The body text is read once, here, because an OkHttp body can't
                                // be read a second time.
                                String res = response.body().string();
                                if (AppConstants.DEBUG) {
                                    Log.e("success........", "success" + res);
                                }
                                // The reply is read on OkHttp's thread; its dialog and the status
                                // refresh run on the main thread.
                                runOnUiThread(() -> {
                                    // "null", "" and "[]" produce no dialog and no status refresh.
                                    if (!res.equals("null") && !res.equals("") && !res.equals("[]")) {
                                        String status = "";
                                        String statusCode = "";
                                        try {
                                            JSONObject jsonObj = new JSONObject(res);
                                            statusCode = jsonObj.has("statuscode") ? jsonObj.getString("statuscode") : "";
                                            status = jsonObj.has("status") ? jsonObj.getString("status") : "";
                                            // Only SUCCESS and PENDING use the success style, and
                                            // every other code uses the warning style. A missing
                                            // key shows as an empty title or message.
                                            if (statusCode.equals("SUCCESS") || statusCode.equals("PENDING")) {
                                                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                                                        .setTitle(statusCode)
                                                        .setMessage(status).show();
                                            } else {
                                                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                                                        .setTitle(statusCode)
                                                        .setMessage(status).show();
                                            }
                                            // The follow-up request runs only after a parsable
                                            // status reply, and its SUCCESS-tagged answer is
                                            // silent in onResponse.
                                            checkStatus();
                                        } catch (final JSONException e) {
                                            // A parse failure skips both the dialog and the
                                            // follow-up request.
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });


                    }
                });
                thread.start();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void checkStatus() {
        // Without a connection, a warning dialog replaces the request. Failures are recorded to
        // the crash reporter.
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                final HashMap<String, String> params = new HashMap<String, String>();
                // The params map is sent empty, with the user id and the flags "1" and true.
                app.network2.SessionManager.getInstance(getApplicationContext()).sendRequest(responseListener, session.getUserId(), "1", true, AppConstants.STATUS_URL, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity without calling super, and the toolbar's back arrow uses this same
        // path.
        finish();
    }

}
