/*
 * Runs the screen where a user types a one-time code to finish KYC verification and can ask for a
 * new code. onCreate builds the views, the session and the progress dialog, and reads the identity
 * values and the OTP reference from the launching intent. The submit button checks that the code
 * is not blank and then posts it for verification. The resend link posts the three identity values
 * again, but only when none of them is empty. Every network reply comes back through onResponse,
 * keyed by an APId string, which hides the progress dialog, shows a popup for that outcome and
 * clears the code field.
 */
package com.ellavex.ipaykyc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import crash.CrashReporter;

import com.ellavex.R;

import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AppCompatDelegate;

import popup.ActionCallback;
import popup.DialogAnimation;
import popup.PopupBuilder;
import popup.ViewVisibility;

import java.util.HashMap;
import java.util.Map;

import dialog.MessageDialog;


import session.SessionManager;

import nc.ApiClient;
import nc.ServiceClient;

import listener.RechargeListener;
import listener.ResponseListener;

import org.json.JSONObject;

import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;

/**
 * Acts as its own click handler and network reply handler, so both the two buttons and both
 * request clients call back into this one instance.
 */
public class KycOtpIPayActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Used both as the crash reporter tag and as the debug log tag.
     */
    public static final String TAG = KycOtpIPayActivity.class.getSimpleName();
    public Toolbar toolbar;
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public EditText otpInput;
    public TextView errorView;
    /**
     * The identity fields start as empty strings, so the resend click does nothing when the
     * activity is launched without an extras bundle.
     */
    public String aadhaar = "";
    public String pancard = "";
    public String email = "";
    /**
     * otpReferenceId and hash come from the intent and are sent to the server unchanged with the
     * verify request.
     */
    public String otpReferenceId = "";
    public String hash = "";
    public SessionManager userSession;
    public Preferences prefsStore;

    public RechargeListener httpCallback;
    /**
     * Set to this activity in onCreate and handed to both network clients, so their replies arrive
     * in onResponse.
     */
    public ResponseListener responseListener;
    /**
     * Created in onCreate as non-cancelable. verifyOtp and resendOtp show it, and onResponse hides
     * it as its first step.
     */
    public ProgressDialog progressDialog;

    static {
        // Runs once when the class loads and switches on AppCompat support for vector drawables
        // that are referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Dismisses only when the dialog is showing, so a reply to a request that never showed it,
     * such as the status fetch, can safely call this.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Changes the keyboard mode only if the view actually took focus, overriding the always-hidden
     * mode set in onCreate.
     */
    private void focusInputAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The guard stops a second show call while a request is already in flight.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }


    /**
     * With no connection, shows a warning dialog and sends nothing. Any exception is reported to
     * the crash reporter and logged only in debug builds.
     */
    private void verifyOtp() {
        try {
            if (NetworkUtils.Companion.isConnected(getApplicationContext())) {
                // Progress dialog
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_USER_ID, userSession.getUserId());
                params.put(AppConstants.KEY_OTP_REFERENCE_ID, otpReferenceId);
                params.put(AppConstants.KEY_HASH, hash);
                // The code is trimmed here in the same way as in validateOtpInput, so the value
                // that passed the blank check is the value that gets sent.
                params.put(AppConstants.KEY_OTP, otpInput.getText().toString().trim());
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_ANDROID);
                // The call returns immediately. The result arrives later in onResponse, which
                // closes the dialog shown above.
                ServiceClient.getInstance(this.getApplicationContext()).sendRequest(responseListener, AppConstants.URL_KYC_VERIFY_OTP, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().setTag(TAG);
            CrashReporter.getInstance().recordException(e);
            if (AppConstants.DEBUG) Log.e(TAG, e.toString());
        }
    }


    /**
     * Sends no progress dialog and no input check. The reply comes back through onResponse with
     * whatever APId the status client assigns. The agent's user id, "1" and true are passed through
     * unchanged.
     */
    private void fetchKycStatus() {
        try {
            // Checks connectivity with the activity context, whereas the other two requests use
            // the application context.
            if (NetworkUtils.Companion.isConnected(context)) {
                // The map is left empty, so the request is defined only by the URL and the
                // positional arguments below.
                HashMap<String, String> params = new HashMap<String, String>();

                // This SessionManager comes from a different package than the userSession field,
                // and its reply goes to the same onResponse.
                app.network2.SessionManager.getInstance(getApplicationContext()).
                        sendRequest(responseListener, userSession.getUserId(), "1", true, AppConstants.KYC_STATUS_URL, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().setTag(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * The parameters shadow the fields of the same names, and onClick passes those fields in. The
     * request also carries the user's mobile number, read from the session.
     */
    public final void resendOtp(String aadhaar, String pancard, String email) {
        try {
            if (NetworkUtils.Companion.isConnected(getApplicationContext())) {
                // Progress dialog
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_USER_ID, userSession.getUserId());
                params.put(AppConstants.KEY_EMAIL, email);
                params.put(AppConstants.KEY_AADHAAR, aadhaar);
                params.put(AppConstants.KEY_PANCARD, pancard);
                params.put(AppConstants.KEY_MOBILE, userSession.getMobile());
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_ANDROID);
                // Uses ApiClient, while verifyOtp uses ServiceClient. Both deliver their replies
                // to responseListener.
                ApiClient.getInstance(this.getApplicationContext()).sendRequest(responseListener, AppConstants.URL_RESEND_OTP, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().setTag(TAG);
            CrashReporter.getInstance().recordException(e);
            if (AppConstants.DEBUG) Log.e(TAG, e.toString());
        }
    }

    /**
     * Validating Inputs
     */
    public final boolean validateOtpInput() {
        // Passes on any non-whitespace text. For example, " 12 " trims to "12" (length 2) and
        // passes, while "   " trims to "" and fails, which shows the error and moves focus back to
        // the field. An exception also returns false, so no verify request is sent.
        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                errorView.setText(getString(R.string.err_msg_otp));
                errorView.setVisibility(View.VISIBLE);
                focusInputAndShowKeyboard(otpInput);
                return false;
            } else {
                // Hides any error left from an earlier failed attempt once the input is valid.
                errorView.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();

            CrashReporter.getInstance().setTag(TAG);
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Lint warns about switching on resource IDs because they may not be compile-time constants,
     * and this annotation silences that warning.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            // Handle clicks for different views
            switch (v.getId()) {
                case R.id.btn_reg:
                    // Verification runs only after validation succeeds, so an empty code never
                    // reaches the network.
                    if (validateOtpInput())
                        verifyOtp();
                    break;
                case R.id.otpresend:
                    // If any of the three identity values is empty, the resend tap is ignored with
                    // no message to the user.
                    if (aadhaar.length() > 0 && pancard.length() > 0 && email.length() > 0) {
                        resendOtp(aadhaar, pancard, email);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().setTag(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Every field that the click and reply handlers use is set here, before the listeners are
     * attached at the end, so no handler can run on half-built state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. focusInputAndShowKeyboard later switches it to always
        // visible when validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_kycipayotp);

        context = this;
        // The network clients take this field rather than `this`, so it must be set before any
        // request can start.
        responseListener = this;
        httpCallback = AppConstants.DEFAULT_RECHARGE_LISTENER;

        // Session manager
        userSession = new SessionManager(getApplicationContext());
        prefsStore = new Preferences(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        // With cancel disabled, the user cannot close the dialog while a request is pending. Only
        // hideProgress removes it.
        progressDialog.setCancelable(false);

        // Layout
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorabout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.kyc_otp));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.ic_back));
        // The toolbar back arrow behaves the same as the system back action.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        try {
            // The extras keys are case-sensitive, and the reference id is read from
            // "otpReferenceID". If the bundle is absent, every field keeps its empty default. If
            // one cast throws, the assignments before it are kept, and the exception is only
            // recorded.
            Bundle bd = getIntent().getExtras();
            if (bd != null) {
                aadhaar = (String) bd.get("aadhaar");
                pancard = (String) bd.get("pancard");
                email = (String) bd.get("email");
                otpReferenceId = (String) bd.get("otpReferenceID");
                hash = (String) bd.get("hash");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        otpInput = (EditText) findViewById(R.id.input_otp);
        errorView = (TextView) findViewById(R.id.errorinputotp);
        // The listeners are attached last, after the views and data above exist.
        findViewById(R.id.otpresend).setOnClickListener(this);
        findViewById(R.id.btn_reg).setOnClickListener(this);

    }

    /**
     * Sorts replies by APId. UPDATE and KYC_VALID replies are parsed as JSON. FAILED, ERROR and
     * any other id show the raw response text. SUCCESS shows nothing.
     */
    @Override
    public void onResponse(String APId, String response) {
        try {
            // Hides the progress dialog before anything that might throw, so a bad reply cannot
            // leave the screen blocked.
            hideProgress();
            if (APId.equals("UPDATE")) {
                // The status fetch starts before parsing, so it is sent even when the response
                // turns out not to be valid JSON and the parse throws into the catch.
                fetchKycStatus();
                JSONObject responseObj = new JSONObject(response);
                // A missing key becomes "", so a reply without "statuscode" takes the error branch
                // with an empty title.
                String message = responseObj.has("status") ? responseObj.getString("status") : "";
                String statuscode = responseObj.has("statuscode") ? responseObj.getString("statuscode") : "";
                // Only an exact "TXN" gets the success styling. Any other value, including "txn",
                // gets the error popup.
                if (statuscode.equals("TXN")) {
                    new PopupBuilder.Builder(context)
                            .setHeaderColor(Color.parseColor(AppConstants.COLOR_SUCCESS))
                            .setTitle(statuscode)
                            .setMessage(message)
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.COLOR_WHITE))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.COLOR_SUCCESS))
                            .setStyle(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), ViewVisibility.Visible)
                            .setPositiveCallback(new ActionCallback() {
                                // Neither button does anything extra after an UPDATE reply, and
                                // the activity stays open.
                                @Override
                                public void onAction() {

                                }
                            })
                            .setNegativeCallback(new ActionCallback() {
                                @Override
                                public void onAction() {

                                }
                            })
                            .show();
                } else {
                    new PopupBuilder.Builder(context)
                            .setHeaderColor(Color.parseColor(AppConstants.COLOR_ERROR))
                            .setTitle(statuscode)
                            .setMessage(message)
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.COLOR_WHITE))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.COLOR_ERROR))
                            .setStyle(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), ViewVisibility.Visible)
                            .setPositiveCallback(new ActionCallback() {
                                @Override
                                public void onAction() {
                                }
                            })
                            .setNegativeCallback(new ActionCallback() {
                                @Override
                                public void onAction() {
                                }
                            })
                            .show();
                }
                otpInput.setText("");
            } else if (APId.equals("KYC_VALID")) {
                fetchKycStatus();
                JSONObject jsonObject = new JSONObject(response);
                String message = jsonObject.has("status") ? jsonObject.getString("status") : "";
                String statuscode = jsonObject.has("statuscode") ? jsonObject.getString("statuscode") : "";
                if (statuscode.equals("TXN")) {
                    new PopupBuilder.Builder(context)
                            .setHeaderColor(Color.parseColor(AppConstants.COLOR_SUCCESS))
                            .setTitle(statuscode)
                            .setMessage(message)
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.COLOR_WHITE))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.COLOR_SUCCESS))
                            .setStyle(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), ViewVisibility.Visible)
                            .setPositiveCallback(new ActionCallback() {
                                // After a KYC_VALID reply, either button closes this screen,
                                // whether the result was success or failure. The cast holds
                                // because onCreate set context to this activity.
                                @Override
                                public void onAction() {
                                    ((Activity) context).finish();
                                }
                            })
                            .setNegativeCallback(new ActionCallback() {
                                @Override
                                public void onAction() {
                                    ((Activity) context).finish();
                                }
                            })
                            .show();
                } else {
                    // Same behavior as the success popup: both buttons end the activity. Only the
                    // colors and icon differ.
                    new PopupBuilder.Builder(context)
                            .setHeaderColor(Color.parseColor(AppConstants.COLOR_ERROR))
                            .setTitle(statuscode)
                            .setMessage(message)
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.COLOR_WHITE))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.COLOR_ERROR))
                            .setStyle(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), ViewVisibility.Visible)
                            .setPositiveCallback(new ActionCallback() {
                                @Override
                                public void onAction() {
                                    ((Activity) context).finish();
                                }
                            })
                            .setNegativeCallback(new ActionCallback() {
                                @Override
                                public void onAction() {
                                    ((Activity) context).finish();
                                }
                            })
                            .show();
                }
                otpInput.setText("");
            } else if (APId.equals("SUCCESS")) {
            } else if (APId.equals("FAILED")) {
                // The title is the literal APId, and the message is the raw response string, shown
                // without parsing.
                new PopupBuilder.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.COLOR_FAILED))
                        .setTitle(APId)
                        .setMessage(response)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.COLOR_WHITE))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.COLOR_FAILED))
                        .setStyle(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_failed), ViewVisibility.Visible)
                        .setPositiveCallback(new ActionCallback() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setNegativeCallback(new ActionCallback() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .show();
            } else if (APId.equals("ERROR")) {
                // Uses the localized "oops" title in place of the APId and shows the raw response
                // as the message.
                new PopupBuilder.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.COLOR_ERROR))
                        .setTitle(getString(R.string.oops))
                        .setMessage(response)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.COLOR_WHITE))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.COLOR_ERROR))
                        .setStyle(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), ViewVisibility.Visible)
                        .setPositiveCallback(new ActionCallback() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setNegativeCallback(new ActionCallback() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .show();
            } else {
                // Any APId not matched above gets the same popup as ERROR.
                new PopupBuilder.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.COLOR_ERROR))
                        .setTitle(getString(R.string.oops))
                        .setMessage(response)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.COLOR_WHITE))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.COLOR_ERROR))
                        .setStyle(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), ViewVisibility.Visible)
                        .setPositiveCallback(new ActionCallback() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setNegativeCallback(new ActionCallback() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .show();
            }
            // Runs after every branch that completes, including SUCCESS, so the user always starts
            // again with an empty code field. An exception earlier in the method skips it.
            otpInput.setText("");
        } catch (Exception e) {
            // Exceptions are only recorded. By this point the progress dialog has normally already
            // been hidden by the first step of the try block.
            CrashReporter.getInstance().setTag(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
