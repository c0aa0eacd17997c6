/*
 * Lets a user look up and pay a utility bill for one operator, which is chosen before this screen
 * opens. onCreate reads the operator from intent extras and binds the views. resetForm and
 * loadOperatorFields then build the form from AppData.operators and set the
 * hasField/IsDropdown/IsTextbox flags that onClick reads later. The view-bill button validates the
 * form and calls requestOperatorLookup, whose reply arrives in onResponse and fills the bill card
 * from AppData.billList. The pay button validates and calls submitRecharge, whose reply arrives in
 * onRechargeResult. Dropdown fields are filled through a searchable list dialog built from
 * AppData.fieldOneContents or fieldTwoContents for the current operator code.
 */
package com.ellavex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import crash.CrashReporter;

import com.google.android.material.textfield.TextInputLayout;
import com.ellavex.R;
import com.ellavex.model.RechargeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dialog.MessageDialog;

import app.network2.RechargeRequest;
import app.network2.BillFetcher;

import session.SessionManager;

import listener.RechargeCallback;
import listener.ResponseListener;

import data.AppData;
import image.ImageLoader;

import config.AppConstants;
import config.ErrorMessages;
import common.NetworkUtils;
import common.Preferences;

/**
 * The activity is its own click listener and the target of both network callbacks, so every button
 * press and server reply lands in this one object and works on the same fields.
 */
public class ElectricityActivity extends AppCompatActivity implements View.OnClickListener, RechargeCallback, ResponseListener {
	public static final String LOG_TAG = ElectricityActivity.class.getSimpleName();
	public SessionManager session;
	public Toolbar toolbar;
	public Context appContext;
	/**
	 * Seven inputs: the account number, the text and dropdown variants of the two extra fields,
	 * the amount and the mobile number. A dropdown input only shows the chosen name. The value
	 * sent to the server is kept separately in field1Value and field2Value.
	 */
	public EditText accountNumberInput,field1TextInput,field1DropInput,field2TextInput,field2DropInput,amountInput,mobileInput;
	public Preferences localStore;
	public ProgressDialog progressDialog ;
	/**
	 * Both fields hold this activity. rechargeListener is the one handed to BillFetcher, and
	 * billListener is the one handed to RechargeRequest.
	 */
	public ResponseListener rechargeListener;
	public RechargeCallback billListener;
	public TextView balanceText,marqueeText,operatorNameText,consumerNumberText,customerNameText,billNumberText,billAmountText,billDateText,billPeriodText,billStatusText,dueDateText,maxAmountText,payText,partPaymentText;
	public  CardView billCard;
	public ImageView operatorIcon;
	public TextInputLayout accountNumberLayout,field1InputLayout,field2InputLayout,amountLayout,mobileInputLayout;
	public LinearLayout accountNumberContainer,buttonContainer,field1TextLayout,field1DropLayout,field2TextLayout,field2DropLayout,billDetailsLayout,payLayout,mobileContainer;
	/**
	 * Labels of the two dropdown fields. Each is used as the dropdown hint, as the search hint in
	 * the list dialog, and as the warning text when no choice is made. They keep the "no" default
	 * until loadOperatorFields finds a dropdown field for the operator.
	 */
	public String field1Label = "no";
	public String field2Label = "no";
	public AlertDialog.Builder selectDialog;
	public  ListView bankList;
	public ArrayAdapter<String> listAdapter;
	/**
	 * Names shown in the list dialogs. loadField1Names and loadField2Names replace these with
	 * fresh lists, and the search filter swaps in narrowed copies.
	 */
	public  ArrayList<String> field1Names,field2Names;
	/**
	 * Form shape flags. Only resetForm (all false) and loadOperatorFields (true, following the
	 * operator's config) write them. onClick picks its validation chain and request arguments from
	 * them, so a field takes part only when hasFieldN and one of its type flags are both set.
	 */
	public boolean hasField1 = false,field1IsDropdown = false,field1IsTextbox = false,hasField2 = false,field2IsDropdown = false,field2IsTextbox = false;
	/**
	 * operatorCode filters every AppData lookup and is what validateOperator checks. field1Value
	 * and field2Value hold the value of the last dropdown entry picked in the list dialogs.
	 */
	public String field1Value,field2Value,accountLabel="",serviceType = "Recharge",operatorName="",operatorCode="",operatorIconUrl="";

	@Override
	public void onCreate(Bundle savedInstanceState){
		// Set before super.onCreate so the keyboard does not open over the form on entry.
		// focusView switches it to always visible only when a validator flags an input.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
 	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.activity_electricity);

