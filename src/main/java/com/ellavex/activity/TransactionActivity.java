/*
 * Searches the user's transactions on the server and shows the results in a list that can be
 * filtered locally. search_btn and search_x show and hide the search bar. search_btn1 validates
 * transactionSearchField and passes its trimmed text to requestTransactions, which shows the
 * progress dialog and sends the request with this activity as listener. onResponse hides the
 * dialog and, on "TRANS", calls setupList, which builds the list from the shared
 * AppData.transactions and hooks searchField to the adapter's filter. setupList also sets the
 * global AppConstants.transactionListShown flag.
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

import crash.CrashReporter;

import com.ellavex.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import network.TransactionFetcher;

import app.adapter.TransactionsAdapter;

import session.SessionManager;

import dialog.MessageDialog;

import listener.RecyclerItemTouchListener;
import listener.ResponseListener;

import data.AppData;

import config.AppConstants;
import common.NetworkUtils;

public class TransactionActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    public Toolbar toolbar;
    public Context context;
    /**
     * Set to this in onCreate and handed to TransactionFetcher, so replies reach onResponse.
     */
    public ResponseListener callback;
    /**
     * transactionSearchField holds the term sent to the server; searchField filters the list
     * already loaded.
     */
    public EditText searchField, transactionSearchField;
    public LinearLayout searchBar;
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Replaced by a new adapter on every successful search; the filter watcher reads this field at
     * each edit.
     */
    public TransactionsAdapter adapter;
    /**
     * Class name used as the CrashReporter log tag.
     */
    public static final String TAG = TransactionActivity.class.getSimpleName();
    public SessionManager session;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; the mode is set before the layout is inflated.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_transaction);
        context = this;
        callback = this;
        session = new SessionManager(context);


        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.TITLE_TRANSACTIONS);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The back arrow sets the keyboard mode to hidden before leaving.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                onBackPressed();
            }
        });

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);

        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);
        transactionSearchField = (EditText) findViewById(R.id.search_trans);
        // Not cancelable, so once a search is sent only hideProgress in onResponse closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        findViewById(R.id.search_btn1).setOnClickListener(this);

    }

    /**
     * Rejects a term that trims to nothing with a warning dialog; any exception also yields false,
     * so no request is sent in either case.
     */
    private boolean validateSearch() {

        try {

            if (transactionSearchField.getText().toString().trim().length() < 1) {
                MessageDialog alert = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                alert.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.enter_trans_search))
                        .show();
                return false;
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {
                // Only shows the bar; hiding is left to search_x.
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;

                case R.id.search_btn1:

                    try {

                        // The trimmed text is passed before the field is cleared, so clearing does
                        // not affect the request.
                        if (validateSearch()) {
                            requestTransactions(transactionSearchField.getText().toString().trim());
                            transactionSearchField.setText("");
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // getCurrentFocus can return null when no view has focus; the
                            // resulting exception goes to the catch below, which clears the field
                            // again.
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        transactionSearchField.setText("");
                        CrashReporter.getInstance().log(TAG);
                        CrashReporter.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;

                case R.id.search_x:
                    // Hides the bar, closes the keyboard while ignoring any failure, and clears
                    // the local filter text.
                    searchBar.setVisibility(View.GONE);
                    try {
                        // Close keyboard if open
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Once setupList has attached its watcher, clearing calls adapter.filter with
                    // an empty string.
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
     * Sends the search term with the session token. The answer arrives in onResponse.
     * With no network, a dialog is shown instead.
     */
    public final void requestTransactions(String search) {

        try {

            if (NetworkUtils.Companion.isConnected(context)) {

                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();

                // Request fields: session auth token, the search term and the fixed response
                // format.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.PARAM_TOKEN, session.getAuthToken());
                params.put(AppConstants.PARAM_SEARCH, search);
                params.put(AppConstants.PARAM_FORMAT, AppConstants.DEFAULT_FORMAT);

                TransactionFetcher.getInstance(context).sendRequest(callback,
                        AppConstants.URL_SEARCH_TRANSACTION, params);

            } else {

                MessageDialog alert = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                alert.setTitleText(getString(R.string.oops))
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
     * hideProgress runs before any branch, so the dialog closes on every reply. "TRANS" builds the
     * list, "ELSE" and "ERROR" show the reply text, and any other result shows the generic server
     * message and drops response.
     */
    @Override
    public void onResponse(String result, String response) {

        try {
            hideProgress();
            if (result.equals("TRANS")) {
                setupList();

            } else if (result.equals("ELSE")) {
                MessageDialog alert = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                alert.setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();

            } else if (result.equals("ERROR")) {
                MessageDialog alert = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                alert.setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();

            } else {
                MessageDialog alert = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                alert.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Builds a fresh adapter over AppData.transactions each time it runs, so the list shows
     * whatever that shared collection holds at this moment.
     */
    public void setupList() {
        try {

            AppConstants.transactionListShown = true;
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            adapter = new TransactionsAdapter(context, AppData.transactions);
            // Tells RecyclerView that adapter changes don't alter its own size, so it can avoid
            // re-measuring itself.
            recyclerView.setHasFixedSize(true);

            RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(recyclerViewLayoutManager);

            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            // Both click handlers are empty, so taps and long presses on rows do nothing.
            recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new RecyclerItemTouchListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemLongClick(View view, int position) {


                }
            }));


            searchField = (EditText) findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Lower-cased with the default locale before filtering, e.g. typing "ABC"
                    // filters on "abc". The adapter field is read at edit time, so the newest
                    // adapter is the one filtered.
                    adapter.filter(searchField.getText().toString()
                            .toLowerCase(Locale.getDefault()));
                }
            });

        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing checks let these helpers be called repeatedly without showing twice or
     * dismissing a hidden dialog.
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

}
