/*
 * Runs the screen where a user enters a customer mobile number, checks it locally and sends it to
 * the remitter-validation endpoint, then opens a follow-up screen chosen by the returned status.
 * onCreate binds the views, shows the balance and bank message, starts the coin animations and
 * attaches a watcher that shows the validate view only while the field holds exactly 10
 * characters. A click on validate runs isCustomerNumberValid, stores the trimmed number in the
 * session and calls sendCustomerValidation, which shows the shared progress dialog and posts the
 * request. The reply comes back to onResponse, which hides that dialog and branches on the status
 * code. onRechargeResult refreshes the balance text and sets up the ad manager if it is not yet
 * initialized.
 */
package com.ellavex.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import crash.CrashReporter;

import com.google.android.material.textfield.TextInputLayout;
import com.ellavex.R;
import com.ellavex.model.RechargeBean;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.recharge.AccountCheckRequest;

import session.SessionManager;
import bank.BankRepository;
import listener.RechargeListener;
import listener.ResponseListener;
import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;
import ads.AdConfig;
import ads.AdManager;
import androidx.appcompat.app.AppCompatDelegate;
import dialog.MessageDialog;

/**
 * The activity passes itself as both the response and the recharge callback, so replies to its
 * requests come back into its own onResponse and onRechargeResult.
 */
public class MoneyIPayActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, RechargeListener {

  public static final String TAG = MoneyIPayActivity.class.getSimpleName();
  public Context context;
  public Toolbar toolbar;
  public ProgressDialog progressDialog;
  public SessionManager session;
  public Preferences preferences;
  public ResponseListener responseListener;
  public CoordinatorLayout coordinatorLayout;
  public EditText customerNumberField;
  public TextInputLayout customerNumberLayout;
  public TextView marqueeText, balanceText, messageText, validateButton;
  /**
   * Thirteen coin views, each given its own animation background by startCoinAnimations.
   */
  public ImageView coinView0, coinView1, coinView2, coinView3, coinView4, coinView5, coinView6, coinView7, coinView8, coinView9, coinView10, coinView11, coinView12;
  public RechargeListener rechargeListener;