	   // appContext is the activity itself, so the dialogs built with it attach to this window.
	   appContext = ElectricityActivity.this;
	   rechargeListener =this;
		billListener =this;
	   session = new SessionManager(appContext);
	   localStore = new Preferences(appContext);
		progressDialog = new ProgressDialog(this);
		// Not cancelable, so the dialog stays up until onResponse or onRechargeResult calls
		// hideProgress.
		progressDialog.setCancelable(false);
     	try{
	   	// Each extra is cast to String, and a missing key leaves that field null. A null
	   	// operatorCode later makes resetForm skip building the form and makes validateOperator
	   	// reject both buttons. A failing cast is caught below, and fields not yet assigned keep
	   	// their declared defaults.
	   	Bundle extras = getIntent().getExtras();
	   	if (extras != null){
	     serviceType = (String) extras.get(AppConstants.EXTRA_SERVICE_TYPE);
		 operatorCode = (String) extras.get(AppConstants.EXTRA_OPERATOR_CODE);
              operatorIconUrl = (String) extras.get(AppConstants.EXTRA_OPERATOR_ICON);
		operatorName = (String) extras.get(AppConstants.EXTRA_OPERATOR_NAME);
	   	}
	   }catch (Exception e){
     	  e.printStackTrace();
     	  // Errors here and in the other handlers are printed and sent to CrashReporter with a tag
     	  // naming the handler. The screen keeps running with whatever state was set before the
     	  // failure.
     	  CrashReporter.getInstance().log(LOG_TAG);
          CrashReporter.getInstance().recordException(e);
	    }
       toolbar = (Toolbar) findViewById(R.id.toolbar);
	    toolbar.setTitle(AppConstants.ELECTRICITY_TITLE);
        // setSupportActionBar must come first, because getSupportActionBar returns null until an
        // action bar has been set.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	   balanceText= (TextView) findViewById(R.id.balance);
	   // The session balance goes through Double.valueOf before display, so a balance of 250.50
	   // shows as the prefix followed by "250.5".
	   balanceText.setText(AppConstants.BALANCE_PREFIX+Double.valueOf(session.getBalance()).toString());
	   marqueeText = (TextView) findViewById(R.id.marqueetext);
	   marqueeText.setSingleLine(true);
	   // The marquee text is parsed as HTML. A single-line TextView scrolls its marquee only while
	   // selected, hence setSelected(true).
	   marqueeText.setText(Html.fromHtml(session.getMarqueeText()));
	   marqueeText.setSelected(true);
       balanceText = (TextView) findViewById(R.id.balance);
       balanceText.setText(AppConstants.BALANCE_PREFIX+Double.valueOf(session.getBalance()).toString());
        operatorIcon = findViewById(R.id.icon);
        ImageLoader.load(operatorIcon,operatorIconUrl,null);
        operatorNameText = findViewById(R.id.input_op);
        operatorNameText.setText(operatorName);
            accountNumberContainer = (LinearLayout)findViewById(R.id.accountnumber);
            accountNumberLayout =(TextInputLayout) findViewById(R.id.input_layout_accountnumber);
            accountNumberInput = (EditText) findViewById(R.id.input_accountnumber);
            buttonContainer=(LinearLayout)findViewById(R.id.button);
            field1DropLayout  = (LinearLayout) findViewById(R.id.show_drop_field_one);
            field1DropInput =(EditText)findViewById(R.id.drop_field_one);
            field1TextLayout = (LinearLayout)findViewById(R.id.show_text_field_one);
            field1InputLayout = (TextInputLayout)findViewById(R.id.input_layout_field_one);
            field1TextInput = (EditText)findViewById(R.id.text_field_one);
            field2DropLayout = (LinearLayout)findViewById(R.id.show_drop_field_two);
            field2DropInput = (EditText) findViewById(R.id.drop_field_two);
            field2TextLayout = (LinearLayout)findViewById(R.id.show_text_field_two);
            field2InputLayout = (TextInputLayout)findViewById(R.id.input_layout_field_two);
            field2TextInput = (EditText)findViewById(R.id.text_field_two);
            amountLayout = (TextInputLayout)findViewById(R.id.input_layout_amount);
            amountInput = (EditText)findViewById(R.id.input_amount);
		  	 billCard =(CardView) findViewById(R.id.txt);
		 billDetailsLayout =(LinearLayout)findViewById(R.id.ec);
		 payLayout  =(LinearLayout)findViewById(R.id.pay);
		consumerNumberText = (TextView)findViewById(R.id.ca_text);
		customerNameText= (TextView)findViewById(R.id.bill_cust_name);
		billNumberText = (TextView)findViewById(R.id.bill_number);
		billAmountText = (TextView)findViewById(R.id.b_amt);
		billDateText = (TextView)findViewById(R.id.billdate);
                billPeriodText = (TextView)findViewById(R.id.billperiod);
		billStatusText = (TextView)findViewById(R.id.b_status);
		dueDateText = (TextView)findViewById(R.id.b_due);
		maxAmountText = (TextView)findViewById(R.id.b_max);
          payText = (TextView)findViewById(R.id.ac_pay);
          partPaymentText = (TextView)findViewById(R.id.ac_part_ment);
         mobileContainer = (LinearLayout)findViewById(R.id.show_text_field_mobile);
         mobileInputLayout = (TextInputLayout)findViewById(R.id.input_layout_field_mobile);
         mobileInput = (EditText)findViewById(R.id.text_field_mobile);
        // The mobile section is shown only when the session flag is the string "true".
        // validateMobileNumber reads the same flag, so when the section is hidden the mobile input
        // is cleared and skipped.
        if (session.getMobileNumberFlag().equals("true")){
               mobileContainer.setVisibility(View.VISIBLE);
           }
		  // Must run after all views are bound, because it hides sections and then calls
		  // loadOperatorFields, which shows the ones the operator needs.
		  resetForm();
         // search and search_two open the field 1 and field 2 pick dialogs. view_bill, pay_btn and
         // cancel drive the flows in onClick.
         findViewById(R.id.search).setOnClickListener(this);
	    findViewById(R.id.search_two).setOnClickListener(this);
	    findViewById(R.id.cancel).setOnClickListener(this);
	    findViewById(R.id.view_bill).setOnClickListener(this);
	    findViewById(R.id.pay_btn).setOnClickListener(this);
         // Live validation runs only for the amount and the mobile number. The other inputs are
         // checked only when a button is pressed.
         mobileInput.addTextChangedListener(new FieldTextWatcher(mobileInput));
         amountInput.addTextChangedListener(new FieldTextWatcher(amountInput));
	}

	@Override
	public void onResponse(String status, String message) {
		// Reply to requestOperatorLookup. Status "BILL" with message "true" shows only the first
		// entry of AppData.billList. With "false", the first entry's status message is shown. Any
		// other message, or a null or empty list under "false", ends in the generic retry dialog,
		// because get(0) then throws into the inner catch. Status "ERROR" shows the server message
		// as it is.
		try {
			// Dismissed first so that every outcome, including the exception paths, leaves the
			// progress dialog closed.
			hideProgress();
			if (status.equals("BILL")) {
				try {
					if (message.equals("true")) {
						 // With message "true" but a null or empty list, nothing is shown and no
						 // dialog appears. The progress dialog is already gone.
						 if (AppData.billList != null && AppData.billList.size() > 0) {
								// The bill card, its details and the pay section become visible
								// only here. resetForm hides them again.
								billDetailsLayout.setVisibility(View.VISIBLE);
                                payLayout.setVisibility(View.VISIBLE);
                                billCard.setVisibility(View.VISIBLE);
                                // Each bill field falls back to "N/A" when it is null or empty.
                                if (AppData.billList.get(0).getCustomername() != null && AppData.billList.get(0).getCustomername().length() > 0) {
                                      customerNameText.setText(AppData.billList.get(0).getCustomername());
                                } else {
                                     customerNameText.setText("N/A");
                                }
                                if (AppData.billList.get(0).getBillnumber() != null && AppData.billList.get(0).getBillnumber().length() > 0) {
                                     billNumberText.setText("Bill Number : " + AppData.billList.get(0).getBillnumber());
                                } else {
                                     billNumberText.setText("Bill Number : N/A");
                                }
                                // The bill amount also fills the amount input, so paying the full
                                // bill needs no typing, and a missing amount clears the input.
                                // This setText fires the amount watcher, which runs
                                // validateAmount; a bill amount of exactly "0" is cleared by that
                                // watcher right away.
                                if (AppData.billList.get(0).getBillAmount() != null && AppData.billList.get(0).getBillAmount().length() > 0) {
                                     billAmountText.setText("₹ "+AppData.billList.get(0).getBillAmount());
                                     amountInput.setText(AppData.billList.get(0).getBillAmount());
                                } else {
                                     billAmountText.setText("N/A");
                                     amountInput.setText("");
                                }
                                if (AppData.billList.get(0).getBilldate() != null && AppData.billList.get(0).getBilldate().length() > 0) {
                                     billDateText.setText("Bill Date : " + AppData.billList.get(0).getBilldate());
                                } else {
                                     billDateText.setText("Bill Date : N/A");
                                }
                                if (AppData.billList.get(0).getBillperiod() != null && AppData.billList.get(0).getBillperiod().length() > 0) {
                                     billPeriodText.setText("Bill Period : " + AppData.billList.get(0).getBillperiod());
                                } else {
                                     billPeriodText.setText("Bill Period : N/A");
                                }
                               	billStatusText.setVisibility(View.GONE);
                               	// The literal "NA" counts as no due date, the same as null or
                               	// empty, and hides the due-date line.
                               	if (AppData.billList.get(0).getDueDate() != null && !AppData.billList.get(0).getDueDate().equals("NA") && AppData.billList.get(0).getDueDate().length() > 0) {
                                     String dueDate = AppData.billList.get(0).getDueDate();
                                     dueDateText.setText("Bill Due Date : " + AppData.billList.get(0).getDueDate());
                                } else {
                                     dueDateText.setText("");
                                     dueDateText.setVisibility(View.GONE);
                                }
                                String maxAmt = AppData.billList.get(0).getMaxBillAmount();
                                // A null or empty max amount hides its line.
                                if (AppData.billList.get(0).getMaxBillAmount() != null && AppData.billList.get(0).getMaxBillAmount().length() > 0) {
                                      maxAmountText.setText("Max Bill Amt : " + AppData.billList.get(0).getMaxBillAmount());
                                } else {
                                     maxAmountText.setText("");
                                     maxAmountText.setVisibility(View.GONE);
                                }
                                // The pay and part-payment labels are always hidden here, whatever
                                // the bill holds.
                                payText.setVisibility(View.GONE);
                                partPaymentText.setVisibility(View.GONE);

						}
					} else if (message.equals("false")) {
						new MessageDialog(appContext, MessageDialog.WARNING_TYPE)
								.setTitle(getString(R.string.oops))
								.setMessage(AppData.billList.get(0).getStatusMessage())
								.show();
					} else {
						new MessageDialog(appContext, MessageDialog.WARNING_TYPE)
								.setTitle(getString(R.string.oops))
								.setMessage(getString(R.string.something_try))
								.show();
					}
				} catch (Exception e) {
					new MessageDialog(appContext, MessageDialog.WARNING_TYPE)
							.setTitle(getString(R.string.oops))
							.setMessage(getString(R.string.something_try))
							.show();
					e.printStackTrace();
					CrashReporter.getInstance().log(LOG_TAG + " BILL ST");
					CrashReporter.getInstance().recordException(e);
				}
			} else if (status.equals("ERROR")) {
				new MessageDialog(appContext, MessageDialog.WARNING_TYPE)
						.setTitle(getString(R.string.oops))
						.setMessage(message)
						.show();
			} else {
				// Any status other than "BILL" or "ERROR" gets the generic server message.
				new MessageDialog(appContext, MessageDialog.WARNING_TYPE)
						.setTitle(getString(R.string.oops))
						.setMessage(getString(R.string.server))
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
				CrashReporter.getInstance().log(LOG_TAG + " ONST");
				CrashReporter.getInstance().recordException(e);
		}
	}

	/**
	 * Passes when the trimmed amount has at least one character. No numeric or range check is made
	 * here. A lone "0" is already cleared by the watcher before a button press can reach this.
	 */
	private boolean validateAmount() {
		try {
				if (amountInput.getText().toString().trim().length() < 1) {
			amountLayout.setError(getString(R.string.err_msg_amount));
			focusView(amountInput);
			return false;
				}
				// setErrorEnabled(false) clears the error text and the space kept for it, so a
				// corrected input stops showing the old message.
				amountLayout.setErrorEnabled(false);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
				CrashReporter.getInstance().log(LOG_TAG + " VA");
				CrashReporter.getInstance().recordException(e);
				return false;
		}
	}

	/**
	 * When the session flag is "true", the trimmed number must have 10 or more characters. An
	 * empty input gives the empty-number error, "98765" (5 characters) gives the short-number
	 * error, and "9876543210" passes. Longer input passes, and digits are not checked. When the
	 * flag is off, the input is emptied and the check passes, so submitRecharge then sends the
	 * account followed by a bare "|".
	 */
	private boolean validateMobileNumber() {
	  try {
	  	 	if(session.getMobileNumberFlag().equals("true")) {
													if (mobileInput.getText().toString().trim().length() < 1) {
														mobileInputLayout.setError(getString(R.string.err_msg_cust_number));
														focusView(mobileInput);
														return false;
													} else if (mobileInput.getText().toString().trim().length() <= 9) {
														mobileInputLayout.setError(getString(R.string.err_msg_cust_numberp));
														focusView(mobileInput);
														return false;
													}
													mobileInputLayout.setErrorEnabled(false);
													return true;
												}else{
	  	 		mobileInput.setText("");
		  		return true;
					}
	} catch (Exception e) {
		e.printStackTrace();
			CrashReporter.getInstance().log(LOG_TAG + " VN");
			CrashReporter.getInstance().recordException(e);
			return false;
	}
  }

  /**
   * Only checks that the trimmed account number is not empty. No format check is made.
   */
  private boolean validateAccountNumber() {
	try {
			if (accountNumberInput.getText().toString().trim().length() < 1) {
		    accountNumberLayout.setError(getString(R.string.please));
		    focusView(accountNumberInput);
		return false;
			}
			accountNumberLayout.setErrorEnabled(false);
		return true;
	} catch (Exception e) {
		e.printStackTrace();
			CrashReporter.getInstance().log(LOG_TAG + " VNO");
			CrashReporter.getInstance().recordException(e);
			return false;
	}
   }

   /**
    * Runs first in every button chain, so a missing operator code is reported before any field
    * error. operatorCode is only set in onCreate, so the dialog asks the user to pick the operator
    * again rather than to fix a field.
    */
   private boolean validateOperator() {
	try {
			if (operatorCode == null || operatorCode.equals("")) {
		new MessageDialog(appContext, MessageDialog.WARNING_TYPE)
				.setTitle(appContext.getResources().getString(R.string.oops))
				.setMessage(appContext.getResources().getString(R.string.select_op_again)).show();
		return false;
			}
		return true;
	} catch (Exception e) {
		e.printStackTrace();
			CrashReporter.getInstance().log(LOG_TAG + "  validateOP");
			CrashReporter.getInstance().recordException(e);
			return false;
	}
   }
   /**
    * The text variants of the extra fields only need a non-blank value, and they report inline on
    * their TextInputLayout.
    */
   private boolean validateField1Text() {
	try {
			if (field1TextInput.getText().toString().trim().length() < 1) {
		    field1InputLayout.setError(getString(R.string.please));
		    focusView(field1TextInput);
		return false;
			}
			field1InputLayout.setErrorEnabled(false);
		return true;
	} catch (Exception e) {
		e.printStackTrace();
			CrashReporter.getInstance().log(LOG_TAG + " VTO");
			CrashReporter.getInstance().recordException(e);
			return false;
	}
   }
   private boolean validateField2Text() {
	try {
			if (field2TextInput.getText().toString().trim().length() < 1) {
		    field2InputLayout.setError(getString(R.string.please));
		    focusView(field2TextInput);
		return false;
			}
			field2InputLayout.setErrorEnabled(false);
		return true;
	} catch (Exception e) {
		e.printStackTrace();
			CrashReporter.getInstance().log(LOG_TAG + " VDT");
			CrashReporter.getInstance().recordException(e);
			return false;
	}
   }
	/**
	 * The dropdown variants check the shown name, not field1Value or field2Value. They report
	 * through a dialog whose message is the field label, since no TextInputLayout is bound for the
	 * dropdown inputs.
	 */
	private boolean validateField1Dropdown() {
		try {
				if (field1DropInput.getText().toString().trim().length() < 1) {
				new MessageDialog(appContext, MessageDialog.WARNING_TYPE)
						.setTitle(appContext.getResources().getString(R.string.oops))
						.setMessage(field1Label)
						.show();
					return false;
				}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
				CrashReporter.getInstance().log(LOG_TAG + " VDO");
				CrashReporter.getInstance().recordException(e);
				return false;
		}
	   }
	   /**
	    * Same rule with field2Label as the message. A choice counts once its name is in the input.
	    */
	   private boolean validateField2Dropdown() {
		try {
				if (field2DropInput.getText().toString().trim().length() < 1) {
				new MessageDialog(appContext, MessageDialog.WARNING_TYPE)
						.setTitle(appContext.getResources().getString(R.string.oops))
						.setMessage(field2Label)
						.show();
			return false;
				}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
				CrashReporter.getInstance().log(LOG_TAG + " VDT");
				CrashReporter.getInstance().recordException(e);
				return false;
		}
	   }

   @Override
	   public void onClick(View v) {
	// The view-bill and pay branches each pick one of nine shapes from the form flags: both
	// fields, field 1 only, field 2 only, or neither, each split by dropdown or textbox.
	// Validators are joined with && and run left to right, so only the first failing check shows
	// its error. A dropdown field sends its stored value, a text field its trimmed text, and an
	// absent field an empty string. If hasFieldN is set without a type flag, no branch matches and
	// nothing is sent.
	try {
			int viewId = v.getId();
			switch (viewId) {
		case R.id.view_bill:
			try {
			  if (hasField1 && hasField2) {
				  if (field1IsDropdown && field2IsDropdown) {
				 if (validateOperator() && validateField1Dropdown() && validateField2Dropdown() && validateAccountNumber() ) {
										requestOperatorLookup(accountNumberInput.getText().toString().trim(), operatorCode, field1Value,field2Value);
								      }
							 }else if (field1IsDropdown && field2IsTextbox) {
					  			if (validateOperator() && validateField1Dropdown() && validateField2Text() && validateAccountNumber() ) {
										requestOperatorLookup(accountNumberInput.getText().toString().trim(), operatorCode, field1Value,field2TextInput.getText().toString().trim());
								      }
							}else if (field1IsTextbox && field2IsDropdown) {
					  				if (validateOperator() && validateField1Text() && validateField2Dropdown() && validateAccountNumber() ) {
										requestOperatorLookup(accountNumberInput.getText().toString().trim(), operatorCode, field1TextInput.getText().toString().trim(),field2Value);
								      }
							}else if (field1IsTextbox && field2IsTextbox) {
					  				if (validateOperator() && validateField1Text() && validateField2Text() && validateAccountNumber() ) {
										requestOperatorLookup(accountNumberInput.getText().toString().trim(), operatorCode, field1TextInput.getText().toString().trim(),field2TextInput.getText().toString().trim());
								      }
							}
						}else if (hasField1){
								if (field1IsDropdown) {
					  				if (validateOperator() && validateField1Dropdown() && validateAccountNumber() ) {
										requestOperatorLookup(accountNumberInput.getText().toString().trim(), operatorCode, field1Value,"");
								      }
							}else if (field1IsTextbox){
									if (validateOperator() && validateField1Text() && validateAccountNumber() ) {
										requestOperatorLookup(accountNumberInput.getText().toString().trim(), operatorCode, field1TextInput.getText().toString().trim(),"");
								      }
							}
						}else if (hasField2) {
							if (field2IsDropdown){
						  		if (validateOperator() && validateField2Dropdown() && validateAccountNumber() ) {
										requestOperatorLookup(accountNumberInput.getText().toString().trim(), operatorCode, "",field2Value);
								      }
							}else if (field2IsTextbox){
									if (validateOperator() && validateField2Text() && validateAccountNumber() ) {
										requestOperatorLookup(accountNumberInput.getText().toString().trim(), operatorCode, "",field2TextInput.getText().toString().trim());
								      }
							}
						}else {
							if (validateOperator() && validateAccountNumber()) {
									requestOperatorLookup(accountNumberInput.getText().toString().trim(), operatorCode, "","");
							      }
						}
				// Runs whether or not validation passed. It hides the keyboard and resets the soft
				// input mode that focusView may have set to always visible.
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(accountNumberInput.getWindowToken(), 0);
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			} catch (Exception e) {
				// Failures in this branch are only printed, not sent to CrashReporter.
				e.printStackTrace();
			}
				break;
      		// The list dialog opens only when AppData has entries for that field. Otherwise the
      		// tap does nothing.
      		case R.id.search:
			try {
				if (AppData.fieldOneContents != null && AppData.fieldOneContents.size() > 0) {
						showField1Dialog(appContext);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
				break;
      		case R.id.search_two:
			try {
      					if (AppData.fieldTwoContents != null && AppData.fieldTwoContents.size() > 0) {
			                    showField2Dialog(appContext);
      					}
			} catch (Exception e) {
				e.printStackTrace();
			}
				break;
		// Clears the account, amount and mobile inputs, then resetForm rebuilds the form for the
		// same operator.
		case R.id.cancel:
						accountNumberInput.setText("");
     		             amountInput.setText("");
                        mobileInput.setText("");
						resetForm();
				break;
		// Pay differs from view-bill in two ways. It also requires the mobile number and the
		// amount. It joins the account and mobile into one number, so "1234567" and "9876543210"
		// become "1234567|9876543210".
		case R.id.pay_btn:
			try {
					if (hasField1 && hasField2){
					   if (field1IsDropdown && field2IsDropdown) {
						  if (validateOperator() && validateField1Dropdown() && validateField2Dropdown() && validateAccountNumber() && validateMobileNumber() && validateAmount()) {
					           	submitRecharge(accountNumberInput.getText().toString().trim()+"|"+mobileInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode,  field1Value, field2Value);
					        	}
					      }else if (field1IsDropdown && field2IsTextbox) {
					  		 if (validateOperator() && validateField1Dropdown() && validateField2Text() && validateAccountNumber() && validateMobileNumber() && validateAmount()) {
					           	submitRecharge(accountNumberInput.getText().toString().trim()+"|"+mobileInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode,  field1Value, field2TextInput.getText().toString().trim());
					        	}
					      }else if (field1IsTextbox && field2IsDropdown) {
					  			if (validateOperator() && validateField1Text() && validateField2Dropdown() && validateAccountNumber() && validateMobileNumber() && validateAmount()) {
					           		submitRecharge( accountNumberInput.getText().toString().trim()+"|"+mobileInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode,  field1TextInput.getText().toString().trim(), field2Value);
					        	}
					        }else if (field1IsTextbox && field2IsTextbox) {
					  			   if (validateOperator() && validateField1Text() && validateField2Text() && validateAccountNumber() && validateMobileNumber() && validateAmount()) {
					           		submitRecharge( accountNumberInput.getText().toString().trim()+"|"+mobileInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode,  field1TextInput.getText().toString().trim(), field2TextInput.getText().toString().trim());
					        	}
					      }
				     }else if (hasField1){
						if (field1IsDropdown) {
					 		 if (validateOperator() && validateField1Dropdown() && validateAccountNumber() && validateMobileNumber() && validateAmount()) {
					           submitRecharge(accountNumberInput.getText().toString().trim()+"|"+mobileInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode,  field1Value, "");
					        	}
					        }else if (field1IsTextbox) {
			      				   if (validateOperator() && validateField1Text() && validateAccountNumber() && validateMobileNumber() && validateAmount()) {
			           				submitRecharge(accountNumberInput.getText().toString().trim()+"|"+mobileInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode,  field1TextInput.getText().toString().trim(), "");
			        	}
			      }
			     }else if (hasField2) {
						if (field2IsDropdown) {
					  		if (validateOperator() && validateField2Dropdown() && validateAccountNumber() && validateMobileNumber() && validateAmount()) {
					           submitRecharge(accountNumberInput.getText().toString().trim()+"|"+mobileInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode,  "", field2Value);
					        	}
					        }else if (field2IsTextbox) {
			      				  if (validateOperator() && validateField2Text() && validateAccountNumber() && validateMobileNumber() && validateAmount()) {
			           				submitRecharge(accountNumberInput.getText().toString().trim()+"|"+mobileInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode,  "", field2TextInput.getText().toString().trim());
			        	}
			      }
			     }else {
					if (validateOperator() && validateAccountNumber() && validateMobileNumber() && validateAmount()) {
					       submitRecharge(accountNumberInput.getText().toString().trim()+"|"+mobileInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "","");
					      }
		      		}
			} catch (Exception e) {
				e.printStackTrace();
			}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
				CrashReporter.getInstance().log(LOG_TAG + " ONCK");
				CrashReporter.getInstance().recordException(e);
		}
	   }

	/**
	 * Watches one input and dispatches on that view's id, so one class serves both the amount and
	 * the mobile input.
	 */
	public class FieldTextWatcher implements TextWatcher {
		public View view;
		public FieldTextWatcher(View view) {
			this.view = view;
		}
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}
		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		  switch (view.getId()) {
			case R.id.input_amount:
				// A lone "0" typed into the amount is cleared at once, while "10" is kept. The
				// setText fires this watcher again with empty text, which the isEmpty check skips.
				if (!amountInput.getText().toString().trim().isEmpty()) {
					validateAmount();
                    if (amountInput.getText().toString().trim().equals("0")) amountInput.setText("");
				}
				break;
			 case R.id.text_field_mobile:
					try {
						// Empty input is skipped, so clearing the field does not raise the
						// empty-number error. Other text is checked on every keystroke, so the
						// short-number error shows until the tenth character is typed.
						if (!mobileInput.getText().toString().trim().isEmpty()) {
						     validateMobileNumber();
					               }
					} catch (Exception e) {
						e.printStackTrace();
							CrashReporter.getInstance().log(LOG_TAG + "  input_pn");
							CrashReporter.getInstance().recordException(e);
					}
				break;
		   }
		}
		@Override
		public void afterTextChanged(Editable editable) {
		}
	  }
	   /**
	    * Moves focus to the failing input. Only if focus was taken does it switch the window to
	    * keep the keyboard visible.
	    */
	   private void focusView(View view) {
		if (view.requestFocus()) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		       }
	   }
	   /**
	    * The isShowing checks let callbacks and repeated requests call these without tracking the
	    * dialog state.
	    */
	   private void hideProgress() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	   }

	   private void showProgress() {
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	   }

	/**
	 * Bound anew by each list dialog. ifscText shows the value of the picked entry, and
	 * searchField holds the filter text.
	 */
	public TextView ifscText;
	public EditText searchField;

	public void showField1Dialog(Context myCon) {
		// Builds a searchable pick list of field 1 names for the current operator. Typing reloads
		// the full list from AppData and keeps the names whose lowercased form contains the typed
		// text as typed, so "ab" keeps "Abc Bank". The list view then gets a new adapter over the
		// narrowed list, so the position in an item click indexes field1Names as currently shown.
		try {
			View mView = View.inflate(myCon, R.layout.abc_unit, null);
			loadField1Names();
			ifscText = mView.findViewById(R.id.ifsc_select);
			bankList = mView.findViewById(R.id.banklist);
			listAdapter = new ArrayAdapter<String>(myCon, android.R.layout.simple_list_item_1, field1Names);
			searchField = mView.findViewById(R.id.search_field);
			searchField.setHint(field1Label);
			searchField.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// An empty search restores the full list for the operator.
					if (s.length() == 0) {
						loadField1Names();
						bankList.setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, field1Names));
					} else {
						loadField1Names();
						String filter = s.toString();
						// The full list is reloaded before each filter, so deleting characters
						// widens the result again instead of filtering an already narrowed list.
						ArrayList<String> filterField1s = new ArrayList(field1Names.size());
						for (int i = 0; i < field1Names.size(); i++) {
							String filterField1 = field1Names.get(i);
							if (filterField1.toLowerCase().contains(filter)) {
								filterField1s.add(filterField1);
							}
						}
						field1Names.clear();
						field1Names = filterField1s;
						bankList.setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, field1Names));
					}
					listAdapter.notifyDataSetChanged();
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// The first adapter shows the full list loaded above. The search watcher replaces it
			// on the first keystroke.
			bankList.setAdapter(listAdapter);
			bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// The picked name is looked up in AppData.fieldOneContents and the first entry with that
				// name for the current operator wins, so duplicate names resolve to its earliest entry.
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					if (AppData.fieldOneContents != null && AppData.fieldOneContents.size() > 0) {
						for (int i = 0; i < AppData.fieldOneContents.size(); i++) {
							if (AppData.fieldOneContents.get(i).getId().equals(operatorCode) && AppData.fieldOneContents.get(i).getName().equals(field1Names.get(position))) {
								field1DropInput.setText(AppData.fieldOneContents.get(i).getName());
								field1Value = AppData.fieldOneContents.get(i).getValue();//field 1 value
								ifscText.setText(AppData.fieldOneContents.get(i).getValue());
                                    return;
							}
						}
					}
				}
			});

			// Picking happens in the item click, which fills the dropdown input, field1Value and
			// ifscText. The Select and Cancel buttons only close the dialog.
			selectDialog = new AlertDialog.Builder(myCon).setView(mView)
					.setPositiveButton("Select", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			selectDialog.create().show();
		} catch (Exception e) {
			e.printStackTrace();
				CrashReporter.getInstance().log(LOG_TAG);
				CrashReporter.getInstance().recordException(e);
		}
	}

