/*
 * Collects a remitter's mobile number, first name, surname and pincode, prefilled from the
 * session, then validates them and posts a registration request. Server replies come back to
 * onResponse, which either asks for remitter details, opens another screen or shows a dialog.
 * Fields are checked on submit and also while they are edited, through FieldValidationWatcher.
 * onCreate sets up progressDialog, session and context, and every network method uses them, so
 * onCreate must run first. The activity is its own ResponseListener, so both kinds of request
 * report back to the same onResponse.
 */
package com.ellavex.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ellavex.R;

import androidx.appcompat.app.AppCompatDelegate;

import dialog.MessageDialog;

import java.util.HashMap;
import java.util.Map;

import listener.ResponseListener;

import crash.CrashReporter;

import app.recharge.AccountCheckRequest;
import app.recharge.RegisterApiRequester;

import session.SessionManager;

import config.AppConstants;
import common.NetworkUtils;

public class IPayCreateSenderActCodeActivity extends AppCompatActivity
		implements View.OnClickListener,
		ResponseListener {
	static {
		// Runs once when the class loads, before any instance exists, so that AppCompat can
		// inflate vector drawables from resources.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	/**
	 * Sent to the crash reporter as a log line when a request fails to start.
	 */
	public static final String TAG = IPayCreateSenderActCodeActivity.class.getSimpleName();

	public Toolbar toolbar;
	public EditText usernameInput, firstNameInput, surnameInput, addressInput,
	otpInput;
	public TextView usernameError, firstNameError, surnameError, addressError,
			otpError;
	public CoordinatorLayout coordinatorLayout;
	public ProgressDialog progressDialog;
	public String gender = "MALE";
	/**
	 * Holds this activity and is passed to both requesters, so every reply arrives in onResponse
	 * below.
	 */
	public ResponseListener responseListener;
	public SessionManager session;
	/**
	 * Set to this activity in onCreate. The (Activity) casts in onResponse depend on it being the
	 * activity itself.
	 */
	public Context context;

	/**
	 * Dismisses only a dialog that is showing. This lets onResponse call it for every reply
	 * without first checking whether a request showed progress.
	 */
	private void hideProgress() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The keyboard is forced visible only when the view actually takes focus. This overrides the
	 * always-hidden mode set in onCreate.
	 */
	private void focusView(View view) {
		if (view.requestFocus()) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	private void showProgress() {
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Any pincode with at least one non-blank character passes; for example, "   " trims to length
	 * 0 and fails. An exception is reported and counts as invalid.
	 */
	private boolean isAddressValid() {
		try {
			if (this.addressInput.getText().toString().trim().length() < 1) {
				this.addressError.setText(getString(R.string.err_msg_pincode));
				this.addressError.setVisibility(View.VISIBLE);
				focusView(this.addressInput);
				return false;
			} else {
				this.addressError.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.getInstance().recordException(e);
			return false;
		}
		return true;
	}

	/**
	 * A name passes once it has any non-blank character. On failure it shows the error, focuses
	 * the field and raises the keyboard.
	 */
	private boolean isFirstNameValid() {
		try {
			if (this.firstNameInput.getText().toString().trim().length() < 1) {
				this.firstNameError
						.setText(getString(R.string.err_msg_remitter_name));
				this.firstNameError.setVisibility(View.VISIBLE);
				focusView(this.firstNameInput);
				return false;
			} else {
				this.firstNameError.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.getInstance().recordException(e);
			return false;
		}
		return true;
	}

	/**
	 * Has two tiers. An empty entry gets the first message, and a trimmed length of 1 to 9 gets
	 * the second; for example, "98765" has length 5 and fails, while a 10-character number passes
	 * and hides the error.
	 */
	private boolean isUsernameValid() {
		try {
			if (this.usernameInput.getText().toString().trim().length() < 1) {
				this.usernameError.setText(getString(R.string.err_msg_usernamep));
				this.usernameError.setVisibility(View.VISIBLE);
				focusView(this.usernameInput);
				return false;
			} else if (this.usernameInput.getText().toString().trim()
					.length() <= 9) {
				this.usernameError
						.setText(getString(R.string.err_v_msg_usernamep));
				this.usernameError.setVisibility(View.VISIBLE);
				focusView(this.usernameInput);
				return false;
			} else {
				this.usernameError.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.getInstance().recordException(e);
			return false;
		}
		return true;
	}

	/**
	 * The same non-blank rule as the first name, with its own error view and message.
	 */
	public final boolean isSurnameValid() {
		try {
			if (this.surnameInput.getText().toString().trim().length() < 1) {
				this.surnameError
						.setText(getString(R.string.err_msg_remitter_surname));
				this.surnameError.setVisibility(View.VISIBLE);
				focusView(this.surnameInput);
				return false;
			} else {
				this.surnameError.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.getInstance().recordException(e);
			return false;
		}

		return true;
	}

	/**
	 * Sends the session token, the given mobile number and the client value to the
	 * remitter-details endpoint. The progress dialog shown here is hidden in onResponse. When
	 * there is no connection, a warning is shown and no request is made.
	 */
	public final void sendMobileOtp(final String mobileNumber) {
		try {
			if (NetworkUtils.ConnectivityChecker.isConnected(this.context)) {
				this.progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
				showProgress();
				Map<String, String> params = new HashMap<String, String>();
				params.put(AppConstants.PARAM_SESSION, this.session.getSessionToken());
				params.put("mobile", mobileNumber);
				params.put(AppConstants.PARAM_CLIENT, AppConstants.CLIENT_VALUE);

				AccountCheckRequest.getInstance(IPayCreateSenderActCodeActivity.this.context)
						.request(this.responseListener, AppConstants.URL_REMITTER_DETAILS, params);

			} else {

				new MessageDialog(IPayCreateSenderActCodeActivity.this.context, MessageDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops))
						.setContentText(getString(R.string.network_conn)).show();

			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.getInstance().log(IPayCreateSenderActCodeActivity.TAG);
			CrashReporter.getInstance().recordException(e);
		}

	}

	/**
	 * The address argument is sent under the "pincode" key. The reply goes to onResponse through
	 * responseListener, and when offline only a warning dialog is shown.
	 */
	public final void registerRemitter(final String firstName, final String surname,
			final String address) {
		try {
			if (NetworkUtils.ConnectivityChecker.isConnected(this.context)) {
				this.progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
				showProgress();
				Map<String, String> params = new HashMap<String, String>();
				params.put(AppConstants.PARAM_SESSION, this.session.getSessionToken());
				// The mobile is taken from the edited field, so the number typed into the mobile
				// box is the one validated and sent.
				params.put("mobile", this.usernameInput.getText().toString().trim());
				params.put("name", firstName);
				params.put("pincode", address);
				params.put("surname", surname);
				params.put(AppConstants.PARAM_CLIENT, AppConstants.CLIENT_VALUE);

				RegisterApiRequester.getInstance(IPayCreateSenderActCodeActivity.this.context)
						.request(this.responseListener, AppConstants.URL_REMITTER_REGISTER, params);
			} else {
				new MessageDialog(IPayCreateSenderActCodeActivity.this.context, MessageDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops))
						.setContentText(getString(R.string.network_conn)).show();

			}
		} catch (Exception e) {

			CrashReporter.getInstance().log(IPayCreateSenderActCodeActivity.TAG);
			CrashReporter.getInstance().recordException(e);
			e.printStackTrace();
		}

	}

	/**
	 * Only btn_sendotp is handled; a click from any other view falls through the switch and does
	 * nothing.
	 */
	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {

				case R.id.btn_sendotp:
					try {
						// The && chain stops at the first field that fails, so only that field
						// shows its error and takes focus. For example, with a valid mobile and an
						// empty first name, the surname and pincode are not checked yet.
						if (isUsernameValid() && isFirstNameValid()
								&& isSurnameValid() && isAddressValid())
							registerRemitter(IPayCreateSenderActCodeActivity.this.firstNameInput
									.getText().toString().trim(),
									IPayCreateSenderActCodeActivity.this.surnameInput
											.getText().toString().trim(),
									IPayCreateSenderActCodeActivity.this.addressInput
											.getText().toString().trim());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.getInstance().recordException(e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The keyboard starts hidden. focusView switches it to visible when validation fails.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_ipay_remitter);
		this.context = IPayCreateSenderActCodeActivity.this;
		this.responseListener = this;
		this.progressDialog = new ProgressDialog(this.context);
		this.progressDialog.setCancelable(false);
		this.toolbar = (Toolbar) findViewById(R.id.toolbar);
		this.session = new SessionManager(getApplicationContext());

		this.toolbar.setTitle(getResources().getString(R.string.add_remitter));
		setSupportActionBar(this.toolbar);
		this.toolbar.setNavigationIcon(getResources().getDrawable(
				R.drawable.abc_ic_ab_back_mtrl_am_alpha));
		this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		this.coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorabout);
		this.usernameInput = (EditText) findViewById(R.id.input_username);
		// Each input is prefilled from the session before its error view is looked up, so the
		// activity can reopen with the last remitter details.
		this.usernameInput.setText(this.session.getRemitterNumber());
		this.usernameError = (TextView) findViewById(R.id.errorinputUserName);
		this.firstNameInput = (EditText) findViewById(R.id.input_first);
		this.firstNameInput.setText(this.session.getRemitterName());
		this.firstNameError = (TextView) findViewById(R.id.errorinputFirst);
		this.surnameInput = (EditText) findViewById(R.id.input_surname);
		this.surnameInput.setText(this.session.getRemitterSurname());
		this.surnameError = (TextView) findViewById(R.id.errorinputSurname);
		this.addressInput = (EditText) findViewById(R.id.input_address);
		this.addressInput.setText(this.session.getRemitterPincode());
		this.addressError = (TextView) findViewById(R.id.errorinputAddress);
		// The OTP row is hidden, so this screen submits registration data without an OTP step.
		findViewById(R.id.otp).setVisibility(View.GONE);
		this.otpInput = (EditText) findViewById(R.id.input_otp);
		this.otpError = (TextView) findViewById(R.id.errorinputotp);
		// When the session's remitter status is "0", the four fields are set again from the same
		// session values.
		if (this.session.getRemitterStatus().equals("0")) {
			this.usernameInput.setText(this.session.getRemitterNumber());
			this.firstNameInput.setText(this.session.getRemitterName());
			this.surnameInput.setText(this.session.getRemitterSurname());
			this.addressInput.setText(this.session.getRemitterPincode());
		}
		findViewById(R.id.btn_sendotp).setOnClickListener(this);
		findViewById(R.id.btn_sendotp).setVisibility(View.VISIBLE);
		// btn_add gets this listener but is hidden, and onClick has no case for it.
		findViewById(R.id.btn_add).setOnClickListener(this);
		findViewById(R.id.btn_add).setVisibility(View.GONE);
		// Each watcher stores its own field, so afterTextChanged can tell which input changed by
		// its id.
		this.usernameInput.addTextChangedListener(new FieldValidationWatcher(
				this.usernameInput));
		this.firstNameInput.addTextChangedListener(new FieldValidationWatcher(
				this.firstNameInput));
		this.surnameInput.addTextChangedListener(new FieldValidationWatcher(
				this.surnameInput));
		this.addressInput.addTextChangedListener(new FieldValidationWatcher(
				this.addressInput));
	}

	/**
	 * Progress is hidden first for every reply, so no branch below leaves the dialog open.
	 */
	@Override
	public void onResponse(String response, String message) {
		try {
			hideProgress();
			// For "TXN11", remitter details are requested using the number stored in the session
			// rather than the text in the mobile field.
			if (response.equals("TXN11")) {
				sendMobileOtp(this.session.getRemitterNumber());
			} else if (response.equals("TXN")) {
				// For "TXN", a remitter status of "0" opens IPayCreateSenderIsVerifiedActivity and
				// any other status opens IPayTabsActivity; in both cases this screen finishes.
				if (this.session.getRemitterStatus().equals("0")) {
					Intent intent = new Intent(this.context, IPayCreateSenderIsVerifiedActivity.class);
					startActivity(intent);
					((Activity) this.context).finish();
					((Activity) this.context)
							.overridePendingTransition(
									R.anim.abc_anim_android_rl,
									R.anim.abc_anim);
				} else {
					Intent intent = new Intent(this.context, IPayTabsActivity.class);
					startActivity(intent);
					((Activity) this.context).finish();
					((Activity) this.context)
							.overridePendingTransition(
									R.anim.abc_anim_android_rl,
									R.anim.abc_anim);
				}
			} else if (response.equals("IRN")) {
				// For "IRN", confirming the dialog restarts this same activity, which prefills the
				// fields from the session again.
				new MessageDialog(this.context, MessageDialog.SUCCESS_TYPE)
						.setTitleText(response)
						.setContentText("Remitter not registered correctly. Please submit registration data again.")
						.setConfirmText(this.context.getResources().getString(
								R.string.ok))
						.setConfirmClickListener(new MessageDialog.DialogButtonListener() {
							@Override
							public void onClick(MessageDialog dialog) {
								dialog.dismissDialog();
								Intent createRemitter = new Intent(IPayCreateSenderActCodeActivity.this.context,
										IPayCreateSenderActCodeActivity.class);
								((Activity) IPayCreateSenderActCodeActivity.this.context)
										.startActivity(createRemitter);
								((Activity) IPayCreateSenderActCodeActivity.this.context)
										.finish();
								((Activity) IPayCreateSenderActCodeActivity.this.context)
										.overridePendingTransition(
												R.anim.abc_anim_android_rl,
												R.anim.abc_anim);

							}

						})
						.show();
			} else if (response.equals("RNF")) {
				// For "RNF", control moves to IPayCreateSenderActivity and this screen finishes.
				Intent intent = new Intent(this.context, IPayCreateSenderActivity.class);
				startActivity(intent);
				((Activity) this.context).finish();
				((Activity) this.context)
						.overridePendingTransition(
								R.anim.abc_anim_android_rl,
								R.anim.abc_anim);
			} else {
				// Any other code shows the server's message in a warning dialog, and the user
				// stays on the form.
				new MessageDialog(this.context, MessageDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops)).setContentText(message).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.getInstance().recordException(e);
		}
	}

	/**
	 * Checks one field live as the user types, using the same validators as submit.
	 */
	public class FieldValidationWatcher implements TextWatcher {
		public View view;

		public FieldValidationWatcher(View view) {
			this.view = view;
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start,
				int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start,
				int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			try {
				switch (this.view.getId()) {
					case R.id.input_username:
						if (!IPayCreateSenderActCodeActivity.this.usernameInput.getText()
								.toString().trim().isEmpty()) {
							isUsernameValid();
						} else {
							IPayCreateSenderActCodeActivity.this.usernameError
									.setVisibility(View.GONE);
						}
						break;
					case R.id.input_first:

						if (!IPayCreateSenderActCodeActivity.this.firstNameInput.getText()
								.toString().trim().isEmpty()) {
							isFirstNameValid();
						} else {
							IPayCreateSenderActCodeActivity.this.firstNameError
									.setVisibility(View.GONE);
						}
						break;
					case R.id.input_surname:
						if (!IPayCreateSenderActCodeActivity.this.surnameInput.getText()
								.toString().trim().isEmpty()) {
							isSurnameValid();
						} else {
							IPayCreateSenderActCodeActivity.this.surnameError
									.setVisibility(View.GONE);
						}
						break;
					case R.id.input_address:

						if (!IPayCreateSenderActCodeActivity.this.addressInput.getText()
								.toString().trim().isEmpty()) {
							isAddressValid();
						} else {
							IPayCreateSenderActCodeActivity.this.addressError
									.setVisibility(View.GONE);
						}
						break;

					default:
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				CrashReporter.getInstance().recordException(e);
			}
		}
	}
}
