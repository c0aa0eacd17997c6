/*
 * Collects a bank account number, IFSC code, bank and payee name for a remitter, checks them on
 * screen, and sends either a verification request or an add-beneficiary request to the server.
 * Clicks arrive in onClick, which runs the field validators in a fixed order and then calls
 * addBeneficiary, submitNewBeneficiary or searchIfsc. Replies come back to this same object:
 * through onRechargeResult for the verification call and through onResponse for the others. The
 * bank picker dialog is filled from the static BankRepository.banks list and writes the chosen
 * bank's name, IFSC and id back into the form fields and selectedBankid. The listener fields,
 * session, preferences and progress dialog are set in onCreate, and every request method depends
 * on them.
 */
package app.beneficiary;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.ellavex.R;
import com.ellavex.ipaydmr.activity.IPayOTPActivity;
import com.ellavex.ipaydmr.activity.IPayTabsActivity;
import com.ellavex.model.RechargeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bank.BankRepository;
import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;
import app.recharge.AccountCheckRequest;
import app.recharge.BeneficiaryRequest;
import app.recharge.IfscSearchRequest;
import listener.RechargeCallback;
import app.recharge.RechargeHandler;
import listener.RechargeListener;
import listener.ResponseListener;
import session.SessionManager;
import dialog.MessageDialog;
import crash.CrashReporter;

/**
 * Acts as its own click listener, ResponseListener and RechargeCallback, so every button press and
 * every server reply is handled by methods of this one instance.
 */
public class BeneficiaryFragment extends Fragment implements View.OnClickListener, ResponseListener, RechargeCallback {

    /**
     * Passed to CrashReporter.log before an exception is recorded, so the crash log entries
     * written by this class carry this value.
     */
    public static final String TAG = "a";

    /**
     * Id of the bank chosen in the picker, sent as the bankid parameter by submitNewBeneficiary.
     * It keeps its initial value until an item that matches a repository bank is tapped, and
     * validateBankSelected rejects only null, so the initial value passes that check.
     */
    public String selectedBankid = "0";
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    public EditText inputName, inputNumber, inputifsc, inputbankid;
    public Button btnValidate;
    public Preferences prefs;
    public View rootView;
    public SessionManager session;
    /**
     * serviceCode and accountType are sent unchanged with the verification request. serchMode
     * starts at "0" and becomes "2" when onResponse gets a LOAD2 reply; no method here sets it
     * back. The picker's item handler reads it to decide which IFSC value to use and which extra
     * controls to show.
     */
    public String serviceCode = "504", accountType = "1", serchMode = "0";
    /**
     * Both point to this fragment once onCreate has run. The field a request is sent with decides
     * where its reply lands: resultListener leads to onResponse, rechargeListener to
     * onRechargeResult.
     */
    public ResponseListener resultListener;
    public RechargeCallback rechargeListener;
    public TextView errorinputName, errorinputIfsc, errorinputNumber, errorinputbank, note, IFSCselect;
    public ImageView search;
    public LinearLayout ifsc;
    public AlertDialog.Builder dialog;
    public EditText searchField;
    public ListView bankList;
    public ArrayList<String> bankNames;
    public ArrayAdapter<String> adapter;

    /**
     * Copied from static AppConstants fields in onCreate. Each one is null-checked before use in
     * onResponse's TXN branch, so an unset value is skipped rather than failing.
     */
    public RechargeListener txnTrackerA, txnTrackerB, txnTrackerC, txnTrackerD;

    public BeneficiaryFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the form opens. focusAndShowKeyboard later switches
        // the mode to always-visible when a validation fails.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The view is not attached here; it is returned so the fragment system can add it to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_ipay_createbene, container, false);

        coordinatorLayout = rootView.findViewById(R.id.coordinator);
        this.inputName = rootView.findViewById(R.id.input_name);
        this.errorinputName =
                rootView.findViewById(R.id.errorinputName);
        this.inputbankid = rootView.findViewById(R.id.input_bankid);
        this.errorinputbank = rootView.findViewById(R.id.errorinputbank);
        this.ifsc = rootView.findViewById(R.id.ifsc);

