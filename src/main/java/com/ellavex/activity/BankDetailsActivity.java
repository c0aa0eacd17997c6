/*
 * Shows a searchable list of banks for the signed-in user. onCreate wires the toolbar, the search
 * controls and pull-to-refresh, then calls fetchBankDetails, which posts the user id and source to
 * the bank-fetch action through ApiRequester with this activity as the listener. The reply arrives
 * in onResponse, which clears both the progress dialog and the refresh spinner and, on type
 * "BANK", calls setupBankList to bind the shared AppData.bankList to a RecyclerView. Only after
 * that binding does typing in the search field filter the adapter, and the close button hides the
 * bar and empties the query.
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

import com.ellavex.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.adapter.BankAdapter;
import app.network2.ApiRequester;

import session.SessionManager;

import listener.RecyclerItemTouchListener;
import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils;

import dialog.MessageDialog;

import data.AppData;

public class BankDetailsActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener{

    /**
     * Passed to CrashReporter ahead of every logged exception so reports can be traced to this
     * screen.
     */
    public static final String TAG = BankDetailsActivity.class.getSimpleName();
    public Context context;
    public Toolbar toolbar;
    public LinearLayout searchBar;
    public EditText searchField;
    public ProgressDialog progressDialog;
    public SwipeRefreshLayout swipeRefreshLayout;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Holds this activity so that request replies are delivered to onResponse below.
     */
    public ResponseListener responseListener;
    public BankAdapter bankAdapter;
    public SessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Keeps the keyboard closed when the screen opens; the search close button applies the
        // same mode again.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_bank);
        context = this;

        responseListener = this;
        sessionManager = new SessionManager(getApplicationContext());

        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinator);
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.TITLE_BANK_DETAILS);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){ onBackPressed(); } });

        // Both search buttons go to the single onClick switch in this class.
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout)findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog stays up until onResponse calls hideProgress.
        progressDialog.setCancelable(false);

        // The first load runs here, before the refresh listener exists; a later swipe calls the
        // same method.
        fetchBankDetails();

        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
                @Override
                public void onRefresh(){
                    fetchBankDetails(); } });

        } catch (Exception e){
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checks isShowing so that a swipe refresh during a load does not show the dialog a second
     * time.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress(){
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public final void fetchBankDetails(){
        try {
            // When offline no request is sent and onResponse is never called, so this branch stops
            // the refresh spinner itself and shows a warning; the progress dialog is not shown on
            // this path.
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                this.showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_USER_ID, sessionManager.getUserId());
                params.put(AppConstants.KEY_SOURCE, AppConstants.SOURCE_ANDROID);
                ApiRequester.getInstance(getApplicationContext()).sendRequest(responseListener,
                        AppConstants.ACTION_FETCH_BANKS, params);

            } else {
                swipeRefreshLayout.setRefreshing(false);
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

    public void setupBankList() {
        try {
            // Sets a global flag in AppConstants that records that the list has been bound at
            // least once.
            AppConstants.bankListLoaded = true;

            RecyclerView recyclerView = (RecyclerView)findViewById(R.id.activity_listview);
            // The adapter wraps AppData.bankList as it stands when the BANK reply arrives; this
            // activity never fills that list itself.
            bankAdapter = new BankAdapter(this, AppData.bankList);
            // Tells RecyclerView that changes to its items do not change its own size, so it can
            // skip relayout.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(bankAdapter);

            recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView,
                    new RecyclerItemTouchListener.ItemClickListener(){
                // The clicked position is used directly as an index into AppData.bankList.
                @Override
                public void onItemClick(View view, int position){
                    // Reads the clicked entry's id; the value is not used further.
                    AppData.bankList.get(position).getmId();
                }

                @Override
                public void onItemLongClick(View view, int position){ }

            }));

            searchField = (EditText)findViewById(R.id.search_field);
            // The watcher is attached only here, so filtering is possible only after the first
            // successful load has created bankAdapter.
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2){ }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The query is lowercased with the default locale before filtering, so typing
                    // "Bank" and typing "bank" pass the same string.
                    bankAdapter.filterBanks(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                } });

        } catch (Exception e){
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * The toolbar's back arrow also comes here, so both paths simply close the screen.
     */
    @Override
    public void onBackPressed(){
        finish();
    }

    @Override
    public void onResponse(String type, String message){
        try {
            // Both loading indicators are cleared before the type is checked, so every reply,
            // including one whose handling then throws, ends the loading state.
            hideProgress();
            swipeRefreshLayout.setRefreshing(false);
            // "ELSE" and "ERROR" show the server's message text, and any other type shows the
            // generic server string; a null type throws here and is only logged.
            if (type.equals("BANK")) {
                setupBankList();
            } else if (type.equals("ELSE")) {
                new MessageDialog(this, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();
            } else if (type.equals("ERROR")) {
                new MessageDialog(this, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.server))
                        .show();
            }

        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view){
        try {
            switch (view.getId()){
            case R.id.search_btn:
                searchBar.setVisibility(View.VISIBLE);
                break;
            case R.id.search_x:
                searchBar.setVisibility(View.GONE);
                // Keyboard errors are swallowed here so that the input mode reset and the field
                // clearing below still run.
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                } catch (Exception e) {
                }
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // Clearing the text fires afterTextChanged with an empty query, which resets the
                // filter if setupBankList has run.
                searchField.setText("");
                break;

            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
        }
    }
}
