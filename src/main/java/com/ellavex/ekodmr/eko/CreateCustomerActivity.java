/*
 * Collects a customer's mobile number and address details and sends them as a registration
 * request. The mobile field is prefilled from the session and the name field from an intent extra.
 * The register button runs the field checks in a fixed order and stops at the first failure. Only
 * when every check passes does registerCustomer send the trimmed values. A "00" reply opens
 * OTCActivity with the entered name and closes this screen, and any other reply shows the server's
 * message.
 */
package com.ellavex.ekodmr.eko;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import crash.CrashReporter;

import com.ellavex.R;

import java.util.HashMap;
import java.util.Map;

import dialog.MessageDialog;

import session.SessionManager;

import listener.ResponseListener;

import requests.CreateCustomerRequest;

import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;

public class CreateCustomerActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener{
    public static final String TAG = CreateCustomerActivity.class.getSimpleName();
    public EditText custNoInput, nameInput, addressInput, cityInput, stateInput, districtInput, areaInput, pincodeInput;
    public SessionManager session ;
    public Toolbar toolbar;
    /**
     * Defaults to the empty string, so the name field starts blank when the intent carries no
     * extras.
     */
    public String customerName="";
    public ResponseListener callback;
    public Context context;

    public TextView custNoError,nameError,addressError, cityError, stateError, districtError,areaError,pincodeError;


    public Preferences customerHelper;
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps the keyboard closed on entry; focusView may later switch the window to keep it
        // visible.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ekocreatecustomer);

