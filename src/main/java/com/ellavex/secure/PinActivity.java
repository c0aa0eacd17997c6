/*
 * Gates entry behind a pin lock screen. onCreate first checks the session and sends the user
 * straight to the splash screen unless a logged-in user whose pin state is not "false" needs to
 * unlock. Digits typed on a ten-key pad go into a PinPFCodeView; once more than three are in, or
 * when done is tapped, verifyPin posts the code with the user id through OrderStatusRequest.
 * onResponse hides the loader, routes a "PIN" reply by its message to the splash or login screen,
 * shows other replies as errors, and then clears the entered digits.
 */
package com.ellavex.secure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import crash.CrashReporter;

import com.ellavex.R;
import com.ellavex.activity.AboutUsActivity;
import com.ellavex.activity.LoginActivity;
import com.ellavex.splash.SplashActivity;

import popup.ActionCallback;
import popup.DialogAnimation;
import popup.PopupBuilder;
import popup.ViewVisibility;

import java.util.HashMap;
import java.util.Map;

import app.network2.OrderStatusRequest;

import session.SessionManager;

import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils;

import androidx.core.content.ContextCompat;

public class PinActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = AboutUsActivity.class.getSimpleName();

    /**
     * Always this activity; onResponse and openSplash cast it to Activity to finish and animate.
     */
    public Context mContext;
    //The TextView that acts as a label for this screen.
    public TextView textView;
    /**
     * Greeting label, filled from the session's user name in onCreate.
     */
    public TextView textvel_wel;

    public SessionManager sessionManager;

    //The current PIN code view.
    public PinPFCodeView codeView;

    // The button used to delete the last digit;
    public View deleteButton;
    /**
     * This activity, passed to sendRequest so replies arrive in onResponse.
     */
    public ResponseListener responseListener;
    /**
     * Non-cancelable so the back key cannot dismiss it mid-request; only hideLoader removes it.
     */
    public ProgressDialog progressDialog;



    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before the routing checks below, because openSplash casts mContext to finish the
        // activity.
        mContext = this;
        responseListener = this;

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // session
        sessionManager = new SessionManager(getApplicationContext());

        // Go on to the splash screen unless the session asks for pin entry
        if(!sessionManager.getUserInfo().isCreatepin() ) {
            // Only one path stays on this screen: the createpin flag is false, the login state is
            // "login", the user id is not "00" and the pin state is anything other than "false".
            // For example, a logged-in user with id "42" and pin state "true" sees the pad, while
            // the same user with pin state "false" goes to splash.
            if (sessionManager.getLoginState().equals("login")) {
                if (!sessionManager.getUserId().equals("00")) {
                    if (sessionManager.getPinState().equals("false")) {
                        openSplash();
                    }
                } else {
                    openSplash();
                }
            } else {
                openSplash();
            }
        }else {
            openSplash();
        }


        // Execution continues after openSplash, since finish only schedules the close, so
        // super.onCreate and the layout setup still run on the redirected path.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);

        codeView = (PinPFCodeView) findViewById(R.id.code_view);

        // Must follow setContentView, since it looks up the pad buttons in the inflated layout.
        setupNumberPad();

        textvel_wel = (TextView) findViewById(R.id.text_wel);
        // An empty user name falls back to the generic welcome string.
        if(sessionManager.getUserName().length()>0) {

            textvel_wel.setText("Hello, "+sessionManager.getUserName());
        }else {

            textvel_wel.setText(getString(R.string.welcome));
        }

        textView = (TextView) findViewById(R.id.title_text_view);
        textView.setText(getString(R.string.lock_screen_title_pin));


        deleteButton = findViewById(R.id.button_delete);
        // Hidden until a digit is entered; a tap removes one digit and a long press clears them
        // all.
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(deleteButtonOnClickListener);
        deleteButton.setOnLongClickListener(deleteButtonLongClick);
        // Done is the only view routed to this activity's onClick.
        findViewById(R.id.button_done).setOnClickListener(this);

    }

    /**
     * Initializes the on click listeners for the number pad buttons.
     */
    public final void setupNumberPad() {
        findViewById(R.id.button_0).setOnClickListener(buttonOnClickListener);
        findViewById(R.id.button_1).setOnClickListener(buttonOnClickListener);
        findViewById(R.id.button_2).setOnClickListener(buttonOnClickListener);
        findViewById(R.id.button_3).setOnClickListener(buttonOnClickListener);
        findViewById(R.id.button_4).setOnClickListener(buttonOnClickListener);
        findViewById(R.id.button_5).setOnClickListener(buttonOnClickListener);
        findViewById(R.id.button_6).setOnClickListener(buttonOnClickListener);
        findViewById(R.id.button_7).setOnClickListener(buttonOnClickListener);
        findViewById(R.id.button_8).setOnClickListener(buttonOnClickListener);
        findViewById(R.id.button_9).setOnClickListener(buttonOnClickListener);
    }

    /**
     * This Listener is added to the 10 number buttons. When a button is pressed, the digit is appended to the pin.
     * Once more than 3 digits are entered, the pin is verified.
     */
    public final View.OnClickListener buttonOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only a TextView whose text is a single character is appended; a longer label returns
            // early without verifying. A view that is not a TextView skips appending but still
            // reaches the length check.
            if (v instanceof TextView) {
                String number = ((TextView) v).getText().toString();
                if (number.length() == 1) {
                    // appendDigit ignores the digit once the code is full, so the returned length
                    // never exceeds the view's code length.
                    int length = codeView.appendDigit(number);
                    setDeleteButtonVisible(length);
                } else {
                    return;
                }
            }
            // Auto-submits as soon as more than three digits are present: the fourth press gives
            // length 4 and sends the code without waiting for done.
            if (codeView.getCode().length() > 3){
                verifyPin(codeView.getCode());
            }
        }
    };

    /**
     * Listener added to the delete button. Deletes the last appended digit to the pin code.
     */
    public final View.OnClickListener deleteButtonOnClickListener = new View.OnClickListener() {
        // deleteLast returns 0 unchanged on an empty code, so the button then hides itself.
        @Override
        public void onClick(View v) {
            //delete the last digit in the code view.
            int length = codeView.deleteLast();
            //update the delete button for the changed length of the input code.
            setDeleteButtonVisible(length);
        }
    };

    /**
     * Listener added to the delete button: removes the entered input code.
     */
    public final View.OnLongClickListener deleteButtonLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            //clear the view
            codeView.clear();
            //the input length has changed to 0.
            setDeleteButtonVisible(0);
            // Returning true consumes the long press, so the regular click listener does not also
            // fire and delete a digit.
            return true;
        }
    };


    /**
     * Determines the visibility of the delete button.
     *
     * @param inputCodeLength The length of the input code.
     */
    public final void setDeleteButtonVisible(int inputCodeLength) {
        try {
            // Any positive length shows and enables the button; zero hides it. Exceptions are only
            // printed.
            if (inputCodeLength > 0) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }

            if (inputCodeLength > 0) {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {

        try {

            switch (view.getId()) {
                case R.id.button_done:
                    // Done needs more than three digits; fewer only shows a toast and keeps the
                    // digits.
                    if (codeView.getCode().length() > 3) {
                        verifyPin(codeView.getCode());
                    } else {
                        Toast.makeText(PinActivity.this, "Enter Pin", Toast.LENGTH_SHORT).show();
                    }
                    break;

            }

        } catch (Exception e) {
            // exception
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Verification pin
     * (1 - pin was valid) (2 - go to login) (anything else - pin validation error)
     */

    public final void verifyPin(final String pin) {

        try {
            // Sends the user id and PIN through OrderStatusRequest. When offline only a popup is shown,
            // and the entered digits stay in place.
            if (NetworkUtils.ConnectivityChecker.isConnected(mContext)) {
                // loader
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showLoader();

                // Post params to be sent to the server
                Map<String, String> params = new HashMap<String, String>();
                // The request carries the session's user id, the code exactly as entered and the
                // platform marker, posted to URL_VERIFY_PIN.
                params.put(AppConstants.KEY_USER_ID, sessionManager.getUserId());
                params.put("pin", pin);
                params.put(AppConstants.KEY_PLATFORM, AppConstants.PLATFORM_ANDROID);

                OrderStatusRequest.getInstance(mContext).sendRequest(responseListener, AppConstants.URL_VERIFY_PIN, params);
            } else {
                // Both actions are empty, so closing the popup only returns to the pad.
                new PopupBuilder.Builder(mContext)
                        .setTitleColor(Color.parseColor(AppConstants.COLOR_DANGER))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_network))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.COLOR_TEXT_LIGHT))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.COLOR_DANGER))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(mContext, R.drawable.ic_warning_black_24dp), ViewVisibility.Visible)
                        .setPositiveAction(new ActionCallback() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setNegativeAction(new ActionCallback() {
                            @Override
                            public void onAction() {

                            }
                        }).show();
            }
        } catch (Exception e) {
            // exception
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the response code first and the message second: within a "PIN" reply, "1"
     * opens the splash screen and "2" opens login, both finishing this screen; any other message
     * shows a toast. Any other code shows its message in a popup.
     */
    @Override
    public void onResponse(String response, String message) {

        try {
            hideLoader();
            if (response.equals("PIN")) {

                if (message.equals("1")) {
                    openSplash();
                    //2 - go to login
                } else if (message.equals("2")) {
                    // Login replaces this screen with the same slide transition that openSplash
                    // uses.
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    ((Activity) mContext).finish();
                    ((Activity) mContext).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                } else {
                    Toast.makeText(PinActivity.this, "Pin validation error", Toast.LENGTH_SHORT).show();
                }
            } else {

                new PopupBuilder.Builder(mContext)
                        .setTitleColor(Color.parseColor(AppConstants.COLOR_DANGER))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.COLOR_TEXT_LIGHT))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.COLOR_DANGER))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(mContext, R.drawable.ic_warning_black_24dp), ViewVisibility.Visible)
                        .setPositiveAction(new ActionCallback() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setNegativeAction(new ActionCallback() {
                            @Override
                            public void onAction() {

                            }
                        }).show();
            }

            // Runs after every handled reply, success or not, so a failed attempt leaves an empty
            // code for the next try.
            codeView.clear();

        } catch (Exception e) {
            // exception
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Guarded against showing an already visible dialog.
     */
    private void showLoader() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideLoader() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }


    /**
     * Move to the splash screen
     */

    public final void openSplash() {
        try {
            // Uses the application context for the intent, finishes this screen and applies the
            // slide transition; failures are recorded without the TAG log used elsewhere.
            startActivity(new Intent(getApplicationContext(), SplashActivity.class));
            ((Activity) mContext).finish();
            ((Activity) mContext).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        } catch (Exception e) {
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


}
