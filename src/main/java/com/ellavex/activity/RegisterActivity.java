/*
 * Collects shop registration details from eight text fields, checks them on the device, and posts
 * them to a registration endpoint. A tap on the register button runs the validators in a fixed
 * order. Only when all of them pass does submitRegistration build a parameter map and hand it to
 * ActionStatusRequest, with this activity as the listener. The server's reply arrives in
 * onResponse, which hides the progress dialog and shows a dialog chosen by the result string,
 * moving to LoginActivity on success. FieldWatcher re-runs three of the validators while the user
 * types, writing to the same error TextViews as the submit path.
 */
package com.ellavex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ellavex.R;

import crash.CrashReporter;

import dialog.MessageDialog;

import java.util.HashMap;
import java.util.Map;

import listener.ResponseListener;

import app.network2.ActionStatusRequest;

import session.SessionManager;

import config.AppConstants;
import common.NetworkUtils;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    private static final String TAG = RegisterActivity.class.getSimpleName();
    /**
     * Same object as this; kept so the anonymous dialog listener in onResponse can start the next
     * activity and finish this one.
     */
    Context context;
    ImageView logoImage;
    TextView logoText;
    /**
     * Created non-cancelable in onCreate, shown just before a request is sent and dismissed in
     * onResponse.
     */
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    /**
     * Set to this activity in onCreate and passed to ActionStatusRequest, so the server reply is
     * delivered to onResponse.
     */
    ResponseListener responseListener;
    private CoordinatorLayout coordinatorLayout;
    private EditText shopNameInput, nameInput, numberInput, emailInput,
            addressInput, districtInput,
            talukInput, pincodeInput;
    /**
     * Each error TextView pairs with the input of the same prefix; the validators set its text and
     * switch it between VISIBLE and GONE.
     */
    private TextView shopNameError, nameError, numberError, emailError,
            addressError, districtError,
            talukError, pincodeError;

    /**
     * Returns false for null or empty text, otherwise requires a full match of the platform email
     * pattern, so "name" or "name@" fails.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void onBackPressed() {
        // Closes the form without confirmation, discarding anything typed.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard hidden when the form opens, so it appears only after the user taps a
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_register);
        context = this;
        responseListener = this;
        sessionManager = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Non-cancelable, so back presses and outside touches cannot dismiss it while a request is
        // pending.
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator2);
        shopNameInput = findViewById(R.id.input_shopname);
        // username
        nameInput = findViewById(R.id.input_name);
        //number
        numberInput = findViewById(R.id.input_number);
        // email
        emailInput = findViewById(R.id.input_email);
        //address
        addressInput = findViewById(R.id.input_address);
        // taluk
        talukInput = findViewById(R.id.input_taluk);
        // district
        districtInput = findViewById(R.id.input_district);
        // pincode
        pincodeInput = findViewById(R.id.input_pincode);


        //shop name error
        shopNameError = findViewById(R.id.error_shopname);
        //number error
        numberError = findViewById(R.id.error_usernumber);
        // user email error
        emailError = findViewById(R.id.error_useremail);

        // user name error
        nameError = findViewById(R.id.error_username);
        // address error
        addressError = findViewById(R.id.error_address);
        // taluk error
        talukError = findViewById(R.id.error_taluk);
        // district error
        districtError = findViewById(R.id.error_district);
        // pincode error
        pincodeError = findViewById(R.id.error_pincode);

        // Every input gets a watcher, but the watcher only reacts for number, name and email;
        // edits to the other five fields leave their error text as it is until the next submit.
        shopNameInput.addTextChangedListener(new FieldWatcher(shopNameInput));
        numberInput.addTextChangedListener(new FieldWatcher(numberInput));
        emailInput.addTextChangedListener(new FieldWatcher(emailInput));
        nameInput.addTextChangedListener(new FieldWatcher(nameInput));
        addressInput.addTextChangedListener(new FieldWatcher(addressInput));
        talukInput.addTextChangedListener(new FieldWatcher(talukInput));
        districtInput.addTextChangedListener(new FieldWatcher(districtInput));
        pincodeInput.addTextChangedListener(new FieldWatcher(pincodeInput));

        logoImage = findViewById(R.id.logo);
        logoText = findViewById(R.id.logo_text);

        // Only the register button uses this activity as its click listener, and onClick switches
        // on that id.
        findViewById(R.id.btn_reg).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {

        try {

            switch (v.getId()) {

                case R.id.btn_reg:
                    // Validators run left to right and && stops at the first false, so only the
                    // first failing field shows its error; later fields keep whatever error state
                    // they had.
                    if (validateShopName() && validateName() && validateEmail() && validateNumber()
                            && validateAddress() && validateTaluk() && validateDistrict() && validatePincode())
                        submitRegistration();
                    break;
            }

        } catch (Exception e) {
            // Any exception during validation or submission is logged and reported here, so a
            // failed tap changes nothing on screen.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private boolean validateShopName() {

        try {

            // Trimming first means text made only of spaces counts as empty; the same rule holds
            // for name, address, taluk and district.
            if (shopNameInput.getText().toString().trim().length() < 1) {
                shopNameError.setText(getString(R.string.error_outlet));
                shopNameError.setVisibility(View.VISIBLE);
                return false;
            } else
                shopNameError.setVisibility(View.GONE);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

        // Reached only when an exception is caught, so a failure during the check blocks
        // submission just as invalid input does.
        return false;
    }

    private boolean validateName() {

        try {

            if (nameInput.getText().toString().trim().length() < 1) {
                nameError.setText(getString(R.string.err_msg_username));
                nameError.setVisibility(View.VISIBLE);
                return false;
            } else
                nameError.setVisibility(View.GONE);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }


        return false;

    }

    private boolean validatePincode() {


        try {

            // Needs at least five characters after trimming, with no digit check, so "560" shows
            // the error while "56000" or "abcde" passes.
            if (pincodeInput.getText().toString().trim().length() < 5) {
                pincodeError.setText(getString(R.string.err_msg_pin));
                pincodeError.setVisibility(View.VISIBLE);
                return false;
            } else
                pincodeError.setVisibility(View.GONE);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VPIN");
            CrashReporter.getInstance().recordException(e);
        }


        return false;
    }

    private boolean validateDistrict() {

        try {

            if (districtInput.getText().toString().trim().length() < 1) {
                districtError.setText(getString(R.string.err_msg_district));
                districtError.setVisibility(View.VISIBLE);
                return false;
            } else
                districtError.setVisibility(View.GONE);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VA");
            CrashReporter.getInstance().recordException(e);
        }


        return false;
    }

    private boolean validateAddress() {


        try {

            if (addressInput.getText().toString().trim().length() < 1) {
                addressError.setText(getString(R.string.err_msg_address));
                addressError.setVisibility(View.VISIBLE);
                return false;
            } else
                addressError.setVisibility(View.GONE);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VA");
            CrashReporter.getInstance().recordException(e);
        }


        return false;
    }

    private boolean validateTaluk() {

        try {

            if (talukInput.getText().toString().trim().length() < 1) {
                talukError.setText(getString(R.string.err_msg_taluk));
                talukError.setVisibility(View.VISIBLE);
                return false;
            } else
                talukError.setVisibility(View.GONE);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VA");
            CrashReporter.getInstance().recordException(e);
        }


        return false;
    }

    private boolean validateEmail() {

        try {

            // The trimmed copy is what gets checked, so leading or trailing spaces never count
            // against the address.
            String email = emailInput.getText().toString().trim();

            // isValidEmail already rejects empty text, so the isEmpty test reaches the same result
            // one step earlier.
            if (email.isEmpty() || !isValidEmail(email)) {
                emailError.setText(getString(R.string.err_v_msg_email));
                emailError.setVisibility(View.VISIBLE);
                return false;
            } else {
                emailError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {

            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

        return false;
    }

    private boolean validateNumber() {

        try {
            // An empty field gets the missing-number message, and one to nine characters get the
            // invalid-number message. Ten or more characters pass without a digit check, so
            // "98765" shows the second message and "9876543210" hides the error.
            if (numberInput.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_number));
                numberError.setVisibility(View.VISIBLE);
                return false;

            } else if (numberInput.getText().toString().trim().length() <= 9) {
                numberError.setText(getString(R.string.err_v_msg_number));
                numberError.setVisibility(View.VISIBLE);
                return false;

            } else {
                numberError.setVisibility(View.GONE);

            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }


        return false;
    }

    private void showProgress() {

        // The guards keep repeated calls from showing the dialog twice or dismissing a dialog that
        // is already hidden.
        if (!progressDialog.isShowing())
            progressDialog.show();

    }

    private void hideProgress() {

        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void submitRegistration() {

        try {


            // Without a connection nothing is sent and no progress dialog appears; only the
            // warning in the else branch is shown.
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                // The dialog cannot be cancelled (see onCreate), so it stays until
                // onResponse calls hideProgress.
                showProgress();

                // Values are trimmed again here, so the server receives exactly the text the
                // validators accepted.
                Map<String, String> params = new HashMap<>();

                params.put(AppConstants.KEY_SHOP_NAME, shopNameInput.getText().toString().trim());
                params.put(AppConstants.KEY_NUMBER, numberInput.getText().toString().trim());
                params.put(AppConstants.KEY_EMAIL, emailInput.getText().toString().trim());
                params.put(AppConstants.KEY_NAME, nameInput.getText().toString().trim());
                params.put(AppConstants.KEY_ADDRESS, addressInput.getText().toString().trim());
                params.put(AppConstants.KEY_TALUK, talukInput.getText().toString().trim());
                params.put(AppConstants.KEY_DISTRICT, districtInput.getText().toString().trim());
                // The pincode goes under a literal key, while every other field uses an
                // AppConstants key.
                params.put("pincode", pincodeInput.getText().toString().trim());
                params.put(AppConstants.KEY_ACTION, AppConstants.ACTION_REGISTER);
                // send to server for response
                ActionStatusRequest
                        .getInstance(getApplicationContext())
                        .sendRequest(responseListener, AppConstants.REGISTER_URL, params);

            }

            // there is no internet connection
            else {
                // A warning with no confirm listener, so the user stays on the form with every
                // input intact and can tap register again.
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).
                        setContentText(getString
                                (R.string.network_conn)).show();
            }


        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onResponse(String result, String message) {

        try {

            // hide progress dialog
            hideProgress();

            // hideProgress runs before this comparison. A null result makes equals throw into the
            // catch below, and the dialog is already dismissed by then.
            if (result.equals("SUCCESS")) {

                // On success the dialog waits for its confirm button, and navigation to login
                // happens only after that tap.
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitleText(context.getResources().getString(R.string.success)).
                        setContentText(message).setConfirmText(context.getResources().getString(R.string.ok)).setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                    @Override
                    public void onClick(MessageDialog dialog) {

                        dialog.close();
                        Intent login = new Intent(context, LoginActivity.class);
                        // CLEAR_TOP removes any activities above an existing LoginActivity in the
                        // task rather than stacking a new one. finish then drops this form so back
                        // does not return to it, and the transition override applies the slide
                        // animations to the switch.
                        login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ((Activity) context).startActivity(login);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    }
                }).show();
            } else if (result.equals("FAILED")) {

                // FAILED gets the error-styled dialog, while ERROR and any other string share the
                // warning style; all three show the server message as content.
                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.ERROR_TYPE);
                messageDialog.setTitleText(getString(R.string.oops)).setContentText(message).show();

            } else if (result.equals("ERROR")) {

                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {

                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops)).setContentText(message).show();
            }

        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }


    }

    // Re-validates number, name and email as they are edited
    private class FieldWatcher implements TextWatcher {

        /**
         * The input this watcher was built for; afterTextChanged switches on its id rather than
         * inspecting the Editable.
         */
        private View view;

        private FieldWatcher(View view) {
            this.view = view;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {


            try {

                // Cases exist only for number, name and email, so the other five inputs match none
                // and nothing happens.
                switch (view.getId()) {

                    case R.id.input_number:
                        // An emptied field hides its error instead of being validated, so clearing
                        // a field while typing never shows the missing-value message; that message
                        // appears only on submit.
                        if (!numberInput.getText().toString().trim().isEmpty())
                            validateNumber();
                        else
                            numberError.setVisibility(View.GONE);
                        break;

                    case R.id.input_name:
                        if (!nameInput.getText().toString().trim().isEmpty())
                            validateName();
                        else
                            nameError.setVisibility(View.GONE);
                        break;


                    case R.id.input_email:
                        if (!emailInput.getText().toString().trim().isEmpty())
                            validateEmail();
                        else
                            emailError.setVisibility(View.GONE);
                        break;

                }

            } catch (Exception e) {
                // This handler reports the exception without first logging the TAG.
                e.printStackTrace();
                CrashReporter.getInstance().recordException(e);
            }
        }
    }

}
