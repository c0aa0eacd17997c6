/*
 * Runs a bank-transfer screen for one payee whose details arrive as intent extras. onCreate shows
 * those details and calls fetchLocation, which checks location permission and network, stores a
 * "lat,long,accuracy" string and swaps the transfer and refresh buttons to match. validateAmount
 * checks the amount on every edit and again on tap. A confirmation dialog then reaches
 * submitTransfer through the static helpers, and its reply comes back to onResponse through the
 * ResponseListener callback. Leaving the screen notifies the shared listener holders taken from
 * AppConstants.
 */
package com.ellavex.ekodmr.eko;

import api.BalanceRefresher;
import api.RequestSender;

import android.Manifest.permission;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import session.SessionManager;

import permissions.PermissionHelper;

import crash.CrashReporter;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.ellavex.R;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

import dialog.MessageDialog;

import listeners.LocationOperation;
import listener.RechargeListener;
import listener.ResponseListener;


import config.AppConstants;
import common.NetworkUtils;

import location.LocationHelper;

import data.AppData;

/**
 * Handles clicks for its own two buttons, and receives network replies in onResponse because it
 * passes itself as the ResponseListener.
 */
public class TransferActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG= TransferActivity.class.getSimpleName();

    public Toolbar toolbar;
    public EditText amountField;
    public TextInputLayout amountLayout;
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public ProgressDialog progressDialog;
    public SessionManager session;
    public ResponseListener callback;
