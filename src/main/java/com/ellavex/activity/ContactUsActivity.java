/*
 * Shows the support contact details kept in SessionManager. onCreate fills the text views from the
 * stored values straight away, then fetchContactInfo asks SupportApiRequester for contact info
 * with this activity as the listener. A "SET" reply makes onResponse reread the same session
 * getters and rewrite the views. Other reply types show a dialog, and the customer care button
 * opens the dialer with the stored number.
 */
package com.ellavex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import crash.CrashReporter;

import com.ellavex.R;

import java.util.HashMap;
import java.util.Map;

import app.network2.SupportApiRequester;

import session.SessionManager;

import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils;

import androidx.appcompat.app.AppCompatDelegate;

import dialog.MessageDialog;

public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public static final String         TAG = ContactUsActivity.class.getSimpleName();
    public Context context;
    public Toolbar         toolbar;
    public SessionManager  sessionManager;
    public ResponseListener responseListener;
    public ProgressDialog  progressDialog;

    /**
     * Each view is filled from the session getter of the matching name.
     */
    public TextView customerCareNoView, supportHourView, supportEmailView,
            supportAddressView, customerCareDthView, supportMoreView;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_contactus);

        context = this;
        responseListener = this;
        sessionManager = new SessionManager(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.TITLE_CONTACT_US);
        setSupportActionBar(toolbar);
        // Turns on the toolbar's up arrow; its handling is not defined in this class.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        customerCareNoView  = (TextView) findViewById(R.id.customer_care_no);
        customerCareNoView.setText(sessionManager.getCustomerCareNo());
        supportHourView     = (TextView) findViewById(R.id.support_hour);
        supportHourView.setText(sessionManager.getSupportHour());
        supportEmailView    = (TextView) findViewById(R.id.support_email);
        supportEmailView.setText(sessionManager.getSupportEmail());
        supportAddressView  = (TextView) findViewById(R.id.support_address);
        supportAddressView.setText(sessionManager.getSupportAddress());
        customerCareDthView = (TextView) findViewById(R.id.customer_care_dth);
        customerCareDthView.setText(sessionManager.getCustomerCareDth());
        supportMoreView = (TextView) findViewById(R.id.support_more);
        // Builds the closing paragraph from the app name and support email, so it changes whenever
        // either stored value changes.
        supportMoreView.setText("Welcome To " + sessionManager.getAppName() + "\nMoreover, if you still have any questions and/or comments, or if you wish to contact us for any suggestions or ask for some help, simply email us on " + sessionManager.getSupportEmail());

        // No progress dialog is shown before this request, unlike the other screens.
        fetchContactInfo();
        // Hides the dial button when the stored number has fewer than 5 characters; for example,
        // "1234" hides it.
        if (sessionManager.getCustomerCareDth().length() < 5) {
            findViewById(R.id.btn_customer).setVisibility(View.GONE);
        }

        // The listener is attached even when the button is hidden, and onClick checks the number
        // again.
        findViewById(R.id.btn_customer).setOnClickListener(this);
    }

    public final void fetchContactInfo(){
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_SOURCE, AppConstants.SOURCE_ANDROID);
                SupportApiRequester.getInstance(context).sendRequest(responseListener, AppConstants.ACTION_FETCH_CONTACT_INFO, params);

            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e){
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog only if it is showing, so calling it when the dialog is not up does
     * nothing.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onBackPressed(){
        finish();
    }

    @Override
    public void onResponse(String type, String message){
        try {
            hideProgress();
            // Rewrites the number, hours, email, address and closing text; the customer care view
            // and the button visibility are left as onCreate set them.
            if (type.equals("SET")) {
                customerCareNoView  = (TextView) findViewById(R.id.customer_care_no);
                customerCareNoView.setText(sessionManager.getCustomerCareNo());
                supportHourView     = (TextView) findViewById(R.id.support_hour);
                supportHourView.setText(sessionManager.getSupportHour());
                supportEmailView    = (TextView) findViewById(R.id.support_email);
                supportEmailView.setText(sessionManager.getSupportEmail());
                supportAddressView  = (TextView) findViewById(R.id.support_address);
                supportAddressView.setText(sessionManager.getSupportAddress());
                supportMoreView = (TextView) findViewById(R.id.support_more);
                supportMoreView.setText("Welcome To " + sessionManager.getAppName() + "\nMoreover, if you still have any questions and/or comments, or if you wish to contact us for any suggestions or ask for some help, simply email us on " + sessionManager.getSupportEmail());

            } else if (type.equals("SUCCESS")) {
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitle(getString(R.string.success))
                        .setMessage(message)
                        .show();

            } else if (type.equals("FAILED")) {
                new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();

            } else if (type.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();

            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();
            }

        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_customer:
                    // Only dial when a usable customer care number is configured.
                    if (sessionManager.getCustomerCareDth().length() > 5) {
                        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in
                        // rather than placing the call.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("tel:" + sessionManager.getCustomerCareDth()));
                        // Starts the dialer as a new task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
            }

        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    static {
        // Runs once when the class loads, turning on vector drawables from resources for the whole
        // app from then on.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Only passes through to the superclass; no extra work happens on resume or restart.
     */
    @Override
    public void onResume(){ super.onResume(); }

    @Override
    public void onRestart(){ super.onRestart(); }
}
