/*
 * Collects an amount and a payment mode, asks the server for an order, opens the returned payment
 * link in a Chrome custom tab, and then posts the order id to the returned callback address to
 * show the payment result. Control runs from onClick through validateAmount to submitPayment. The
 * reply reaches onResponse because the activity registers itself as the listener. onResponse
 * stores orderId, deeplink and callbackUrl, and onActivityResult later reads them, so it relies on
 * an ORDERID reply having set them; until then they hold "0". After the status reply is shown,
 * checkStatus sends one more request whose reply also comes back through onResponse.
 */
package com.ellavex.usingupi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import androidx.browser.customtabs.CustomTabsIntent;
import wd.ApiRequest;
import yd.PaymentApi;

/**
 * Acts as its own click listener and its own ResponseListener, so button taps and server replies
 * both land in this one instance and share its fields.
 */
public class UsingMobRobUPIActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    static {
        // Runs once per class load, before any instance exists, so vector drawables from
        // resources are switched on as soon as this class is touched.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    public static final String TAG = UsingMobRobUPIActivity.class.getSimpleName();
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
     * Holds either "main" or "dmr" and is sent with the order request. It starts as "main" to
     * match the button styling applied in onCreate.
     */
    public String mode = "main";
    public Button mainButton, dmrButton;
    /**
     * orderId, deeplink and callbackUrl are written together by an ORDERID reply. The return from
     * the payment link reads orderId and callbackUrl from here.
     */
    public String orderId = "0";
    public String deeplink = "0";
    public String callbackUrl = "0";


    public UsingMobRobUPIActivity() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; requestInputFocus switches it to visible only when
        // validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_mobrobupi);

