/*
 * Runs a form for adding a beneficiary: sender username, account holder name, account number, an
 * optional IFSC and a mobile number, plus a searchable bank picker. onCreate creates the session
 * and the progress dialog, and it registers this fragment as both reply listener and recharge
 * listener, so it must run before any view or request code. Three requests share one progress
 * dialog. Bank details and add-beneficiary replies come back to onResponse, and the validate
 * request comes back to onRechargeResult. Picking a bank sets bankCode and bankIfsc, and
 * onResponse result codes set ifscRequired, which decides whether the IFSC field is checked and
 * which value is sent.
 */
package app.beneficiary3;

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

import com.google.android.material.textfield.TextInputLayout;
import com.ellavex.R;
import com.ellavex.ekodmr.eko.AddBeneMain;
import com.ellavex.model.RechargeBean;

import api.ApiClient;
import api.BankApiClient;
import config.AppConstants;
import config.ErrorMessages;
import common.NetworkUtils;
import common.Preferences;
import crash.CrashReporter;
import data.AppData;
import dialog.MessageDialog;
import listener.RechargeCallback;
import listener.ResponseListener;
import app.network2.RechargeRequest;
import session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the click handler for the three form buttons and as the listener for both kinds of
 * reply. onCreate stores this instance in responseListener and rechargeListener, so every reply
 * lands back in this object.
 */
public class AddBeneficiaryFragment extends Fragment implements View.OnClickListener, ResponseListener, RechargeCallback {
    /**
     * Written to the crash log as a label before each recorded exception.
     */
    public static final String TAG = "a";
    public CoordinatorLayout coordinatorView;
    /**
     * Each layout shows the error message for the matching input field below, and a validator
     * clears that error when the field passes.
     */
    public TextInputLayout usernameLayout, nameLayout, bankLayout, numberLayout, ifscLayout, mobileLayout;
    public EditText usernameInput, numberInput, nameInput, bankInput, ifscInput, mobileInput;
    /**
     * Both point to this fragment once onCreate runs. The request methods hand them to their
     * clients, so replies reach onResponse or onRechargeResult.
     */
    public ResponseListener responseListener;
    public RechargeCallback rechargeListener;
    public SessionManager session;
    public Preferences requestHelper;
    /**
     * One dialog is shared by all three requests. It is shown before a request is sent and hidden
     * at the start of both reply handlers.
     */
    public ProgressDialog progressDialog;
    /**
     * Number of the bank last tapped in the picker, empty until a tap. It is sent as the
     * bank-details code. When no IFSC is used, it is appended to the account and also stands in
     * for the IFSC in the validate request.
     */
    public String bankCode = "";
    /**
     * Type value of the bank last tapped in the picker. addBeneficiary sends it unchanged under
     * the bank IFSC key, as an empty string if no bank was picked.
     */
    public String bankIfsc = "";
    /**
     * Set by onResponse result codes. When true, both buttons also require the IFSC field, and its
     * text is sent in place of bankCode.
     */
    public boolean ifscRequired = false;
    public boolean ifscValidated = false;
    public View rootView;
    /**
     * Names shown in the picker list. On every search keystroke it is replaced by a fresh full
     * list and then by the filtered one, so a tapped position indexes this current list and not
     * AppData.banks.
     */
    public ArrayList<String> bankNames;
    public TextView ifscSelectLabel;
    public ListView bankList;
    public ArrayAdapter<String> bankAdapter;
    public AlertDialog.Builder bankDialog;
    public EditText searchInput;


