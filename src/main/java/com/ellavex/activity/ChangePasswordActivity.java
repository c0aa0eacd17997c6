/*
 * Lets the signed-in user change their password. The submit button, id recharge, checks the old
 * field and then the new and confirm fields. If both checks pass, it sends the old and new values
 * to the change-password action through OrderStatusRequest and clears all three fields at once.
 * onResponse handles the reply: on "SUCCESS" it overwrites the saved credentials with defaults,
 * opens LoginActivity, and finishes both the activity held in AppConstants.LOGIN_ACTIVITY and
 * itself. Every other reply type shows a warning dialog, and the cancel button only empties the
 * fields.
 */
package com.ellavex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import crash.CrashReporter;

import com.google.android.material.textfield.TextInputLayout;
import com.ellavex.R;

import java.util.HashMap;
import java.util.Map;

import app.network2.OrderStatusRequest;

import session.SessionManager;

import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils;

import dialog.MessageDialog;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = ChangePasswordActivity.class.getSimpleName();
    public Context context;
    public Toolbar         toolbar;
    public TextInputLayout oldPasswordLayout, newPasswordLayout, confirmPasswordLayout;
    public EditText        oldPasswordField, newPasswordField, confirmPasswordField;
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    public ResponseListener responseListener;
    public SessionManager sessionManager;
    /**
     * Scrolling banner whose HTML content comes from the session.
     */
    public TextView marqueeText;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Starts with the keyboard hidden; focusView switches to always-visible when validation
        // moves focus to a bad field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_changepassword);

        context = this;
        responseListener = this;
        sessionManager = new SessionManager(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.TITLE_CHANGE_PASSWORD);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){ onBackPressed(); } });

        coordinatorLayout   = (CoordinatorLayout) findViewById(R.id.coordinatorchange);
        oldPasswordLayout   = (TextInputLayout) findViewById(R.id.input_layout_old);
        oldPasswordField    = (EditText) findViewById(R.id.input_old);
        newPasswordLayout   = (TextInputLayout) findViewById(R.id.input_layout_new);
        newPasswordField    = (EditText) findViewById(R.id.input_new);
        confirmPasswordLayout = (TextInputLayout) findViewById(R.id.input_layout_conf);
        confirmPasswordField = (EditText) findViewById(R.id.input_conf);
        marqueeText = (TextView) findViewById(R.id.marqueetext);
        // The stored text is parsed as HTML, and setting the view selected is what lets a marquee
        // TextView start scrolling.
        marqueeText.setText(Html.fromHtml(sessionManager.getMarqueeText()));
        marqueeText.setSelected(true);

        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    /**
     * Returns true only when the trimmed old password is non-empty; for example, "   " fails,
     * shows the error on its layout and takes focus. An exception also returns false, which blocks
     * the submit.
     */
    public final boolean validateOldPassword(){
        try {
            if (oldPasswordField.getText().toString().trim().length() < 1) {
                oldPasswordLayout.setError(getString(R.string.err_msg_old));
                focusView(oldPasswordField);
                return false;
            }
            else {
                oldPasswordLayout.setErrorEnabled(false);
                return true;
            }

        } catch (Exception e){
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Checks the new field first, then compares the trimmed new and confirm values, so "abc " and
     * "abc" match. A mismatch puts the error on the confirm layout, and success clears both
     * layouts' errors.
     */
    public final boolean validateNewPasswords(){
        try {
            if (newPasswordField.getText().toString().trim().length() < 1) {
                newPasswordLayout.setError(getString(R.string.err_msg_new));
                focusView(newPasswordField);
                return false;
            }
            else if (!newPasswordField.getText().toString().trim().equals(confirmPasswordField.getText().toString().trim())) {
                confirmPasswordLayout.setError(getString(R.string.err_msg_conf));
                focusView(confirmPasswordField);
                return false;
            }
            else {
                newPasswordLayout.setErrorEnabled(false);
                confirmPasswordLayout.setErrorEnabled(false);
                return true;
            }

        } catch (Exception e){
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows the keyboard only when the view actually took focus.
     */
    private void focusView(View v){
        if (v.requestFocus()){
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void showProgress(){
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The offline branch shows a warning without showing the progress dialog, so there is nothing
     * to dismiss there.
     */
    public final void changePassword(String oldPassword, String newPassword){
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                this.showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_USER_ID, sessionManager.getUserId());
                params.put(AppConstants.KEY_OLD_PASSWORD, oldPassword);
                params.put(AppConstants.KEY_NEW_PASSWORD, newPassword);
                params.put(AppConstants.KEY_SOURCE, AppConstants.SOURCE_ANDROID);
                // The reply comes back to onResponse through responseListener, which is this
                // activity.
                OrderStatusRequest.getInstance(context).sendRequest(responseListener,
                        AppConstants.ACTION_CHANGE_PASSWORD, params);

            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e){
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed(){ finish(); }

    @Override
    public void onClick(View view){
        try {
            switch (view.getId()){
                case R.id.cancel:
                    oldPasswordField.setText("");
                    newPasswordField.setText("");
                    confirmPasswordField.setText("");
                    break;
                case R.id.recharge:
                    try {
                        // Short-circuits: if the old password fails, the new ones are not checked,
                        // so at most one error appears per click.
                        if (!validateOldPassword() || !validateNewPasswords()){
                            return; }
                        // The confirm text is sent as the new password; validation has already
                        // shown it equals the trimmed new field.
                        changePassword(oldPasswordField.getText().toString().trim(),
                                confirmPasswordField.getText().toString().trim());
                        // The fields are cleared right after the request is sent, before any
                        // reply, so a failed change means retyping all three.
                        oldPasswordField.setText("");
                        newPasswordField.setText("");
                        confirmPasswordField.setText("");
                    } catch (Exception e) {
                        // This inner catch only prints the error, so failures here bypass
                        // CrashReporter.
                        e.printStackTrace();
                    }
                    break;
            }

        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String type, String message){
        try {
            hideProgress();
            // The progress dialog is hidden before branching, so every reply type dismisses it.
            if (type.equals("SUCCESS")) {
                // Reset the stored credentials and send the user back to the login screen.
                sessionManager.saveCredentials(AppConstants.DEFAULT_USERNAME,
                        AppConstants.DEFAULT_PASSWORD, AppConstants.DEFAULT_PASSWORD);
                // Opens the login screen first, then finishes the stored login activity and this
                // one.
                startActivity(new Intent(context, LoginActivity.class));
                ((Activity) AppConstants.LOGIN_ACTIVITY).finish();
                finish();

            } else if (type.equals("FAILED")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();

            } else if (type.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();

            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.server))
                        .show();
            }

        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
        }
    }
}
