/*
 * Collects a beneficiary's customer number, account name, account number and IFSC, checks them in
 * that order, and posts them through AddBeneficiaryRequest with this fragment as the
 * ResponseListener. A click on the add button runs the checks, sends the request and clears the
 * last three fields. A click on the IFSC icon opens a searchable list of bank names built from
 * AppData.bankList, and picking one fills the IFSC field. addBeneficiary shows a progress dialog
 * that onResponse hides before it either opens SPOTCActivity on code "0" or shows a warning.
 * AppConstants.selectedIfsc is global state that onCreate resets and each send sets.
 */
package app.beneficiary2;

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
import com.ellavex.spdmr.sptransfer.SPOTCActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import listener.ResponseListener;
import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;
import data.AppData;
import dialog.MessageDialog;
import requests.AddBeneficiaryRequest;
import session.SessionManager;

public class AddBeneficiaryFragment extends Fragment implements View.OnClickListener,
        ResponseListener {

    /**
     * Written to the Crashlytics log before each exception this class records.
     */
    public static final String TAG = "a";
    public View rootView;
    public SessionManager preferences;
    public Preferences bankHelper;
    public ProgressDialog progressDialog;
    /**
     * Set to this fragment in onCreate and handed to the request, so results arrive in onResponse.
     */
    public ResponseListener callback;
    /**
     * Replaced with a new list by loadBankNames and by the search filter, and always set as the
     * list shown, so a tapped row index maps to the same name in it.
     */
    public ArrayList<String> bankNames;
    public TextView ifscSelectView;
    public ListView bankListView;
    public EditText searchField;
    public ArrayAdapter<String> bankAdapter;
    public AlertDialog.Builder ifscDialog;
    public CoordinatorLayout coordinatorLayout;
    public TextInputLayout usernameLayout, nameLayout, numberLayout, ifscLayout;
    public EditText usernameInput, nameInput, numberInput, ifscInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the form opens; showSoftInputFor switches the window to
        // always-visible only when a check fails.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        callback = this;
        // Resets the shared IFSC selection to its placeholder each time the fragment is created.
        AppConstants.selectedIfsc = "IFSC";
        preferences = new SessionManager(getActivity());
        bankHelper = new Preferences(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the dialog stays up until onResponse hides it.
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Inflates the form and keeps each field's layout and input, because the checks set errors
        // on the layout and focus on the input.
        rootView = inflater.inflate(R.layout.fragment_spaddbenef, container, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator);

        usernameLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_username);
        usernameInput = (EditText) rootView.findViewById(R.id.input_username);

        nameLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_name);
        nameInput = (EditText) rootView.findViewById(R.id.input_name);

        numberLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_number);
        numberInput = (EditText) rootView.findViewById(R.id.input_number);

        ifscLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_ifsc);
        ifscInput = (EditText) rootView.findViewById(R.id.input_ifsc);

        // Both views route to onClick, which tells them apart by view id.
        rootView.findViewById(R.id.btn_addbenef).setOnClickListener(this);
        rootView.findViewById(R.id.mdi_ifsc).setOnClickListener(this);
        // Prefilled with the session's customer, so it normally passes validation without typing.
        usernameInput.setText(preferences.getCustomerNumber());
        return rootView;
    }

    // The username must be present and longer than 9 characters
    private boolean validateUsername() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameLayout.setError(getString(R.string.err_msg_usernamep));
                showSoftInputFor(usernameInput);
                return false;
            }
            // The trimmed text must have at least 10 characters: 9 characters fails here with the
            // second message, while 10 passes and clears any earlier error.
            if (!(usernameInput.getText().toString().trim().length() > 9)) {
                usernameLayout.setError(getString(R.string.err_v_msg_usernamep));
                showSoftInputFor(usernameInput);
                return false;
            } else {
                usernameLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Passes if the trimmed name is non-empty and checks nothing else; on failure it shows the
     * error and focuses the field.
     */
    private boolean validateAccountName() {
        try {
            if (nameInput.getText().toString().trim().length() < 1) {
                nameLayout.setError(getString(R.string.err_msg_acount_name));
                showSoftInputFor(nameInput);
                return false;
            } else {
                nameLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Only presence is checked, so any non-blank text passes, digits or not.
     */
    private boolean validateAccountNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberLayout.setError(getString(R.string.err_msg_acount_number));
                showSoftInputFor(numberInput);
                return false;
            } else {
                numberLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Only presence is checked; the value comes from typing or from picking a bank in the IFSC
     * dialog.
     */
    private boolean validateIfsc() {
        try {
            if (ifscInput.getText().toString().trim().length() < 1) {
                ifscLayout.setError(getString(R.string.err_msg_ifsc_code));
                showSoftInputFor(ifscInput);
                return false;
            } else {
                ifscLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Shows the keyboard only if the field actually took focus.
     */
    private void showSoftInputFor(View view) {
        if (view.requestFocus())
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Builds the form parameters and starts the send; the outcome reaches onResponse through
     * callback. When offline it only shows a warning, so no progress dialog appears and
     * selectedIfsc keeps its old value.
     */
    public final void addBeneficiary(String username, String accountName, String accountNumber, String ifsc) {
        try {
            if (NetworkUtils.connectivityChecker.isOnline(getActivity())) {
                // Stores the IFSC being sent in shared state before the request goes out.
                AppConstants.selectedIfsc = ifsc;
                progressDialog.setMessage(AppConstants.PLEASE_WAIT_MESSAGE);
                // Shown before the send and hidden in onResponse; the dialog cannot be cancelled
                // in between.
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USER_ID, preferences.getUserId());
                // The request id is "d" followed by the current time in milliseconds.
                params.put(AppConstants.KEY_REQUEST_ID, "d" + System.currentTimeMillis());
                params.put(AppConstants.KEY_USERNAME, username);
                params.put(AppConstants.KEY_ACCOUNT_NUMBER, accountNumber);
                // This key and KEY_EXTRA_SECOND are always sent as empty strings.
                params.put(AppConstants.KEY_EXTRA_FIRST, "");
                params.put(AppConstants.KEY_IFSC, ifsc);
                params.put(AppConstants.KEY_NAME, accountName);
                params.put(AppConstants.KEY_EXTRA_SECOND, "");
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_VALUE);
                AddBeneficiaryRequest.getInstance(getActivity()).send(callback, AppConstants.URL_SP_ADD_BENEFICIARY, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds a new picker on each call, so the list matches AppData.bankList at that moment. Done
     * and Cancel only close the dialog, because tapping a row already writes the IFSC.
     */
    public void showIfscDialog(Context context) {
        try {
            View customView = View.inflate(context, R.layout.abc_dialog, null);
            loadBankNames();
            ifscSelectView = (TextView) customView.findViewById(R.id.ifsc_select);
            bankListView = (ListView) customView.findViewById(R.id.banklist);
            // This adapter wraps the list that exists now; typing later sets new adapters on the
            // ListView.
            bankAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, bankNames);
            searchField = (EditText) customView.findViewById(R.id.search_field);

            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable arg0) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence text, int start,
                                          int before, int count) {
                    // An empty search rebuilds the full list from AppData.bankList.
                    if (text.length() == 0) {
                        loadBankNames();
                        bankListView.setAdapter(new ArrayAdapter<>(getActivity(),
                                android.R.layout.simple_list_item_1, bankNames));
                    } else {
                        // Rebuild the full list, then keep only the names containing the typed text
                        loadBankNames();
                        ArrayList<String> tmp_filteredBankNames = new ArrayList<>(bankNames.size());
                        for (int i = 0; i < bankNames.size(); i++) {
                            String bank = bankNames.get(i);
                            // Matching ignores case and looks for a substring, so typing "ban"
                            // keeps every name that contains "ban", "Ban" or "BAN".
                            if (bank.toLowerCase()
                                    .contains(text.toString().toLowerCase())) {
                                tmp_filteredBankNames.add(bank);
                            }
                        }
                        // The filtered list becomes bankNames, so the click handler below reads
                        // the rows the user can see.
                        bankNames.clear();
                        bankNames = tmp_filteredBankNames;
                        bankListView.setAdapter(new ArrayAdapter<>(getActivity(),
                                android.R.layout.simple_list_item_1, bankNames));
                    }
                    bankAdapter.notifyDataSetChanged();
                }
            });

            bankListView.setAdapter(bankAdapter);
            bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Maps the tapped name back to its bank by a linear exact match; the first
                    // bank with that name wins, and if none matches nothing changes.
                    if (AppData.bankList != null && AppData.bankList.size() > 0) {
                        for (int j = 0; j < AppData.bankList.size(); j++) {
                            if (AppData.bankList.get(j).getBankname().equals(bankNames.get(i))) {
                                // Fills both the form field and the dialog's label with the chosen
                                // bank's IFSC.
                                ifscInput.setText(AppData.bankList.get(j).getIfsc());
                                ifscSelectView.setText(AppData.bankList.get(j).getIfsc());
                                break;
                            }
                        }
                    }
                }
            });

            ifscDialog = new AlertDialog.Builder(context)
                    .setView(customView)
                    .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                        }
                    });
            ifscDialog.create().show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds bankNames as a new list in AppData.bankList order; a null or empty bank list leaves
     * it empty, so the picker shows no rows.
     */
    private void loadBankNames() {
        bankNames = new ArrayList<>();
        if (AppData.bankList != null && AppData.bankList.size() > 0) {
            for (int i = 0; i < AppData.bankList.size(); i++) {
                bankNames.add(i, AppData.bankList.get(i).getBankname());
            }
        }
    }

    /**
     * Receives the request's code and message. "0" opens the OTC screen and finishes the host
     * activity; "FAILED", "ERROR" and every other code show the message in a warning dialog.
     */
    @Override
    public void onResponse(String response_code, String response_message) {
        try {
            // Hidden before any branch, so the spinner comes down whatever the code.
            hideProgress();
            if (response_code.equals("0")) {
                Intent intent = new Intent(getActivity(), SPOTCActivity.class);
                intent.putExtra(AppConstants.EXTRA_MESSAGE, response_message);
                intent.putExtra(AppConstants.EXTRA_USERNAME, preferences.getCustomerNumber());
                // No reference id goes with a beneficiary's OTC.
                intent.putExtra(AppConstants.EXTRA_REFERENCE_ID, "");
                startActivity(intent);
                getActivity().finish();
                // Called after finish so the closing screen uses these animations.
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (response_code.equals("FAILED")) {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response_message).show();
            } else if (response_code.equals("ERROR")) {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response_message).show();
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response_message).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            final int itemId = view.getId();
            // The checks run in order and stop at the first failure, so at most one field shows an
            // error and takes focus per click.
            if (itemId == R.id.btn_addbenef) {
                try {
                    if (validateUsername()) {
                        if (validateAccountName()) {
                            if (validateAccountNumber()) {
                                if (validateIfsc()) {
                                    addBeneficiary(usernameInput.getText().toString().trim(),
                                            nameInput.getText().toString().trim(),
                                            numberInput.getText().toString().trim(),
                                            ifscInput.getText().toString().trim());
                                    // Runs as soon as the send call returns, before any response
                                    // and even when the offline warning was shown; the username
                                    // stays because it is prefilled.
                                    nameInput.setText("");
                                    numberInput.setText("");
                                    ifscInput.setText("");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (itemId == R.id.mdi_ifsc) {
                try {
                    showIfscDialog(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The check keeps a second send from calling show on a dialog that is already up.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * The check makes it harmless to call when no dialog is showing.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
