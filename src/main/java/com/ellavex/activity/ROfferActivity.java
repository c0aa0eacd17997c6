/*
 * Runs one screen for sending a prepaid mobile recharge. onCreate reads the operator code, name
 * and icon URL from the launching intent and binds the views. It fills the amount spinner from
 * that operator's JSON amount list, which it finds in the shared static AppData.operators and
 * stores in AppData.amtContents. The Recharge button checks the operator, the number and the
 * amount, asks for confirmation in a dialog, then sends the request with sendRecharge. The reply
 * arrives through onRechargeResult, which closes the progress dialog, updates the stored balance
 * and resets the form. The views and progressDialog must be created in onCreate before any other
 * method here touches them.
 */
package com.ellavex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import crash.CrashReporter;

import com.ellavex.R;
import com.ellavex.model.AmtContent;
import com.ellavex.model.RechargeBean;

import app.network2.OperatorListRequest;
import app.network2.RechargeRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dialogs.DialogLibrary;

import session.SessionManager;

import listener.RechargeCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;

import data.AppData;
import image.ImageLoader;

import dialog.MessageDialog;

/**
 * The activity is its own click listener and its own RechargeCallback, so onCreate can pass it as
 * rechargeListener and recharge replies come back to onRechargeResult.
 */
public class ROfferActivity extends AppCompatActivity implements View.OnClickListener, RechargeCallback {



    public static final String TAG = "ROfferActivity";
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public EditText prepaidNumberInput;
    public TextView errorText;
    public Spinner amountSpinner;
    /**
     * Holds the value for the chosen spinner label, set by getAmountForItem when an item is
     * selected. It stays empty until then, and validateAmount rejects an empty value.
     */
    public String amount = "";
    public String selectedItem = "";
    public String rechargeType = "Recharge";
    /**
     * operatorCode starts as "" and is replaced from the intent extras. If the extra is missing it
     * becomes null. validateOperator rejects both "" and null.
     */
    public String operatorCode = "", operatorName = "", operatorIconUrl = "", serviceType = "MOBILE", rechargeNote = "", rechargeDescription = "", rechargeTitle = "", rechargeFooter = "";

    public ProgressDialog progressDialog;
    public Button rechargeButton;
    public ArrayList<String> amountLabels;
    public List<AmtContent> amtContents;
    public TextView marqueeText;
    public TextView balanceText;
    public SessionManager session;
    public TextView operatorText;

    public Context context;
    /**
     * Set to this in onCreate and given to RechargeRequest, so the network reply is delivered to
     * onRechargeResult.
     */
    public RechargeCallback rechargeListener;
    public ImageView operatorIcon;
    public Preferences rechargeHelper;



    public static String getTag() {
        return TAG;
    }

    /**
     * These static accessors take the activity explicitly. doRecharge lets outside code reach the
     * private sendRecharge with the same five arguments.
     */
    public static void doRecharge(ROfferActivity ROfferActivity, String number, String amount, String operator_code, String extra_one, String extra_two) {
        ROfferActivity.sendRecharge(number, amount, operator_code, extra_one, extra_two);
    }


    public static String getAmount(ROfferActivity ROfferActivity) {
        return ROfferActivity.amount;
    }

    public static void setAmount(ROfferActivity ROfferActivity, String amount) {
        ROfferActivity.amount = amount;
    }

    public static Preferences getRechargeHelper(ROfferActivity ROfferActivity) {
        return ROfferActivity.rechargeHelper;
    }

    public static EditText getPrepaidNumberInput(ROfferActivity ROfferActivity) {
        return ROfferActivity.prepaidNumberInput;
    }

    public static void setSelectedItem(ROfferActivity ROfferActivity, String selectedItem) {
        ROfferActivity.selectedItem = selectedItem;
    }

    public static String getSelectedItem(ROfferActivity ROfferActivity) {
        return ROfferActivity.selectedItem;
    }

    public static Spinner getAmountSpinner(ROfferActivity ROfferActivity) {
        return ROfferActivity.amountSpinner;
    }
    public static String getOperatorCode(ROfferActivity ROfferActivity) {
        return ROfferActivity.operatorCode;
    }

