/*
 * Shows the payment requests for the session's user name in a filterable list loaded from a
 * server. onCreate builds the views and a non-cancelable progress dialog, then calls loadRequests,
 * which posts the request with this activity as ResponseListener. onResponse rebuilds the list
 * from AppData.paymentRequestList on "REQ" or "ELSE". The activity is also the ActionListener
 * given to the adapter, and every onAction call reloads the list. Swipe-to-refresh reloads too,
 * and the search bar filters rows locally.
 */
package com.ellavex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import crash.CrashReporter;

import dialog.MessageDialog;

import com.ellavex.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import network.PaymentRequestFetcher;

import app.adapter.RequestsAdapter;

import session.SessionManager;

import listener.ActionListener;
import listener.RecyclerItemTouchListener;
import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils;

import data.AppData;

public class UserPaymentRequestActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, ActionListener {


    public static final String TAG = "UserPaymentRequestActivity";
    public SessionManager session;
    public LinearLayout searchBar;
    public EditText searchField;
    public RequestsAdapter adapter;
    public Toolbar toolbar;
    public Context context;
    public SwipeRefreshLayout swipeRefreshLayout;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Set to this activity in onCreate; it must be assigned before setupRecyclerView runs so the
     * adapter receives it.
     */
    public ActionListener callback;
    public ResponseListener responseListener;
    /**
     * Created in onCreate just before the first loadRequests, which may call showProgress.
     */
    public ProgressDialog progressDialog;

    /**
     * Dismisses only a showing dialog, so replies to loads started without progress leave it
     * untouched.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Avoids a second show when a reload starts while the dialog is still open.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Checks connectivity, optionally shows the dialog, and sends only the session user name and
     * client name to the payment-request URL. Offline, it stops the swipe spinner itself, since no
     * reply will reach onResponse, and shows a warning.
     */
    public void loadRequests(boolean progress) {

        try {
            if (NetworkUtils.Companion.isNetworkAvailable(context)) {

                if (progress) {
                    progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                    showProgress();
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_USER_NAME, session.getUserName());
                params.put(AppConstants.KEY_CLIENT, AppConstants.CLIENT_NAME);
                PaymentRequestFetcher.getInstance(context).sendRequest(responseListener, AppConstants.URL_PAYMENT_REQUESTS, params);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Runs on each successful reply. It creates a new adapter over AppData.paymentRequestList with
     * callback, sets a vertical layout, and adds a watcher that lowercases the field text in the
     * default locale before filtering, for example "PENDING" becomes "pending".
     */
    public void setupRecyclerView() {

        try {
            // Shared flag: after the first setup, loads passing PROGRESS_ON_LOAD, such as those
            // from onAction, show the dialog.
            AppConstants.PROGRESS_ON_LOAD = true;
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            // Passing this activity as the callback lets row actions trigger onAction,
            // which reloads the list.
            adapter = new RequestsAdapter(UserPaymentRequestActivity.this, AppData.paymentRequestList, callback);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            // Row clicks and long clicks are ignored here.
            recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new RecyclerItemTouchListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {


                }

                @Override
                public void onItemLongClick(View view, int position) {


                }
            }));

            searchField = (EditText) findViewById(R.id.search_field);

            // Attached only once a list exists, so text typed before the first reply filters
            // nothing.
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    UserPaymentRequestActivity.this.adapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sets the keyboard mode before super.onCreate and the content view. callback and
     * responseListener are assigned before loadRequests so that both the request and the later
     * adapter get this activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_requestlist);
        context = this;
        callback = this; 
        responseListener = this;
        session = new SessionManager(getApplicationContext());

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);

        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange,
                R.color.swipe_green, R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.user_payment_req));

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // Initial load; whether the dialog shows follows the shared flag's current value.
        loadRequests(AppConstants.PROGRESS_ON_LOAD);
        try {

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Refresh uses the refresh progress flag; onResponse or the offline branch
                    // ends the spinner.
                    UserPaymentRequestActivity.this.loadRequests(AppConstants.PROGRESS_ON_REFRESH);

                }
            });
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Ignores status, message and output and reloads the whole list after any action reported
     * through this listener.
     */
    @Override
    public void onAction(String status, String message, String output) {
        this.loadRequests(AppConstants.PROGRESS_ON_LOAD);
    }

    /**
     * search_btn shows the filter bar. search_x hides it, closes the keyboard, reapplies the
     * always-hidden keyboard mode and clears the text, which resets the adapter filter to "" once
     * the watcher exists.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    searchField.setText("");
                    break;
            }

        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Stops the dialog and the spinner on every reply. "REQ" and "ELSE" both rebuild the list from
     * the shared data, "ERROR" shows the server's output text, and any other status shows the
     * generic server message.
     */
    @Override
    public void onResponse(String status, String output) {

        try {

            dismissProgress();
            swipeRefreshLayout.setRefreshing(false);
            if (status.equals("REQ")) {
                setupRecyclerView();
            } else if (status.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(output).show();
            } else if (status.equals("ELSE")) {

                setupRecyclerView();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


}