    /**
     * Called at the start of both reply handlers. The isShowing check means nothing happens when
     * no dialog is up.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Moves focus to a field that failed validation. The soft keyboard is forced visible only if
     * the field actually took focus.
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            );
        }
    }

    /**
     * The guard skips show when the dialog is already up, for example when a second request starts
     * before the first reply arrives.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Returns true when the trimmed name has at least one character. Otherwise it sets the error,
     * focuses the field and returns false. An exception is logged and also returns false, so a
     * failure inside never lets the form through.
     */
    private boolean validateAccountName() {
        try {
            if (nameInput.getText().toString().trim().length() < 1) {
                nameLayout.setError(getString(R.string.err_msg_acount_name));
                focusAndShowKeyboard(nameInput);
                return false;
            } else {
                // Turning error display off removes a message left by an earlier failed check.
                nameLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Checks only that the trimmed account number is not empty; no length or digit rule is
     * applied. It fails the same way as the other validators: error set, focus moved, false
     * returned.
     */
    private boolean validateAccountNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberLayout.setError(getString(R.string.err_msg_acount_number));
                focusAndShowKeyboard(numberInput);
                return false;
            } else {
                numberLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Has two levels of failure. An empty field gets one message, and 1 to 9 trimmed characters
     * get another, so only 10 or more characters pass. For example, "98765" fails the second check
     * and "9876543210" passes.
     */
    private boolean validateUsername() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameLayout.setError(getString(R.string.err_msg_usernamep));
                focusAndShowKeyboard(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() <= 9) {
                usernameLayout.setError(getString(R.string.err_v_msg_usernamep));
                focusAndShowKeyboard(usernameInput);
                return false;
            } else {
                usernameLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Checks only that the field is not empty; the IFSC format is not checked. onClick calls it
     * only while ifscRequired is true.
     */
    private boolean validateIfsc() {
        try {
            if (ifscInput.getText().toString().trim().length() < 1) {
                ifscLayout.setError(getString(R.string.err_msg_ifsc_code));
                focusAndShowKeyboard(ifscInput);
                return false;
            } else {
                ifscLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hides the keyboard again when the view is built, matching what onCreate asked for.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        rootView = inflater.inflate(R.layout.fragment_ekoaddbenef, container, false);
        coordinatorView = rootView.findViewById(R.id.coordinator);
        usernameLayout = rootView.findViewById(R.id.input_layout_username);
        usernameInput = rootView.findViewById(R.id.input_username);
        nameLayout = rootView.findViewById(R.id.input_layout_name);
        nameInput = rootView.findViewById(R.id.input_name);
        numberLayout = rootView.findViewById(R.id.input_layout_number);
        numberInput = rootView.findViewById(R.id.input_number);
        bankLayout = rootView.findViewById(R.id.input_layout_bank);
        bankInput = rootView.findViewById(R.id.input_bank);
        ifscLayout = rootView.findViewById(R.id.input_layout_ifsc);
        ifscInput = rootView.findViewById(R.id.input_ifsc);
        ifscInput.setText("");
        mobileLayout = rootView.findViewById(R.id.input_layout_mobile);
        mobileInput = rootView.findViewById(R.id.input_mobile);
        // All three buttons go to onClick, which tells them apart by view id.
        rootView.findViewById(R.id.btn_validate).setOnClickListener(this);
        rootView.findViewById(R.id.btn_addbenef).setOnClickListener(this);
        rootView.findViewById(R.id.mdi_bank).setOnClickListener(this);
        // Fills the sender field from the session, though validateUsername still requires at least
        // 10 characters before either button proceeds.
        usernameInput.setText(session.getUsername());
        return rootView;
    }

    /**
     * Sends the add-beneficiary request. The account parameter joins the account number and either
     * the typed IFSC or, when that is empty, bankCode, with an underscore. For example, "12345"
     * with IFSC "ABCD0001234" becomes "12345_ABCD0001234", and with no IFSC and bankCode "77" it
     * becomes "12345_77". The reply arrives in onResponse through responseListener.
     */
    public final void addBeneficiary(final String senderMobile, final String beneficiaryName, final String accountNumber,
                                     final String bank_ifsc, final String recipientMobile, final String bankCode, final String bankIfsc) {
        try {
            // When there is no connection, no request is sent and a warning dialog is shown
            // instead, so the progress dialog never appears.
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {
                // progress message
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();

                String account_bank_ifsc = "";
                if (bank_ifsc.length() > 0) {
                    account_bank_ifsc = accountNumber + "_" + bank_ifsc;
                } else {
                    account_bank_ifsc = accountNumber + "_" + bankCode;
                }

                Map<String, String> params = new HashMap<>();
                // The user id always comes from the session, while the sender value from the form
                // goes under the username key.
                params.put(AppConstants.USER_ID_KEY, session.getUserId());
                params.put(AppConstants.USERNAME_KEY, senderMobile);
                params.put(AppConstants.NAME_KEY, beneficiaryName);
                params.put(AppConstants.MOBILE_KEY, recipientMobile);
                params.put(AppConstants.ACCOUNT_KEY, account_bank_ifsc);
                // The picked bank's type value is sent here whether or not an IFSC was joined into
                // the account value.
                params.put(AppConstants.BANK_IFSC_KEY, bankIfsc);
                params.put(AppConstants.APP_TYPE_KEY, AppConstants.APP_TYPE_VALUE);

                // make API call
                ApiClient.getInstance(getActivity()).sendRequest(responseListener, AppConstants.EKO_ADD_BENEFICIARY_URL, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog with a search box over the bank names in AppData.banks. Tapping a row copies
     * that bank into the form, bankCode and bankIfsc. Done then requests details for bankCode, and
     * Cancel only closes the dialog. Each call inflates a fresh view and replaces the label, list,
     * adapter and search fields.
     */
    public void showBankPicker(Context c) {
        try {
            View bankDialogView = View.inflate(c, R.layout.abc_dialog, null);
            // Fills bankNames before the adapter below wraps it, so the list opens with every
            // bank.
            loadBankNames();
            ifscSelectLabel = bankDialogView.findViewById(R.id.ifsc_select);

            bankList = bankDialogView.findViewById(R.id.banklist);
            bankAdapter = new ArrayAdapter<>(c, android.R.layout.simple_list_item_1, bankNames);

            searchInput = ((EditText) bankDialogView.findViewById(R.id.search_field));

            // Each change first rebuilds the full name list, so filtering always starts from all
            // banks rather than from the last result. Deleting characters therefore widens the
            // matches again.
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // An empty search box restores the full, unfiltered list.
                    if (charSequence.length() == 0) {
                        loadBankNames();

                        bankList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                    } else {
                        loadBankNames();

                        // get all names containing this text
                        List<String> filter = new ArrayList<>(bankNames.size());
                        for (int j = 0; j < bankNames.size(); j++) {
                            String name = bankNames.get(j);
                            // check if matches
                            if (name.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                filter.add(name);
                            }
                        }

                        bankNames.clear();
                        // bankNames now refers to the filtered list, so the item click handler
                        // below reads the name from what is on screen.
                        bankNames = (ArrayList<String>) filter;

                        // A new adapter is attached for each search, which is what brings the
                        // filtered rows onto the screen.
                        bankList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                    }
                    bankAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            bankList.setAdapter(bankAdapter);
            bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Finds the bank by name rather than by position, because the visible list may
                    // be filtered. The first bank whose name matches wins, so with duplicate names
                    // the earlier entry in AppData.banks is used.
                    if (AppData.banks != null && AppData.banks.size() > 0) {

                        for (int j = 0; j < AppData.banks.size(); j++) {
                            if (AppData.banks.get(j).getName().equals(bankNames.get(i))) {
                                bankInput.setText(AppData.banks.get(j).getName());
                                // The bank's number becomes bankCode and its type becomes
                                // bankIfsc. The number is also shown in the dialog label so the
                                // user can see the pick took effect.
                                bankCode = AppData.banks.get(j).getNumber();
                                bankIfsc = AppData.banks.get(j).getType();
                                ifscSelectLabel.setText(AppData.banks.get(j).getNumber());
                                break;
                            }
                        }
                    }
                }
            });

            bankDialog = new AlertDialog.Builder(c)
                    .setView(bankDialogView)
                    .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Done always sends the details request, even if no row was tapped. In
                            // that case bankCode keeps its earlier value, or the empty string.
                            dialogInterface.dismiss();

                            // get details
                            requestBankDetails(bankCode);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        // Cancel does not undo a row already tapped, since the form field and
                        // bankCode were set at tap time; it only skips the details request.
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });

            bankDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Rebuilds bankNames as a new list of the AppData.banks names, in the same order. With no
     * banks loaded the list is empty rather than null, so the adapter and the filter loop still
     * work.
     */
    public final void loadBankNames() {
        bankNames = new ArrayList<>();
        if (AppData.banks != null && AppData.banks.size() > 0) {
            for (int i = 0; i < AppData.banks.size(); i++) {
                // Adding at index i is the same as appending, because i always equals the current
                // size.
                bankNames.add(i, AppData.banks.get(i).getName());
            }
        }
    }

    /**
     * Asks the bank-details client about a bank number, with the lookup type fixed to "bank_code".
     * The reply goes to onResponse, whose result codes then decide whether the IFSC row and the
     * validate button are shown.
     */
    public final void requestBankDetails(final String code) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {
                // progress message
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.USER_ID_KEY, session.getUserId());
                // The bank number goes under the IFSC code key, and the type value below names it
                // as a bank code.
                params.put(AppConstants.IFSC_CODE_KEY, code);
                params.put(AppConstants.BANK_DETAILS_TYPE_KEY, "bank_code");
                params.put(AppConstants.APP_TYPE_KEY, AppConstants.APP_TYPE_VALUE);

                // make API call
                BankApiClient.getInstance(getActivity()).sendRequest(responseListener, AppConstants.BANK_DETAILS_ACTION, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends a fund transfer request, and the reply arrives in onRechargeResult. The sender
     * username comes from the session rather than from the form.
     */
    public final void sendFundTransfer(final String serviceId,
                                       final String serviceType,
                                       final String ifsc,
                                       final String accountNumber) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {
                // progress message
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.USER_ID_KEY, session.getUserId());
                params.put(AppConstants.SENDER_USERNAME_KEY, session.getUsername());
                params.put(AppConstants.SERVICE_ID_KEY, serviceId);
                params.put(AppConstants.SERVICE_TYPE_KEY, serviceType);
                // Holds either the typed IFSC or bankCode, depending on which onClick branch made
                // the call.
                params.put(AppConstants.ACCOUNT_IFSC_KEY, ifsc);
                params.put(AppConstants.ACCOUNT_NUMBER_KEY, accountNumber);
                params.put(AppConstants.APP_TYPE_KEY, AppConstants.APP_TYPE_VALUE);

                // make API call
                RechargeRequest.getInstance(getActivity()).sendRequest(rechargeListener, AppConstants.FUND_TRANSFER_ACTION, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Picks the action by view id. Validate and Add run the same checks, and the IFSC check is
     * included only while ifscRequired is true. The || chain stops at the first failure, so each
     * tap shows at most one new error and focuses that field.
     */
    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.btn_validate) {
                try {
                    if (ifscRequired) {
                        // The empty branch is intentional: a failed check has already shown its
                        // error, so nothing more happens.
                        if (!validateUsername() || !validateAccountName() || !validateAccountNumber() || !validateIfsc() || !validateMobile()) {
                        } else {
                            // A confirmation dialog must be answered yes before the validate
                            // request is sent. No just closes the dialog.
                            new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                                    .setTitle(getActivity().getResources().getString(R.string.title))
                                    .setMessage(AppConstants.CONFIRM_MESSAGE)
                                    .setNegativeButton(getActivity().getResources().getString(R.string.no))
                                    .setPositiveButton(getActivity().getResources().getString(R.string.yes))
                                    .showCancelButton(true)
                                    .setNegativeListener(new MessageDialog.DialogButtonListener() {
                                        @Override
                                        public void onClick(MessageDialog dialog) {
                                            dialog.close();
                                        }
                                    })
                                    .setPositiveListener(new MessageDialog.DialogButtonListener() {
                                        @Override
                                        public void onClick(MessageDialog dialog) {
                                            dialog.close();

                                            // make fund transfer request
                                            sendFundTransfer("166", "1", ifscInput.getText().toString().trim(), numberInput.getText().toString().trim());
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        // With IFSC not required, the IFSC field is never checked and bankCode is
                        // sent in its place.
                        if (!validateUsername() || !validateAccountName() || !validateAccountNumber() || !validateMobile()) {
                        } else {
                            new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                                    .setTitle(getActivity().getResources().getString(R.string.title))
                                    .setMessage(AppConstants.CONFIRM_MESSAGE)
                                    .setNegativeButton(getActivity().getResources().getString(R.string.no))
                                    .setPositiveButton(getActivity().getResources().getString(R.string.yes))
                                    .showCancelButton(true)
                                    .setNegativeListener(new MessageDialog.DialogButtonListener() {
                                        @Override
                                        public void onClick(MessageDialog dialog) {
                                            dialog.close();
                                        }
                                    })
                                    .setPositiveListener(new MessageDialog.DialogButtonListener() {
                                        @Override
                                        public void onClick(MessageDialog dialog) {
                                            dialog.close();

                                            // make fund transfer request
                                            sendFundTransfer("166", "1", bankCode, numberInput.getText().toString().trim());
                                        }
                                    })
                                    .show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (id == R.id.btn_addbenef) {
                try {
                    if (ifscRequired) {
                        if (!validateUsername() || !validateAccountName() || !validateAccountNumber() || !validateIfsc() || !validateMobile()) {
                        } else {
                            // Passes the typed IFSC, so addBeneficiary joins the account number
                            // with it.
                            addBeneficiary(usernameInput.getText().toString().trim(), nameInput.getText().toString().trim(),
                                    numberInput.getText().toString().trim(), ifscInput.getText().toString().trim(), mobileInput.getText().toString().trim(), bankCode, bankIfsc);
                        }
                    } else {
                        if (!validateUsername() || !validateAccountName() || !validateAccountNumber() || !validateMobile()) {
                        } else {
                            // Passes an empty IFSC, so addBeneficiary joins the account number
                            // with bankCode instead.
                            addBeneficiary(usernameInput.getText().toString().trim(), nameInput.getText().toString().trim(),
                                    numberInput.getText().toString().trim(), "", mobileInput.getText().toString().trim(), bankCode, bankIfsc);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (id == R.id.mdi_bank) {
                try {
                    // The picker is built on the hosting activity's context.
                    showBankPicker(getActivity());
                } catch (Exception r) {
                    r.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Same two failure levels as validateUsername. An empty field gets one message, 1 to 9 trimmed
     * characters get another, and only 10 or more characters pass, so "98765" fails and
     * "9876543210" passes.
     */
    public final boolean validateMobile() {
        try {
            if (mobileInput.getText().toString().trim().length() < 1) {
                mobileLayout.setError(getString(R.string.err_msg_mobilep));
                focusAndShowKeyboard(mobileInput);
                return false;
            } else if (mobileInput.getText().toString().trim().length() <= 9) {
                mobileLayout.setError(getString(R.string.err_v_msg_mobilep));
                focusAndShowKeyboard(mobileInput);
                return false;
            } else {
                mobileLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Handles replies to both the bank-details and the add-beneficiary requests, which share this
     * listener, so it branches only on the result code. The IFSC field is cleared on every reply
     * before branching.
     */
    @Override
    public void onResponse(String result, String message) {
        try {
            hideProgress();
            ifscInput.setText("");
            // On "0" a success dialog is shown. Its OK button starts AddBeneMain with a slide
            // animation and finishes the hosting activity.
            if (result.equals("0")) {
                new MessageDialog(getActivity(), MessageDialog.SUCCESS_TYPE)
                        .setTitle(getActivity().getResources().getString(R.string.success))
                        .setMessage(message)
                        .setPositiveButton(getActivity().getResources().getString(R.string.ok))
                        .setPositiveListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                dialog.dismiss();
                                Intent intent = new Intent(getActivity(), AddBeneMain.class);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                getActivity().finish();
                            }
                        })
                        .show();
                // The fields are cleared right after the dialog is shown, while it is still on
                // screen.
                nameInput.setText("");
                numberInput.setText("");
                ifscInput.setText("");
                mobileInput.setText("");
            } else if (result.equals("41")) {
                ifscRequired = true;
                ifscValidated = true;
                rootView.findViewById(R.id.ifscshow).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.btn_validate).setVisibility(View.VISIBLE);
            } else if (result.equals("4")) {
                ifscRequired = true;
                ifscValidated = false;
                rootView.findViewById(R.id.ifscshow).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.btn_validate).setVisibility(View.GONE);
            } else if (result.equals("1")) {
                ifscRequired = false;
                ifscValidated = true;
                rootView.findViewById(R.id.ifscshow).setVisibility(View.GONE);
                rootView.findViewById(R.id.btn_validate).setVisibility(View.VISIBLE);
            } else if (result.equals("PP")) {
                ifscRequired = false;
                ifscValidated = false;
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();
            } else if (result.equals("ERROR")) {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();
            }
        } catch (Exception es) {
            es.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(es);
        }
    }

    /**
     * Handles the validate reply. Only a "RECHARGE" result with a non-null bean is examined
     * further, and the bean's status then picks the branch. SUCCESS, PENDING and FAILED each
     * update the session balance from the bean before showing anything.
     */
    @Override
    public void onRechargeResult(String result, String message, RechargeBean rechargeBean) {
        try {
            hideProgress();
            if (result.equals("RECHARGE") && rechargeBean != null) {

                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    session.updateBalance(rechargeBean.getBalance());

                    // The remark is parsed as JSON unless it is the literal text "null". Its
                    // "data" object may hold recipient_name, account, ifsc and bank, and each one
                    // is copied only if present.
                    if (!rechargeBean.getRemark().equals("null")) {
                        JSONObject obj = new JSONObject(rechargeBean.getRemark());
                        obj = obj.getJSONObject("data");
                        String bank = "";

                        if (obj.has("recipient_name")) {
                            String name = obj.getString("recipient_name");
                            // Writing the returned values into the form means a later Add sends
                            // what the server reported, not what was typed.
                            nameInput.setText(name);
                        }
                        if (obj.has("account")) {
                            String account = obj.getString("account");
                            numberInput.setText(account);
                        }
                        if (obj.has("ifsc")) {
                            String ifsc = obj.getString("ifsc");
                            ifscInput.setText(ifsc);
                        }
                        if (obj.has("bank")) {
                            bank = obj.getString("bank");
                        }

                        // The title comes from an ErrorMessages lookup of the bean's ec value. The
                        // body is built from the form fields after they are overwritten, so a
                        // missing key falls back to the text the user typed, and <br/> separates
                        // the lines.
                        new MessageDialog(getActivity(), MessageDialog.SUCCESS_TYPE)
                                .setTitle(ErrorMessages.getMessage(getActivity(), rechargeBean.getEc()))
                                .setMessage(
                                        "Bank : " + bank + " <br/> Name : " + nameInput.getText().toString().trim() +
                                                " <br/> A/C No. : " + numberInput.getText().toString().trim() +
                                                " <br/> IFSC : " + ifscInput.getText().toString().trim())
                                .show();
                    } else {
                        new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE)
                                .setTitle(rechargeBean.getStatus())
                                .setMessage(rechargeBean.getRemark())
                                .show();
                    }
                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    session.updateBalance(rechargeBean.getBalance());

                    if (!rechargeBean.getRemark().equals("null")) {
                        // For PENDING the remark's top-level "message" string is shown; there is
                        // no "data" object here.
                        JSONObject obj = new JSONObject(rechargeBean.getRemark());

                        new MessageDialog(getActivity(), MessageDialog.SUCCESS_TYPE)
                                .setTitle(rechargeBean.getStatus())
                                .setMessage(obj.getString("message"))
                                .show();
                    } else {
                        new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE)
                                .setTitle(rechargeBean.getStatus())
                                .setMessage(rechargeBean.getRemark())
                                .show();
                    }
                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    // Handled the same way as PENDING: balance updated, then the remark's
                    // "message" is shown, or the raw remark if it is "null".
                    session.updateBalance(rechargeBean.getBalance());

                    if (!rechargeBean.getRemark().equals("null")) {
                        JSONObject obj = new JSONObject(rechargeBean.getRemark());

                        new MessageDialog(getActivity(), MessageDialog.SUCCESS_TYPE)
                                .setTitle(rechargeBean.getStatus())
                                .setMessage(obj.getString("message"))
                                .show();
                    } else {
                        new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE)
                                .setTitle(rechargeBean.getStatus())
                                .setMessage(rechargeBean.getRemark())
                                .show();
                    }
                } else {
                    // Any other status shows the raw status and remark without touching the
                    // balance.
                    new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE)
                            .setTitle(rechargeBean.getStatus())
                            .setMessage(rechargeBean.getRemark())
                            .show();
                }
            } else if (result.equals("ERROR")) {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG + "  " + rechargeBean.toString());
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Runs before onCreateView, so the session and progress dialog exist by the time the username
     * is filled in and any button can send a request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        super.onCreate(savedInstanceState);

        // Registering this fragment for both reply types sends every response back to this
        // instance.
        responseListener = this;
        rechargeListener = this;
        // session manager
        session = new SessionManager(getActivity());
        requestHelper = new Preferences(getActivity());
        // progress dialog
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the back key cannot close it; hideProgress closes it when a reply
        // handler runs.
        progressDialog.setCancelable(false);
    }
}