        context = UsingMobRobUPIActivity.this;
        // The same instance is handed to both request helpers, so the order reply and the later
        // status reply both arrive at onResponse.
        responseListener = (ResponseListener) this;
        session = new SessionManager(getApplicationContext());
        helper = new Preferences(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the dialog stays up until onResponse calls hideProgress.
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.mob_robo));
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

        // Main starts as the selected look, with white text and the selector background, matching
        // the default mode.
        mainButton.setTextColor(Color.WHITE);
        mainButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
        dmrButton.setTextColor(Color.BLACK);
        dmrButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));

        // Only the exact string "true" shows the toggles. With any other value they stay hidden
        // and mode stays "main".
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
        // Taps are routed by view id, and any other view is ignored. Each toggle sets mode first,
        // then gives the chosen button white text and the selector background and the other button
        // black text and the edittext background.
        try {
            int id = view.getId();
            if (id == R.id.btn_add) {
                if (validateAmount()) {
                    // The amount is sent trimmed, so " 250 " goes out as "250".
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

    public final void submitPayment(String mode, String amount) {
        // When offline, a warning dialog appears and neither the progress dialog nor a request
        // starts. When online, the progress dialog stays up until onResponse hides it. The map
        // carries four entries: the session user id, the chosen mode, the amount text and the
        // fixed payment type.
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> headers = new HashMap<>();
                headers.put(AppConstants.KEY_USER_ID, session.getUserId());
                headers.put(AppConstants.KEY_PAYMENT_MODE, mode);
                headers.put(AppConstants.KEY_AMOUNT, amount);
                headers.put(AppConstants.KEY_TYPE, AppConstants.PAYMENT_TYPE);
                // The activity, not an anonymous listener, receives the reply, and it arrives
                // tagged for onResponse to branch on.
                ApiRequest.getInstance(context).sendRequest(responseListener, AppConstants.MOB_ROB_PAYMENT_URL, headers);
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

    /**
     * Only checks that the trimmed text is not empty: "  " fails and shows the error with focus on
     * the field, while "0" or "abc" pass. On success the error view is hidden again, so an earlier
     * error clears.
     */
    private boolean validateAmount() {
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
        // The keyboard mode changes only if the field actually took focus, overriding the hidden
        // mode set in onCreate.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void showProgress() {
        // Guarded so a repeated call doesn't show the dialog twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // Also called for status replies that never showed the dialog; the guard makes that a
        // no-op.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResponse(String tag, String response) {
        // The tag picks the branch. ORDERID starts the payment, SUCCESS is silent, and any other
        // tag becomes a warning dialog with the tag as its title and the reply as its message.
        try {
            hideProgress();
            if (tag.equals("ORDERID")) {
                // The three text forms "null", "" and "[]" count as no order, and the user gets a
                // retry toast instead of a parse.
                if (response.equals("null") || response.equals("") || response.equals("[]")) {
                    Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
                } else {
                    JSONObject object = new JSONObject(response);
                    orderId = object.has("orderid") ? object.getString("orderid") : "";
                    deeplink = object.has("deeplink") ? object.getString("deeplink") : "upi://pay";
                    callbackUrl = object.has("callback") ? object.getString("callback") : "";
                    if (!deeplink.isEmpty()) {
                        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                        intentBuilder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
                        // One built tab carries the flags, the package and the link.
                        CustomTabsIntent customTabsIntent = intentBuilder.build();
                        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // If no app with that package accepts the intent, the launch throws. The
                        // outer catch records it, and the amount field is not cleared.
                        customTabsIntent.intent.setPackage("com.android.chrome");
                        // The tab opens once, for its result: request code 4400 sends the return
                        // to onActivityResult.
                        customTabsIntent.intent.setData(Uri.parse(deeplink));
                        ((Activity) context).startActivityForResult(customTabsIntent.intent, 4400, null);
                    } else {
                        Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (!tag.equals("SUCCESS")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(tag)
                        .setMessage(response).show();
            }
            // Clears the amount after every reply that didn't throw, error tags included. A JSON
            // parse failure above jumps past this line.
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
                Log.e("Payment", "" + requestCode + " resultCode = " + resultCode);
            }
            Toast.makeText(this, getString(R.string.please_wait), Toast.LENGTH_LONG).show();
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The body is built from the stored order id, for example
                        // {"orderId":"A1"}. The key here is camel case, while the order reply was
                        // read from lower-case "orderid".
                        JSONObject object = new JSONObject();
                        try {
                            object.put("orderId", orderId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (AppConstants.DEBUG) {
                            Log.e("map : ", object.toString());
                        }
                        // PaymentApi supplies an OkHttp Call. enqueue runs it asynchronously and
                        // later calls exactly one of the two callbacks below.
                        Call responseBodyCall = PaymentApi.getInstance().requestStatus(callbackUrl, object.toString());
                        responseBodyCall.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // Toasts and dialogs show on the main thread; this callback runs
                                // on OkHttp's own thread.
                                runOnUiThread(() -> Toast.makeText(UsingMobRobUPIActivity.this, R.string.something_try, Toast.LENGTH_SHORT).show());
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // An OkHttp response body can be read only once, so the whole text
                                // is taken here and reused below.
                                String res = response.body().string();
                                if (AppConstants.DEBUG) {
                                    Log.e("success........", "success" + res);
                                }
                                // The reply is read on OkHttp's thread; its dialog and the status
                                // refresh run on the main thread.
                                runOnUiThread(() -> {
                                    // Sentinel replies are dropped silently: no dialog is shown
                                    // and checkStatus is not called.
                                    if (!res.equals("null") && !res.equals("") && !res.equals("[]")) {
                                        String status = "";
                                        String statusCode = "";
                                        try {
                                            JSONObject jsonObj = new JSONObject(res);
                                            // A missing key leaves an empty title or message in
                                            // the dialog.
                                            statusCode = jsonObj.has("statuscode") ? jsonObj.getString("statuscode") : "";
                                            status = jsonObj.has("status") ? jsonObj.getString("status") : "";
                                            // SUCCESS and PENDING get the success dialog, and any
                                            // other code, including "", gets a warning. For
                                            // example, {"statuscode":"FAILED","status":"Declined"}
                                            // shows a warning titled FAILED.
                                            if (statusCode.equals("SUCCESS") || statusCode.equals("PENDING")) {
                                                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                                                        .setTitle(statusCode)
                                                        .setMessage(status).show();
                                            } else {
                                                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                                                        .setTitle(statusCode)
                                                        .setMessage(status).show();
                                            }
                                            // Asks for status through the sign-in request. Its reply reaches
                                            // onResponse, where the "SUCCESS" tag produces no dialog.
                                            checkStatus();
                                        } catch (final JSONException e) {
                                            // For a malformed reply nothing is shown and
                                            // checkStatus is skipped.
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
        // When offline, a warning dialog appears and no request is sent. Exceptions are recorded
        // without the TAG log used by the other handlers.
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                final HashMap<String, String> params = new HashMap<String, String>();
                // The params map is sent empty. The user id and the flags "1" and true are passed as
                // they are.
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
        // Closes the screen directly without calling super. The toolbar's back arrow goes through
        // here too.
        finish();
    }

}
