/*
 * Lets the user choose a feedback category from a spinner, type a message and submit both to the
 * server. The spinner's listener copies the selected item's text into the category field, and the
 * submit click reads it. Submission checks the message before the category, then posts the session
 * id, category, message and device value through StatusRequest2, with the activity as listener.
 * onResponse closes the progress dialog and shows the server's text in a success, error or warning
 * dialog, chosen by the response tag.
 */
package com.ellavex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import crash.CrashReporter;

import com.google.android.material.textfield.TextInputLayout;
import com.ellavex.R;

import java.util.HashMap;
import java.util.Map;

import app.network2.StatusRequest2;

import session.SessionManager;

import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils;

import dialog.MessageDialog;

public class             FeedbackActivity                               extends     AppCompatActivity
        implements                                                                   View.OnClickListener, ResponseListener {
    /**
     * activity's TAG.
     **/
    public static final String                TAG                                    = "FeedbackActivity";

    /**
     * toolbar.
     **/
    public                     Toolbar                   toolbar;

    /**
     * input layout.
     **/
    public                     TextInputLayout           inputLayout;

    /**
     * edit box.
     **/
    public                     EditText                  messageField;

    /**
     * activity's Context.
     **/
    public                     Context                   context;

    /**
     * Spinner.
     **/
    public                     Spinner                   categorySpinner;

    /**
     * ResponseListener
     **/
    public                     ResponseListener          callback;
    /**
     * progress dialog.
     **/
    public ProgressDialog progressDialog;
    /**
     * SessionManager holds the session details such as the session-id.
     **/
    public SessionManager session;

    /**
     * Null until the spinner first reports a selection; the selected item's text is copied in by
     * the spinner's listener.
     */
    public String category;


    @Override
    public void onClick(View v) {
        // Clicks on views other than the submit button are ignored.
        if (v.getId() == R.id.btn_submit) {
            try{
                // With && short-circuiting, the category check and its dialog run only once the
                // message is non-empty.
                if (validateMessage() && validateCategory()) {

                    // The message is trimmed before sending, so leading and trailing spaces never
                    // reach the server.
                    submitFeedback(category,messageField.getText().toString().trim());
                    // The field is cleared right after submitFeedback returns, including when it
                    // only showed the offline dialog.
                    messageField.setText("");

                }
            }
            catch(Exception e) {
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().recordException(e);
                e.printStackTrace();
            }

        }
    }
    /**
     * sends the Feedback to server
     **/
    public final void    submitFeedback(String category, String message) {
        try {
            // When offline, a dialog with the network-connection message is shown and nothing is
            // sent.
            if(NetworkUtils.connectivityChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConstants.loadingMessage);
                showProgress();
                // request params
                Map<String, String> params                                  = new HashMap<String, String>();
                // adding params
                params.put(AppConstants.sessionIdKey, session.getSessionId());
                // Category and message are sent exactly as passed in; the session id and device
                // value come from the session and constants.
                params.put(AppConstants.categoryKey,                        category);
                params.put(AppConstants.messageKey,                         message);
                params.put(AppConstants.deviceKey,                          AppConstants.deviceValue);
                // sending the request
                StatusRequest2.getInstance(getApplicationContext()).sendRequest(callback, AppConstants.feedbackUrl, params);
            }
            else
                new                                                                 MessageDialog(context, 3)
                        .setTitle(                                                          getString(R.string.oops))
                        .setMessage(                                                        getString(R.string.network_conn))
                        .show();
        }
        catch(Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Validating the message
     ***/
    public final                boolean                               validateMessage() {
        try{
            // A message that is only whitespace trims to length 0 and is rejected with an inline
            // error, and the field takes focus.
            if(messageField.getText() .toString().trim().length() < 1) {
                inputLayout                                            .setError(getString(R.string.err_msg_text));
                focusView(messageField);
                return                                                 false;
            }
            else                                                       inputLayout.setErrorEnabled(false);
            return                                                     true;
        }
        catch(Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
        // Reached only when an exception was caught; it returns true, so submission goes ahead.
        return                                                 true;
    }
    /**
     * Validating the category
     ***/
    public final                boolean                               validateCategory() {
        try{
        // Compares with the spinner's placeholder text, so the placeholder counts as no choice. A
        // null category throws here and the catch returns false.
        if (category.equals("Select Feedback Category")) {
            new                                                        MessageDialog(context, 3)
                    .setTitle(                                                         context.getResources().getString(R.string.oops))
                    .setMessage(                                                       context.getResources().getString(R.string.select_feed))
                    .show(                                                             );
            return                                                     false;
        } else {
            return                                                     true;
        }
        }
        catch(Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
        // Reached only after an exception, which blocks submission.
        return                                                 false;
    }

    /**
     * focuses the requested View.
     **/
    private                     void        focusView(View view)  {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus())                       getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    /**
     * called when Activity is created
     **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens; focusView can later make it visible.
        getWindow().setSoftInputMode(                  WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_feedback);

        context                             = this;
        callback                            = this;
        // session manager
        session                             = new SessionManager(getApplicationContext());
        progressDialog                      = new ProgressDialog(this);
        progressDialog.setCancelable(                 false);
        // toolbar
        toolbar                             = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(                              AppConstants.feedbackTitle);
        setSupportActionBar(toolbar);
        // Shows the toolbar's up arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        inputLayout                                    = (TextInputLayout) findViewById(R.id.input_layout_text);
        messageField                                   = (EditText) findViewById(R.id.input_text);
        categorySpinner                                = (Spinner) findViewById(R.id.feedback);
        categorySpinner.setOnItemSelectedListener        (new AdapterView.OnItemSelectedListener() {
            @Override
            public void                                  onItemSelected(AdapterView<?> parent, View view, int position,
                                                                                                                            long id) {
                try {
                    // Reads the selected item through the spinner rather than the position
                    // argument and stores its text.
                    setCategory(getCategorySpinner().getSelectedItem().toString());
                }
                catch (Exception e) {
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(e);
                    e.printStackTrace();

                }
            }
            @Override
            public void  onNothingSelected(AdapterView<?> arg0) { }
        });
        // Replaces the dialog created earlier in onCreate; submitFeedback and onResponse use this
        // second instance.
        progressDialog                                 = new ProgressDialog(this);
        progressDialog.setCancelable(                  false);
        // The activity itself handles the click; onClick checks the view id.
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * shows the progress dialog.
     **/
    private     void          showProgress() {
        if(!progressDialog.isShowing())               progressDialog.show();
    }

    /**
     * dismiss the progress dialog.
     **/
    private     void          dismissProgress() {
        if(progressDialog.isShowing())               progressDialog.dismiss();
    }
    /**
     * called when the server sends response
     **/
    @Override
    public                 void                  onResponse(String responseFor, String serverResponse) {
        try {
            // The dialog is dismissed before any branch, so it closes even when a branch throws.
            dismissProgress();
            // "SUCCESS" gives a success dialog and "FAILED" an error dialog; "ERROR" and every
            // other tag give a warning dialog. All of them show the server's text.
            if (responseFor.equals("SUCCESS")) {
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitle(getString(R.string.success))
                        .setMessage(serverResponse)
                        .show();
            }
            else if (responseFor.equals("FAILED")) {
                new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(serverResponse)
                        .show();

            }
            else if (responseFor.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(serverResponse)
                        .show();
            }
            else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(serverResponse)
                        .show();
            }
        }
        catch(Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    private                 Spinner                               getCategorySpinner() {
        return                                                    categorySpinner;
    }
    private                 void                                  setCategory(String category) {
        this            .category                                 = category;
    }

    @Override
    public void             onBackPressed() {
        finish();
    }




}
