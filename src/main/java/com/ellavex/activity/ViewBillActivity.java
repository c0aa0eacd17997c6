/*
 * Shows a screen where the user types an account number, picks an electricity operator and asks
 * the backend for that account's current bill. The operator spinner is filled from the shared
 * AppData.operators list, and each selection resolves the chosen name to an operator code. Tapping
 * the view-bill button validates both inputs and sends the request through BillFetcher with this
 * activity as the listener. The reply arrives in onResponse, which reads the first entry of
 * AppData.billList and shows it in a dialog. The form is reset as soon as the request is sent.
 */
package com.ellavex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import crash.CrashReporter;

import com.google.android.material.textfield.TextInputLayout;
import com.ellavex.R;
import com.ellavex.model.ItemData;

import app.adapter.SpinnerItemAdapter;
import app.network2.BillFetcher;
import app.network2.OperatorListRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dialog.MessageDialog;

import session.SessionManager;

import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;

import data.AppData;

public class ViewBillActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = ViewBillActivity.class.getSimpleName();
    public CoordinatorLayout coordinatorLayout;

    public TextInputLayout inputLayout;
    public EditText input_accountnumber;
    public Spinner operator;
    public String selectedOperator;
    public ArrayList<ItemData> operatorList;
    public Toolbar toolbar;
    /**
     * Placeholder text for row 0 of the spinner; validateOperator compares against the same
     * literal, so both must change together.
     */
    public String defaultItem = "--Select Operator--";
    public SessionManager session;
    public Context context;
    public ProgressDialog pDialog;
    public ResponseListener responseListener;
    public String operatorCode;
    public Preferences stringHelper;
    /**
     * Service name passed when looking up the operator code; the spinner filter in
     * loadElectricityOperatorsSpinnerData matches the same word as a separate literal.
     */
    public String serviceType = "Electricity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though the account field can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_viewbill);

        context = ViewBillActivity.this;
        // Kept as a field so fetchBill can hand this activity to BillFetcher as the receiver of
        // onResponse.
        responseListener = this;
        // session manager
        session = new SessionManager(context);
        stringHelper = new Preferences(context);

        pDialog = new ProgressDialog(context);
        // The progress dialog cannot be dismissed by the user; only hideProgress closes it, once
        // onResponse runs.
        pDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.TITLE_VIEW_BILL);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                onBackPressed();
            }
        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        inputLayout = (TextInputLayout) findViewById(R.id.input_layout_accountnumber);
        input_accountnumber = (EditText) findViewById(R.id.input_accountnumber);

        operator = (Spinner) findViewById(R.id.operator);
        loadElectricityOperatorsSpinnerData();
        // The operator list comes from the backend once a session; the boards are listed again
        // when it arrives.
        OperatorListRequest.getInstance(context).loadIfEmpty((status, message) -> loadElectricityOperatorsSpinnerData());
        operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Position indexes the list that built the current adapter, so position 0
                    // yields the placeholder text and validateOperator will then reject the form.
                    selectedOperator = operatorList.get(position).getText();
                    if (operatorList != null) {
                        // The code is looked up by display name within the Electricity service, so
                        // two services with the same operator name resolve to different codes.
                        operatorCode = stringHelper.getOperatorCodeForService(context, selectedOperator, serviceType);
                    } else
                        operatorCode = stringHelper.getOperatorCode(context, selectedOperator);
                } catch (Exception e) {
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        findViewById(R.id.view_bill).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.view_bill) {
                // Account number is checked first, so an empty field is reported and focused
                // before any operator dialog appears.
                if (!validateAccountNumber()) {
                    return;
                }
                if (!validateOperator()) {
                    return;
                }
                // The operator code is passed as an argument before the form is reset, so the
                // request keeps the values the user chose.
                fetchBill(input_accountnumber.getText().toString().trim(), operatorCode);
                input_accountnumber.setText("");
                // Rebuilding the list sets a new adapter on the spinner, which returns it to the
                // placeholder row for the next bill.
                loadElectricityOperatorsSpinnerData();
            } else if (id == R.id.cancel) {
                input_accountnumber.setText("");
                // Same reset as after a fetch, without sending anything.
                loadElectricityOperatorsSpinnerData();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    private boolean validateAccountNumber() {
        boolean isvalidate = false;

        try {
            // Trimming before the length check means input made only of spaces counts as empty.
            if (input_accountnumber.getText().toString().trim().length() < 1) {
                inputLayout.setError(getString(R.string.err_msg_account_number));
                focusAndShowKeyboard(input_accountnumber);
            } else {
                // Disabling the error removes both the message and the space it reserved under the
                // field.
                inputLayout.setErrorEnabled(false);
                isvalidate = true;
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
        return isvalidate;
    }

    private boolean validateOperator() {
        try {
            // If nothing has been selected yet, selectedOperator is null; the resulting exception
            // is caught below and the operator counts as invalid.
            if (selectedOperator.equals("--Select Operator--")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_op))
                        .show();
                return false;
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Inside this method the name operator refers to the operator code string, not the Spinner
     * field of the same name.
     */
    public final void fetchBill(String accountnumber, String operator) {

        try {
            if (NetworkUtils.Companion.isConnected(context)) {
                String tag_string_req = AppConstants.VIEW_BILL_REQUEST;

                pDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                // The progress dialog is shown only when a request is actually sent; the offline
                // branch shows a warning instead.
                showProgress();

                Map<String, String> params = new HashMap<>();

                params.put(AppConstants.KEY_USER_ID, session.getUserId());
                params.put(AppConstants.KEY_ACCOUNT_NUMBER, accountnumber);
                params.put(AppConstants.KEY_OPERATOR_CODE, operator);
                // The three extra request keys always carry AppConstants.DEFAULT_VALUE from this
                // screen.
                params.put(AppConstants.KEY_EXTRA_FIELD, AppConstants.DEFAULT_VALUE);
                params.put(AppConstants.KEY_EXTRA_INFO, AppConstants.DEFAULT_VALUE);
                params.put(AppConstants.KEY_EXTRA_DATA, AppConstants.DEFAULT_VALUE);

                // The call returns without waiting; its result is delivered later to onResponse,
                // which also hides the progress dialog.
                BillFetcher.getInstance(context).fetchBills(responseListener, tag_string_req, params);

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

    /**
     * Focus field and show keyboard for the view
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            // The keyboard is forced visible only if the view actually accepted focus.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Rebuilds operatorList and, when operators exist, the spinner adapter, with the placeholder
     * at index 0 followed by enabled Electricity providers in source order.
     */
    public final void loadElectricityOperatorsSpinnerData() {

        try {
            if (AppData.operators != null && AppData.operators.size() > 0) {
                operatorList = new ArrayList<>();
                operatorList.add(0, new ItemData(defaultItem,
                        ""));

                // Counter always equals the current list size, so each add at counter appends; for
                // example operators [A Electricity "true", B Water, C Electricity "false", D
                // Electricity "true"] give [placeholder, A, D].
                for (int i = 0, counter = 1; i < AppData.operators.size(); i++) {

                    if (AppData.operators.get(i).getProvidertype().equals("Electricity") &&
                            AppData.operators.get(i).getIsenabled().equals("true")) {

                        operatorList.add(counter, new ItemData(
                                AppData.operators.get(i).getProvidername(),
                                AppData.operators.get(i).getProvidericon()));

                        counter++;

                    }
                }
                SpinnerItemAdapter adapter = new SpinnerItemAdapter(this, R.id.txt,
                        operatorList);
                operator.setAdapter(adapter);
            } else {
                // With no operators loaded the list is reset to the placeholder alone and the
                // spinner adapter is not replaced.
                operatorList = new ArrayList<>();
                operatorList.add(0, new ItemData(defaultItem,
                        ""));
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    private void showProgress() {
        // Guards against showing an already visible dialog or dismissing one that is not showing.
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    private void hideProgress() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onResponse(String key, String result) {

        try {
            // Hidden first so the progress dialog closes whichever key the reply carries.
            hideProgress();
            if (key.equals("BILL")) {
                try {
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.abc_android_v13_dialog);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.setCancelable(true);
                    // For the BILL key, result is the string "true" when bill data has been placed
                    // in AppData.billList; any other value leads to the no-data warning.
                    if (result.equals("true")) {
                        // The full bill view needs all four fields of the first bill; if only the
                        // status message is present the shorter branch shows just that, and if
                        // neither holds the dialog is never shown.
                        if (AppData.billList != null && AppData.billList.get(0).getBillAmount() != null && AppData.billList.get(0).getStatusMessage() != null &&
                                AppData.billList.get(0).getAcceptPayment() != null && AppData.billList.get(0).getAcceptPartPay() != null) {
                            dialog.show();
                            // Touches outside do not close the dialog, but it stays cancelable
                            // with the back button because setCancelable(true) was set above.
                            dialog.setCanceledOnTouchOutside(false);
                            TextView bill_amt = (TextView) dialog.findViewById(R.id.bill_amt);
                            // Shows the amount after a currency sign; each text gets a trailing
                            // newline for spacing inside the dialog layout.
                            bill_amt.setText("Bill Amount : \u20B9 " + AppData.billList.get(0).getBillAmount() + "\n");
                            TextView statusMsg = (TextView) dialog.findViewById(R.id.bill_status);
                            statusMsg.setText(AppData.billList.get(0).getStatusMessage() + "\n");
                            TextView acceptPayment = (TextView) dialog.findViewById(R.id.accept_payment);
                            acceptPayment.setText("Accept Payment\n" + AppData.billList.get(0).getAcceptPayment() + "\n");
                            TextView acceptPartPayment = (TextView) dialog.findViewById(R.id.accept_part_payment);
                            acceptPartPayment.setText("Accept Part Payment\n" + AppData.billList.get(0).getAcceptPartPay() + "\n");

                        } else if (AppData.billList != null && AppData.billList.get(0).getStatusMessage() != null) {
                            dialog.show();
                            dialog.setCanceledOnTouchOutside(false);
                            TextView bill_status = (TextView) dialog.findViewById(R.id.bill_status);
                            bill_status.setText(AppData.billList.get(0).getStatusMessage());
                        }

                        // The button is wired even when the dialog was not shown, since the views
                        // exist once setContentView has run.
                        Button dialogButton = (Button) dialog.findViewById(R.id.confirm_button);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        new MessageDialog(context, MessageDialog.WARNING_TYPE)
                                .setTitleText(context.getResources().getString(R.string.failed))
                                .setContentText(context.getResources().getString(R.string.no_data))
                                .show();
                    }
                } catch (Exception e) {
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(e);
                    e.printStackTrace();
                }
            } else if (key.equals("ERROR")) {
                // For ERROR the result string is the message itself and is shown to the user as
                // given.
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(result)
                        .show();
            } else {
                // Any other key is treated as an unexpected server reply and shows a generic
                // message.
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
