/*
 * Runs a two-step pin reset screen. The user types a new pin, which is posted with the session's
 * user id; when the server answers "PIN", the form swaps to an OTP field whose value is posted to
 * a second endpoint. Both requests go through OrderStatusRequest with this activity as the
 * ResponseListener, so every reply lands in onResponse, which tells the steps apart only by the
 * response string. A non-cancelable ProgressDialog is shown before each request and dismissed at
 * the top of onResponse. When offline, no request is sent and a warning popup appears instead.
 */
package com.ellavex.secure;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import crash.CrashReporter;

import com.ellavex.R;

import popup.ActionCallback;
import popup.DialogAnimation;
import popup.PopupBuilder;
import popup.ViewVisibility;

import java.util.HashMap;
import java.util.Map;

import app.network2.OrderStatusRequest;

import session.SessionManager;

import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils;

import androidx.core.content.ContextCompat;

public class ForgotMpinActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = ForgotMpinActivity.class.getSimpleName();
    public Context mContext;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar mToolbar;
    /**
     * Holds the new pin typed in the first step; it is read again in the verify step, so its text
     * must stay in place after the form switches.
     */
    public EditText etPin;
    /**
     * Sits inside the OTP section, which stays hidden until the server replies "PIN".
     */
    public EditText etOtp;

    /**
     * Error label under the pin field, shown by validatePin on short input and hidden again once
     * the input passes.
     */
    public TextView inputLayoutPin;
    public TextView inputLayoutOtp;

    public SessionManager sessionManager;
    /**
     * Non-cancelable, so the back key cannot dismiss it while a request is pending; only
     * hideLoader in onResponse removes it.
     */
    public ProgressDialog progressDialog;

    /**
     * Points at this activity and is handed to sendRequest, which is how replies reach onResponse.
     */
    public ResponseListener responseListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Keeps the keyboard closed on entry; showKeyboard switches the mode to always visible
        // when a field fails validation.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_mpinforgot);

        mContext = this;
        responseListener = this;
        sessionManager = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.forgot_pin));
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        etPin = (EditText) findViewById(R.id.input_pin);
        inputLayoutPin = (TextView) findViewById(R.id.errorinputpin);

        // Starts in the first step: the OTP section and its button stay hidden until onResponse
        // receives "PIN".
        findViewById(R.id.otp_verify).setVisibility(View.GONE);
        findViewById(R.id.btn_verify).setVisibility(View.GONE);

        etOtp = (EditText) findViewById(R.id.input_otp);
        inputLayoutOtp = (TextView) findViewById(R.id.errorinputotp);

        // Both buttons share onClick; btn_verify gets its listener now even though it only becomes
        // visible later.
        findViewById(R.id.btn_forgot).setOnClickListener(this);
        findViewById(R.id.btn_verify).setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {

        try {

            switch (view.getId()) {

                // First step: the new pin must pass validatePin before any request goes out.
                case R.id.btn_forgot:
                    if (validatePin()) {
                        forgotPin(etPin.getText().toString().trim());
                    }
                    break;

                case R.id.btn_verify:
                    // The second step checks the pin field again before the OTP; because of &&,
                    // the OTP is not validated, and its error is not shown, when the pin fails.
                    if (validatePin() && validateOtp()) {
                        verifyOtp(etPin.getText().toString().trim(), etOtp.getText().toString().trim());
                    }
                    break;

            }

        } catch (Exception e) {
            // Any exception from validation or sending is recorded and swallowed, so the tap
            // simply has no visible effect.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the trimmed pin has at least four characters: "" fails the first
     * test, "123" fails the second, and "1234" passes and hides the error label. Both failing
     * branches show the same message and move focus and the keyboard to the pin field. An
     * exception is recorded and yields false, so callers do not proceed on an error.
     */
    public final boolean validatePin() {

        try {
            if (etPin.getText().toString().trim().length() < 1) {

                inputLayoutPin.setText(getString(R.string.enter_new_pin));
                inputLayoutPin.setVisibility(View.VISIBLE);
                showKeyboard(etPin);
                return false;
            } else if (etPin.getText().toString().trim().length() <= 3) {

                inputLayoutPin.setText(getString(R.string.enter_new_pin));
                inputLayoutPin.setVisibility(View.VISIBLE);
                showKeyboard(etPin);
                return false;
            } else {
                inputLayoutPin.setVisibility(View.GONE);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }


    private void showKeyboard(View view) {
        // Only forces the keyboard open when the field actually took focus; this overrides the
        // hidden mode set in onCreate, and nothing in this class sets it back.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Accepts any non-blank OTP; only an empty or all-whitespace entry fails, showing the error
     * and focusing the OTP field. Exceptions are recorded and count as a failure.
     */
    private boolean validateOtp() {

        try {
            if (etOtp.getText().toString().trim().length() < 1) {

                inputLayoutOtp.setText(getString(R.string.err_msg_rbl_otp));
                inputLayoutOtp.setVisibility(View.VISIBLE);
                showKeyboard(etOtp);
                return false;

            } else {
                inputLayoutOtp.setVisibility(View.GONE);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * forgot mpin
     */

    public final void forgotPin(final String newmpin) {

        try {
            // Without a connection, no loader is shown and nothing is sent; the popup below is the
            // only outcome.
            if (NetworkUtils.ConnectivityChecker.isConnected(mContext)) {
                // loader
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                // The loader is dismissed only in onResponse.
                showLoader();

                // Post params to be sent to the server
                Map<String, String> params = new HashMap<String, String>();
                // The request carries the session's user id, the trimmed new pin and the platform
                // marker, posted to URL_FORGOT_PIN.
                params.put(AppConstants.KEY_USER_ID, sessionManager.getUserId());
                params.put("pin", newmpin);
                params.put(AppConstants.KEY_PLATFORM, AppConstants.PLATFORM_ANDROID);

                OrderStatusRequest.getInstance(mContext).sendRequest(responseListener, AppConstants.URL_FORGOT_PIN, params);
            } else {
                // Offline warning: both buttons have empty actions, so closing it leaves the form
                // and the entered text untouched, and the user can tap again.
                new PopupBuilder.Builder(mContext)
                        .setTitleColor(Color.parseColor(AppConstants.COLOR_DANGER))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_network))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.COLOR_TEXT_LIGHT))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.COLOR_DANGER))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(mContext, R.drawable.ic_warning_black_24dp), ViewVisibility.Visible)
                        .setPositiveAction(new ActionCallback() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setNegativeAction(new ActionCallback() {
                            @Override
                            public void onAction() {

                            }
                        }).show();
            }
        } catch (Exception e) {
            // exception
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

    /**
     * Verify the otp and set the new pin
     */
    public final void verifyOtp(final String regmobile, final String regotp) {

        try {
            // Same connectivity gate as forgotPin: offline, only the warning popup appears.
            if (NetworkUtils.ConnectivityChecker.isConnected(mContext)) {
                // loader
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showLoader();

                // Post params to be sent to the server
                Map<String, String> params = new HashMap<>();
                // The OTP request sends the user id, the first argument under KEY_MOBILE, the
                // trimmed OTP and the platform marker to URL_VERIFY_OTP.
                params.put(AppConstants.KEY_USER_ID, sessionManager.getUserId());
                params.put(AppConstants.KEY_MOBILE, regmobile);
                params.put("otp", regotp);
                params.put(AppConstants.KEY_PLATFORM, AppConstants.PLATFORM_ANDROID);

                // Sent through the same request as forgotPin. The reply still comes to onResponse
                // through the same listener.
                OrderStatusRequest.getInstance(mContext).sendRequest(responseListener, AppConstants.URL_VERIFY_OTP, params);

            } else {
                // Same offline popup as in forgotPin; its no-op actions keep the OTP step open for
                // a retry.
                new PopupBuilder.Builder(mContext)
                        .setTitleColor(Color.parseColor(AppConstants.COLOR_DANGER))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_network))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.COLOR_TEXT_LIGHT))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.COLOR_DANGER))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(mContext, R.drawable.ic_warning_black_24dp), ViewVisibility.Visible)
                        .setPositiveAction(new ActionCallback() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setNegativeAction(new ActionCallback() {
                            @Override
                            public void onAction() {

                            }
                        }).show();
            }
        } catch (Exception e) {
            // exception
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles replies to both requests, told apart by the response code: "PIN" moves to the OTP
     * step, "PINV" ends the flow, and anything else shows the server's message as an error. A null
     * response throws at equals and is caught, after the loader has already been hidden.
     */
    @Override
    public void onResponse(String response, String message) {

        try {
            // Dismissed before branching so the loader never outlives a reply, whatever its code.
            hideLoader();
            if (response.equals("PIN")) {
                // Swaps the form to the OTP step: the OTP section and verify button appear while
                // the pin container and forgot button disappear, leaving etPin's text intact for
                // verifyOtp.
                findViewById(R.id.otp_verify).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_verify).setVisibility(View.VISIBLE);
                findViewById(R.id.cr_pin).setVisibility(View.GONE);
                findViewById(R.id.btn_forgot).setVisibility(View.GONE);
                // Concatenating with "" shows the text "null" rather than failing when message is
                // null.
                Toast.makeText(mContext, "" + message, Toast.LENGTH_LONG).show();

            } else if (response.equals("PINV")) {

                // Success popup; both buttons call finish, and the popup is not cancelable, so
                // leaving it always closes this screen.
                new PopupBuilder.Builder(this)
                        .setTitleColor(Color.parseColor(AppConstants.COLOR_SUCCESS))
                        .setTitle(getString(R.string.success))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.COLOR_TEXT_LIGHT))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.COLOR_SUCCESS_BUTTON))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(mContext, R.drawable.ic_success), ViewVisibility.Visible)
                        .setPositiveAction(new ActionCallback() {
                            @Override
                            public void onAction() {
                                finish();
                            }
                        })
                        .setNegativeAction(new ActionCallback() {
                            @Override
                            public void onAction() {
                                finish();
                            }
                        }).show();

            } else {

                // Any other code is treated as an error; the no-op actions keep whichever step is
                // showing, so the user can correct the input and resend.
                new PopupBuilder.Builder(mContext)
                        .setTitleColor(Color.parseColor(AppConstants.COLOR_DANGER))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.COLOR_TEXT_LIGHT))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.COLOR_DANGER))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(mContext, R.drawable.ic_warning_black_24dp), ViewVisibility.Visible)
                        .setPositiveAction(new ActionCallback() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setNegativeAction(new ActionCallback() {
                            @Override
                            public void onAction() {

                            }
                        }).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();

        }
    }


    /**
     * Show Loader
     */
    private void showLoader() {
        // Guarded so that show is never called on an already visible dialog.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Dismiss Loader
     */

    private void hideLoader() {
        // Guarded so a reply arriving with no loader up does nothing.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
