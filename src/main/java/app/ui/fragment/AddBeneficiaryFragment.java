/*
 * Builds a form that adds a payment beneficiary either by bank account (account number plus IFSC)
 * or by UPI address, checks the input, and posts it to the server. The paymentMode field is set to
 * "0" or "1" by the radio group, and it decides which rows are shown, which validators run and
 * which verify endpoint is called. Clicks go through onClick to the validators and then to
 * verifyAccount or addBeneficiary. Those methods show a non-cancelable progress dialog and send a
 * request whose reply returns to onResponse through requestCallback. onCreate must run before
 * onCreateView, because the view setup reads userData and the request methods use progressDialog,
 * both created there.
 */
package app.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.ellavex.R;

import common.NetworkUtils;
import config.AppConstants;
import common.Preferences;
import data.AppData;
import session.SessionManager;
import listener.ResponseListener;
import crash.CrashReporter;
import dialog.MessageDialog;
import vd.ApiClient;
import app.network2.SimpleStatusRequest;

public class AddBeneficiaryFragment extends Fragment implements View.OnClickListener, ResponseListener {

    public static final String TAG = "b";
    public EditText usernameInput, nameInput, accountInput, ifscInput, mobileInput, upiInput;
    public TextView errorUsernameText, errorNameText, errorAccountText, errorIfscText, errorMobileText, errorUpiText;
    public View rootView;
    public CoordinatorLayout coordinatorLayout;

    public RadioGroup paymentModeGroup;

    /**
     * Selected transfer mode: "0" means bank account and "1" means UPI. It starts at "0", which
     * matches the bank branch of the radio listener, and the rest of the code compares it only
     * against these two strings.
     */
    public String paymentMode = "0";


    /**
     * Created in onCreate as non-cancelable; showProgress and hideProgress are the only methods
     * that open or close it.
     */
    public ProgressDialog progressDialog;

    /**
     * Points at this fragment once onCreate runs. Every request made here passes it, so each
     * server reply lands in onResponse.
     */
    public ResponseListener requestCallback;
    public SessionManager userData;
    public Preferences apiClient;
    /**
     * Holds the mode chooser, which is shown only when the supported modes include UPI.
     */
    public LinearLayout dmrLayout;

    public AddBeneficiaryFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the form opens; focusField switches it to visible when a
        // field fails validation.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_clcreatebenef, container, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator);

        dmrLayout=(LinearLayout)rootView.findViewById(R.id.dmr_view);

        // The mode chooser appears only when the supported-modes text is non-empty and contains
        // "UPI". For example, "BANK,UPI" shows it and "BANK" hides it. While it is hidden,
        // paymentMode stays "0", so the form works in bank mode only.
        if(AppData.current.getSupportedModes().length()>0)
        {
            if(AppData.current.getSupportedModes().contains("UPI"))
            {
                dmrLayout.setVisibility(View.VISIBLE);
            }else
            {
                dmrLayout.setVisibility(View.GONE);
            }
        }else
        {
            dmrLayout.setVisibility(View.GONE);

            paymentMode="0";
        }




