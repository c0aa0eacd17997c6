/*
 * Shows a date-range balance report for the logged-in session, with a main section and an optional
 * DMR section. onCreate fills both date labels with today and asks for the main report straight
 * away; the View button repeats that request with whatever dates the labels hold. Replies arrive
 * in onResponse, which dispatches on a code string. "RPM" fills the main section from
 * AppData.mainReport and, when the session has DMR enabled, sends a second request whose "RPD"
 * reply fills the DMR section from AppData.dmrReport. Every handler catches its own exceptions and
 * sends them to CrashReporter, so a failure leaves the screen open instead of crashing it.
 */
package com.ellavex.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ellavex.R;

import config.AppConstants;
import common.NetworkUtils;

import androidx.appcompat.app.AppCompatDelegate;

import crash.CrashReporter;

import data.AppData;

import dialog.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import listener.ResponseListener;

import app.network2.ApiRequestSender;
import app.network2.SecondaryApiRequestSender;

import session.SessionManager;

/**
 * Registers itself both as the click listener for the date and View buttons and as the
 * ResponseListener passed to both request senders.
 */
public class ReportActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener{

	public static final String TAG = "ReportActivity";

	static {
		// Lets AppCompat inflate vector drawables from resources on older platform versions; the
		// static block sets this process-wide before any instance is created.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	public Context context;
	public ResponseListener responseListener;
	public SessionManager sessionManager;
	public ProgressDialog progressDialog;

	// Calendar
	public Calendar calendar;
	public DatePickerDialog startDatePickerDialog,endDatePickerDialog;
	public TextView fromDateText,toDateText;
	/**
	 * These defaults are overwritten in onCreate with today's date before any picker can open;
	 * months use Calendar's zero-based numbering, so 0 is January.
	 */
	public int startDay=1,endDay=1,startMonth=1,endMonth=1,startYear=2017,endYear=2017;
	public Toolbar toolbar;

	// Account
	public TextView userText;
	public LinearLayout mainAccountLayout,dmrAccountLayout;
	public TextView mainOpeningBalanceText,mainClosingBalanceText,mainAddBalanceText,mainBalTransferText,mainTotalRechargeText,mainAddOldRefundText,
			mainCommissionText,mainSurchargeText,dmrOpeningBalanceText,dmrClosingBalanceText,dmrAddBalanceText,dmrBalTransferText,dmrTotalRechargeText,
			dmrAddOldRefundText,dmrCommissionText,dmrSurchargeText;
	
	// configure progress
	private void showProgress(){
		// The guard keeps show() from being called on a dialog that is already visible, since a
		// request can be sent while the progress dialog from an earlier one is still up.
		if(!progressDialog.isShowing()){
			progressDialog.show();
		}
	}
	private void dismissProgress(){
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	/**
	 * Setup order matters: the progress dialog and session manager must exist before
	 * requestDmrReport runs at the end, because that call shows the dialog and reads the session
	 * token.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_report);
		context = this;
		responseListener = this;
		sessionManager = new SessionManager(getApplicationContext());
		progressDialog = new ProgressDialog(context);
		// The dialog cannot be dismissed by the user, so it stays up until onResponse calls
		// dismissProgress.
		progressDialog.setCancelable(false);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(AppConstants.TITLE_REPORT);
		setSupportActionBar(toolbar);
			toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Calendar
		calendar=Calendar.getInstance();
		// Both the start and end pickers begin on today; Calendar.MONTH is zero-based, which is
		// the form DatePickerDialog expects.
		startDay=calendar.get(Calendar.DATE);
		startMonth=calendar.get(Calendar.MONTH);
		startYear=calendar.get(Calendar.YEAR);
		endDay=calendar.get(Calendar.DATE);
		endMonth=calendar.get(Calendar.MONTH);
		endYear=calendar.get(Calendar.YEAR);
		fromDateText = (TextView) findViewById(R.id.dt1);
		toDateText = (TextView) findViewById(R.id.dt2);
		// Account
		userText = (TextView) findViewById(R.id.user);
		mainAccountLayout = (LinearLayout) findViewById(R.id.account_main);
		mainOpeningBalanceText = (TextView) findViewById(R.id.main_openingbal);
		mainClosingBalanceText = (TextView) findViewById(R.id.main_closingbalance);
		mainAddBalanceText = (TextView) findViewById(R.id.main_addbalance);
		mainBalTransferText = (TextView) findViewById(R.id.main_baltransfer);
		mainTotalRechargeText = (TextView) findViewById(R.id.main_totalrecharge);
		mainAddOldRefundText = (TextView) findViewById(R.id.main_addoldrefund);
		mainCommissionText = (TextView) findViewById(R.id.main_commission);
		mainSurchargeText = (TextView) findViewById(R.id.main_surcharge);
		dmrAccountLayout = (LinearLayout) findViewById(R.id.account_dmr);
		dmrOpeningBalanceText = (TextView) findViewById(R.id.dmr_openingbal);
		dmrClosingBalanceText = (TextView) findViewById(R.id.dmr_closingbalance);
		dmrAddBalanceText = (TextView) findViewById(R.id.dmr_addbalance);
		dmrBalTransferText = (TextView) findViewById(R.id.dmr_baltransfer);
		dmrTotalRechargeText = (TextView) findViewById(R.id.dmr_totalrecharge);
		dmrAddOldRefundText = (TextView) findViewById(R.id.dmr_addoldrefund);
		dmrCommissionText = (TextView) findViewById(R.id.dmr_commission);
		dmrSurchargeText = (TextView) findViewById(R.id.dmr_surcharge);
		// Both labels use AppConstants.DATE_FORMAT, and the trimmed label text is what each
		// request sends as the from and to dates.
		fromDateText.setText(new SimpleDateFormat(AppConstants.DATE_FORMAT).format(new Date(System.currentTimeMillis())));
		toDateText.setText(new SimpleDateFormat(AppConstants.DATE_FORMAT).format(new Date(System.currentTimeMillis())));
		findViewById(R.id.date1).setOnClickListener(this);
		findViewById(R.id.date2).setOnClickListener(this);
		findViewById(R.id.btn_view).setOnClickListener(this);
		// The first load uses today for both ends of the range, so the user sees a one-day report
		// without pressing View.
		requestDmrReport(fromDateText.getText().toString().trim(),toDateText.getText().toString().trim());
	}
	
	public void onClick(View view){
		try {
			// Any view id not listed falls through and does nothing.
			switch(view.getId()){
				case R.id.btn_view:
					requestDmrReport(fromDateText.getText().toString().trim(),toDateText.getText().toString().trim());
					break;
				case R.id.date1:
					showStartDatePicker();
					break;
				case R.id.date2:
					showEndDatePicker();
					break;
			}
		} catch (Exception e) {
			CrashReporter.getInstance().log(TAG);
			CrashReporter.getInstance().recordException(e);
			e.printStackTrace();
		}
		
	}

	private void showStartDatePicker() {
		try {
			startDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// DatePicker reports a zero-based month, so one is added before building an
					// M/d/y string for the Date(String) constructor; choosing March 5 gives
					// monthOfYear 2 and the string "3/5/" followed by the year.
					Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
					fromDateText.setText(new SimpleDateFormat(AppConstants.DATE_FORMAT).format(date));
					startYear = year;
					startMonth = monthOfYear;
					// The zero-based month is stored unchanged so the next time this picker opens
					// it starts on the last chosen date.
					startDay = dayOfMonth;
				}
			}, startYear, startMonth, startDay);
			startDatePickerDialog.show();
		} catch (Exception e) {
			CrashReporter.getInstance().log(TAG);
			CrashReporter.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	private void showEndDatePicker() {
		try {
			endDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// Same conversion as the start picker; the chosen end date is not checked
					// against the start date.
					Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
					toDateText.setText(new SimpleDateFormat(AppConstants.DATE_FORMAT).format(date));
					endYear = year;
					endMonth = monthOfYear;
					endDay = dayOfMonth;
				}
			}, endYear, endMonth, endDay);
			endDatePickerDialog.show();
		} catch (Exception e) {
			CrashReporter.getInstance().log(TAG);
			CrashReporter.getInstance().recordException(e);
			e.printStackTrace();

		}
	}
	
	/**
	 * Sends the request that follows a main-report reply when DMR is enabled; it goes through
	 * ApiRequestSender to DMR_REPORT_URL with the same four parameters as requestDmrReport.
	 */
	public final void requestAccountReport(final String sfdate,final String stdate){
		try {
			// With no connection nothing is sent and the progress dialog is never shown, so there
			// is nothing to dismiss later.
			if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
				progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
				showProgress();
				Map<String, String> params = new HashMap<String, String>();
				params.put(AppConstants.PARAM_SESSION_ID, sessionManager.getToken());
				params.put(AppConstants.PARAM_FROM_DATE, sfdate);
				params.put(AppConstants.PARAM_TO_DATE, stdate);
				params.put(AppConstants.PARAM_TYPE, AppConstants.DEFAULT_TYPE);
				ApiRequestSender network = ApiRequestSender.getInstance(context);
				// The reply comes back asynchronously through onResponse on this activity.
				network.sendRequest(responseListener,AppConstants.DMR_REPORT_URL,params);
			} else {
				new MessageDialog(context,MessageDialog.WARNING_TYPE)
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
	 * Sends the initial and View-button request through SecondaryApiRequestSender to
	 * MAIN_REPORT_URL, carrying the session token, the two date strings and the default type.
	 */
	public final void requestDmrReport(final String sfdate,final String stdate){
		try {
			if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
				progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
				showProgress();
				Map<String, String> params = new HashMap<String, String>();
				params.put(AppConstants.PARAM_SESSION_ID, sessionManager.getToken());
				params.put(AppConstants.PARAM_FROM_DATE, sfdate);
				params.put(AppConstants.PARAM_TO_DATE, stdate);
				params.put(AppConstants.PARAM_TYPE, AppConstants.DEFAULT_TYPE);
				SecondaryApiRequestSender network = SecondaryApiRequestSender.getInstance(context);
				network.sendRequest(responseListener,AppConstants.MAIN_REPORT_URL,params);
			} else {
				new MessageDialog(context,MessageDialog.WARNING_TYPE)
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
	 * Reads every value from the shared AppData.mainReport and only copies it into the views, so
	 * that object must already be filled when this runs; a null there is caught and logged.
	 */
	public final void showAccountBalances(){
		try {
			mainAccountLayout.setVisibility(View.VISIBLE);
			// The user name label sits in the main section and is only set from the main report.
			userText.setText(AppData.mainReport.getUser());
			mainOpeningBalanceText.setText(AppData.mainReport.getOpeningbal());
			mainClosingBalanceText.setText(AppData.mainReport.getClosingbalance());
			mainAddBalanceText.setText(AppData.mainReport.getAddbalance());
			mainBalTransferText.setText(AppData.mainReport.getBaltransfer());
			mainTotalRechargeText.setText(AppData.mainReport.getTotalrecharge());
			mainAddOldRefundText.setText(AppData.mainReport.getAddoldrefund());
			mainCommissionText.setText(AppData.mainReport.getCommission());
			mainSurchargeText.setText(AppData.mainReport.getSurcharge());
		} catch (Exception e) {
			CrashReporter.getInstance().log(TAG);
			CrashReporter.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors showAccountBalances for AppData.dmrReport, but leaves the user label alone.
	 */
	public final void showDmrBalances(){
		try {
			dmrAccountLayout.setVisibility(View.VISIBLE);
			dmrOpeningBalanceText.setText(AppData.dmrReport.getOpeningbal());
			dmrClosingBalanceText.setText(AppData.dmrReport.getClosingbalance());
			dmrAddBalanceText.setText(AppData.dmrReport.getAddbalance());
			dmrBalTransferText.setText(AppData.dmrReport.getBaltransfer());
			dmrTotalRechargeText.setText(AppData.dmrReport.getTotalrecharge());
			dmrAddOldRefundText.setText(AppData.dmrReport.getAddoldrefund());
			dmrCommissionText.setText(AppData.dmrReport.getCommission());
			dmrSurchargeText.setText(AppData.dmrReport.getSurcharge());
		} catch (Exception e) {
			CrashReporter.getInstance().log(TAG);
			CrashReporter.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches on the reply code: "RPM" and "RPD" fill the two sections, "ERROR" shows the
	 * server's own message, and any other code shows a generic server warning.
	 */
	@Override
	public void onResponse(String code, String msg) {
		try {
			// The dialog is dismissed first for every code, so it never stays up after a reply,
			// even when the reply code is not recognised.
			dismissProgress();
			if (code.equals("RPM")) {
				showAccountBalances();
				// Only the exact string "true" enables the DMR section; any other value hides it.
				if(sessionManager.getDmrEnabled().equals("true")){
					// This request shows the progress dialog again, so the screen stays blocked
					// until the DMR reply arrives as a second onResponse call.
					requestAccountReport(fromDateText.getText().toString().trim(),toDateText.getText().toString().trim());
					// The section is made visible before its values arrive, so it briefly shows
					// whatever its views held before.
					dmrAccountLayout.setVisibility(View.VISIBLE);
				}else{
					dmrAccountLayout.setVisibility(View.GONE);
				}
			} else if (code.equals("RPD")) {
				showDmrBalances();
			} else if (code.equals("ERROR")) {
				// Here msg is shown as-is, while other unrecognised codes fall through to the
				// fixed server string below.
				new MessageDialog(context, MessageDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops))
						.setContentText(msg)
						.show();
			} else {
				new MessageDialog(context,MessageDialog.WARNING_TYPE)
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
