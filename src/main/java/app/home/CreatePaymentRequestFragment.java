/*
 * Collects a payment request (amount, remark, payment mode, optional bank and, for some users, a
 * main/DMR transaction type) and posts it to the server. The mode and bank spinners are filled
 * from the cached lists in AppData, or fetched first when the AppConstants reload flags are set.
 * Spinner listeners turn the chosen names into an ID and a bank code through Preferences, and
 * onClick validates these before sending. All replies come back through onResponse and are
 * dispatched by tag. onAttach and onCreate must run before onCreateView, because they set up
 * activity, sessionManager, paymentHelper and progressDialog, which onCreateView and the request
 * methods use.
 */
package app.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.ellavex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.network2.ApiRequester;
import app.network2.PaymentModeRequest;
import app.network2.PaymentStatusRequest;

import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;

import data.AppData;

import session.SessionManager;

import dialog.MessageDialog;

import listener.ResponseListener;

public class CreatePaymentRequestFragment extends Fragment implements View.OnClickListener, ResponseListener {
    public EditText amountInput, infoInput;
    public TextInputLayout amountLayout, infoLayout;
    public ResponseListener responseListener;
    public SessionManager sessionManager;
    public ProgressDialog progressDialog;
    public Spinner paymentModeSpinner;
    public Spinner bankSpinner;
    /**
     * Selection state written by the spinner listeners and read by onClick and the validators; it
     * persists between submissions until a new selection replaces it.
     */
    public String selectedPaymentModeName = null;
    public String selectedBankName = null;
    /**
     * Stays null until a mode is selected while paymentModeNames is non-null; validatePaymentId
     * blocks submission while it is null.
     */
    public String paymentModeId = null;
    /**
     * An empty string means no bank or the placeholder is selected; it is posted as is, because no
     * validator checks it.
     */
    public String bankCode = "";
    public Preferences paymentHelper;
    /**
     * Placed at index 0 of the mode spinner; validatePaymentMode compares against the same literal
     * text, so both must change together.
     */
    public String defaultPaymentModeLabel = "--Select PaymentMode--";
    public String defaultBankLabel = "--Select Bank--";
    /**
     * Built by loadPaymentModes and null until a non-empty AppData list has been bound; the mode
     * listener skips the ID lookup while it is null.
     */
    public ArrayList<String> paymentModeNames;
    public ArrayList<String> bankNames;
    public Activity activity = null;
    public Button submitButton;
    public View rootView;
    public LinearLayout dmrLayout;
    public RadioGroup transactionTypeGroup;
    /**
     * Sent with every request; it changes to "dmr" only through the radio group, which is shown
     * only for users whose session DMR status is "true".
     */
    public String transactionType = "main";
    public CoordinatorLayout coordinatorLayout;