        paymentModeGroup = (RadioGroup) rootView.findViewById(R.id.radiogroupdmr);
        // Switching mode updates paymentMode and swaps the visible rows: bank shows the account
        // and IFSC rows and hides the UPI row, and UPI does the reverse. Hidden rows keep any text
        // already typed; the mode alone decides which values onClick sends.
        paymentModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.bank) {
                    paymentMode = "0";

                    rootView.findViewById(R.id.upiaddress).setVisibility(View.GONE);
                    rootView.findViewById(R.id.accountnumber).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ifsc).setVisibility(View.VISIBLE);


                } else if (checkedId == R.id.upi) {
                    paymentMode = "1";
                    rootView.findViewById(R.id.upiaddress).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.accountnumber).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ifsc).setVisibility(View.GONE);

                }
            }
        });


        usernameInput = (EditText) rootView.findViewById(R.id.input_username);

        errorUsernameText = (TextView) rootView.findViewById(R.id.errorinputusername);
        // Prefilled from the session; userData is already set because onCreate runs before
        // onCreateView.
        usernameInput.setText(userData.getUsername());

        nameInput = (EditText) rootView.findViewById(R.id.input_name);

        errorNameText = (TextView) rootView.findViewById(R.id.errorinputname);

        accountInput = (EditText) rootView.findViewById(R.id.input_number);

        errorAccountText = (TextView) rootView.findViewById(R.id.errorinputnumber);

        ifscInput = (EditText) rootView.findViewById(R.id.input_ifsc);

        errorIfscText = (TextView) rootView.findViewById(R.id.errorinputifsc);

        mobileInput = (EditText) rootView.findViewById(R.id.input_mobile);

        errorMobileText = (TextView) rootView.findViewById(R.id.errorinputmobile);

        upiInput = (EditText) rootView.findViewById(R.id.input_upi);

        errorUpiText = (TextView) rootView.findViewById(R.id.errorinputupi);


        (rootView.findViewById(R.id.verify)).setOnClickListener(this);

        (rootView.findViewById(R.id.verifyupi)).setOnClickListener(this);

        (rootView.findViewById(R.id.btn_addbenef)).setOnClickListener(this);

        // Called here only for its side effect: when there is no session token and GPS is off, it
        // opens the location settings screen as the form appears. The returned value is ignored.
        ensureGpsEnabled();
        return rootView;
    }

    /**
     * Sends a verification request for either a bank account or a UPI address. The endpoint is
     * chosen by paymentMode, not by which arguments are filled, so callers pass empty strings for
     * the unused ones, as onClick does. Once a request is sent, the progress dialog stays up until
     * onResponse hides it.
     */
    public void verifyAccount(String accountnumber, String ifsc, String upi) {

        try {
            if (NetworkUtils.Companion.isConnected(getActivity())) {
                progressDialog.setMessage("Please wait...");

                showProgress();


                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USER_ID, userData.getUserId());
                params.put(AppConstants.KEY_USERNAME, userData.getUsername());
                params.put(AppConstants.KEY_ACCOUNT_NUMBER, accountnumber);
                params.put(AppConstants.KEY_IFSC, ifsc);
                params.put(AppConstants.KEY_UPI, upi);
                params.put(AppConstants.KEY_SESSION_TOKEN, userData.getSessionToken());
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_VALUE);

                if (paymentMode.equals("0")) {
                    ApiClient api = ApiClient.getInstance(getActivity());
                    api.postRequest(requestCallback, AppConstants.ENDPOINT_VERIFY_ACCOUNT, params);

                } else if (paymentMode.equals("1")) {
                    ApiClient api = ApiClient.getInstance(getActivity());
                    api.postRequest(requestCallback, AppConstants.ENDPOINT_VERIFY_UPI, params);

                } else {
                    MessageDialog dialog = new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE);
                    dialog.setTitle(getString(R.string.oops))
                            .setMessage(getString(R.string.network_conn)).show();


                }

            } else {
                MessageDialog dialog = new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE);
                dialog.setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn)).show();


            }
        } catch (Exception e) {
            // Failures while building or sending the request are logged and recorded but not
            // rethrown, so the click handler returns normally.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Posts the new beneficiary through SimpleStatusRequest rather than ApiClient, and the reply
     * also comes back to onResponse. In bank mode the UPI argument is "", and in UPI mode the
     * account and IFSC arguments are "", matching what onClick passes.
     */
    public final void addBeneficiary(String username, String benename, String number, String ifsc, String mobile, String upi) {
        try {
            if (NetworkUtils.Companion.isConnected(getActivity())) {
                progressDialog.setMessage("Please wait...");

                showProgress();


                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USER_ID, userData.getUserId());
                params.put(AppConstants.KEY_USERNAME, userData.getUsername());
                params.put(AppConstants.KEY_MOBILE, mobile);
                params.put(AppConstants.KEY_NAME, benename);
                params.put(AppConstants.KEY_ACCOUNT_NUMBER, number);
                params.put(AppConstants.KEY_IFSC, ifsc);
                params.put(AppConstants.KEY_UPI, upi);
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_VALUE);

                SimpleStatusRequest api = SimpleStatusRequest.getInstance(getActivity());
                api.sendRequest(requestCallback, AppConstants.ENDPOINT_ADD_BENEFICIARY, params);

            } else {
                MessageDialog dialog = new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE);
                dialog.setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn)).show();


            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Opens the system location-source settings screen. If startActivity throws, the exception is
     * recorded and the form stays as it is.
     */
    public final void openLocationSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

        }

    }

    /**
     * Checks only the GPS provider, so a device with network location on but GPS off counts as
     * disabled. getSystemService is called on context directly, so it must not be null.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    /**
     * The guard stops a second request from calling show on a dialog that is already visible;
     * hideProgress likewise skips dismiss when nothing is showing.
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
     * Each validateX method follows the same pattern. Empty trimmed text shows the field's error
     * label, moves focus to the field and returns false; otherwise the label is hidden and the
     * method returns true. Text made only of spaces counts as empty because of trim.
     */
    private boolean validateName() {

        try {
            if (nameInput.getText().toString().trim().length() < 1) {
                errorNameText.setText(getString(R.string.err_msg_acount_name));
                errorNameText.setVisibility(View.VISIBLE);
                focusField(nameInput);
                return false;
            } else {
                errorNameText.setVisibility(View.GONE);

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return true;

    }


    /**
     * Same rule for the account number: it is checked for presence only, with no length or format
     * check.
     */
    private boolean validateAccountNumber() {
        try {
            if (accountInput.getText().toString().trim().length() < 1) {
                errorAccountText.setText(getString(R.string.err_msg_acount_number));
                errorAccountText.setVisibility(View.VISIBLE);
                focusField(accountInput);
                return false;
            } else {
                errorAccountText.setVisibility(View.GONE);

                return true;
            }
        } catch (Exception e) {

            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return true;

    }

    public final boolean validateIfsc() {
        try {
            if (ifscInput.getText().toString().trim().length() < 1) {
                errorIfscText.setText(getString(R.string.err_msg_ifsc_code));
                errorIfscText.setVisibility(View.VISIBLE);
                focusField(ifscInput);
                return false;
            } else {
                errorIfscText.setVisibility(View.GONE);

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return true;

    }

    /**
     * Two checks run on the trimmed number: empty text shows err_msg_numberp, and 1 to 9
     * characters show err_v_msg_numberp. For example, "98765" (5 characters) fails the second
     * check, while any 10-character entry passes. Longer entries and non-digits are not rejected
     * here.
     */
    private boolean validateMobile() {

        try {
            if (mobileInput.getText().toString().trim().length() < 1) {
                errorMobileText.setText(getString(R.string.err_msg_numberp));
                errorMobileText.setVisibility(View.VISIBLE);
                focusField(mobileInput);
                return false;
            } else if (mobileInput.getText().toString().trim().length() <= 9) {

                errorMobileText.setText(getString(R.string.err_v_msg_numberp));
                errorMobileText.setVisibility(View.VISIBLE);
                focusField(mobileInput);

                return false;

            } else {
                errorMobileText.setVisibility(View.GONE);

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return true;


    }

    // Without a session token the request is held back; location settings are opened if GPS is off.
    public final boolean ensureGpsEnabled() {
        try {
            // The result gates both verify clicks in onClick. With an empty token they send
            // nothing whether or not GPS is on; the GPS state only decides whether settings open.
            if (userData.getSessionToken().length() < 1) {
                if (!isGpsEnabled(getActivity())) {
                    openLocationSettings();
                }
                return false;
            } else {
                return true;

            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Applies only in UPI mode. In bank mode it returns true without touching the UPI field, so
     * callers need not check the mode first.
     */
    public final boolean validateUpi() {
        try {
            if (paymentMode.equals("1")) {

                if (upiInput.getText().toString().trim().length() < 1) {
                    errorUpiText.setText(getString(R.string.error_upi));
                    errorUpiText.setVisibility(View.VISIBLE);
                    focusField(upiInput);

                    return false;
                } else {
                    errorUpiText.setVisibility(View.GONE);
                    return true;

                }
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return true;


    }

    /**
     * Moves focus to the failing field. Only if focus was taken does it switch the window to keep
     * the keyboard visible, so the user can type the correction. That mode stays until onCreate or
     * onCreateView sets it back to hidden.
     */
    private void focusField(View v) {
        if (v.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        }

    }


    @Override
    public void onClick(View v) {

        try {


            // Each case chains validators with &&, so checking stops at the first failure. Only
            // that field shows its error and takes focus, and later fields keep whatever label
            // state they had before.
            switch (v.getId()) {
                case R.id.verify:

                    try {
                        // Bank verification checks the account number, then IFSC, then the session
                        // token, and sends "" as the UPI value.
                        if (validateAccountNumber() && validateIfsc() && ensureGpsEnabled())
                            verifyAccount(accountInput.getText().toString().trim()
                                    , ifscInput.getText().toString().trim(), "");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.verifyupi:

                    try {
                        if (validateUpi() && ensureGpsEnabled())
                            verifyAccount(""
                                    , "", upiInput.getText().toString().trim());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.btn_addbenef:

                    try {

                        // In bank mode the order is account, IFSC, name, mobile; in UPI mode it is
                        // UPI, name, mobile. For example, an empty name with a valid account and
                        // IFSC shows only the name error. The session-token check used by the
                        // verify buttons is not applied here.
                        if (paymentMode.equals("0")) {
                            if (validateAccountNumber() && validateIfsc() && validateName() && validateMobile())

                                addBeneficiary(usernameInput.getText().toString().trim(), nameInput.getText().toString().trim(),
                                        accountInput.getText().toString().trim(), ifscInput.getText().toString().trim(), mobileInput.getText().toString().trim(), "");

                        } else if (paymentMode.equals("1")) {
                            if (validateUpi() && validateName() && validateMobile())

                                addBeneficiary(usernameInput.getText().toString().trim(), nameInput.getText().toString().trim()
                                        , "", "", mobileInput.getText().toString().trim(), upiInput.getText().toString().trim());
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Handles the replies to every request this fragment sends, keyed by code. It first hides the
     * progress dialog. After any code, it calls AppConstants.transactionReloadListener when one is
     * registered; TransactionListFragment registers itself there in its onCreate.
     */
    @Override
    public void onResponse(String code, String msg) {
        try {
            hideProgress();
            switch (code) {
                case "SUCCESS":
                    // On SUCCESS, AppConstants.actionListener is told to reload when it is set
                    // (BeneficiaryListFragment sets it to itself). A success dialog then shows
                    // msg, and the name, account, IFSC and mobile fields are cleared.
                    if (AppConstants.actionListener != null) {
                        AppConstants.actionListener.reload(null, null, null);
                    }
                    MessageDialog dialog = new MessageDialog(getActivity(), MessageDialog.SUCCESS_TYPE);
                    dialog.setTitle(getString(R.string.success)).setMessage(msg).show();

                    nameInput.setText("");
                    accountInput.setText("");
                    ifscInput.setText("");
                    mobileInput.setText("");
                    break;
                case "UPI":
                    // For "UPI", msg carries the verification result as JSON text, and "null", ""
                    // or "[]" are skipped with no dialog. Missing status, remark or acname keys
                    // default to "". For example, {"status":"OK","remark":"Verified","acname":"A
                    // B"} sets the name field to "A B" and shows a dialog titled OK with the text
                    // Verified. Text that is not a JSON object makes the constructor throw, and
                    // the outer catch records it.
                    if (!msg.equals("null") && !msg.equals("") && !msg.equals("[]")) {
                        JSONObject responseObject = new JSONObject(msg);

                        String status = "";
                        String remark = "";

                        if (responseObject.has("status")) {
                            status = responseObject.getString("status");
                        }
                        if (responseObject.has("remark")) {
                            remark = responseObject.getString("remark");
                        }

                        String acname = "";

                        if (responseObject.has("acname")) {
                            acname = responseObject.getString("acname");
                        }

                        nameInput.setText(acname);
                        upiInput.setText("");

                        MessageDialog messagedialog = new MessageDialog(getActivity(), MessageDialog.SUCCESS_TYPE);

                        messagedialog.setTitle(status).setMessage(remark).show();
                    }

                    break;
                case "FAILED":
                    MessageDialog dialog1 = new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE);
                    dialog1.setTitle(getString(R.string.oops)).setMessage(msg).show();
                    break;
                case "ERROR":
                    MessageDialog dialog2 = new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE);
                    dialog2.setTitle(getString(R.string.oops)).setMessage(msg).show();
                    break;
                // FAILED, ERROR and any unknown code all show msg in the same warning dialog.
                default:
                    MessageDialog dialog3 = new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE);
                    dialog3.setTitle(getString(R.string.oops)).setMessage(msg).show();
                    break;

            }

            if (AppConstants.transactionReloadListener != null) {
                AppConstants.transactionReloadListener.reload(null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Sets requestCallback, userData, apiClient and progressDialog, which later methods use
     * directly, so it must run before onCreateView and before any click. getActivity() is read
     * before super.onCreate, so the fragment must already be attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        requestCallback = this;
        userData = new SessionManager(getActivity());
        apiClient = new Preferences(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        // Non-cancelable, so the back key or an outside tap cannot close it; only hideProgress
        // dismisses it.
        progressDialog.setCancelable(false);
    }
}