        context = this;
        callback = this;
        session = new SessionManager(getApplicationContext());
        customerHelper = new Preferences(context);
        progressDialog= new ProgressDialog(context);
        // Non-cancelable, so back does not close it while a registration request is pending; only
        // dismissProgress in onResponse does.
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.customer_reg));
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just installed by setSupportActionBar, so this
        // call has an action bar to act on.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            // A value under the key that is not a String throws a ClassCastException. That
            // exception is printed and leaves customerName at its default.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                customerName = (String) extras.get(AppConstants.EXTRA_CUSTOMER_NAME);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorabout);
        custNoInput =(EditText)findViewById(R.id.inputCust_No);
        // The number comes prefilled from the session, but validateCustNo still checks it on
        // submit.
        custNoInput.setText(session.getCustomerMobile());
        custNoError = (TextView)findViewById(R.id.errorinputCustno);

        nameInput =(EditText)findViewById(R.id.inputName);
        nameInput.setText(customerName);
        nameError = (TextView)findViewById(R.id.errorinputName);

        addressInput =(EditText)findViewById(R.id.inputAddress);
        addressError = (TextView)findViewById(R.id.errorinputAddress);

        cityInput =(EditText)findViewById(R.id.inputCity);
        cityError = (TextView)findViewById(R.id.errorinputCity);

        stateInput =(EditText)findViewById(R.id.inputState);
        stateError = (TextView)findViewById(R.id.errorinputState);

        districtInput =(EditText)findViewById(R.id.inputDistrict);
        districtError = (TextView)findViewById(R.id.errorinputDistrict);

        areaInput =(EditText)findViewById(R.id.inputArea);
        areaError = (TextView)findViewById(R.id.errorinputArea);
        pincodeInput =(EditText)findViewById(R.id.inputPincode);
        pincodeError = (TextView)findViewById(R.id.errorinputPincode);
        // The activity itself is the click listener, and onClick filters clicks by this button's
        // id.
        findViewById(R.id.btn_reg_cust).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try{

            if (v.getId() == R.id.btn_reg_cust) {
                try {
                    if(!validateCustNo()){return;}
                    if(!validateName()){return;}
                    if(!validateAddress()){return;}
                    if(!validateCity()){return;}
                    if(!validateState()){return;}
                    if(!validateDistrict()){return;}
                    if(!validateArea()){return;}
                    if(!validatePincode()){return;}
                    // The values are read and trimmed again here, matching what the validators
                    // checked, so a field holding only spaces never reaches the request.
                    registerCustomer(custNoInput.getText().toString().trim(),
                            nameInput.getText().toString().trim(),
                            addressInput.getText().toString().trim(),
                            cityInput.getText().toString().trim(),
                            stateInput.getText().toString().trim(),
                            districtInput.getText().toString().trim(),
                            areaInput.getText().toString().trim(),
                            pincodeInput.getText().toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(e);
                }
            }

        }catch(Exception e){
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Validating form
     */
    public final boolean validateName() {
        // The text is trimmed first, so a name of only spaces counts as empty and shows the error,
        // while a valid entry hides any earlier error. An exception is logged and treated as
        // invalid, which stops the submission.
        try {
            String name = nameInput.getText().toString().trim();
            if (name.length() < 1) {
                nameError.setText(getString(R.string.err_msg_username));
                nameError.setVisibility(View.VISIBLE);
                focusView(nameInput);
                return false;
            } else {
                nameError.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }
    /**
     * Applies the same test as validateName to the address: blank after trimming fails, shows the
     * address error and focuses the field.
     */
    private boolean validateAddress() {
        try {
            String add = addressInput.getText().toString().trim();
            if (add.length() < 1) {
                addressError.setText(getString(R.string.err_msg_address));
                addressError.setVisibility(View.VISIBLE);
                focusView(addressInput);
                return false;
            } else {
                addressError.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Each of the remaining field checks owns one input and its error view, and clears that error
     * once the field holds non-blank text.
     */
    private boolean validateCity() {
        try {
            String city = cityInput.getText().toString().trim();
            if (city.length() < 1) {
                cityError.setText(getString(R.string.err_msg_city));
                cityError.setVisibility(View.VISIBLE);
                focusView(cityInput);
                return false;
            } else {
                cityError.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    private boolean validateState() {
        try {
            String state = stateInput.getText().toString().trim();
            if (state.length() < 1) {
                stateError.setText(getString(R.string.err_msg_state));
                stateError.setVisibility(View.VISIBLE);
                focusView(stateInput);
                return false;
            } else {
                stateError.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    private boolean validateDistrict() {
        try {
            String dist = districtInput.getText().toString().trim();
            if (dist.length() < 1) {
                districtError.setText(getString(R.string.err_msg_district));
                districtError.setVisibility(View.VISIBLE);
                focusView(districtInput);
                return false;
            } else {
                districtError.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    public final boolean validateArea() {
        try {
            String area = areaInput.getText().toString().trim();
            if (area.length() < 1) {
                areaError.setText(getString(R.string.err_msg_area));
                areaError.setVisibility(View.VISIBLE);
                focusView(areaInput);
                return false;
            } else {
                areaError.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Only emptiness is checked, so any non-blank text passes as a pincode, whatever its length or
     * characters.
     */
    public final boolean validatePincode() {
        try {
            String pin = pincodeInput.getText().toString().trim();
            if (pin.length() < 1) {
                pincodeError.setText(getString(R.string.err_msg_pincode));
                pincodeError.setVisibility(View.VISIBLE);
                focusView(pincodeInput);
                return false;
            } else {
                pincodeError.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Two checks run on the trimmed length: empty input gets one message, 1 to 9 characters get
     * another, and 10 or more pass. Example: "98765" has length 5 and gets the second message,
     * while "9876543210" has length 10 and passes. The characters are not checked to be digits.
     */
    public final boolean validateCustNo() {
        try {
            String no = custNoInput.getText().toString().trim();
            if (no.length() < 1) {
                custNoError.setText(getString(R.string.err_msg_cust_number));
                custNoError.setVisibility(View.VISIBLE);
                focusView(custNoInput);
                return false;
            } if (no.length() <= 9) {
                custNoError.setText(getString(R.string.err_msg_cust_numberp));
                custNoError.setVisibility(View.VISIBLE);
                focusView(custNoInput);
                return false;
            }
            else {
                custNoError.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * When the view accepts focus, the window switches to always showing the keyboard. This
     * replaces the hidden mode set in onCreate and is not reset when a later check passes.
     */
    private void focusView(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }

    /**
     * When offline, only a warning dialog appears; nothing is sent and no progress is shown. When
     * online, the user id comes from the session and every other parameter from the arguments. The
     * reply reaches onResponse through callback.
     */
    public final void registerCustomer(final String customer_mobile, final String name, final String address,
                                  final String city, final String state, final String district,
                                  final String area, final String pincode) {
        try{
        if (NetworkUtils.ConnectivityChecker.isConnected(context)) {

            progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
            showProgress();

            Map<String, String> params = new HashMap<String, String>();
            params.put(AppConstants.PARAM_USER_ID, session.getUserId());
            params.put(AppConstants.PARAM_CUSTOMER_MOBILE, customer_mobile);
            params.put(AppConstants.PARAM_NAME, name);
            params.put(AppConstants.PARAM_ADDRESS, address);
            params.put(AppConstants.PARAM_CITY, city);
            params.put(AppConstants.PARAM_STATE, state);
            params.put(AppConstants.PARAM_DISTRICT, district);
            params.put(AppConstants.PARAM_AREA, area);
            params.put(AppConstants.PARAM_PINCODE, pincode);
            params.put(AppConstants.PARAM_FORMAT, AppConstants.FORMAT_VALUE);

            CreateCustomerRequest.getInstance(context).sendRequest(callback,
                    AppConstants.URL_CREATE_CUSTOMER, params);
        } else {
            new MessageDialog(context, MessageDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn))
                    .show();
        }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response_code, String message) {
        try{
            dismissProgress();

            if (response_code.equals("00")) {
                Intent i = new Intent(CreateCustomerActivity.this, OTCActivity.class);
                // The name is read from the field when the reply arrives, not taken from the value
                // that was sent.
                i.putExtra(AppConstants.EXTRA_CUSTOMER_NAME,nameInput.getText().toString().trim());
                startActivity(i);
                // finish removes this form from the back stack, so leaving OTCActivity does not
                // return to it. The transition override comes after finish so the slide animation
                // applies to this exit.
                finish();
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        }catch(Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }

    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