public void showField2Dialog(Context myCon) {
		// Same flow as showField1Dialog, but it reads AppData.fieldTwoContents and writes
		// field2Names, field2DropInput and field2Value.
		try {
			View mView = View.inflate(myCon, R.layout.abc_unit, null);
			loadField2Names();
			ifscText = mView.findViewById(R.id.ifsc_select);
			bankList = mView.findViewById(R.id.banklist);
			listAdapter = new ArrayAdapter<String>(myCon, android.R.layout.simple_list_item_1, field2Names);
			searchField = mView.findViewById(R.id.search_field);
			searchField.setHint(field2Label);
			searchField.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.length() == 0) {
						loadField2Names();
						bankList.setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, field2Names));
					} else {
						loadField2Names();
						String filter = s.toString();
						ArrayList<String> filterField2s = new ArrayList(field2Names.size());
						for (int i = 0; i < field2Names.size(); i++) {
							String filterField2 = field2Names.get(i);
							if (filterField2.toLowerCase().contains(filter)) {
								filterField2s.add(filterField2);
							}
						}
						field2Names.clear();
						field2Names = filterField2s;
						bankList.setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, field2Names));
					}
					listAdapter.notifyDataSetChanged();
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			bankList.setAdapter(listAdapter);
			bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// As for field 1, the first entry that matches both the operator code and the
				// picked name wins.
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					if (AppData.fieldTwoContents != null && AppData.fieldTwoContents.size() > 0) {
						for (int i = 0; i < AppData.fieldTwoContents.size(); i++) {
							if (AppData.fieldTwoContents.get(i).getId().equals(operatorCode) && AppData.fieldTwoContents.get(i).getName().equals(field2Names.get(position))) {
								field2DropInput.setText(AppData.fieldTwoContents.get(i).getName());
								field2Value = AppData.fieldTwoContents.get(i).getValue();//field 2 value
								ifscText.setText(AppData.fieldTwoContents.get(i).getValue());
                                    return;
							}
						}
					}
				}
			});

			selectDialog = new AlertDialog.Builder(myCon).setView(mView)
					.setPositiveButton("Select", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			selectDialog.create().show();
		} catch (Exception e) {
			e.printStackTrace();
				CrashReporter.getInstance().log(LOG_TAG);
				CrashReporter.getInstance().recordException(e);
		}
	}
	/**
	 * Rebuilds field1Names from AppData.fieldOneContents, keeping in order only the entries whose
	 * id equals operatorCode. counter always equals the list size, so add(counter, ...) appends. A
	 * new list is made on each call, so an adapter built over an earlier list keeps that earlier
	 * list.
	 */
	public final void loadField1Names(){
		field1Names = new ArrayList<String>();
		if (AppData.fieldOneContents != null && AppData.fieldOneContents.size() > 0) {
            int counter = 0;
			for (int i = 0; i < AppData.fieldOneContents.size(); i++) {
				if (AppData.fieldOneContents.get(i).getId().equals(operatorCode)) {
					field1Names.add(counter,AppData.fieldOneContents.get(i).getName());
                    counter++;
				}
			}
		}
	}
	/**
	 * Same as loadField1Names, over AppData.fieldTwoContents into field2Names.
	 */
	public final void loadField2Names(){
		field2Names = new ArrayList<String>();
		if (AppData.fieldTwoContents != null && AppData.fieldTwoContents.size() > 0) {
           int counter = 0;
			for (int i = 0; i < AppData.fieldTwoContents.size(); i++) {
				if (AppData.fieldTwoContents.get(i).getId().equals(operatorCode)) {
					field2Names.add(counter,AppData.fieldTwoContents.get(i).getName());
                 counter++;
				}
			}
		}
	}
	   /**
	    * Reply to submitRecharge. A "RECHARGE" status with a bean is handled by the bean's own
	    * status. SUCCESS and PENDING show a success dialog and FAILED shows an error dialog, and
	    * all three store the returned balance and refresh the header. Any other bean status keeps
	    * the old balance. In every bean case the title maps the bean's code through ErrorMessages,
	    * the body is its remark, and the form is cleared and rebuilt.
	    */
	   @Override
	   public void onRechargeResult(String status, String message, RechargeBean bBean) {
		try {
			hideProgress();
			if (status.equals("RECHARGE") && bBean != null) {
					if (bBean.getStatus().equals("SUCCESS")) {
						session.setBalance(bBean.getBalance());
						balanceText.setText(AppConstants.BALANCE_PREFIX + Double.valueOf(session.getBalance()).toString());
						new MessageDialog(appContext, MessageDialog.SUCCESS_TYPE)
								.setTitle(ErrorMessages.getMessage(appContext, bBean.getEc()))
								.setMessage(bBean.getRemark())
								.show();
					} else if (bBean.getStatus().equals("PENDING")) {
						session.setBalance(bBean.getBalance());
						balanceText.setText(AppConstants.BALANCE_PREFIX + Double.valueOf(session.getBalance()).toString());
						new MessageDialog(appContext, MessageDialog.SUCCESS_TYPE)
								.setTitle(ErrorMessages.getMessage(appContext, bBean.getEc()))
								.setMessage(bBean.getRemark())
								.show();
					} else if (bBean.getStatus().equals("FAILED")) {
						session.setBalance(bBean.getBalance());
						balanceText.setText(AppConstants.BALANCE_PREFIX + Double.valueOf(session.getBalance()).toString());
						new MessageDialog(appContext, MessageDialog.ERROR_TYPE)
								.setTitle(ErrorMessages.getMessage(appContext, bBean.getEc()))
								.setMessage(bBean.getRemark())
								.show();
					} else {
						new MessageDialog(appContext, MessageDialog.ERROR_TYPE)
								.setTitle(ErrorMessages.getMessage(appContext, bBean.getEc()))
								.setMessage(bBean.getRemark())
								.show();
					}
					// The form is cleared after every bean result, even a failure, so a retry
					// needs the account and amount entered again or fetched with view bill.
					accountNumberInput.setText("");
				      	      amountInput.setText("");
					mobileInput.setText("");
					resetForm();
				} else if (status.equals("ERROR")) {
					new MessageDialog(appContext, MessageDialog.WARNING_TYPE)
							.setTitle(getString(R.string.oops))
							.setMessage(message)
							.show();
				} else {
					new MessageDialog(appContext, MessageDialog.WARNING_TYPE)
							.setTitle(getString(R.string.oops))
							.setMessage(getString(R.string.server))
							.show();
				}
		} catch (Exception e) {
			e.printStackTrace();
				CrashReporter.getInstance().log(LOG_TAG + " ONR");
				CrashReporter.getInstance().recordException(e);
		}
	   }

	   /**
	    * Sends the pay request only when the device reports a connection. Otherwise a network
	    * warning is shown and no progress dialog appears. The number parameter carries
	    * "account|mobile" as built by onClick, and absent fields are sent as empty strings. The
	    * reply comes back to onRechargeResult through billListener, which is this activity as a
	    * RechargeCallback.
	    */
	   private void submitRecharge( String accountNumber, String amount,String operatorId, String field1, String field2) {
		try {
			if (NetworkUtils.connectivityChecker.isConnected(appContext)) {
				// Progress is shown before the request is sent, and the non-cancelable dialog
				// covers the form while the request runs.
				progressDialog.setMessage("Please wait...");
				showProgress();
				Map<String, String> params = new HashMap<>();
				params.put(AppConstants.EXTRA_TOKEN, session.getApiToken());
				params.put(AppConstants.PARAM_NUMBER, accountNumber);
				params.put(AppConstants.PARAM_AMOUNT, amount);
				params.put(AppConstants.PARAM_OPERATOR, operatorId);
				params.put(AppConstants.PARAM_FIELD1, field1);
				params.put(AppConstants.PARAM_FIELD2, field2);
				params.put(AppConstants.PARAM_FORMAT, AppConstants.DEFAULT_FORMAT);
				RechargeRequest.getInstance(appContext).sendRequest(billListener, AppConstants.RECHARGE_URL, params);
			} else {
				new MessageDialog(appContext, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
			}
		} catch (Exception e) {
				e.printStackTrace();
				CrashReporter.getInstance().log(LOG_TAG + " ONRC");
				CrashReporter.getInstance().recordException(e);
		}
	}

	/**
	 * Returns the form to a state built only from the operator. The text inputs are emptied, every
	 * section is hidden and all six shape flags are set to false, then loadOperatorFields shows
	 * what the operator needs. The flags must be cleared first because loadOperatorFields only
	 * ever sets them to true. The dropdown inputs, field1Value, field2Value and the amount are not
	 * touched here; callers clear the amount themselves.
	 */
	public final void resetForm() {
		try {
			 accountNumberInput.setText("");
			 field1TextInput.setText("");
			 field2TextInput.setText("");
			 mobileInput.setText("");
			accountNumberContainer.setVisibility(View.GONE);
			buttonContainer.setVisibility(View.GONE);
			billDetailsLayout.setVisibility(View.GONE);
                    payLayout.setVisibility(View.GONE);
                    billCard.setVisibility(View.GONE);
			field1DropLayout.setVisibility(View.GONE);
			field1TextLayout.setVisibility(View.GONE);
			field2DropLayout.setVisibility(View.GONE);
			field2TextLayout.setVisibility(View.GONE);
			hasField1 = false;
			field1IsDropdown = false;
			field1IsTextbox = false;
			hasField2 = false;
			field2IsDropdown = false;
			field2IsTextbox = false;
			if (operatorCode != null && !operatorCode.equals("")) {
				loadOperatorFields(operatorCode);
			}
		} catch (Exception e) {
				e.printStackTrace();
				CrashReporter.getInstance().log(LOG_TAG + " SELITEMLIS");
				CrashReporter.getInstance().recordException(e);
		}
	}

	/**
	 * Fetches the bill for the entered account. The result comes back through onResponse on
	 * rechargeListener, which is this activity. A field value that the operator does not use is
	 * sent as an empty string rather than left out.
	 */
	public final void requestOperatorLookup(String accountNumber, String operator, String field1, String field2) {
		// Unlike submitRecharge, no amount is sent, and the number is the bare account with no
		// mobile appended. The same connectivity check and progress dialog apply.
		try {
			if (NetworkUtils.connectivityChecker.isConnected(appContext)) {
				progressDialog.setMessage("Please wait...");
				showProgress();
				Map<String, String> params = new HashMap<>();
				params.put(AppConstants.EXTRA_TOKEN, session.getApiToken());
				params.put(AppConstants.PARAM_NUMBER, accountNumber);
				params.put(AppConstants.PARAM_OPERATOR, operator);
				params.put(AppConstants.PARAM_FIELD1, field1);
				params.put(AppConstants.PARAM_FIELD2, field2);
				params.put(AppConstants.PARAM_FORMAT, AppConstants.DEFAULT_FORMAT);
				BillFetcher.getInstance(appContext).fetchBills(rechargeListener, AppConstants.BILL_FETCH_URL, params);
			} else {
				new MessageDialog(appContext, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
			}
		} catch (Exception e) {
				e.printStackTrace();
				CrashReporter.getInstance().log(LOG_TAG + " GETALOP");
				CrashReporter.getInstance().recordException(e);
		}
	}
	/**
	 * Builds the form for one provider code from AppData.operators. Only a "true" show flag and
	 * a type of exactly "dropdown" or "textbox" make a field appear. Any other type sets hasFieldN
	 * but neither type flag, so onClick then skips the request for that case. The loop does not
	 * stop at the first match, so every entry with the same provider code is applied in order.
	 */
	public final void loadOperatorFields(String operator) {
		// An empty code returns at once. resetForm already skips null and empty codes before
		// calling this. A field 2 dropdown opens its pick dialog right away, while a field 1
		// dropdown only preloads its names. The account section and the buttons become visible for
		// any matching entry, whatever its field flags.
		try {
			if (!operator.equals("")) {
				if (AppData.operators != null && AppData.operators.size() > 0) {
					for (int i = 0; i < AppData.operators.size(); i++) {
						if (AppData.operators.get(i).getProvidercode().equals(operator)) {
							if (AppData.operators.get(i).getShowfield1().equals("true")) {
								hasField1 = true;
								if (AppData.operators.get(i).getField1type().equals("dropdown")) {
									field1IsDropdown = true;
									field1DropLayout.setVisibility(View.VISIBLE);
									field1Label = AppData.operators.get(i).getField1label();
									field1DropInput.setHint(field1Label);
									loadField1Names();
								} else if (AppData.operators.get(i).getField1type().equals("textbox")) {
									field1IsTextbox = true;
									field1TextLayout.setVisibility(View.VISIBLE);
									field1InputLayout.setHint(AppData.operators.get(i).getField1label());
								}
							}
							if (AppData.operators.get(i).getShowfield2().equals("true")) {
								hasField2 = true;
								if (AppData.operators.get(i).getField2type().equals("dropdown")) {
									field2IsDropdown = true;
									field2DropLayout.setVisibility(View.VISIBLE);
									field2Label = AppData.operators.get(i).getField2label();
									field2DropInput.setHint(field2Label);
									showField2Dialog(appContext);
								} else if (AppData.operators.get(i).getField2type().equals("textbox")) {
									field2IsTextbox = true;
									field2TextLayout.setVisibility(View.VISIBLE);
									field2InputLayout.setHint(AppData.operators.get(i).getField2label());
								}
							}
							accountNumberContainer.setVisibility(View.VISIBLE);
							 // The operator's label for the account number becomes the input hint
							 // and is also kept in accountLabel.
							 accountNumberLayout.setHint(AppData.operators.get(i).getMnlabel());
			accountLabel = AppData.operators.get(i).getMnlabel();
							buttonContainer.setVisibility(View.VISIBLE);
                        }
					}
				}
			}
		} catch (Exception e) {
				e.printStackTrace();
				CrashReporter.getInstance().log(LOG_TAG + " LOPT");
				CrashReporter.getInstance().recordException(e);
		}
	}
}
