/*
 * Shows a filterable list of users of one type, loaded from a server, with a separate server-side
 * username search. onCreate takes the user type from the intent extras (default "Vendor") and
 * titles the toolbar by it. It then builds a non-cancelable progress dialog and starts the first
 * load, and swipe-to-refresh reloads the same way. Both the list request and the search are handed
 * this activity as the ResponseListener, and onResponse hides progress and, on status "USER",
 * rebuilds the list from AppData.userList. Text in the search bar filters the adapter locally,
 * with no request.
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

import app.network2.UserListFetcher;
import app.network2.UserListRequest;

import app.adapter.UserListAdapter;

import session.SessionManager;

import listener.RecyclerItemTouchListener;
import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils;

import data.AppData;

public class UserListActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {


    public static final String TAG = "UserListActivity";
    public SessionManager session;

    /**
     * Sent as the user type of the list request and used to choose the toolbar title; onCreate
     * replaces it with the intent extra when one is present.
     */
    public String userType = "Vendor";
    public LinearLayout searchBar;
    public EditText searchField;
    public UserListAdapter adapter;

    public EditText userNameField;

    public Toolbar toolbar;
    public Context context;
    public SwipeRefreshLayout swipeRefreshLayout;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Set to this activity in onCreate and handed to the network singletons as the callback, so
     * their replies are handled by onResponse.
     */
    public ResponseListener responseListener;
    public RecyclerView recyclerView;
    /**
     * Must be created before the first fetchUsers call, because showProgress and dismissProgress
     * dereference it without a null check.
     */
    public
    ProgressDialog progressDialog;


    /**
     * Dismisses only a showing dialog, so onResponse can call it even after a load started with
     * progress false, which never opened the dialog.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Avoids a second show when a new request starts while an earlier one still has the dialog
     * open.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    /**
     * Checks connectivity, optionally shows the progress dialog, and sends the session user name,
     * userType and client name to the user-list URL; the result is handled later by onResponse.
     * Without a network it stops the refresh spinner and shows a warning instead.
     */
    public final void fetchUsers(String type, String id, boolean progress) {
        try {
            if (NetworkUtils.Companion.isNetworkAvailable(getApplicationContext())) {

                if (progress) {
                    progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                    showProgress();
                }

                Map<String, String> params = new HashMap<String, String>();

                params.put(AppConstants.KEY_USER_NAME, session.getUserName());
                params.put(AppConstants.KEY_USER_TYPE, userType);
                params.put(AppConstants.KEY_CLIENT, AppConstants.CLIENT_NAME);

                UserListRequest.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.URL_USER_LIST, params);

            } else {

                // Stops the swipe spinner here because no request was sent, so onResponse will not
                // run to stop it.
                swipeRefreshLayout.setRefreshing(false);
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            // Failures are logged to the crash reporter under this tag and not rethrown.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Sends the session user name plus the searched username to the search URL through a different
     * fetcher than fetchUsers, with this activity again as the listener. Unlike fetchUsers, its
     * offline branch leaves the swipe spinner as it is.
     */
    public final void searchUsers(String username, String phone, boolean progress) {
        try {
            if (NetworkUtils.Companion.isNetworkAvailable(getApplicationContext())) {

                if (progress) {
                    progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                    showProgress();
                }

                Map<String, String> params = new HashMap<String, String>();

                params.put(AppConstants.KEY_USER_NAME, session.getUserName());
                params.put(AppConstants.KEY_SEARCH_USER_NAME, username);

                params.put(AppConstants.KEY_CLIENT, AppConstants.CLIENT_NAME);
                UserListFetcher.getInstance(getApplicationContext()).fetchUserList(responseListener, AppConstants.URL_SEARCH_USER, params);

            } else {

                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the list each time a "USER" reply arrives. It creates a new adapter over the shared
     * AppData.userList with a vertical layout, and adds a watcher that lowercases the search text
     * with the default locale before filtering. Example: typing "Ram" calls adapter.filter("ram").
     */
    public void setupRecyclerView() {

        try {
            // Turns on the shared load-progress flag, so later calls that pass
            // AppConstants.PROGRESS_ON_LOAD, here or in UserPaymentRequestActivity, show the
            // dialog.
            AppConstants.PROGRESS_ON_LOAD = true;
            recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            adapter = new UserListAdapter(UserListActivity.this, AppData.userList, null);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            // Item clicks and long clicks are received but ignored here.
            recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new RecyclerItemTouchListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

            searchField = (EditText) findViewById(R.id.search_field);

            // The watcher is attached only here, so the search field filters nothing until the
            // first "USER" reply.
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    UserListActivity.this.adapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });

        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Order matters: the content view must be set before the findViewById calls, and
     * progressDialog must exist before fetchUsers, which can call showProgress. The refresh
     * listener is registered only after the first load starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry even though the screen holds text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_user);
        context = this;
        responseListener = this;
        session = new SessionManager(getApplicationContext());

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);

        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange,
                R.color.swipe_green,
                R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        session = new SessionManager(getApplicationContext());

        // A failure reading the extras is only printed, leaving the default type in place.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Replaces the default type with the extra; if the extras bundle exists but lacks
                // this key the default type is kept.
                userType = extras.getString(AppConstants.KEY_USER_TYPE, userType);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Maps the type to a title string: "Vendor", "Dealer" and "MDealer" each have their own,
        // and any other value falls back to R.string.user_list_V.
        if (userType.equals("Vendor")) {
            toolbar.setTitle(getResources().getString(R.string.user_list_D));
        } else if (userType.equals("Dealer")) {
            toolbar.setTitle(getResources().getString(R.string.user_list_S));
        } else if (userType.equals("MDealer")) {
            toolbar.setTitle(getResources().getString(R.string.user_list_MD));
        } else {
            toolbar.setTitle(getResources().getString(R.string.user_list_V));
        }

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
        // First load; whether the dialog shows depends on the shared flag's current value, which
        // setupRecyclerView sets to true.
        fetchUsers(AppConstants.DEFAULT_LIST_TYPE, AppConstants.DEFAULT_LIST_ID, AppConstants.PROGRESS_ON_LOAD);
        try {

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // Refresh reuses fetchUsers with the refresh progress flag; the spinner is
                    // stopped in onResponse or in the offline branch.
                    UserListActivity.this.fetchUsers(AppConstants.DEFAULT_LIST_TYPE, AppConstants.DEFAULT_LIST_ID, AppConstants.PROGRESS_ON_REFRESH);

                }
            });
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }


        // This username field and its button run a server search, separate from the search field
        // that filters the loaded list locally.
        userNameField = (EditText) findViewById(R.id.user_name);
        findViewById(R.id.search).setOnClickListener(this);
    }

    /**
     * Returns false and shows a warning when the trimmed username is empty, for example "   "
     * trims to length 0; any exception also counts as invalid.
     */
    public final boolean isUsernameValid() {
        try {
            if (userNameField.getText().toString().trim().length() < 1) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.oops)).setContentText(context.getResources().getString(R.string.username_name)).show();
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




    /**
     * search_btn reveals the filter bar. search_x hides it, closes the keyboard and clears the
     * text, which resets the filter to "" through the watcher once it exists. search runs a server
     * search only when the username is valid.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    searchField.setText("");
                    break;
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search:
                    try {
                        if (isUsernameValid()) {
                            searchUsers(userNameField.getText().toString().trim(), null, true);
                            // Cleared after the search call; the keyboard is hidden below whether
                            // or not the name was valid.
                            userNameField.setText("");
                        }


                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Every reply first stops the dialog and the spinner, whichever request caused it. "USER"
     * rebuilds the list, "ELSE" and "ERROR" show the server's output text as the warning, and any
     * other status shows the generic server message.
     */
    @Override
    public void onResponse(String status, String output) {

        try {
            dismissProgress();
            swipeRefreshLayout.setRefreshing(false);
            if (status.equals("USER")) {
                setupRecyclerView();
            } else if (status.equals("ELSE")) {

                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(output).show();
            } else if (status.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(output).show();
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