    public CreatePaymentRequestFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // Relies on activity having been set in onAttach/onCreate.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_payment_request, container, false);
        coordinatorLayout = rootView.findViewById(R.id.coordinator);
        amountLayout = rootView.findViewById(R.id.input_layout_amount);
        amountInput = rootView.findViewById(R.id.input_amount);
        infoLayout = rootView.findViewById(R.id.input_layout_info);
        infoInput = rootView.findViewById(R.id.input_info);
        submitButton = rootView.findViewById(R.id.btn_payment_request);
        paymentModeSpinner = rootView.findViewById(R.id.select_paymentmode);
        bankSpinner = rootView.findViewById(R.id.select_bank);
        // When a reload flag is set, the spinner is bound later, when the "MODE" or "BANK" reply
        // arrives in onResponse and clears the flag; otherwise the cached AppData list is bound at
        // once.
        if (AppConstants.modesNeedReload) {
            fetchPaymentModes();
        } else {
            loadPaymentModes();
        }
        if (AppConstants.banksNeedReload) {
            fetchBanks();
        } else {
            loadBanks();
        }
        dmrLayout = rootView.findViewById(R.id.dmr_view);
        transactionTypeGroup = rootView.findViewById(R.id.radiogroupdmr);
        // Without the DMR status "true", the listener is never attached, so transactionType stays
        // "main".
        if (sessionManager.getDmrStatus().equals("true")){
            dmrLayout.setVisibility(View.VISIBLE);
            transactionTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(checkedId == R.id.main){
                        transactionType = "main";
                    }
                    else if(checkedId == R.id.dmr){
                        transactionType = "dmr";
                    }
                }
            });
        }
        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Selecting the placeholder at index 0 also runs the ID lookup;
                    // validatePaymentMode still rejects that label, whatever ID is returned.
                    selectedPaymentModeName = paymentModeSpinner.getSelectedItem().toString();
                    if (paymentModeNames != null) {
                        paymentModeId = paymentHelper.getPaymentModeId(activity, selectedPaymentModeName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectedBankName = bankSpinner.getSelectedItem().toString();
                    // Choosing the placeholder resets bankCode to "", so a code from an earlier
                    // selection does not carry into the next submission.
                    if (bankNames != null && !selectedBankName.equals(defaultBankLabel)) {
                        bankCode = paymentHelper.getBankCode(activity, selectedBankName);
                    }else bankCode ="";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Same view as submitButton; onClick checks this ID before acting.
        rootView.findViewById(R.id.btn_payment_request).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only an Activity context is kept; onCreate then reassigns activity from getActivity().
        if (context instanceof Activity){
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Request classes receive this reference and call back into onResponse with a tag and a
        // message.
        responseListener = this;
        activity = getActivity();
        sessionManager = new SessionManager(getActivity());
        paymentHelper = new Preferences(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so it stays up until dismissProgress runs in onResponse.
        progressDialog.setCancelable(false);
    }

    /**
     * Builds the names with the placeholder at index 0 and each mode name after it, so two modes A
     * and B give [placeholder, A, B]. When activity is null or the list is null or empty, nothing
     * changes and the spinner keeps its previous adapter. Setting a fresh adapter resets the
     * selection to the placeholder, which onClick uses to clear the form.
     */
    private void loadPaymentModes() {
        try {
            if (activity != null) {
                if (AppData.paymentModeList != null) {
                    if (AppData.paymentModeList.size() > 0) {
                        paymentModeNames = new ArrayList<>();
                        paymentModeNames.add(0, defaultPaymentModeLabel);
                        // x always equals i + 1 here, so each add appends to the end of the list.
                        int x = 1;// counter
                        for (int i = 0; i < AppData.paymentModeList.size(); i++) {
                            paymentModeNames.add(x, AppData.paymentModeList.get(i).getPaymentmode());
                            x++;
                        }
                        ArrayAdapter<String> paymentModeAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, paymentModeNames);
                        paymentModeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                        paymentModeSpinner.setAdapter(paymentModeAdapter);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same build as loadPaymentModes, but over AppData.bankList with the bank placeholder at index
     * 0; it does nothing when activity is null or the list is null or empty.
     */
    private void loadBanks() {
        try {
            if (activity != null) {
                if (AppData.bankList != null) {
                    if (AppData.bankList.size() > 0) {
                        bankNames = new ArrayList<>();
                        bankNames.add(0, defaultBankLabel);
                        int x = 1;// counter
                        for (int i = 0; i < AppData.bankList.size(); i++) {
                            bankNames.add(x, AppData.bankList.get(i).getBankname());
                            x++;
                        }
                        ArrayAdapter<String> bankAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, bankNames);
                        bankAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                        bankSpinner.setAdapter(bankAdapter);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Sends the user ID and source and shows the progress dialog; the list is bound only when
     * onResponse handles the "MODE" reply. When offline, only a warning is shown and
     * modesNeedReload stays set, so the next onCreateView tries again.
     */
    public void fetchPaymentModes() {
        try {
            String tag_string_req = AppConstants.PAYMENT_MODE_TAG;
            if (NetworkUtils.ConnectivityChecker.isConnected(activity)) {
                progressDialog.setMessage("Please wait Loading.....");
                showProgress();
                Map<String, String> postParams = new HashMap<>();
                postParams.put(AppConstants.KEY_USER_ID, sessionManager.getUserId());
                postParams.put(AppConstants.KEY_SOURCE, AppConstants.SOURCE_APP);
                PaymentModeRequest.getInstance(activity).sendRequest(responseListener, tag_string_req, postParams);
            } else {
                new MessageDialog(activity, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as fetchPaymentModes, but through ApiRequester with the bank-list tag; the spinner
     * is bound when onResponse handles "BANK".
     */
    public final void fetchBanks() {
        try {
            String tag_string_req = AppConstants.BANK_LIST_TAG;
            if (NetworkUtils.ConnectivityChecker.isConnected(activity)) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                Map<String, String> postParams = new HashMap<>();
                postParams.put(AppConstants.KEY_USER_ID, sessionManager.getUserId());
                postParams.put(AppConstants.KEY_SOURCE, AppConstants.SOURCE_APP);
                ApiRequester.getInstance(activity).sendRequest(responseListener, tag_string_req, postParams);
            } else {
                new MessageDialog(activity, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameters shadow the fields of the same name; onClick passes the field values, and
     * transactionType is read from the field directly. The result is reported to onResponse under
     * "PAY", "FAILED", "ERROR" or another tag.
     */
    public final void submitPaymentRequest(final String bankCode, final String amount, final String info, final String paymentModeId) {
        try {
            String tag_string_req = AppConstants.PAYMENT_REQUEST_TAG;
            if (NetworkUtils.ConnectivityChecker.isConnected(activity)) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                Map<String, String> postParams = new HashMap<>();
                postParams.put(AppConstants.KEY_USER_ID, sessionManager.getUserId());
                postParams.put(AppConstants.KEY_AMOUNT, amount);
                postParams.put(AppConstants.KEY_PAYMENT_MODE_ID, paymentModeId);
                postParams.put(AppConstants.KEY_BANK_CODE, bankCode);
                postParams.put(AppConstants.KEY_TRANSACTION_TYPE, transactionType);
                postParams.put(AppConstants.KEY_INFO, info);
                postParams.put(AppConstants.KEY_SOURCE, AppConstants.SOURCE_APP);
                PaymentStatusRequest.getInstance(activity).sendRequest(responseListener, tag_string_req, postParams);
            } else {
                new MessageDialog(activity, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects only text that is blank after trimming; the amount is not parsed, so any non-blank
     * text passes.
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountLayout.setError(getString(R.string.err_msg_amountp));
               focusView(amountInput);
                return false;
            } else {
                amountLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The keyboard is forced visible only when the view actually took focus.
     */
    private void focusView(View view) {
        boolean isFocused = view.requestFocus();
        if (isFocused){
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private boolean validateInfo() {
        try {
            if (infoInput.getText().toString().trim().length() < 1) {
                infoLayout.setError(getString(R.string.err_v_msg_info));
                focusView(infoInput);
                return false;
            } else {
                infoLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * If no mode was ever selected, selectedPaymentModeName is null; the resulting exception is
     * caught and the check returns false without showing a dialog.
     */
    private boolean validatePaymentMode() {
        try {
            if (selectedPaymentModeName.equals("--Select PaymentMode--")) {
                new MessageDialog(activity, MessageDialog.WARNING_TYPE).setTitle(activity.getResources().getString(R.string.oops)).setMessage(activity.getResources().getString(R.string.select_payment)).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private boolean validatePaymentId() {
        try {
            if (paymentModeId == null) {
                new MessageDialog(activity, MessageDialog.WARNING_TYPE).setTitle(activity.getResources().getString(R.string.oops)).setMessage(activity.getResources().getString(R.string.select_payment_id)).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The checks short-circuit in order (mode, mode ID, amount, remark), so only the first failure
     * shows its message or error. After sending, the text fields are cleared and both spinners are
     * rebuilt from the cache at once, before any reply arrives, which resets them to their
     * placeholders.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_payment_request) {
                try {
                    if (validatePaymentMode() && validatePaymentId() && validateAmount() && validateInfo()) {
                        submitPaymentRequest(bankCode, amountInput.getText().toString().trim(), infoInput.getText().toString().trim(), paymentModeId);
                        amountInput.setText("");
                        infoInput.setText("");
                        loadPaymentModes();
                        loadBanks();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissProgress() {
        // Guards against dismissing twice, since several replies can each reach onResponse.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        // Prevents a second show while an earlier request is still running.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses the progress dialog first for every tag. "PAY" notifies the registered
     * AppConstants.actionListener and shows the server message as a success. "MODE" and "BANK"
     * clear their reload flag and bind whatever AppData now holds. "ELSE" does nothing, and an
     * unknown tag shows the generic server message.
     */
    @Override
    public void onResponse(String tag, String message) {
        try {
            dismissProgress();
            if (tag.equals("PAY")){
                
                if (AppConstants.actionListener != null){
                    // PaymentRequestListFragment registers itself in AppConstants.actionListener
                    // in its onCreate and clears it in onDestroy, so this reaches a live list
                    // screen when one exists.
                    AppConstants.actionListener.onReload(null,null,null);
                }
                new MessageDialog(activity, MessageDialog.SUCCESS_TYPE).setTitle(getString(R.string.success)).setMessage(message).show();
            }else  if (tag.equals("MODE")){
                AppConstants.modesNeedReload = false;
                loadPaymentModes();
            }else  if (tag.equals("BANK")){
                AppConstants.banksNeedReload = false;
                loadBanks();
            }else  if (tag.equals("FAILED")){
                new MessageDialog(activity, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            }else  if (tag.equals("ELSE")){

            }else  if (tag.equals("ERROR")){
                new MessageDialog(activity, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            }else  {

                new MessageDialog(activity, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