  static {
    // Runs once when the class loads, before any instance exists, so vector drawables can be
    // loaded from resources on older platform versions.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }


  /**
   * Gets validate view.
   *
   * @param reference the activity
   * @return the validate view
   */
  public static TextView getValidateView(
      final MoneyIPayActivity reference) {

    return reference.validateButton;

  }


  /**
   * Gets customer number field.
   *
   * @param reference the activity
   * @return the customer number field
   */
  public static EditText getCustomerNumberField(
      final MoneyIPayActivity reference) {

    return reference.customerNumberField;
  }


  /**
   * Gets tag.
   *
   * @return the tag
   */
  public static String getTag() {
    return TAG;
  }


  /**
   * Does nothing but show a warning dialog when offline, and the progress dialog is then never
   * shown; when online, the progress shown here is dismissed later in onResponse.
   */
  private void sendCustomerValidation(final String number) {
    try {
      if (NetworkUtils.connectivityChecker.isConnected(context)) {
        progressDialog.setMessage(AppConstants.PLEASE_WAIT);
        showProgress();

        // Request body: session id from the session, the number under the key "mobile", and the
        // client key pair from AppConstants.
        final Map<String, String> params = new HashMap<>();
        params.put(AppConstants.SESSION_ID, session.getSessionId());
        params.put("mobile", number);
        params.put(AppConstants.CLIENT_KEY, AppConstants.CLIENT_VALUE);


        // The result is delivered to responseListener, which onCreate sets to this activity.
        AccountCheckRequest.getInstance(context).sendRequest(responseListener, AppConstants.REMITTER_VALIDATE_URL, params);

      } else {

        new MessageDialog(context, MessageDialog.WARNING_TYPE)
            .setTitleText(getString(R.string.oops))
            .setContentText(getString(R.string.network_conn))
            .show();
      }

    } catch (Exception e) {
      e.printStackTrace();
      CrashReporter.getInstance().log(TAG);
      CrashReporter.getInstance().recordException(e);
    }
  }


  private void hideProgress() {
    // The isShowing guard lets this be called whether or not a request actually showed the dialog.
    if (progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }


  /**
   * Set the focus on field.
   *
   * @param view the view
   */
  private void focusViewWithKeyboard(final View view) {

    // The keyboard is forced visible only when the view actually took focus.
    if (view.requestFocus()) {
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
  }


  private void showProgress() {
    if (!progressDialog.isShowing()) {
      progressDialog.show();
    }
  }


  /**
   * Validates the customer number field.
   *
   * @return true when the number is valid
   */
  private boolean isCustomerNumberValid() {
    try {
      // Checks the trimmed length: 0 gives the empty-number error, 1 to 9 gives a second error,
      // and 10 or more passes; for example " 98765 " trims to 5 characters and fails on the second
      // check.
      if (customerNumberField.getText().toString().trim().length() < 1) {
        customerNumberLayout.setError(getString(R.string.err_msg_cust_number));
        focusViewWithKeyboard(customerNumberField);
        return false;
      }else if (customerNumberField.getText().toString().trim().length() <= 9){
        customerNumberLayout.setError(getString(R.string.err_msg_cust_numberp));
        focusViewWithKeyboard(customerNumberField);
        return false;
      }else {
        // Turning error display off clears any message left by an earlier failed check.
        customerNumberLayout.setErrorEnabled(false);
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
      CrashReporter.getInstance().log(TAG);
      CrashReporter.getInstance().recordException(e);
    }
    // Reached only when an exception was caught above, so a failure counts as invalid.
    return false;
  }


  /**
   * Each view in turn has its image cleared, gets its animation resource as background, and is
   * started; because all steps share one try, an exception on one coin leaves that coin and every
   * later coin unstarted.
   */
  public final void startCoinAnimations() {
    try {
      coinView0.setImageDrawable(null);
      coinView0.setBackgroundResource(R.drawable.coin0);
      // The cast needs the resource to be a frame animation; any other drawable throws
      // ClassCastException, which the catch below records.
      AnimationDrawable animation = (AnimationDrawable) coinView0.getBackground();
      animation.start();

      coinView1.setImageDrawable(null);
      coinView1.setBackgroundResource(R.drawable.coin1);
      AnimationDrawable animation1 = (AnimationDrawable) coinView1.getBackground();
      animation1.start();

      coinView2.setImageDrawable(null);
      coinView2.setBackgroundResource(R.drawable.coin2);
      AnimationDrawable animation2 = (AnimationDrawable) coinView2.getBackground();
      animation2.start();

      coinView3.setImageDrawable(null);
      coinView3.setBackgroundResource(R.drawable.coin3);
      AnimationDrawable animation3 = (AnimationDrawable) coinView3.getBackground();
      animation3.start();

      coinView4.setImageDrawable(null);
      coinView4.setBackgroundResource(R.drawable.coin4);
      AnimationDrawable animation4 = (AnimationDrawable) coinView4.getBackground();
      animation4.start();

      coinView5.setImageDrawable(null);
      coinView5.setBackgroundResource(R.drawable.coin5);
      AnimationDrawable animation5 = (AnimationDrawable) coinView5.getBackground();
      animation5.start();

      coinView6.setImageDrawable(null);
      coinView6.setBackgroundResource(R.drawable.coin6);
      AnimationDrawable animation6 = (AnimationDrawable) coinView6.getBackground();
      animation6.start();

      coinView7.setImageDrawable(null);
      coinView7.setBackgroundResource(R.drawable.coin7);
      AnimationDrawable animation7 = (AnimationDrawable) coinView7.getBackground();
      animation7.start();

      coinView8.setImageDrawable(null);
      coinView8.setBackgroundResource(R.drawable.coin8);
      AnimationDrawable animation8 = (AnimationDrawable) coinView8.getBackground();
      animation8.start();

      coinView9.setImageDrawable(null);
      coinView9.setBackgroundResource(R.drawable.coin9);
      AnimationDrawable animation9 = (AnimationDrawable) coinView9.getBackground();
      animation9.start();


      coinView10.setImageDrawable(null);
      coinView10.setBackgroundResource(R.drawable.coin10);
      AnimationDrawable animation10 = (AnimationDrawable) coinView10.getBackground();
      animation10.start();


      coinView11.setImageDrawable(null);
      coinView11.setBackgroundResource(R.drawable.coin11);
      AnimationDrawable animation11 = (AnimationDrawable) coinView11.getBackground();
      animation11.start();

      coinView12.setImageDrawable(null);
      coinView12.setBackgroundResource(R.drawable.coin12);
      AnimationDrawable animation12 = (AnimationDrawable) coinView12.getBackground();
      animation12.start();

    } catch (Exception e) {
      e.printStackTrace();
      CrashReporter.getInstance().log(TAG);
      CrashReporter.getInstance().recordException(e);
    }
  }


  @Override
  public void onClick(View v) {
    try {
      // Only the validate view is handled; any other view id is ignored.
      if (v.getId() == R.id.validate) {
        try {
          if (isCustomerNumberValid()) {
            // The number is saved in the session before the request goes out, so it is already
            // stored when onResponse runs.
            session.setRemitterNumber(customerNumberField.getText().toString().trim());
            sendCustomerValidation(customerNumberField.getText().toString().trim());
          }

        } catch (Exception e) {
          e.printStackTrace();
          CrashReporter.getInstance().log(TAG);
          CrashReporter.getInstance().recordException(e);
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
      CrashReporter.getInstance().log(TAG);
      CrashReporter.getInstance().recordException(e);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the keyboard closed when the screen opens; focusViewWithKeyboard later switches it to
    // visible after a failed check.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    setContentView(R.layout.activity_ipay_money);

    context = MoneyIPayActivity.this;
    responseListener = this;
    rechargeListener = this;
    AppConstants.currentActivity = this;
    // This session is replaced a few lines below by one built on the application context, and that
    // later instance is the one the rest of the activity uses.
    session = new SessionManager(context);
    preferences = new Preferences(context);


    AppConstants.screenState = 0;
    session = new SessionManager(getApplicationContext());

    progressDialog = new ProgressDialog(this);
    // Not cancelable, so the dialog stays up until hideProgress runs from onResponse.
    progressDialog.setCancelable(false);

    coordinatorLayout = findViewById(R.id.coordinator);
    toolbar = findViewById(R.id.toolbar);
    // Needs BankRepository.current to be set before this screen starts; the same object supplies
    // the message text set below.
    toolbar.setTitle(BankRepository.current.getName());
    setSupportActionBar(toolbar);
    toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));//set the icon
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    coinView0 = findViewById(R.id.coin0);
    coinView1 = findViewById(R.id.coin1);
    coinView2 = findViewById(R.id.coin2);
    coinView3 = findViewById(R.id.coin3);
    coinView4 = findViewById(R.id.coin4);
    coinView5 = findViewById(R.id.coin5);
    coinView6 =  findViewById(R.id.coin6);
    coinView7 = findViewById(R.id.coin7);
    coinView8 = findViewById(R.id.coin8);
    coinView9 =  findViewById(R.id.coin9);
    coinView10 =  findViewById(R.id.coin10);
    coinView11 =  findViewById(R.id.coin11);
    coinView12 =  findViewById(R.id.coin12);

    messageText = findViewById(R.id.ipaymsg);
    customerNumberLayout = findViewById(R.id.input_layout_customernumber);
    customerNumberField = findViewById(R.id.customer_no);
    validateButton = findViewById(R.id.validate);
    balanceText = findViewById(R.id.dmr);
    marqueeText = findViewById(R.id.marqueetext);
    marqueeText.setText(Html.fromHtml(session.getMarqueeHtml()));
    marqueeText.setSelected(true);
    // Balance is parsed through Double and printed, so a balance of 250 appears as "250.0" after
    // the label and currency.
    balanceText.setText(AppConstants.BALANCE_LABEL + AppConstants.CURRENCY + Double.valueOf(session.getBalance()).toString());

    messageText.setText(BankRepository.current.getDisplaymessage());


    findViewById(R.id.validate).setOnClickListener(this);

    // Started at the end of onCreate, after every coin view has been looked up.
    startCoinAnimations();

    customerNumberField.addTextChangedListener(new MoneyIPayActivity.CustomerNumberWatcher(customerNumberField));
  }


  @Override
  public void onRechargeResult(SessionManager sessionManager, RechargeBean rechargeBean, String balance, String opid) {
    try {


      // With both arguments present the balance comes from the passed session; otherwise the
      // activity's own session is read again.
      if (sessionManager != null && rechargeBean != null) {
        // update wallet
        balanceText.setText(AppConstants.BALANCE_LABEL + AppConstants.CURRENCY + Double.valueOf(sessionManager.getBalance()).toString());

      } else {
        balanceText.setText(AppConstants.BALANCE_LABEL + AppConstants.CURRENCY + Double.valueOf(session.getBalance()).toString());
      }


      AdManager adManager = AdManager.getInstance();
      // Initialization runs only the first time, so later results reuse the existing ad manager.
      if (!adManager.isInitialized()) {
        adManager.init(AdConfig.createDefault(context));
      }

    } catch (Exception e) {
      e.printStackTrace();
      CrashReporter.getInstance().log(TAG);
      CrashReporter.getInstance().recordException(e);
    }
  }


  /**
   * Inner class so it can reach the enclosing activity's views through the static accessors and
   * its context for the input service.
   */
  public class CustomerNumberWatcher implements TextWatcher {

    public View targetView;

    public CustomerNumberWatcher(View view) {
      this.targetView = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

      // The id check limits the watcher to the customer number field even though it holds any
      // view.
      if (targetView.getId() == R.id.customer_no) {
        try {
          // Reads the whole field text rather than the change arguments and uses its untrimmed
          // length: exactly 10 shows validate and hides the keyboard, while 9 or 11 hides validate
          // again, so validate only appears at 10 even though isCustomerNumberValid would accept
          // more.
          if (MoneyIPayActivity.getCustomerNumberField(MoneyIPayActivity.this).getText().toString().toLowerCase(Locale.getDefault()).length() == 10) {
            MoneyIPayActivity.getValidateView(MoneyIPayActivity.this).setVisibility(View.VISIBLE);
            // Hide keyboard now
            View view = MoneyIPayActivity.getCustomerNumberField(MoneyIPayActivity.this);
            if (view != null) {
              InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
              // The field's window token identifies the window whose keyboard is closed.
              mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
          } else {
            MoneyIPayActivity.getValidateView(MoneyIPayActivity.this).setVisibility(View.INVISIBLE);
          }
        } catch (Exception e) {
          e.printStackTrace();
          CrashReporter.getInstance().log(MoneyIPayActivity.getTag());
          CrashReporter.getInstance().recordException(e);
        }
      }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
  }


  @Override
  public void onResponse(final String status, final String message) {
    try {
      // The progress dialog is dismissed first, before branching on any status.
      hideProgress();

      // Route by the remitter status code returned from the server
      if (status.equals("TXN")) {
        customerNumberField.setText("");
        validateButton.setVisibility(View.INVISIBLE);
        // A remitter status of "0" in the session opens the verification screen; any other value
        // opens the tabbed screen.
        if (session.getRemitterStatus().equals("0")) {
          Intent in = new Intent(context, IPayCreateSenderIsVerifiedActivity.class);
          startActivity(in);
          ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
        } else {
          Intent in = new Intent(context, IPayTabsActivity.class);
          startActivity(in);
          ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
        }
      } else if (status.equals("IRN")) {
        // Only this branch finishes the activity, and it does so after the user confirms the
        // dialog rather than at once.
        customerNumberField.setText("");
        validateButton.setVisibility(View.INVISIBLE);
        new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
            .setTitleText(status)
            .setContentText("Remitter not registered correctly. Please submit registration data again.")
            .setConfirmText(context.getResources().getString(R.string.ok))
            .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
              @Override
              public void onClick(MessageDialog dialog) {
                dialog.dismissDialog();
                Intent in = new Intent(context, IPayCreateSenderActCodeActivity.class);
                ((Activity) context).startActivity(in);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
              }
            }).show();
      } else if (status.equals("RNF")) {
        customerNumberField.setText("");
        validateButton.setVisibility(View.INVISIBLE);
        // A not-found remitter goes to the sender-creation screen, and this activity stays on the
        // back stack.
        Intent in = new Intent(context, IPayCreateSenderActivity.class);
        startActivity(in);
        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
      } else {
        // Any other status shows the server message and leaves the entered number in place so it
        // can be sent again.
        new MessageDialog(context, MessageDialog.WARNING_TYPE)
            .setTitleText(getString(R.string.oops))
            .setContentText(message)
            .show();
      }
    } catch (Exception e) {
      e.printStackTrace();
      CrashReporter.getInstance().log(TAG);
      CrashReporter.getInstance().recordException(e);
    }
  }

}
