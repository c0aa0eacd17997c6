/*
 * Turns a typed or scanned payee number into a server lookup and, on success, opens the transfer
 * screen with the returned data. Typing goes through NumberWatcher, which validates each change
 * and calls lookupUser once the trimmed text is 10 characters long and differs from the session
 * username. Scanning starts QrCodeActivity with request code 101 after a camera-permission check.
 * onActivityResult then decrypts the returned payload with the session QR key, reads a username
 * from its JSON and also calls lookupUser. lookupUser shows the progress dialog and sends the
 * request with this activity as listener, and onResponse hides the dialog before acting on the
 * result code.
 */
package com.ellavex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import crash.CrashReporter;

import com.ellavex.R;
import com.ellavex.qrcodescanner.QrCodeActivity;

import dialog.MessageDialog;

import app.network2.ProfileFetcher;

import java.util.HashMap;
import java.util.Map;

import session.SessionManager;

import listener.ResponseListener;

import org.json.JSONObject;

import popup.ActionCallback;
import popup.ViewVisibility;
import popup.DialogAnimation;
import popup.PopupBuilder;

import encoding.QrPayloadEncoder;

import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;

/**
 * Screen for choosing a payee, either by typing a 10-digit number or by scanning a QR code. A
 * server lookup of the user comes back through onResponse.
 */