        this.note =
                rootView.findViewById(R.id.note);
        this.inputifsc = rootView.findViewById(R.id.input_ifsc);
        this.search = rootView.findViewById(R.id.search);
        // The search icon is forced visible every time the view is created, whatever the layout's
        // default is.
        this.search.setVisibility(View.VISIBLE);
        this.errorinputIfsc =
                rootView.findViewById(R.id.errorinputIfsc);

        this.inputNumber = rootView.findViewById(R.id.input_number);
        this.errorinputNumber =
                rootView.findViewById(R.id.errorinputNumber);

        // Only these three fields get watchers. The bank field is filled by the picker and is not
        // rechecked while typing.
        this.inputName.addTextChangedListener(new MyTextWatcher(this.inputName));
        this.inputNumber.addTextChangedListener(new MyTextWatcher(this.inputNumber));
        this.inputifsc.addTextChangedListener(new MyTextWatcher(this.inputifsc));

        btnValidate =
                rootView.findViewById(R.id.btn_validate);

        // All three clickable views share onClick, which tells them apart by view id.
        rootView.findViewById(R.id.search).setOnClickListener(this);
        rootView.findViewById(R.id.btn_validate).setOnClickListener(this);
        rootView.findViewById(R.id.btn_add).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // The request methods pass these fields to the network helpers, so they must be set before
        // any click can send a request.
        this.resultListener = this;
        this.rechargeListener = this;
        txnTrackerA = AppConstants.TRACKER_A;
        txnTrackerB = AppConstants.TRACKER_B;
        txnTrackerC = AppConstants.TRACKER_C;
        txnTrackerD = AppConstants.LISTENER_RECHARGE;
        // Resets the shared selected IFSC to a placeholder each time the fragment is created.
        // submitNewBeneficiary overwrites it with the code it actually submits.
        AppConstants.selectedIfsc = "IFSC";
        this.session = new SessionManager(requireActivity());
        this.prefs = new Preferences(requireActivity());
        // One dialog is reused for every request. Because it cannot be cancelled, it stays up
        // until a reply handler calls hideProgress.
        this.progressDialog = new ProgressDialog(requireActivity());
        this.progressDialog.setCancelable(false);
    }

    /**
     * Checks only that the bank text is non-blank after trimming, for example "  " fails and "X"
     * passes; it does not check that the text matches a repository bank. On failure it shows the
     * error label and moves focus to the field. An exception is logged and counted as failure.
     */
    public final boolean validateBank() {
        try {
            if (this.inputbankid.getText().toString().trim().length() < 1) {
                this.errorinputbank.setText(getString(R.string.select_banks));
                this.errorinputbank.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(this.inputbankid);
                return false;
            } else {
                this.errorinputbank.setVisibility(View.GONE);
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
     * Guards only against a null bank id; the initial "0" and any id set by the picker pass.
     * Unlike the other validators it shows a dialog instead of an inline error label, and it
     * prints exceptions without reporting them to CrashReporter.
     */
    public final boolean validateBankSelected() {
        try {
            if (selectedBankid == null){
                new MessageDialog(requireActivity(), MessageDialog.WARNING_TYPE)
                        .setTitle(requireActivity().getResources().getString(R.string.oops))
                        .setMessage(requireActivity().getResources().getString(R.string.select_bank_id))
                       .show();

                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        try {
            // Each case returns from onClick at the first failed validator. As a result, only the
            // earliest invalid field shows its error and takes focus.
            switch (v.getId()) {
                case R.id.btn_validate:
                    try {
                        // Verification checks the account number, IFSC and name, in that order,
                        // but not the bank field.
                        if (!validateAccountNumber()) {
                            return;
                        }
                        if (!validateIfsc()) {
                            return;
                        }
                        if (!validateName()) {
                            return;
                        }

                        // Nothing is sent until the user confirms. The confirmation text comes
                        // from the session, not from string resources.
                        new MessageDialog(requireActivity(), MessageDialog.WARNING_TYPE)
                                .setTitle(requireActivity().getResources().getString(R.string.title))
                                .setMessage(this.session.getConfirmMessage())
                                .setNegativeText(requireActivity().getResources().getString(R.string.no))
                                .setPositiveText(requireActivity().getResources().getString(R.string.yes))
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
                                        // This request goes through rechargeListener, so its reply
                                        // arrives in onRechargeResult rather than onResponse. The
                                        // timestamp is the current epoch time in milliseconds,
                                        // written as a decimal string.
                                        BeneficiaryFragment.this.addBeneficiary(
                                                session.getRemitterNumber(),
                                                BeneficiaryFragment.this.serviceCode,
                                                BeneficiaryFragment.this.accountType,
                                                System.currentTimeMillis() + "",
                                                inputNumber.getText().toString().trim(),
                                                inputifsc.getText().toString().trim()
                                        );
                                    }
                                })
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_add:
                    try {
                        // Adding requires all five checks, in this order: account number, bank
                        // text, bank id, IFSC and name.
                        if (!validateAccountNumber()) {
                            return;
                        }
                        if (!validateBank()) {
                            return;
                        }
                        if (!validateBankSelected()) {
                            return;
                        }
                        if (!validateIfsc()) {
                            return;
                        }
                        if (!validateName()) {
                            return;
                        }

                        // The remitter number from the session is passed as the sender number. The
                        // name, account number and IFSC are trimmed as they are read.
                        submitNewBeneficiary(selectedBankid, inputName.getText().toString().trim(), session.getRemitterNumber(), inputNumber.getText().toString().trim(), inputifsc.getText().toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.search:
                    try {
                        // The IFSC field is cleared before the account number is checked, so a
                        // search click empties it even when validation then fails.
                        inputifsc.setText("");
                        if (!validateAccountNumber()) {
                            return;
                        }
                        // The trimmed account number is what gets sent, under KEY_IFSC_SEARCH. The
                        // reply comes back to onResponse, where the keys "LOAD" and "LOAD2" open the
                        // bank picker.
                        searchIfsc(inputNumber.getText().toString().trim());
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

    @Override
    public void onResponse(String key, String val) {
        try {
            this.hideProgress();
            // In the ADD reply, the three text inputs are cleared whatever the outcome, before any
            // dialog or screen change.
            if (key.equals("ADD")) {
                this.inputName.setText("");
                this.inputNumber.setText("");
                this.inputifsc.setText("");
                // A value of exactly "1" means the beneficiary was added with no further step. Any
                // other value is treated as a beneficiary id that needs OTP confirmation and is
                // handed to IPayOTPActivity.
                if (val.equals("1")) {
                    new MessageDialog(requireActivity(), MessageDialog.SUCCESS_TYPE)
                            .setTitle(requireActivity().getResources().getString(R.string.success))
                            .setMessage("Transaction Successful")
                            .setPositiveText(requireActivity().getResources().getString(R.string.ok))
                            .setPositiveListener(new MessageDialog.DialogButtonListener() {
                                @Override
                                public void onClick(MessageDialog dialog) {
                                    dialog.dismiss();
                                    // Starting the tabs screen and then finishing the host
                                    // activity replaces this screen instead of stacking the new
                                    // one on top of it.
                                    BeneficiaryFragment.this.startActivity(new Intent(BeneficiaryFragment.this.requireActivity(), IPayTabsActivity.class));
                                    BeneficiaryFragment.this.requireActivity().finish();
                                }
                            })
                            .show();
                } else {
                    Intent i = new Intent(requireActivity(), IPayOTPActivity.class);
                    i.putExtra("beneficiary_id", val);
                    i.putExtra("otpReference", "");
                    i.putExtra("false", "false");
                    requireActivity().startActivity(i);
                    requireActivity().finish();
                    // Called after finish, so the slide animation applies to the transition away
                    // from the finished activity.
                    requireActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }

            } else if (key.equals("TXN")) {
                // The TXN reply refreshes the balance through every tracker that is set, with the
                // same fixed arguments, in the order D, C, A, B.
                if (this.txnTrackerD != null) {
                    this.txnTrackerD.updateBalance(this.session,null,"1","2");
                }
                if (this.txnTrackerC != null) {
                    this.txnTrackerC.updateBalance(this.session,null,"1","2");
                }
                if (this.txnTrackerA != null) {
                    this.txnTrackerA.updateBalance(this.session,null,"1","2");
                }
                if (this.txnTrackerB != null) {
                    this.txnTrackerB.updateBalance(this.session,null,"1","2");
                }

            } else if (key.equals("LOAD")) {
                // The account number is checked again when the reply arrives. If it now has fewer
                // than five characters, the picker stays closed and the inline error shows
                // instead.
                if (validateAccountNumber())
                    showBankPicker(this.requireActivity());
            } else if (key.equals("LOAD2")) {
                // LOAD2 differs from LOAD only in switching the picker to mode "2", which stays in
                // effect for later picks too.
                this.serchMode = "2";
                if (validateAccountNumber())
                    showBankPicker(this.requireActivity());
            } else {
                // Any other key shows the reply value itself as the warning text.
                new MessageDialog(requireActivity(), MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(val)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Sends the verification request through RechargeHandler with rechargeListener, so the reply
     * goes to onRechargeResult. With no connection it shows a warning and sends nothing, and the
     * progress dialog is not shown in that case.
     */
    private void addBeneficiary(String mobile, String serviceCode, String accountType, String timeStamp, String accNumber, String ifsc) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(requireActivity())) {
                progressDialog.setMessage(AppConstants.PLEASE_WAIT);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_TOKEN, session.getToken());
                params.put(AppConstants.KEY_MOBILE, mobile);
                params.put(AppConstants.KEY_SERVICE_CODE, serviceCode);
                params.put(AppConstants.KEY_ACCOUNT_TYPE, accountType);
                params.put(AppConstants.KEY_TIMESTAMP, timeStamp);
                params.put(AppConstants.KEY_ACCOUNT_NUMBER, accNumber);
                params.put(AppConstants.KEY_IFSC, ifsc);
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_ANDROID);
                RechargeHandler.getInstance(requireActivity()).sendRequest(this.rechargeListener, AppConstants.URL_VALIDATE_BENEFICIARY, params);
            } else {
                new MessageDialog(requireActivity(), MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Sends the search through IfscSearchRequest with resultListener, so replies arrive in
     * onResponse. With no connection it shows the network warning and sends nothing.
     */
    public final void searchIfsc(String mobile) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(requireActivity())) {
                progressDialog.setMessage(AppConstants.PLEASE_WAIT);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_TOKEN, session.getToken());
                params.put(AppConstants.KEY_IFSC_SEARCH, mobile);
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_ANDROID);
                IfscSearchRequest.getInstance(requireActivity()).sendRequest(resultListener, AppConstants.URL_IFSC_SEARCH, params);
            } else {
                new MessageDialog(requireActivity(), MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Rejects a name that is blank after trimming. On a pass it hides the error label, which is
     * how an earlier error clears when the watcher rechecks the field.
     */
    private boolean validateName() {
        try {
            if (this.inputName.getText().toString().trim().length() < 1) {
                this.errorinputName.setText(getString(R.string.err_msg_rbl_acount_name));
                this.errorinputName.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(this.inputName);
                return false;
            } else {
                this.errorinputName.setVisibility(View.GONE);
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
     * Requires at least five characters after trimming: "1234" fails and " 12345 " passes. The
     * click paths, the LOAD and LOAD2 reply branches and the account-number watcher all rely on
     * this same threshold.
     */
    private boolean validateAccountNumber() {
        try {
            if (this.inputNumber.getText().toString().trim().length() < 5) {
                this.errorinputNumber.setText(getString(R.string.err_msg_rbl_acount_number));
                this.errorinputNumber.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(this.inputNumber);
                return false;
            } else {
                this.errorinputNumber.setVisibility(View.GONE);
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
     * Only checks that the IFSC is non-blank; no format or length rule is applied here.
     */
    private boolean validateIfsc() {
        try {
            if (this.inputifsc.getText().toString().trim().length() < 1) {
                this.errorinputIfsc.setText(getString(R.string.err_msg_ifsc));
                this.errorinputIfsc.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(this.inputifsc);
                return false;
            } else {
                this.errorinputIfsc.setVisibility(View.GONE);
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
     * Stores the IFSC in the shared AppConstants.selectedIfsc before sending, so code that reads
     * it sees the submitted value whatever the reply turns out to be. The sender number fills both
     * the mobile and benificiary_mobile keys, and the reply goes through resultListener to
     * onResponse.
     */
    public final void submitNewBeneficiary(String bankid, String name, String sendernumber, String accnumber, String ifsccode) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(requireActivity())) {
                AppConstants.selectedIfsc = ifsccode;
                progressDialog.setMessage(AppConstants.PLEASE_WAIT);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_TOKEN, session.getToken());
                // These keys are written as literals, unlike the AppConstants keys used for the
                // token and channel, so renaming an AppConstants key does not change them.
                params.put("mobile", sendernumber);
                params.put("bankid", bankid);
                params.put("benificiary_name", name);
                params.put("benificiary_mobile", sendernumber);
                params.put("benificiary_account_no", accnumber);
                params.put("benificiary_ifsc", ifsccode);
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_ANDROID);
                BeneficiaryRequest.getInstance(requireActivity()).sendRequest(resultListener, AppConstants.URL_SUBMIT_BENEFICIARY, params);
            } else {
                new MessageDialog(requireActivity(), MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Called after a successful validation. It shows no progress dialog, and its reply is handled
     * by onResponse.
     */
    private void requestAccountCheck() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(requireActivity())) {
                Map<String, String> params = new HashMap<>();
                // Sends only the token, the remitter number from the session and the channel. With
                // no connection it shows the network warning instead.
                params.put(AppConstants.KEY_TOKEN, session.getToken());
                params.put("mobile", session.getRemitterNumber());
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_ANDROID);
                AccountCheckRequest.getInstance(requireActivity()).sendRequest(resultListener, AppConstants.URL_ACCOUNT_CHECK, params);
            } else {
                new MessageDialog(requireActivity(), MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Builds a new dialog from R.layout.abc_dialog on each call. The list starts with every bank
     * name from BankRepository.banks, typing in the search field narrows it, and tapping an item
     * writes that bank into the form at once. The Done and Cancel handlers are empty, so both
     * buttons only close the dialog, and any pick has already been applied by then.
     */
    public void showBankPicker(Context context) {
        try {

            final LayoutInflater factory = LayoutInflater.from(context);
            final View textEntryView = factory.inflate(R.layout.abc_dialog, null);

            // bankNames must be rebuilt before the adapter is created, because the adapter is
            // given this list instance.
            loadBankNames();
            this.IFSCselect = textEntryView.findViewById(R.id.ifsc_select);
            bankList = (ListView) textEntryView.findViewById(R.id.banklist);
            adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, bankNames);
            this.searchField = textEntryView.findViewById(R.id.search_field);

            // Filters the bank list by the typed text
            this.searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each change rebuilds the full list and filters it with a case-insensitive
                    // substring match, so deleting characters widens the result again. For
                    // example, "sb" keeps every name that contains "SB", "Sb" or "sb".
                    if (s.length() != 0) {
                        loadBankNames();
                        List<String> temp = new ArrayList<>(BeneficiaryFragment.this.bankNames.size());
                        for (int i = 0; i < BeneficiaryFragment.this.bankNames.size(); i++) {
                            String data = BeneficiaryFragment.this.bankNames.get(i);
                            if (data.toLowerCase().contains(s.toString().toLowerCase()))
                                temp.add(data);
                        }
                        // bankNames is replaced by the filtered list. Positions in the item click
                        // handler therefore index the filtered names, matching what the list
                        // shows.
                        BeneficiaryFragment.this.bankNames.clear();
                        BeneficiaryFragment.this.bankNames = (ArrayList<String>) temp;
                        // Each change sets a new adapter on the list instead of updating the one
                        // created when the dialog was built.
                        BeneficiaryFragment.this.bankList.setAdapter(new ArrayAdapter<>(BeneficiaryFragment.this.requireActivity(), android.R.layout.simple_list_item_1, BeneficiaryFragment.this.bankNames));
                    } else {
                        loadBankNames();
                        BeneficiaryFragment.this.bankList.setAdapter(new ArrayAdapter<>(BeneficiaryFragment.this.requireActivity(), android.R.layout.simple_list_item_1, BeneficiaryFragment.this.bankNames));
                    }
                    BeneficiaryFragment.this.adapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            this.bankList.setAdapter(adapter);


            // Maps the tapped name back to a repository entry by exact name equality. The first
            // match wins because of the break, and if no entry matches, the form is left
            // unchanged.
            this.bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (BankRepository.banks != null && BankRepository.banks.size() > 0) {
                        int i;
                        for (i = 0; i < BankRepository.banks.size(); i++) {
                            if (BankRepository.banks.get(i).getBankName().equals(BeneficiaryFragment.this.bankNames.get(position))) {
                                // Mode "2" fills the IFSC from the bank's alias, shows or hides
                                // the IFSC section and note by its ifscRequired flag, and shows
                                // the validate button only when verification is available. The
                                // other mode fills the branch IFSC and leaves those controls as
                                // they were.
                                if (BeneficiaryFragment.this.serchMode.equals("2")) {

                                    if (BankRepository.banks.get(i).getIfscRequired().equals("1")) {
                                        BeneficiaryFragment.this.ifsc.setVisibility(View.VISIBLE);
                                        BeneficiaryFragment.this.note.setVisibility(View.VISIBLE);
                                    } else {
                                        BeneficiaryFragment.this.ifsc.setVisibility(View.GONE);
                                        BeneficiaryFragment.this.note.setVisibility(View.GONE);
                                    }
                                    BeneficiaryFragment.this.inputbankid.setText(BankRepository.banks.get(i).getBankName());
                                    // Setting inputifsc fires its watcher. A non-blank value
                                    // reruns validateIfsc and hides an earlier IFSC error.
                                    BeneficiaryFragment.this.inputifsc.setText(BankRepository.banks.get(i).getIfscAlias());
                                    BeneficiaryFragment.this.IFSCselect.setText(BankRepository.banks.get(i).getIfscAlias());
                                    selectedBankid = BankRepository.banks.get(i).getId();
                                    if (BankRepository.banks.get(i).getIsVerificationAvailable().equals("1"))
                                        BeneficiaryFragment.this.btnValidate.setVisibility(View.VISIBLE);
                                    else
                                        BeneficiaryFragment.this.btnValidate.setVisibility(View.INVISIBLE);
                                } else {
                                    BeneficiaryFragment.this.inputbankid.setText(BankRepository.banks.get(i).getBankName());
                                    BeneficiaryFragment.this.inputifsc.setText(BankRepository.banks.get(i).getBranchIfsc());
                                    BeneficiaryFragment.this.IFSCselect.setText(BankRepository.banks.get(i).getBranchIfsc());
                                    selectedBankid = BankRepository.banks.get(i).getId();
                                }
                                break;
                            }
                        }
                    }
                }
            });
            this.dialog = new AlertDialog.Builder(context).setView(textEntryView).setPositiveButton("Done",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    }).setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });
            // Only the builder is kept in a field; the dialog that is shown is local to this call.
            AlertDialog dialog1 = BeneficiaryFragment.this.dialog.create();
            dialog1.show();

        } catch (Exception e) {

            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }

    /**
     * Always allocates a new list, so an adapter built from the previous list keeps the old
     * instance. A null or empty repository gives an empty list and an empty picker.
     */
    private void loadBankNames() {
        this.bankNames = new ArrayList<>();
        if (BankRepository.banks != null && BankRepository.banks.size() > 0) {
            for (int i = 0; i < BankRepository.banks.size(); i++) {
                this.bankNames.add(i, BankRepository.banks.get(i).getBankName());
            }
        }
    }


    @Override
    public void onRechargeResult(String key, String thanks, RechargeBean rechargeBean) {
        try {
            this.hideProgress();
            if (key.equals("RVB0") && rechargeBean != null) {
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    // On SUCCESS the account check is sent first, and then the name field is
                    // filled from the bean's first field, which also fires the name watcher.
                    requestAccountCheck();
                    this.inputName.setText(rechargeBean.getField1());
                    new MessageDialog(requireActivity(), MessageDialog.SUCCESS_TYPE)
                            .setTitle(rechargeBean.getStatus())
                            .setMessage(rechargeBean.getRemark())
                            .show();
                } else if (rechargeBean.getStatus().equals("PENDING"))
                    new MessageDialog(requireActivity(), MessageDialog.SUCCESS_TYPE)
                            .setTitle(getString(R.string.Accepted))
                            .setMessage(rechargeBean.getRemark())
                            .show();
                else if (rechargeBean.getStatus().equals("FAILED")) {
                    // FAILED and any unrecognised status are shown the same way: an error dialog
                    // with the status as its title and the remark as its message.
                    new MessageDialog(requireActivity(), MessageDialog.ERROR_TYPE)
                            .setTitle(rechargeBean.getStatus())
                            .setMessage(rechargeBean.getRemark())
                            .show();
                } else {
                    new MessageDialog(requireActivity(), MessageDialog.ERROR_TYPE)
                            .setTitle(rechargeBean.getStatus())
                            .setMessage(rechargeBean.getRemark())
                            .show();
                }
            } else if (key.equals("ERROR")) {
                new MessageDialog(requireActivity(), MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(thanks)
                        .show();
            } else {
                new MessageDialog(requireActivity(), MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(thanks)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * The keyboard is forced visible only when the view actually takes focus. No method that runs
     * after onCreateView switches the mode back to hidden.
     */
    private void focusAndShowKeyboard(View v) {
        if (v.requestFocus()) {
            requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Keeps a reference to the field it watches and, after each edit, rechecks only that field,
     * chosen by view id. A field the user has emptied just hides its error instead of showing one.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                switch (this.view.getId()) {
                    case R.id.input_number:
                        // Any non-blank edit to the account number reveals the IFSC section and
                        // note and clears the IFSC, so an IFSC from an earlier pick or search is
                        // not kept with a changed number. Clearing inputifsc runs its own watcher,
                        // which hides the IFSC error.
                        if (!BeneficiaryFragment.this.inputNumber.getText().toString().trim().isEmpty()) {
                            BeneficiaryFragment.this.ifsc.setVisibility(View.VISIBLE);
                            BeneficiaryFragment.this.note.setVisibility(View.VISIBLE);
                            BeneficiaryFragment.this.inputifsc.setText("");
                            // While fewer than five characters are typed, this shows the account
                            // error on every keystroke and moves focus back to the field.
                            validateAccountNumber();
                        } else
                            BeneficiaryFragment.this.errorinputNumber.setVisibility(View.GONE);
                        break;
                    case R.id.input_ifsc:
                        if (!BeneficiaryFragment.this.inputifsc.getText().toString().trim().isEmpty()) {
                            validateIfsc();
                        } else
                            BeneficiaryFragment.this.errorinputIfsc.setVisibility(View.GONE);
                        break;
                    case R.id.input_name:
                        if (!BeneficiaryFragment.this.inputName.getText().toString().trim().isEmpty()) {
                            validateName();
                        } else
                            BeneficiaryFragment.this.errorinputName.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Unlike the fragment's other handlers, this records the exception without logging
                // TAG first.
                CrashReporter.getInstance().recordException(e);

            }
        }
    }

    /**
     * The isShowing checks make repeated show or hide calls harmless. The reply handlers call
     * hideProgress even for requests that never showed the dialog, such as the account check.
     */
    private void showProgress() {
        if (!this.progressDialog.isShowing())
            this.progressDialog.show();
    }

    private void hideProgress() {
        if (this.progressDialog.isShowing())
            this.progressDialog.dismiss();
    }
}