    /**
     * Has the same side effects as validateNumber: it shows or hides errorText and may focus the
     * input and raise the keyboard.
     */
    public static boolean checkNumber(ROfferActivity ROfferActivity) {
        return ROfferActivity.validateNumber();
    }

    public static TextView getErrorText(ROfferActivity ROfferActivity) {
        return ROfferActivity.errorText;
    }



    /**
     * Needs progressDialog from onCreate; the isShowing check makes a second call harmless.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }




    /**
     * The soft-input mode switches to always visible only when the view actually takes focus.
     */
    private void focusAndShowKeyboard(View v) {
        if (v.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }





    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * An empty amount shows a warning dialog and returns false. If an exception occurs, it is
     * logged and the method falls through to true.
     */
    private boolean validateAmount() {
        try {
            if (amount.length() < 1) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).
                        setTitle(context.getResources().getString(R.string.oops)).
                        setMessage(context.getResources().getString(R.string.err_msg_selamount)).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateAmount");
            CrashReporter.getInstance().recordException(e);
        }
        return true;
    }
    /**
     * Checks the trimmed text length. 0 shows the missing-number message, 1 to 9 shows the
     * invalid-number message, and 10 or more hides the error. For example, "98765" has length 5
     * and takes the second branch. An exception is logged and falls through to true.
     */
    private boolean validateNumber() {
        try {
            if (prepaidNumberInput.getText().toString().trim().length() < 1) {
                errorText.setText(getString(R.string.err_msg_number));
                errorText.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(prepaidNumberInput);
                return false;
            } else if (prepaidNumberInput.getText().toString().trim().length() <= 9) {

                errorText.setText(getString(R.string.err_v_msg_number));
                errorText.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(prepaidNumberInput);
                return false;

            } else {
                errorText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateNumber");
            CrashReporter.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Unlike the other two checks, an exception here returns false, so the recharge dialog is not
     * shown.
     */
    private boolean validateOperator() {
        try {
            if (operatorCode == null || operatorCode.equals("")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).
                        setTitle(context.getResources().getString(R.string.oops)).
                        setMessage(context.getResources().getString(R.string.select_op_again)).show();
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateOP");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(reqCode, resultCode, data);
            // Request code 1 matches the contact pick started in onClick; other codes and
            // cancelled picks are ignored.
            if (reqCode == 1) {
                if ((resultCode == RESULT_OK)) {
                    Uri contactData = data.getData();
                    Cursor c = context.getContentResolver().query(contactData, null, null, null, null);
                    // The literal "null" is a marker that stays in place when the cursor has no
                    // row, so the block below is skipped.
                    String number = "null";
                    if (c.moveToFirst()) {
                        number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    c.close();
                    if (!number.equals("null")) {
                        // Spaces and dashes are removed before the prefix checks. For example,
                        // "+91 98765-43210" becomes "+919876543210".
                        String changedNumber = number.replace(" ", "");
                        changedNumber = changedNumber.replace("-", "");
                        // Numbers of 8 characters or fewer only produce a toast. The length of 9
                        // or more also keeps the substring(0, 4) call below in range.
                        if (changedNumber.length() > 8) {
                            String firstdigit = changedNumber.substring(0, 1);
                            String firsttwo = changedNumber.substring(0, 3);
                            String firstfour = changedNumber.substring(0, 4);
                            // The branch order matters. "+910" must be tested before "+91", or the
                            // three-character match would leave the 0. For example, "09876543210"
                            // becomes "9876543210". For "+919876543210", the first four characters
                            // are "+919", which fails, then "+91" matches and the result is
                            // "9876543210".
                            if (firstdigit.equals("0")) {
                                prepaidNumberInput.setText(changedNumber.substring(1));
                            } else if (firstfour.equals("+910")) {
                                prepaidNumberInput.setText(changedNumber.substring(4));
                            } else if (firsttwo.equals("+91")) {
                                prepaidNumberInput.setText(changedNumber.substring(3));
                            } else {
                                prepaidNumberInput.setText(changedNumber);
                            }
                        } else {
                            Toast.makeText(context, getString(R.string.err_msg_number_contact) + changedNumber, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oAR");
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.mdi_clipboard_account) {
                try {
                    // Opens the phone-number contact picker and clears the field so the picked
                    // number replaces it; the result arrives in onActivityResult with code 1.
                    Intent pick = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    startActivityForResult(pick, 1);
                    prepaidNumberInput.setText("");
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG + "  mdi_clipboard_account");
                    CrashReporter.getInstance().recordException(e);
                }

            } else if (view.getId() == R.id.recharge) {
                try {

                    // The && short-circuits, so only the first failing check shows its message:
                    // operator first, then number, then amount.
                    if (validateOperator() && validateNumber()  && validateAmount()) {

                        new DialogLibrary.ConfirmDialogBuilder(this)
                                .setIcon(operatorIcon.getDrawable())
                                .setTitle(AppConstants.CURRENCY_SYMBOL + amount)
                                .setSubtitle(operatorName)
                                .setDescription(prepaidNumberInput.getText().toString().trim())
                                .setCancelColor(R.color.red)
                                .setCancelText(getResources().getString(R.string.cancel))
                                .setCancelListener(new DialogLibrary.CancelListener() {
                                    @Override
                                    public void onCancel(View cancel, Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .setConfirmText(getResources().getString(R.string.Continue))
                                .setConfirmColor(R.color.green)
                                .setConfirmListener(new DialogLibrary.ConfirmListener() {
                                    @Override
                                    public void onConfirm(View cancel, Dialog dialog) {
                                        dialog.dismiss();
                                        // The number and amount are read again when the user
                                        // confirms, not when the dialog is built. Both extra
                                        // fields are sent as the string "null".
                                        sendRecharge(getPrepaidNumberInput(ROfferActivity.this).getText().toString().trim(), getAmount(ROfferActivity.this), operatorCode, "null",   "null");
                                    }
                                })
                                .build()
                                .show();


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG + "  rechclk()");
                    CrashReporter.getInstance().recordException(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  onClk");
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keyboard starts hidden. It is set before super.onCreate, and focusAndShowKeyboard at
        // the end of onCreate turns it to always visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roffer);
        context = this;
        rechargeListener = this;
        session = new SessionManager(context);
        rechargeHelper = new Preferences(context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // A missing extra casts to null. A null operatorCode then fails validateOperator
                // and matches no provider code in loadAmounts.
                rechargeType = (String) bundle.get(AppConstants.EXTRA_RECHARGE_TYPE);

                operatorCode = (String) bundle.get(AppConstants.EXTRA_OPERATOR_CODE);
                operatorIconUrl = (String) bundle.get(AppConstants.EXTRA_ICON_URL);
                operatorName = (String) bundle.get(AppConstants.EXTRA_OPERATOR_NAME);
                // Replaces any amount list left over from an earlier operator before loadAmounts
                // runs. This happens only when extras are present.
                AppData.amtContents = amtContents = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.TOOLBAR_TITLE);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(session.getMarqueeText()));
        marqueeText.setSelected(true);
        balanceText = (TextView) findViewById(R.id.balance);
        // Shown through Double, so a balance of 150 appears as the currency symbol followed by
        // "150.0".
        balanceText.setText(AppConstants.CURRENCY_SYMBOL + Double.valueOf(session.getBalance()).toString());
        operatorIcon =  findViewById(R.id.icon);


        ImageLoader.load(operatorIcon, operatorIconUrl, null);
        operatorText =  findViewById(R.id.input_op);
        operatorText.setText(operatorName);
        prepaidNumberInput = (EditText) findViewById(R.id.input_prepaidnumber);
        errorText = findViewById(R.id.errorprepaidNumber);


        amountSpinner = (Spinner) findViewById(R.id.amt);
        rechargeButton = (Button) findViewById(R.id.recharge);
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_clipboard_account).setOnClickListener(this);


        // Revalidates the number on every change, including the clears done in onClick and
        // onRechargeResult.
        prepaidNumberInput.addTextChangedListener(new PrepaidNumberWatcher(prepaidNumberInput));


        // First fills the spinner from whatever operator list is already in AppData. The callback
        // fills it again once loadIfEmpty reports back.
        loadAmounts(operatorCode);
        // The operator list comes from the backend once a session; the amounts are loaded again
        // when it arrives.
        OperatorListRequest.getInstance(context).loadIfEmpty((status, message) -> loadAmounts(operatorCode));


        amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                try {

                    // Stores the chosen label and, when it is not empty, turns it into amount
                    // through getAmountForItem on rechargeHelper.
                    setSelectedItem(ROfferActivity.this, getAmountSpinner(ROfferActivity.this).getSelectedItem().toString());
                    if (getSelectedItem(ROfferActivity.this) != null && getSelectedItem(ROfferActivity.this).length() > 0) {
                        setAmount(ROfferActivity.this, getRechargeHelper(ROfferActivity.this).getAmountForItem(context, getSelectedItem(ROfferActivity.this)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        focusAndShowKeyboard(prepaidNumberInput);
    }

    /**
     * Any dialogFlag other than "RECHARGE" with a bean gives a warning. "ERROR" shows the passed
     * message, and anything else shows the generic server message. The progress dialog is
     * dismissed first in every case.
     */
    @Override
    public void onRechargeResult(String dialogFlag, String mesasge, RechargeBean rechargeBean) {
        try {
            dismissProgress();
            if (dialogFlag.equals("RECHARGE") && rechargeBean != null) {
                // SUCCESS, PENDING and FAILED all take the new balance from the bean and refresh
                // balanceText. Any other status shows only an error dialog and leaves the stored
                // balance unchanged.
                if (rechargeBean.getStatus().equals("SUCCESS")) {

                    session.setBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConstants.CURRENCY_SYMBOL + Double.valueOf(session.getBalance()).toString());
                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                            .setTitle(rechargeBean.getEc())
                            .setMessage(rechargeBean.getRemark()).show();

                } else if (rechargeBean.getStatus().equals("PENDING")) {

                    session.setBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConstants.CURRENCY_SYMBOL + Double.valueOf(session.getBalance()).toString());
                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                            .setTitle(getString(R.string.pending))
                            .setMessage(rechargeBean.getRemark()).show();

                } else {

                    if (rechargeBean.getStatus().equals("FAILED")) {

                        session.setBalance(rechargeBean.getBalance());
                        balanceText.setText(AppConstants.CURRENCY_SYMBOL + Double.valueOf(session.getBalance()).toString());
                        new MessageDialog(context, MessageDialog.ERROR_TYPE)
                                .setTitle(rechargeBean.getEc())
                                .setMessage(rechargeBean.getRemark()).show();
                    } else {
                        new MessageDialog(context, MessageDialog.ERROR_TYPE)
                                .setTitle(rechargeBean.getEc())
                                .setMessage(rechargeBean.getRemark()).show();
                    }
                }

                // After any recharge reply with a bean, the number is cleared and the spinner
                // adapter is rebuilt for the same operator, ready for the next recharge.
                prepaidNumberInput.setText("");
                loadAmounts(operatorCode);

            } else if (dialogFlag.equals("ERROR")) {

                new MessageDialog(context, MessageDialog.WARNING_TYPE).
                        setTitle(getString(R.string.oops)).
                        setMessage(mesasge).show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).
                        setTitle(getString(R.string.oops)).
                        setMessage(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oR");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Watches the number field. It keeps the view it was built with and acts only when that view
     * is the prepaid-number input.
     */
    public class PrepaidNumberWatcher implements TextWatcher {

        public View view;

        public PrepaidNumberWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (view.getId() == R.id.input_prepaidnumber) {
                try {
                    // Non-empty text is revalidated. Empty text just hides the error, so clearing
                    // the field never leaves a stale message.
                    if (!getPrepaidNumberInput(ROfferActivity.this).getText().toString().trim().isEmpty()) {
                        checkNumber(ROfferActivity.this);
                    } else {
                        getErrorText(ROfferActivity.this).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(getTag() + "  input_pn");
                    CrashReporter.getInstance().recordException(e);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
    /**
     * Scans AppData.operators for every entry whose provider code equals operatorCode. It parses
     * that entry's amount content as a JSON array of objects, each with "name" and "value". For
     * example, [{"name":"Ten","value":"10"}] gives one AmtContent, and the spinner shows "Ten". If
     * no operator matches, AppData.amtContents keeps its earlier contents. Parse failures are
     * logged, and the spinner is left as it was.
     */
    public final void loadAmounts(String operatorCode) {
        try {
            //add amount according to service provider
            if (AppData.operators != null && AppData.operators.size() > 0) {
                for (int i = 0; i <AppData.operators.size(); i++) {
                    if (AppData.operators.get(i).getProvidercode().equals(operatorCode)) {
                        String amt_cont = AppData.operators.get(i).getAmtcontent();
                        // Each matching operator starts a fresh list, so if several match, the
                        // last one's amounts win.
                        AppData.amtContents = amtContents = new ArrayList<>();
                        // Empty amount content skips parsing and leaves an empty list, which leads
                        // to the placeholder branch below.
                        if (!(amt_cont.equalsIgnoreCase("")) && amt_cont.length() > 0) {
                            JSONArray jarray = new JSONArray(amt_cont);
                            for (int k1 = 0; k1 <jarray.length(); k1++) {
                                JSONObject jobject = jarray.getJSONObject(k1);
                                AmtContent amtContent = new AmtContent();
                                amtContent.setName(jobject.getString("name"));
                                amtContent.setValue(jobject.getString("value"));
                                amtContents.add(amtContent);

                            }
                        }
                        AppData.amtContents = amtContents;
                    }
                }

            }


            Log.e("Constant.AMT_CONT",""+AppData.amtContents.size());

            if(AppData.amtContents!=null && AppData.amtContents.size()>0){

                amountLabels = new ArrayList<>();
                for (int i = 0; i<AppData.amtContents.size(); i++) {
                    // Labels are added at the same index as their AmtContent, so spinner position
                    // i corresponds to AppData.amtContents.get(i).
                    amountLabels.add(i, AppData.amtContents.get(i).getName());
                }

                ArrayAdapter amtAdapter = new ArrayAdapter(context,android.R.layout.simple_list_item_1, amountLabels);
                amtAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                amountSpinner.setAdapter(amtAdapter);



            }else{

                amountLabels = new ArrayList<>();
                // With no amounts, the spinner shows a single "Select" entry.
                amountLabels.add(0, "Select");
                ArrayAdapter amtAdapter = new ArrayAdapter(context,android.R.layout.simple_list_item_1, amountLabels);
                amtAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                amountSpinner.setAdapter(amtAdapter);


            }

        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }
    /**
     * The request goes out only when a connection is present. The progress dialog stays up until
     * onRechargeResult dismisses it.
     */
    private void sendRecharge(String prepaid_mobile_no, String amt, String operator_code, String extra_one, String extra_two) {
        try{
            if (NetworkUtils.Companion.isConnected(context)) {

                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<>();
                // Besides the user's values, the request carries the session API token and a fixed
                // service-type constant.
                params.put(AppConstants.KEY_TOKEN, session.getApiToken());
                params.put(AppConstants.KEY_NUMBER, prepaid_mobile_no);
                params.put(AppConstants.KEY_OPERATOR_CODE, operator_code);
                params.put(AppConstants.KEY_AMOUNT, amt);
                params.put(AppConstants.KEY_EXTRA_ONE, extra_one);
                params.put(AppConstants.KEY_EXTRA_TWO, extra_two);
                params.put(AppConstants.KEY_SERVICE_TYPE, AppConstants.SERVICE_TYPE_VALUE);
                // The reply goes to rechargeListener, which is this activity, so onRechargeResult
                // handles it and dismisses the progress dialog.
                RechargeRequest.getInstance(context).
                        sendRequest(rechargeListener, AppConstants.ENDPOINT_RECHARGE, params);

            } else {
                // Without a connection, no progress dialog is shown and nothing is sent; only this
                // warning appears.
                new MessageDialog(context, MessageDialog.WARNING_TYPE).
                        setTitle(getString(R.string.oops)).
                        setMessage(getString(R.string.network_conn)).show();
            }

        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG +"  oRC");
            CrashReporter.getInstance().recordException(e);
        }
    }



}
