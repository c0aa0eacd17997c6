/*
 * Runs the form for registering a new sender. On start it fills the username field with the
 * session's mobile number and requests sender data from the server. The add button validates the
 * fields and posts them as a new-sender request. The activity passes itself as the listener for
 * both requests, so each reply comes back through onResponse. onResponse hides the progress dialog
 * and, on status "SR0", clears the form and shows a success dialog whose OK button ends the
 * screen. The validate methods run in a fixed order on submit, and again field by field through
 * InputWatcher while the user types. Each failing check shows its error text and focuses its
 * field.
 */
package com.ellavex.rbldmr.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ellavex.R;

import app.network.FetchBeneficiaryRequest;
import app.network.ServiceRequest;

import crash.CrashReporter;

import androidx.appcompat.app.AppCompatDelegate;

import dialog.MessageDialog;

import session.SessionManager;

import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/*
 *     This class to create new sender
 */

public class RBLCreateSenderActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Tag given to the crash reporter before it records exceptions from the network and
     * date-picker code.
     */
    public static final String TAG;

    public Context context;
    public ResponseListener callback;
    public ProgressDialog progressDialog;
    public SessionManager session;

    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;

    public EditText usernameInput, firstNameInput, lastNameInput, addressInput, dobInput;
    public TextView usernameError, firstNameError, lastNameError, addressError, dobError;
    /**
     * Sent as is unless the radio group reports a change; the listener only ever overwrites it
     * with "MALE" or "FEMALE".
     */
    public String gender="MALE";

    public RadioGroup genderGroup;

    public DatePickerDialog datePickerDialog;
    /**
     * Initial picker date. DatePickerDialog months are zero-based, so 1 opens on February 1, 1980.
     * onDateSet stores each picked date back here, so the picker reopens on the last chosen date.
     */
    public int dateDay = 1, dateMonth = 1, dateYear = 1980;

    static {
        TAG = "RBLCreateSenderActivity";
        // Global flag set once when the class is loaded
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden on entry; focusView switches the mode to always visible once a
        // field fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_rbl_createsender);

        context = RBLCreateSenderActivity.this;
        // The activity is its own ResponseListener, and both network requests are given this
        // callback.
        callback = this;

        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the dialog shown by submitSender stays up until onResponse hides it.
        progressDialog.setCancelable(false);


        toolbar = findViewById(R.id.toolbar);
        session = new SessionManager(getApplicationContext());

        // Setting up toolbar
        toolbar.setTitle(getResources().getString(R.string.add_sender));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = findViewById(R.id.coordinator);

        usernameInput = findViewById(R.id.input_username);
        // This is filled before the text watchers are attached below, so the setText does not
        // trigger validation.
        usernameInput.setText(session.getMobileNumber());
        usernameError = findViewById(R.id.errorinputUserName);

        firstNameInput = findViewById(R.id.input_first);
        firstNameError = findViewById(R.id.errorinputFirst);

        lastNameInput = findViewById(R.id.input_last);
        lastNameError = findViewById(R.id.errorinputLast);


        // RadioGroup to select the gender
        genderGroup = findViewById(R.id.radiogroup);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the RadioButton selected
                if ( checkedId == R.id.male) {
                    gender = "MALE";
                } else if (checkedId == R.id.female) {
                    gender = "FEMALE";
                }
            }
        });

        dobInput = findViewById(R.id.input_birth);
        dobError = findViewById(R.id.errorinputBirth);

        addressInput = findViewById(R.id.input_address);
        addressError = findViewById(R.id.errorinputAddress);

        findViewById(R.id.calendar).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);


        // Each watcher picks its check by the id of the view passed here, so the view and the
        // branch in afterTextChanged must match.
        usernameInput.addTextChangedListener(new InputWatcher(usernameInput));
        firstNameInput.addTextChangedListener(new InputWatcher(firstNameInput));
        lastNameInput.addTextChangedListener(new InputWatcher(lastNameInput));
        dobInput.addTextChangedListener(new InputWatcher(dobInput));
        addressInput.addTextChangedListener(new InputWatcher(addressInput));

        // Sender info is requested on every create; the reply arrives through onResponse.
        fetchSenderInfo();
    }


    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.calendar:
                    try {
                        showDatePicker();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                   break;
                case R.id.btn_add:
                    try {
                        // && stops at the first failing check, so only that field shows its error
                        // and takes focus. Last name is not in this chain; only its text watcher
                        // checks it.
                        if (validateUsername() && validateFirstName() && validateDateOfBirth() && validateAddress()) {
                            // The address text is the last argument, which submitSender sends
                            // under the "Pincode" key.
                            submitSender(firstNameInput.getText().toString().trim(), lastNameInput.getText().toString().trim(), gender, dobInput.getText().toString().trim(),addressInput.getText().toString().trim());
                        }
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

    /*
     * Sends the startup request to the server when the network is available
     */
    public final void fetchSenderInfo() {
        try {
            // Without a connection, only a warning dialog appears and no request is sent.
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {


                Map<String, String> param = new HashMap<String, String>();
                param.put(AppConstants.TOKEN_KEY, session.getUserToken());
                param.put("SessionID", session.getSessionId());
                param.put(AppConstants.REQUEST_TYPE_KEY, AppConstants.REQUEST_TYPE_VALUE);

                // No progress dialog is shown for this request. Its reply still passes through
                // onResponse, whose hideProgress does nothing when no dialog is showing.
                FetchBeneficiaryRequest.getInstance(context).sendRequest(callback, AppConstants.FETCH_BENEFICIARY_ACTION, param);

            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();

            }
        } catch (Exception e) {
            CrashReporter.getInstance().setTag(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /*
     * Sending the new sender request to the server
     */
    public final void submitSender(String firstName, String lastName,String gender, String dob, String pincode) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {

                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                // The dialog is shown before the request goes out; showProgress skips show() if it
                // is already visible.
                showProgress();


                Map<String, String> param = new HashMap<String, String>();
                param.put(AppConstants.TOKEN_KEY, session.getUserToken());
                param.put("SessionID", session.getSessionId());
                param.put("FirstName", firstName);
                param.put("LastName", lastName);
                param.put("Gender", gender);
                param.put("DateOfBirth", dob);
                // Mobile comes from the session, not from the username field, so edits to that
                // field only affect validation.
                param.put("Mobile",  session.getMobileNumber());
                param.put("Pincode", pincode);
                param.put(AppConstants.REQUEST_TYPE_KEY, AppConstants.REQUEST_TYPE_VALUE);

                //Calling the new sender registration request
                ServiceRequest.getInstance(context).sendRequest(callback, AppConstants.ADD_SENDER_ACTION, param);

            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();

            }
        } catch (Exception e) {
            CrashReporter.getInstance().setTag(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String statusCode, String message) {
        try {
            // Replies to both the fetch and the add request arrive here and get the same handling,
            // keyed only on the status code.
            hideProgress();

            // "SR0" is the only success code. Any other code shows the server message in a warning
            // dialog and leaves the form as it is.
            if (statusCode.equals("SR0")) {
                // The username field is not cleared. Clearing the other fields fires their
                // watchers, which only hide errors on empty text.
                firstNameInput.setText(""); lastNameInput.setText(""); dobInput.setText(""); addressInput.setText("");
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitle(context.getResources().getString(R.string.success))
                        .setMessage(message)
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                // context was set to this activity in onCreate, so the cast holds.
                                // Closing the dialog first and then finishing ends the screen.
                                dialog.closeDialog();
                                ((Activity) context).finish();

                            }
                        }).show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(context.getResources().getString(R.string.oops))
                        .setMessage(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }


    /**
     * Validating first name
     */
    private boolean validateFirstName() {
        try {
            // Trimming makes whitespace-only input count as empty. Any exception is reported and
            // treated as a failed check, which blocks submission.
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameError.setText(getString(R.string.err_msg_first_name));
                firstNameError.setVisibility(View.VISIBLE);
                focusView(firstNameInput);

                return false;
            } else {
                firstNameError.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Validating last name
     */
    private boolean validateLastName() {
        try {
            if (lastNameInput.getText().toString().trim().length() < 1) {
                lastNameError.setText(getString(R.string.err_msg_last_name));
                lastNameError.setVisibility(View.VISIBLE);
                focusView(lastNameInput);

                return false;
            } else {
                lastNameError.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Validating date of birth
     */
    public final boolean validateDateOfBirth() {
        try {
            if (dobInput.getText().toString().trim().length() < 1) {
                dobError.setText(getString(R.string.err_msg_dateofbirth));
                dobError.setVisibility(View.VISIBLE);
                focusView(dobInput);

                return false;
            } else if (!NetworkUtils.InputValidator.isValidDate(dobInput.getText().toString().trim())) {
                dobError.setText(getString(R.string.err_msg_valid_dateofbirth));
                dobError.setVisibility(View.VISIBLE);
                focusView(dobInput);

                return false;
            }else {
                dobError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Validating user name
     */
    private boolean validateUsername() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);

                return false;
            } else if (usernameInput.getText().toString().trim().length() <= 9) {
                usernameError.setText(getString(R.string.err_v_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);

                return false;
            } else {
                usernameError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Validating address
     */
    private boolean validateAddress() {
        try {
            if (addressInput.getText().toString().trim().length() < 1) {
                addressError.setText(getString(R.string.err_msg_address));
                addressError.setVisibility(View.VISIBLE);
                focusView(addressInput);

                return false;
            } else {
                addressError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    private void focusView(View view) {
        // The keyboard mode changes only if focus actually moves to the field, and nothing here
        // sets it back to hidden afterwards.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        }
    }

    /*
     * Display the date picker
     */
    private void showDatePicker() {
        try {
            datePickerDialog = new DatePickerDialog(this, new android.app.DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                    // Builds a month/day/year string for the Date(String) parser, adding 1 because
                    // the picker's month is zero-based. Evaluation runs left to right, so for May
                    // 7, 1990 (monthOfYear 4) the sum 4 + 1 = 5 comes first, giving "5/7/1990".
                    String dateForServer = monthOfYear + 1 + "/" + dayOfMonth + "/" + year;
                    Date d = new Date(dateForServer);
                    // The output pattern comes from AppConstants.DATE_FORMAT. The text shown here
                    // is what validateDateOfBirth checks and what submitSender sends.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.DATE_FORMAT);
                    dobInput.setText(sdf.format(d));
                    // Setting the text has already fired the date field's watcher, which checks
                    // the new value straight away; this line then moves the cursor to the end.
                    dobInput.setSelection(dobInput.getText().length());
                    dateYear = year;
                    // The month is stored zero-based, the form the picker expects when it is
                    // reopened.
                    dateMonth =monthOfYear;
                    dateDay =dayOfMonth;
                }
            }, dateYear, dateMonth, dateDay);
            datePickerDialog.show();
        }catch(Exception e){
            CrashReporter.getInstance().setTag(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /*
     * Display progress bar
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /*
     * Close progress bar
     */
    private void hideProgress() {
        // The isShowing guard lets onResponse call this even when no dialog was shown, such as for
        // the fetch reply.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /*
     * Text watcher class to display and hide the input errors
     */
    public class InputWatcher implements TextWatcher {

        /**
         * The field this watcher serves; its id selects the branch in afterTextChanged.
         */
        public View view;

        public InputWatcher(View view) {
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
                switch (view.getId()) {
                    case R.id.input_username:
                        // A cleared field only hides its error, so the empty-field message comes
                        // only from the submit path. Non-empty text gets the full check, and a
                        // failure also calls focusView, which can bring up the keyboard.
                        if (!usernameInput.getText().toString().trim().isEmpty()) {
                            validateUsername();
                        }else
                            usernameError.setVisibility(View.GONE);
                        break;
                    case R.id.input_first:
                        if (!firstNameInput.getText().toString().trim().isEmpty()) {
                            validateFirstName();
                        }else
                            firstNameError.setVisibility(View.GONE);
                        break;
                    case R.id.input_last:
                        if (!lastNameInput.getText().toString().trim().isEmpty()) {
                            validateLastName();
                        }else
                            lastNameError.setVisibility(View.GONE);
                        break;
                    case R.id.input_birth:
                        if (!dobInput.getText().toString().trim().isEmpty()) {
                            validateDateOfBirth();
                        }else
                            dobError.setVisibility(View.GONE);
                        break;
                    case R.id.input_address:
                        if (!addressInput.getText().toString().trim().isEmpty()) {
                            validateAddress();
                        }else
                            addressError.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().recordException(e);
            }
        }
    }


}