public class ScanPayActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public Toolbar toolbar;
    /**
     * Set to this in onCreate; every dialog, Toast and Intent here is built from it, so it must be
     * assigned before the watcher or any click can fire.
     */
    public Context context;
    /**
     * This holds the activity itself. It is passed to ProfileFetcher so the lookup result comes
     * back to onResponse here.
     */
    public ResponseListener callback;
    /**
     * The payee input; NumberWatcher reads its text directly instead of the CharSequence it is
     * handed.
     */
    public EditText numberField;
    /**
     * Shows validateNumber's messages and is hidden whenever the input is empty or at least 10
     * characters long.
     */
    public TextView errorView;
    /**
     * Supplies the own username used to block self-lookups, the auth token for the request and the
     * key for scanned payloads.
     */
    public SessionManager session;
    /**
     * Shared by lookupUser, which shows it, and onResponse, which hides it.
     */
    public ProgressDialog progressDialog;
    public Preferences helper;

    /**
     * Passed to CrashReporter.log before an exception is recorded, so reports from this screen can
     * be told apart.
     */
    public final String logTag = "QRCScanner-MainActivity";
    /**
     * Key of the result extra that onActivityResult reads as the scanned payload.
     */
    public final String scanResultExtra = "got_qr_scan_relult";
    /**
     * Key of the result extra checked on a non-OK result; the error popup is shown only when it is
     * present.
     */
    public final String decodeErrorExtra = "error_decoding_image";

    /**
     * Wires views and listeners; context and callback are set before anything that uses them, and
     * the watcher is added only after numberField is found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        context = this;
        callback = this;
        session = new SessionManager(context);
        helper = new Preferences(context);

        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled by the user, so only hideProgress in onResponse
        // closes it after a lookup starts.
        progressDialog.setCancelable(false);

        toolbar.setTitle(context.getResources().getString(R.string.pay));
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so these two
        // calls must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        numberField = (EditText) findViewById(R.id.input_number);
        // Requests focus and, if it is granted, asks for the keyboard, but the mode set at the end
        // of onCreate replaces this one.
        focusAndShowInput(numberField);

        errorView = (TextView) findViewById(R.id.errorNumber);

        // Both image views route to onClick, which tells them apart by id.
        findViewById(R.id.QRCODE_IMG).setOnClickListener(this);

        findViewById(R.id.my_QRCode).setOnClickListener(this);

        numberField.addTextChangedListener(new NumberWatcher(numberField));


        // Set last, so the keyboard starts hidden; it is asked for again only when the watcher
        // calls focusAndShowInput.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Reacts to every edit of the payee field; it holds the watched view only to check its id.
     */
    public class NumberWatcher implements TextWatcher {

        public View view;

        public NumberWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Trace: typing 123456789 leaves 9 characters, so validateNumber shows the too-short
         * message and focus is kept; one more digit makes 10, the error is hidden and lookupUser
         * runs with 1234567890. An eleventh digit passes validation but starts no lookup.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {

            if (view.getId() == R.id.input_number) {
                try {
                    if (!numberField.getText().toString().trim().isEmpty()) {

                        // Its boolean result is ignored; it is called only for the error label it
                        // updates.
                        validateNumber();
                        // a full 10-digit number triggers the lookup right away
                        if ((numberField.getText().toString().trim()).length() == 10) {
                            // Matching the logged-in username only shows a Toast, so no lookup of
                            // the user's own account is sent.
                            if (!numberField.getText().toString().trim().equals(session.getUsername())) {
                                lookupUser(numberField.getText().toString().trim());
                            }else{
                                Toast.makeText(context, context.getResources().getString(R.string.something),Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Lengths other than 10, shorter or longer, only keep focus on the
                            // field.
                            focusAndShowInput(numberField);
                        }

                    } else {

                        // Clearing the field removes any stale error without validating.
                        errorView.setVisibility(View.GONE);


                    }
                } catch (Exception e) {
                    // Failures are reported and swallowed, so the edit itself still goes through.
                    e.printStackTrace();
                    CrashReporter.getInstance().log(logTag);
                    CrashReporter.getInstance().recordException(e);
                }
            }


        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    }

    /**
     * Checks the trimmed length: 0 gives err_msg_number, 1 to 9 gives err_v_msg_number, and 10 or
     * more hides the label and returns true. Example: " 12345 " trims to 5 characters and returns
     * false. An exception is reported and also ends in true.
     */
    private boolean validateNumber() {

        try {
            if (numberField.getText().toString().trim().length() < 1) {
                errorView.setText(getString(R.string.err_msg_number));
                errorView.setVisibility(View.VISIBLE);
                focusAndShowInput(numberField);
                return false;
            } else if (numberField.getText().toString().trim().length() > 9) {
                //continue

            } else {
                errorView.setText(getString(R.string.err_v_msg_number));
                errorView.setVisibility(View.VISIBLE);
                focusAndShowInput(numberField);
                return false;
            }


            errorView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * The soft-input mode set here stays on the window until another setSoftInputMode call;
     * nothing changes when focus is refused.
     */
    private void focusAndShowInput(View editText) {
        if (editText.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The isShowing checks let both helpers be called any number of times without showing the
     * dialog twice or dismissing a hidden one.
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

    /**
     * Both branches make the same request for CAMERA with request code 1, so the rationale check
     * does not change what happens.
     */
    public final void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(ScanPayActivity.this, android.Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(ScanPayActivity.this,
                    new String[]{android.Manifest.permission.CAMERA},
                    1);
        } else {
            ActivityCompat.requestPermissions(ScanPayActivity.this,
                    new String[]{android.Manifest.permission.CAMERA},
                    1);
        }
    }




    /**
     * Starts the user-details lookup for the given number. The progress dialog stays up until
     * onResponse runs. With no network, only a dialog is shown and no request is sent.
     */
    public final void lookupUser(String number) {
        try {

            if (NetworkUtils.Companion.isConnected(context)) {

                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();


                // Request fields: the session auth token, the number being looked up as the
                // username, and the fixed response format.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.PARAM_TOKEN, session.getAuthToken());
                params.put(AppConstants.PARAM_USERNAME, number);
                params.put(AppConstants.PARAM_FORMAT, AppConstants.DEFAULT_FORMAT);

                ProfileFetcher.getInstance(context).sendRequest(callback, AppConstants.URL_USER_DETAILS, params);
            } else {

                MessageDialog alert = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                alert.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Non-OK results are handled first and always return, so they never reach the decode step;
     * with no data or no decode-error extra the method returns silently.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            if (data == null) return;
            String error = data.getStringExtra(decodeErrorExtra);
            if (error != null) {

                // Both buttons have empty actions; the popup only informs and closes.
                new PopupBuilder.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.COLOR_ALERT)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.qc_code_error)).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.COLOR_CANCEL)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(AppConstants.COLOR_ALERT)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), ViewVisibility.Visible).onPositiveClicked(new ActionCallback() {
                            @Override
                            public void onAction() {

                            }
                        }).onNegativeClicked(new ActionCallback() {
                            @Override
                            public void onAction() {
                            }
                        }).build();
            }
            return;
        }

        // 101 is the request code onClick uses to start QrCodeActivity.
        if (requestCode == 101) {
            if (data == null) return;
            String code = data.getStringExtra(scanResultExtra);

            try {
                if (code != null) {
                    // the scanned payload is decrypted with the key stored in the session
                    String decoded = QrPayloadEncoder.decrypt(session.getQrKey(), code);

                    // When decrypt gives null, the raw scanned text is shown in a Toast instead of
                    // a lookup.
                    if (decoded != null) {
                        JSONObject jsonObject = new JSONObject(decoded);
                        String phone;
                        // A payload without a username key becomes "0", which still goes to
                        // lookupUser unless the session username is "0".
                        if (jsonObject.has("username")) {
                            phone = jsonObject.getString("username");
                        } else {
                            phone = "0";
                        }

                        // Scanning one's own code shows the raw payload in a Toast instead of
                        // looking it up.
                        if (!phone.equals(session.getUsername())) {
                            lookupUser(phone);
                        }else{
                            Toast.makeText(context, code,Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(context, code,Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.something),Toast.LENGTH_LONG).show();
                }
            } catch (Exception e){
                // Any exception here, such as decoded text that is not valid JSON, ends in the
                // generic Toast.
                Toast.makeText(context, context.getResources().getString(R.string.something),Toast.LENGTH_LONG).show();
            }


        }
    }

    /**
     * True only when CAMERA is currently granted; checked fresh on each call, not cached.
     */
    public final boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(ScanPayActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {

                case R.id.QRCODE_IMG:
                    try {
                        // Without permission, a popup offers to request it; its positive button
                        // checks again before calling requestCameraPermission.
                        if (!hasCameraPermission()){
                            new PopupBuilder.Builder(context)
                                    .setBackgroundColor(Color.parseColor(AppConstants.COLOR_PERMISSION)).setTitle(getString(R.string.camera_permission)).setMessage(getString(R.string.camera_des)).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(AppConstants.COLOR_CANCEL)).setPositiveText(getResources().getString(R.string.grant_permission)).setPositiveColor(Color.parseColor(AppConstants.COLOR_GRANT)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.camera), ViewVisibility.Visible).onPositiveClicked(new ActionCallback() {
                                        @Override
                                        public void onAction() {
                                            if (!hasCameraPermission()){
                                                requestCameraPermission();
                                            }
                                        }
                                    }).onNegativeClicked(new ActionCallback() {
                                        @Override
                                        public void onAction() {
                                        }
                                    }).build();
                        }

                        // Checked again after the popup is built, so the scanner opens only if
                        // permission is granted at this point; otherwise a later tap is needed.
                        if (hasCameraPermission()) {
                            Intent intent = new Intent(context, QrCodeActivity.class);
                            // Started for a result so onActivityResult receives the scan under
                            // code 101.
                            startActivityForResult(intent, 101);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(logTag);
                        CrashReporter.getInstance().recordException(e);
                    }

                    break;

                case R.id.my_QRCode:
                    try {
                        // Opens QRCodeActivity without expecting a result, with a custom enter and
                        // exit animation.
                        Intent intent = new Intent(context, QRCodeActivity.class);
                        startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }


                    break;
            }


        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);

        }

    }


    /**
     * hideProgress runs first, so the dialog closes whatever the result, even when result is null
     * and equals throws. tid carries the user data on "200" and the message text for every other
     * result.
     */
    @Override
    public void onResponse(String result, String tid) {

        try {
            hideProgress();

            if (result.equals("200")) {

                // On "200" the returned data is forwarded to QRScannerActivity with EXTRA_FLAG set
                // to the string "false".
                Intent transferIntent = new Intent(context, QRScannerActivity.class);
                transferIntent.putExtra(AppConstants.EXTRA_USER_DATA, tid);
                transferIntent.putExtra(AppConstants.EXTRA_FLAG, "false");
                ((Activity) context).startActivity(transferIntent);
                ((Activity) context).overridePendingTransition(
                        R.anim.slide_right, R.anim.abc_anim);


            } else if (result.equals("201")) {
                MessageDialog alert = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                alert.setTitleText(getString(R.string.oops))
                        .setContentText(tid)
                        .show();

            } else if (result.equals("FAILED")) {

                // "FAILED" is the only result shown with the error-type dialog; "201", "ERROR" and
                // anything else get the warning type.
                MessageDialog alert = new MessageDialog(context, MessageDialog.ERROR_TYPE);
                alert.setTitleText(getString(R.string.oops))
                        .setContentText(tid)
                        .show();


            } else if (result.equals("ERROR")) {
                MessageDialog alert = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                alert.setTitleText(getString(R.string.oops))
                        .setContentText(tid)
                        .show();

            } else {
                MessageDialog alert = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                alert.setTitleText(getString(R.string.oops))
                        .setContentText(tid)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

}