public RadioGroup modeGroup;
    /**
     * Filled from intent extras in onCreate. If accountId stays null, onClick never starts a
     * transfer.
     */
    public String accountId, payeeName, bankName, accountNumber, ifscCode,transferRef;
    public TextView payeeNameView, bankNameView, accountNameView,
    accountNumberView, ifscView;
    /**
     * "2" matches the IMPS radio button and "1" matches NEFT. It stays "2" until the radio group
     * reports a change.
     */
    public String transferMode="2";
    /**
     * Shared holders read from AppConstants in onCreate. Any of them may be null, so every
     * notification checks first.
     */
    public RechargeListener onBackOp1, onBackOp2 ,onBackOp3;
    public LocationOperation locationCallbackHolder;
    public String defaultMode="address";

    /**
     * All start empty. locationInfo stays empty until fetchLocation gets a reading, and the
     * transfer button's handler refuses to open the confirmation while it is empty.
     */
    public String longitude="",latitude="",accuracy="",address="",locationInfo="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard open when the screen appears so the amount can be typed at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_ekotransfer);
        context = this;
        // Passed to the request senders so replies from both transfer and refresh calls arrive in
        // onResponse.
        callback = this;

        onBackOp1 = AppConstants.PRIMARY_BACK_OP;
        onBackOp2 = AppConstants.SECONDARY_BACK_OP;
        locationCallbackHolder = AppConstants.LOCATION_OP;
        onBackOp3 = AppConstants.TERTIARY_BACK_OP;
        session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // Notifies the first two holders and resets the location holder to "0","0","0", then calls
        // onBackPressed, which sends the same updates again and also notifies onBackOp3. So this
        // path reaches those holders twice.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackOp1 != null) {
                    onBackOp1.notifyUpdate(getSession(TransferActivity.this), null, "1", "2");
                }
                if (onBackOp2 != null) {
                    onBackOp2.notifyUpdate(getSession(TransferActivity.this), null, "1", "2");
                }
                if (locationCallbackHolder != null) {
                    locationCallbackHolder.updateLocation("0","0","0");
                }

                onBackPressed();
            }
        });
        amountLayout = (TextInputLayout) findViewById(R.id.input_layout_amount);
        amountField = (EditText) findViewById(R.id.input_amt);
        payeeNameView = (TextView) findViewById(R.id.name);
        bankNameView = (TextView) findViewById(R.id.bankname);
        accountNameView = (TextView) findViewById(R.id.acname);
        accountNumberView = (TextView) findViewById(R.id.acno);
        ifscView = (TextView) findViewById(R.id.ifsc);
        // A wrong type among the extras throws here; the exception is only printed, so the fields
        // set before it keep their values and the rest stay null.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                accountId = (String) extras.get(AppConstants.EXTRA_ACCOUNT_ID);
                bankName = (String) extras.get(AppConstants.EXTRA_BANK_NAME);
                payeeName = (String) extras.get(AppConstants.EXTRA_PAYEE_NAME);
                accountNumber = (String) extras.get(AppConstants.EXTRA_ACCOUNT_NUMBER);
                ifscCode = (String) extras.get(AppConstants.EXTRA_IFSC_CODE);
                transferRef = (String) extras.get(AppConstants.EXTRA_TRANSFER_REF);
                // The newline puts the payee name under the heading.
                payeeNameView.setText("Paying to \n" + payeeName);
                bankNameView.setText("Bank : " + bankName);
                accountNameView.setText("A/C Name : " + payeeName);
                accountNumberView.setText("A/C Number : " + accountNumber);
                ifscView.setText("IFSC Code : " + ifscCode);

                // Location is requested only when extras were supplied, so a screen opened without
                // them keeps locationInfo empty until refresh is pressed.
                fetchLocation();

            }

        }catch (Exception e) {
            e.printStackTrace();

        }

         modeGroup=(RadioGroup)findViewById(R.id.radiogroup);
        // Maps the checked radio id to a mode code. Any other id leaves transferMode unchanged.
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.imps) {
                    setTransferMode(TransferActivity.this, "2");
                } else if (checkedId == R.id.neft) {
                   setTransferMode(TransferActivity.this, "1");
                }


            }
        });

		// Both buttons go to onClick, which tells them apart by view id.
		findViewById(R.id.btn_transfer).setOnClickListener(this);
        findViewById(R.id.btn_refersh).setOnClickListener(this);
		amountField.addTextChangedListener(new AmountWatcher(amountField));

    }



    /**
     * Checks first so that calls made while the dialog is already in that state do nothing.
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
	 * Only reapplies the always-visible keyboard mode when the view actually accepted focus.
	 */
	private void focusAndShowKeyboard(View v)
	{
		if (v.requestFocus()) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

    /**
     * Sends a refresh request with the login id and an empty header map, and the reply arrives in
     * onResponse. When offline it shows a warning instead, and any exception is logged to the
     * crash reporter rather than thrown.
     */
    private void refreshStatus() {

        try {

            Map<String, String> headers = new HashMap<>();
            if (NetworkUtils.instance.isConnected(context)) {
                app.network2.SessionManager.getInstance(getApplicationContext()).sendRequest(callback, session.getLoginId(), "1", true, AppConstants.REFRESH_URL, headers);

            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();

            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();

        }

    }


	/**
	 * Returns true only if all three checks pass, in order: not empty, not below the configured
	 * minimum, not above the session balance. Example: with minimum "10" and balance "500", "5"
	 * fails the minimum, "600" fails the balance, and "100" passes and clears the error. Text that
	 * is not a number makes parseDouble throw, and the callers catch that.
	 */
	private boolean validateAmount()
	{
		if ((amountField.getText().toString().trim()).length() < 1) { // No amount
			amountLayout.setError(getString(R.string.err_amt));
			focusAndShowKeyboard(amountField);
			return false;
		} else {
			if (Double.parseDouble(amountField.getText().toString().trim())<Double.parseDouble(AppData.config.getMinamt())) {
				// The configured validation message is shown with four leading spaces.
				amountLayout.setError("    "+AppData.config.getValidationmessage());
				focusAndShowKeyboard(amountField);
				return false;
			} else {
				if(Double.parseDouble(amountField.getText().toString().trim())>Double.parseDouble(session.getBalance())){
					amountLayout.setError(getString(R.string.err_amt_valid));
					focusAndShowKeyboard(amountField);
					return false;
				}else {
					amountLayout.setErrorEnabled(false);

				}
			}
		}
		return true;
	}

    /**
     * Checks the amount after every change to the field, so errors appear while typing.
     */
    public class AmountWatcher implements TextWatcher {

        public View view;

        public AmountWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            switch (view.getId()) {

                case R.id.input_amt:
                    try {
                        // A lone "0" is wiped. Setting the text to empty fires this watcher again,
                        // and that pass shows the empty-amount error.
                        if (amountField.getText().toString().trim().equals("0")) {
                            amountField.setText("");
                        } else {
                            validateAmount();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG+" ON_TEXTCH");
                        CrashReporter.getInstance().recordException(e);
						
                    }
                    break;

               }

        }

        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Notifies every holder that is set, and resets the location holder, before the normal back
     * handling and finish().
     */
    @Override
    public void onBackPressed() {
        if (onBackOp1 != null) {
            onBackOp1.notifyUpdate(session, null, "1", "2");
        }

        if (onBackOp2 != null) {
            onBackOp2.notifyUpdate(session, null, "1", "2");
        }
        if (locationCallbackHolder != null) {
            locationCallbackHolder.updateLocation("0","0","0");
        }
        if (onBackOp3 != null) {
            onBackOp3.notifyUpdate(session, null, "1", "2");
        }


        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {
                // Tries the location reading again. A success shows the transfer button again.
                case R.id.btn_refersh:
                    try {
                        fetchLocation();

                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_transfer:
                    try {
                        // A transfer needs an account id, a valid amount and a stored location. If
                        // any is missing nothing happens, apart from the error validateAmount
                        // shows.
                        if (accountId != null) {
                            if (validateAmount()) {
                                // The transfer is only offered once a location fix is available
                                if (locationInfo != null && locationInfo.length() != 0) {
                                    // The dialog is titled with the account number and asks for
                                    // confirmation. Cancel only dismisses it.
                                    MessageDialog msgDialog = new MessageDialog(context, MessageDialog.NORMAL_TYPE).setTitleText( accountNumber).setContentText( payeeName+"( "+accountNumber + " ) <br/>  Amount " + amountField.getText().toString().trim()).setCancelText(context.getString(R.string.cancel)).setConfirmText(context.getString(R.string.confirm)).showCancelButton(true).setCancelClickListener(new MessageDialog.OnButtonClickListener() {
                                        @Override
                                        public void onClick(MessageDialog dialog) {
                                            dialog.dismiss();

                                        }
                                    }).setConfirmClickListener(new MessageDialog.OnButtonClickListener() {
                                        @Override
                                        public void onClick(MessageDialog dialog) {
                                            dialog.dismiss();

                                            // Reads the amount field and transferMode again when
                                            // confirm is tapped, so edits made while the dialog
                                            // was open are included. Latitude, longitude and ip
                                            // are passed as empty strings; location goes in as the
                                            // stored combined string.
                                            sendTransfer(TransferActivity.this, getAmountField(TransferActivity.this).getText().toString().trim(), getAccountId(TransferActivity.this), getTransferMode(TransferActivity.this), "", "", "",getLocationInfo(TransferActivity.this));
                                        }
                                    });
                                    msgDialog.show();


                                }

                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        } catch(Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG+"ONCK");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Returns true only when both fine and coarse location are already granted. Otherwise it asks
     * for both under request code 1 and returns false, and the answer arrives in
     * onRequestPermissionsResult. An exception also returns false.
     */
    public final boolean checkLocationPermission() {

        try {
            if (ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.requestPermissions(this, new String[]{permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION}, 1);

                return false;
            }
            if (ContextCompat.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.requestPermissions(this, new String[]{permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION}, 1);

                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();

            CrashReporter.getInstance().log(""+TAG);
            CrashReporter.getInstance().recordException(e);

        }
        return false;
    }

    /**
     * Does nothing when permission is missing or the device is offline, so the buttons keep their
     * previous visibility. Example: a reading of 12.5, 77.25 with accuracy 15.0 stores
     * locationInfo as "12.5,77.25,15.0".
     */
    public final void fetchLocation(){

        try {
            if (checkLocationPermission()) {
                LocationHelper helper=new LocationHelper(context);
                if (NetworkUtils.instance.isConnected(context)) {
                    if(helper.canGetLocation()){

                        // Local variables shadow the fields here, which is why the assignments
                        // below use this. for longitude and accuracy.
                        double lattitude = helper.getLatitude();
                        double longitude = helper.getLongitude();
                        float accuracy = helper.getAccuracy();
                        latitude=lattitude+"";
                        this.longitude=longitude+"";
                       this.accuracy=accuracy+"";
                        String locationInfo = lattitude + "," + longitude + "," + accuracy;
                        this.locationInfo=locationInfo;
                        findViewById(R.id.btn_transfer).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_refersh).setVisibility(View.GONE);
                    }else{
                        findViewById(R.id.btn_transfer).setVisibility(View.GONE);
                        findViewById(R.id.btn_refersh).setVisibility(View.VISIBLE);

                        showGpsSettingsDialog();
                    }


                }
            }
        }catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
                e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog and posts the transfer, and onResponse hides the dialog again.
     * Only the amount, account id and a reference built from mode, transferRef and location are
     * put into the request, along with session credentials.
     */
    public final void submitTransfer(String amount, String accountId, String transferMode, String latitude, String longitude, String ip,String location) {
        try {

            if (NetworkUtils.instance.isConnected(context)) {

                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                showProgress();
                // Reference sent as mode_transferRef_location
                String reference=transferMode+"_"+transferRef+"_"+location;
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.USER_ID_KEY, session.getUserId());
                params.put(AppConstants.TOKEN_KEY, session.getToken());
                params.put(AppConstants.SERVICE_ID_KEY, "89");
                params.put(AppConstants.AMOUNT_KEY, amount);
                params.put(AppConstants.ACCOUNT_ID_KEY, accountId);
                params.put(AppConstants.REFERENCE_KEY, reference);
                params.put(AppConstants.MODE_KEY, AppConstants.MODE_VALUE);
                // The reply comes back through callback to onResponse, which is what dismisses the
                // progress dialog.
                RequestSender.getInstance(context).send(callback, AppConstants.TRANSFER_URL, params);


            } else {

                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();

            }


        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG+"ONRECEK");
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

    /**
     * Hides the progress dialog for every reply before branching on the status text. "SUCCESS"
     * does nothing more. "EKO" and "PENDING" show the message, clear the amount and refresh status
     * and balance. Any other status is shown as an error titled with that status. A null response
     * throws and is reported to the crash reporter.
     */
    @Override
    public void onResponse(String response,String message) {

        try {
            hideProgress();
            if (response.equals("SUCCESS")) {
            } else if (response.equals("EKO")) {
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.summary))
                        .setContentText(message)
                        .show();
                amountField.setText("");
                // The refresh reply also lands in this method and is handled by the same branches.
                refreshStatus();
                BalanceRefresher.getInstance(context).refresh();
            } else if (response.equals("PENDING")) {
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.summary))
                        .setContentText(message)
                        .show();
                amountField.setText("");
                refreshStatus();
                BalanceRefresher.getInstance(context).refresh();
            }

           else if (response.equals("FAILED")) {
                new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitleText(response)
                        .setContentText(message)
                        .show();
            }  else {
                new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitleText(response)
                        .setContentText(message)
                        .show();
            }


        }catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Handles only request code 1, the one checkLocationPermission uses.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case 1: {
                try {
                    // Both entries start as granted, so a permission missing from the result
                    // arrays counts as granted. Entries that are present overwrite these defaults.
                    Map<String, Integer> permissionsMap = new HashMap<>();


                    permissionsMap.put(permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                    permissionsMap.put(permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                    // Fill with results
                    for (int i = 0; i < permissions.length; i++) {
                        permissionsMap.put(permissions[i], grantResults[i]);
                    }

                    if (permissionsMap.get(permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && permissionsMap.get(permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // With both permissions granted, the location reading is retried at once.
                        fetchLocation();
                    } else {

                        // On denial, an indefinite snackbar offers a shortcut to this app's
                        // settings page so the permission can be granted by hand.
                        Snackbar.make(coordinatorLayout
                                , getString(R.string.deny), Snackbar.LENGTH_INDEFINITE).setAction("Show", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);

                            }
                        }).show();

                    }
                } catch (Exception e) {
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(e);
                    e.printStackTrace();
                }
                break;
            }

        }
    }

	 /**
	  * Shows a dialog that cannot be dismissed by tapping outside or pressing back, and its only
	  * button opens the system location settings with request code 1. After turning GPS on, the
	  * user presses refresh to try again.
	  */
	 public final void showGpsSettingsDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getApplicationContext().getResources().getString(R.string.gpssetting));
		builder.setMessage(getApplicationContext().getResources().getString(R.string.gps_enable));
		builder.setCancelable(false);
		builder.setPositiveButton(getApplicationContext().getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intent, 1);

			}
		});
		builder.show();
	}
    /**
     * These static helpers let the anonymous listeners read and write this activity's state
     * through an explicit instance.
     */
    public static String getAccountId(TransferActivity activity) {
        return activity.accountId;
    }

    public static String getTransferMode(TransferActivity activity) {
        return activity.transferMode;
    }

    public static EditText getAmountField(TransferActivity activity) {
        return activity.amountField;
    }

    public static SessionManager getSession(TransferActivity activity) {
        return activity.session;
    }
    /**
     * Runs the same checks as typing does, including showing the error on the field.
     */
    public static boolean isAmountValid(TransferActivity activity) {
        return activity.validateAmount();
    }
    /**
     * Passes its arguments straight to submitTransfer, so the same network check and progress
     * handling apply.
     */
    public static void sendTransfer(TransferActivity activity, String amount, String accountId, String transferMode, String latitude, String longitude, String ip, String location) {
        activity.submitTransfer(amount, accountId, transferMode, latitude, longitude, ip, location);
    }
    /**
     * Changes the mode used by the next confirmed transfer. It does not affect a request already
     * sent.
     */
    public static void setTransferMode(TransferActivity activity, String mode) {
        activity.transferMode = mode;
    }
    public static String getLocationInfo(TransferActivity activity) {
        return activity.locationInfo;
    }
}
