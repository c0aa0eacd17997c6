/*
 * Collects a beneficiary's remitter mobile, name, mobile, account number and IFSC, checks them,
 * and either registers the beneficiary or asks the server to validate the account. The five inputs
 * each get a FieldWatcher that reruns their validator as the user types, and the three buttons are
 * handled in onClick. The add path goes addBeneficiary to onResponse; the validate path goes
 * saveBeneficiary to onRechargeResult, which on success starts statusRequest and
 * fetchRemitterDetails, whose replies also land in onResponse. The bank search dialog lists names
 * from AppData.bankList and copies the chosen bank's IFSC into the form. progressDialog is shown
 * before the add and validate requests and hidden first thing in both callbacks.
 */
package app.rbl.beneficiary;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import dialog.MessageDialog;
import app.network.AccountEnquiryRequest;
import app.network.AddBeneficiaryRequest;
import app.network.FetchBeneficiaryRequest;
import app.network.RechargeBalanceRequest;
import com.ellavex.R;
import com.ellavex.model.RechargeBean;
import com.ellavex.rbldmr.activity.RBLOTPActivity;
import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;
import crash.CrashReporter;
import data.AppData;
import listener.RechargeCallback;
import listener.RechargeListener;
import listener.ResponseListener;
import session.SessionManager;
import state.AppState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CreateBeneficiaryFragment extends Fragment implements View.OnClickListener, ResponseListener, RechargeCallback {
    /**
     * Passed to CrashReporter.log just before each exception recorded in this class.
     */
    public static final String LOG_TAG = "a";
    public View rootView;
    public ProgressDialog progressDialog;
    public Preferences helper;
    public SessionManager userSession;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Bound in onCreateView and null before it, so validators and callbacks rely on the view
     * having been created.
     */
    public EditText usernameField, nameField, mobileField, ifscField, numberField;
    public TextView usernameErrorView, nameErrorView, mobileErrorView, ifscErrorView, numberErrorView, ifscSelectView;
    /**
     * Rebuilt by loadBankNames and swapped for a filtered copy while searching; the item click
     * handler indexes it by list position, so it must stay the list behind the adapter currently
     * set on bankListView.
     */
    public ArrayList<String> bankNames;
    public ListView bankListView;
    public ArrayAdapter<String> bankAdapter;
    public EditText bankSearchField;
    public AlertDialog.Builder searchDialog;
    /**
     * Both point at this fragment; which one a request is given decides whether its reply arrives
     * in onResponse or onRechargeResult.
     */
    public ResponseListener responseListener;
    public RechargeCallback statusListener;
    /**
     * Sent unchanged as the service id and type code entries of the save request.
     */
    public String serviceId = "166", typeCode = "1";
    /**
     * Copied from AppConstants in onCreate; ifscCallback and qrCallback both hold
     * RECHARGE_LISTENER, and any that are null are skipped in onResponse.
     */
    public RechargeListener balanceCallback, refreshCallback, ifscCallback, qrCallback;

    /**
     * Overrides the always-hidden keyboard mode set in onCreate and onCreateView, so a failed
     * validation both focuses the field and brings the keyboard up.
     */
    private void showKeyboard(View view) {
        // requestFocus returns false when the view cannot take focus; the keyboard mode is left
        // alone in that case.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The isShowing check keeps show from being called again while the dialog is already up, for
     * example on a second tap before a reply.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Sends an empty parameter map under the login name; the reply goes to onResponse. Offline,
     * only a warning dialog is shown and nothing is sent.
     */
    private void statusRequest() {
        try {
            if (NetworkUtils.instance.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<String, String>();
                app.network2.SessionManager.getInstance(getActivity()).sendRequest(responseListener, userSession.getLoginName(), "1", true, AppConstants.CHECK_STATUS_ACTION, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Only the trimmed length is checked: 0 characters shows the required message, 1 to 9 shows
     * the invalid message, 10 or more passes. For example " 98765 " trims to 5 characters and
     * fails the second test. Any exception makes it return false.
     */
    private boolean validateMobile() {
        try {
            if (mobileField.getText().toString().trim().length() < 1) {
                mobileErrorView.setText(getString(R.string.err_msg_rbl_mobile));
                mobileErrorView.setVisibility(View.VISIBLE);
                showKeyboard(mobileField);
                return false;
            } else if (mobileField.getText().toString().trim().length() <= 9) {
                mobileErrorView.setText(getString(R.string.err_msg_rbl_valid_mobile));
                mobileErrorView.setVisibility(View.VISIBLE);
                showKeyboard(mobileField);
                return false;
            } else {
                mobileErrorView.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Passes on any non-blank text after trimming; a blank name shows its error and focuses the
     * field.
     */
    private boolean validateAccountName() {
        try {
            if (nameField.getText().toString().trim().length() < 1) {
                nameErrorView.setText(getString(R.string.err_msg_rbl_acount_name));
                nameErrorView.setVisibility(View.VISIBLE);
                showKeyboard(nameField);
                return false;
            } else {
                nameErrorView.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Passes on any non-blank text; the content itself is not checked here.
     */
    private boolean validateAccountNumber() {
        try {
            if (numberField.getText().toString().trim().length() < 1) {
                numberErrorView.setText(getString(R.string.err_msg_rbl_acount_number));
                numberErrorView.setVisibility(View.VISIBLE);
                showKeyboard(numberField);
                return false;
            } else {
                numberErrorView.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Uses the same length rule as validateMobile: empty fails with one message, 1 to 9 characters
     * with another, 10 or more passes.
     */
    private boolean validateUsername() {
        try {
            if (usernameField.getText().toString().trim().length() < 1) {
                usernameErrorView.setText(getString(R.string.err_msg_usernamep));
                usernameErrorView.setVisibility(View.VISIBLE);
                showKeyboard(usernameField);
                return false;
            } else if (usernameField.getText().toString().trim().length() <= 9) {
                usernameErrorView.setText(getString(R.string.err_v_msg_usernamep));
                usernameErrorView.setVisibility(View.VISIBLE);
                showKeyboard(usernameField);
                return false;
            } else {
                usernameErrorView.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Passes on any non-blank text, so a code picked from the bank dialog or typed by hand is
     * accepted alike.
     */
    private boolean validateIfsc() {
        try {
            if (ifscField.getText().toString().trim().length() < 1) {
                ifscErrorView.setText(getString(R.string.err_msg_rbl_ifsc_code));
                ifscErrorView.setVisibility(View.VISIBLE);
                showKeyboard(ifscField);
                return false;
            } else {
                ifscErrorView.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window mode is set before super.onCreate, while the fragment is already attached to
        // its activity.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        responseListener = this;
        statusListener = this;
        balanceCallback = AppConstants.BALANCE_LISTENER;
        refreshCallback = AppConstants.REFRESH_LISTENER;
        ifscCallback = AppConstants.RECHARGE_LISTENER;
        qrCallback = AppConstants.RECHARGE_LISTENER;
        // Reset on every creation; addBeneficiary overwrites it with the IFSC actually submitted.
        AppConstants.SELECTED_IFSC = "IFSC";
        userSession = new SessionManager(getActivity());
        helper = new Preferences(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the dialog stays up until a callback calls hideProgress.
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_rbl_createbene, container, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator);
        usernameField = (EditText) rootView.findViewById(R.id.input_username);
        // Prefilled before the watcher is attached below, so loading the stored mobile does not
        // trigger validation or an error message.
        usernameField.setText(userSession.getRemitterMobile());
        usernameErrorView = (TextView) rootView.findViewById(R.id.errorinputUserName);
        nameField = (EditText) rootView.findViewById(R.id.input_name);
        nameErrorView = (TextView) rootView.findViewById(R.id.errorinputName);
        mobileField = (EditText) rootView.findViewById(R.id.input_mobile);
        mobileErrorView = (TextView) rootView.findViewById(R.id.errorinputMobile);
        ifscField = (EditText) rootView.findViewById(R.id.input_ifsc);
        ifscErrorView = (TextView) rootView.findViewById(R.id.errorinputIfsc);
        numberField = (EditText) rootView.findViewById(R.id.input_number);
        numberErrorView = (TextView) rootView.findViewById(R.id.errorinputNumber);
        usernameField.addTextChangedListener(new FieldWatcher(usernameField));
        nameField.addTextChangedListener(new FieldWatcher(nameField));
        mobileField.addTextChangedListener(new FieldWatcher(mobileField));
        numberField.addTextChangedListener(new FieldWatcher(numberField));
        ifscField.addTextChangedListener(new FieldWatcher(ifscField));
        // Requests the bank list each time the view is created, ahead of any use of the search
        // dialog.
        fetchBankList();
        rootView.findViewById(R.id.search).setOnClickListener(this);
        rootView.findViewById(R.id.btn_validate).setOnClickListener(this);
        rootView.findViewById(R.id.btn_add).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View anyView) {
        try {
            switch (anyView.getId()) {
                case R.id.btn_add:
                    try {
                        // The && chain stops at the first failing validator, so only that field
                        // shows its error and takes focus; with a blank name and a blank IFSC,
                        // only the name error appears.
                        if (validateUsername() && validateAccountName() && validateMobile() && validateAccountNumber() && validateIfsc()) {
                            addBeneficiary(usernameField.getText().toString().trim(), nameField.getText().toString().trim(), mobileField.getText().toString().trim(), numberField.getText().toString().trim(), ifscField.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_validate:
                    try {
                        // Runs the same checks as the add button, then asks for confirmation
                        // before any request is sent.
                        if (validateUsername() && validateAccountName() && validateMobile() && validateAccountNumber() && validateIfsc()) {
                            new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitleText(getActivity().getResources().getString(R.string.title)).setContentText(AppConstants.CONFIRM_MESSAGE).setCancelText(getActivity().getResources().getString(R.string.no)).setConfirmText(getActivity().getResources().getString(R.string.yes)).showCancelButton(true).setCancelClickListener(new MessageDialog.DialogButtonListener() {
                                @Override
                                public void onClick(MessageDialog dialog) {
                                    dialog.dismissDialog();
                                }
                            }).setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                                @Override
                                public void onClick(MessageDialog dialog) {
                                    dialog.dismissDialog();
                                    String nameAndNumber = nameField.getText().toString().trim() + "_" + mobileField.getText().toString().trim();
                                    String ifscAndNumber = ifscField.getText().toString().trim() + "_" + numberField.getText().toString().trim();
                                    saveBeneficiary(usernameField.getText().toString().trim(), serviceId, typeCode, nameAndNumber, ifscAndNumber);
                                }
                            }).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.search:
                    try {
                        showBankSearchDialog(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }

    @Override
    public void onResponse(String serCode, String message) {
        try {
            hideProgress();
            // On this code the typed fields are cleared, except the username, and the OTP screen
            // is opened with the reference and beneficiary code read from AppState.flow at this
            // moment; the host activity is then finished and a slide transition applied.
            if (serCode.equals("BR0")) {
                nameField.setText("");
                mobileField.setText("");
                numberField.setText("");
                ifscField.setText("");
                Intent i = new Intent(getActivity(), RBLOTPActivity.class);
                i.putExtra("TransactionRefNo", AppState.flow.getTransactionRefNo());
                i.putExtra("BeneficiaryCode", AppState.flow.getBeneficiaryCode());
                getActivity().startActivity(i);
                // finish is called after startActivity, so the OTP screen replaces this one in the
                // back stack.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serCode.equals("SUCCESS")) {
                if (ifscCallback != null) {
                    ifscCallback.onRefresh(userSession, null, "1", "2");
                }
                if (balanceCallback != null) {
                    balanceCallback.onRefresh(userSession, null, "1", "2");
                }
                if (refreshCallback != null) {
                    refreshCallback.onRefresh(userSession, null, "1", "2");
                }
            } else if (serCode.equals("QR0")) {
                if (qrCallback != null) {
                    qrCallback.onRefresh(userSession, null, "1", "2");
                }
            } else {
                // Any other code, including error codes, shows the server message. A null serCode
                // throws on the first equals and is caught below, so no dialog appears and the
                // bank list is not fetched again.
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
            // The bank list is requested again after every response, whatever its code, including
            // error responses; the reply to that fetch goes to its own listener.
            fetchBankList();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Always allocates a new list, so an earlier filtered list is dropped. Names are added in
     * AppData.bankList order, so position i here is entry i there. A null or empty bank list
     * leaves the result empty.
     */
    private void loadBankNames() {
        bankNames = new ArrayList<>();
        if (AppData.bankList != null) {
            if (AppData.bankList.size() > 0) {
                for (int i = 0; i < AppData.bankList.size(); i++) {
                    bankNames.add(i, AppData.bankList.get(i).getBankname());
                }
            }
        }
    }

    /**
     * Sends user id, session id and channel; offline, a warning dialog is shown instead.
     */
    private void fetchBankList() {
        try {
            if (NetworkUtils.instance.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.USER_ID_KEY, userSession.getUserId());
                params.put("SessionID", userSession.getSessionId());
                params.put(AppConstants.CHANNEL_KEY, AppConstants.CHANNEL_VALUE);
                // isAdded guards the reply handler, since getString and getActivity need an
                // attached fragment and the reply can arrive after it is gone.
                FetchBeneficiaryRequest.getInstance(getActivity()).sendRequest(new ResponseListener() {
                    @Override
                    public void onResponse(String serCode, String message) {
                        // Only a failed fetch replies: it is shown, and not fetched again.
                        if (isAdded())
                            new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
                    }
                }, AppConstants.FETCH_BANK_LIST_ACTION, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Parameters map in order: ru to RemitterCode, bn to Name, mn to Mobile, an to
     * BankAccountNumber and ic to BankIfscode. The reply goes to onResponse, which hides the
     * progress dialog shown here.
     */
    private void addBeneficiary(final String ru, final String bn, final String mn, final String an, final String ic) {
        try {
            if (NetworkUtils.instance.isConnected(getActivity())) {
                // Recorded before the request is sent, so it holds the submitted code even if the
                // request then fails.
                AppConstants.SELECTED_IFSC = ic;
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.USER_ID_KEY, userSession.getUserId());
                params.put("SessionID", userSession.getSessionId());
                params.put("RemitterCode", ru);
                params.put("Name", bn);
                params.put("Mobile", mn);
                params.put("BankAccountNumber", an);
                params.put("BankIfscode", ic);
                params.put(AppConstants.CHANNEL_KEY, AppConstants.CHANNEL_VALUE);

                AddBeneficiaryRequest.getInstance(getActivity()).sendRequest(responseListener, AppConstants.ADD_BENEFICIARY_ACTION, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Sends the account validation request; its reply arrives through onRechargeResult rather
     * than onResponse, because statusListener is passed instead of responseListener.
     */
    public final void saveBeneficiary(final String ru, final String si, final String cc, final String nam, final String ifn) {
        try {
            if (NetworkUtils.instance.isConnected(getActivity())) {
                // The progress dialog shown here is dismissed by hideProgress at the start of
                // onRechargeResult.
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.USER_ID_KEY, userSession.getUserId());
                params.put(AppConstants.KEY_USERNAME, ru);
                params.put(AppConstants.KEY_SERVICE_ID, si);
                params.put(AppConstants.KEY_TYPE_CODE, cc);
                params.put(AppConstants.KEY_NAME_AND_MOBILE, nam);
                params.put(AppConstants.KEY_IFSC_AND_NUMBER, ifn);
                params.put(AppConstants.CHANNEL_KEY, AppConstants.CHANNEL_VALUE);
                RechargeBalanceRequest.getInstance(getActivity()).sendRequest(statusListener, AppConstants.SAVE_BENEFICIARY_ACTION, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Looks up the remitter by the mobile stored in the session, not the form fields. Its reply
     * goes to onResponse, so the returned code picks the branch there and the bank list is then
     * fetched again.
     */
    public final void fetchRemitterDetails() {
        try {
            if (NetworkUtils.instance.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.USER_ID_KEY, userSession.getUserId());
                params.put("SessionID", userSession.getSessionId());
                params.put("Mobile", userSession.getRemitterMobile());
                params.put(AppConstants.CHANNEL_KEY, AppConstants.CHANNEL_VALUE);
                AccountEnquiryRequest.getInstance(getActivity()).sendRequest(responseListener, AppConstants.FETCH_REMITTER_ACTION, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Called first in both callbacks, so the dialog closes whatever branch the reply then takes.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * One instance is created per input, and afterTextChanged picks the field by the watched
     * view's id.
     */
    public class FieldWatcher implements TextWatcher {
        public View watchedView;

        public FieldWatcher(View i_view) {
            watchedView = i_view;
        }

        public void beforeTextChanged(CharSequence seq, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence seq, int start, int count, int before) {
        }

        /**
         * Non-empty text reruns that field's validator on every edit, so typing the first mobile
         * digit "9" shows the invalid message until the tenth character. Clearing a field only
         * hides its error; the required message appears only when a button is pressed.
         */
        public void afterTextChanged(Editable editable) {
            try {
                switch (watchedView.getId()) {
                    case R.id.input_username:
                        if (!usernameField.getText().toString().trim().isEmpty()) {
                            validateUsername();
                        } else {
                            usernameErrorView.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_name:
                        if (!nameField.getText().toString().trim().isEmpty()) {
                            validateAccountName();
                        } else {
                            nameErrorView.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_mobile:
                        if (!mobileField.getText().toString().trim().isEmpty()) {
                            validateMobile();
                        } else {
                            mobileErrorView.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_number:
                        if (!numberField.getText().toString().trim().isEmpty()) {
                            validateAccountNumber();
                        } else {
                            numberErrorView.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_ifsc:
                        if (!ifscField.getText().toString().trim().isEmpty()) {
                            validateIfsc();
                        } else {
                            ifscErrorView.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().recordException(e);
            }
        }
    }

    /**
     * Each call inflates a fresh dialog layout, reloads the bank names and builds new views and
     * adapters, so nothing carries over from a previous opening.
     */
    public void showBankSearchDialog(Context context) {
        try {
            View v = View.inflate(context, R.layout.abc_dialog, null);
            loadBankNames();
            ifscSelectView = (TextView) v.findViewById(R.id.ifsc_select);
            bankListView = (ListView) v.findViewById(R.id.banklist);
            bankAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, bankNames);
            bankSearchField = (EditText) v.findViewById(R.id.search_field);
            bankSearchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An empty query restores the full list by reloading and setting a new adapter
                    // over it.
                    if (s.length() == 0) {
                        loadBankNames();
                        bankListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                    } else {
                        // Filtering always starts from a freshly loaded full list, so deleting
                        // characters widens the results again; typing "ha" keeps a name such as
                        // "Alpha Bank".
                        loadBankNames();
                        ArrayList<String> rateNew = new ArrayList(bankNames.size());
                        for (int i = 0; i < bankNames.size(); i++) {
                            String rate = bankNames.get(i);
                            // Case-insensitive match against the typed text
                            if (rate.toLowerCase().contains(s.toString().toLowerCase())) {
                                rateNew.add(rate);
                            }
                        }
                        bankNames.clear();
                        // bankNames now points at the filtered list, which is the one the new
                        // adapter shows, keeping click positions aligned with it.
                        bankNames = rateNew;
                        bankListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, bankNames));

                    }
                    bankAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            bankListView.setAdapter(bankAdapter);
            // The tapped position is looked up in bankNames and matched by exact name against
            // AppData.bankList; the first match wins and returns. Setting ifscField also runs its
            // FieldWatcher, so the IFSC error clears at once.
            bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                    if (AppData.bankList != null) {
                        if (AppData.bankList.size() > 0) {
                            for (int i = 0; i < AppData.bankList.size(); i++) {
                                if (AppData.bankList.get(i).getBankname().equals(bankNames.get(position))) {
                                    ifscField.setText(AppData.bankList.get(i).getIfsc());
                                    ifscSelectView.setText(AppData.bankList.get(i).getIfsc());
                                    return;
                                }
                            }
                        }
                    }
                }
            });
            // Both buttons have empty handlers; the selection is applied on tap, so Done and
            // Cancel only close the dialog.
            searchDialog = new AlertDialog.Builder(context).setView(v).setPositiveButton("Done", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            AlertDialog alertToShow = searchDialog.create();
            alertToShow.show();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onRechargeResult(String serCode, String message, RechargeBean rechargeBeanDmr) {
        try {
            hideProgress();
            // The bean's status is read only for code "RVB0" with a non-null bean. A null status
            // throws on equals and is caught below, so no dialog is shown.
            if (serCode.equals("RVB0") && rechargeBeanDmr != null) {
                if (rechargeBeanDmr.getStatus().equals("SUCCESS")) {
                    // On success both follow-up requests are sent, their replies go to onResponse,
                    // and the name field is overwritten with the bean's field1 value.
                    statusRequest();
                    fetchRemitterDetails();
                    nameField.setText(rechargeBeanDmr.getField1());
                    new MessageDialog(getActivity(), MessageDialog.SUCCESS_TYPE).setTitleText(rechargeBeanDmr.getStatus())
                            .setContentText(rechargeBeanDmr.getRemark())
                            .show();
                } else if (rechargeBeanDmr.getStatus().equals("PENDING")) {
                    // A pending result sends only the status request and still uses the success
                    // style of dialog.
                    statusRequest();
                    new MessageDialog(getActivity(), MessageDialog.SUCCESS_TYPE).setTitleText(rechargeBeanDmr.getStatus())
                            .setContentText(rechargeBeanDmr.getRemark())
                            .show();
                } else if (rechargeBeanDmr.getStatus().equals("FAILED")) {
                    // FAILED and every other status show the same error dialog with the bean's
                    // status and remark.
                    new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitleText(rechargeBeanDmr.getStatus())
                            .setContentText(rechargeBeanDmr.getRemark())
                            .show();
                } else {
                    new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitleText(rechargeBeanDmr.getStatus())
                            .setContentText(rechargeBeanDmr.getRemark())
                            .show();
                }
            } else if (serCode.equals("ERROR")) {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }
}
