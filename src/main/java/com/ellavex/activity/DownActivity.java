/*
 * Shows the transactions of down-line users for a date range and a chosen user. onCreate wires the
 * views, fills both date fields with today, and then sends two independent requests: one for the
 * user list that fills the spinner and one for the first history page. Results come back through
 * onResponse, which builds a new DownLineAdapter tied to the current dates and user. Typed search
 * text filters that adapter, and a row that calls back through onAction reloads it. The spinner
 * only writes selectedUser, which is read when the next history request is built.
 */
package com.ellavex.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ellavex.R;
import com.ellavex.model.DownLineUserBean;
import com.ellavex.model.HistoryBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.adapter.DownLineAdapter;
import app.network2.DownLineService;
import app.network2.DownLineUserRequest;
import common.NetworkUtils;
import config.AppConstants;
import crash.CrashReporter;
import data.AppData;
import dialog.MessageDialog;
import listener.ActionListener2;
import listener.ResponseListener;
import session.SessionManager;

/**
 * The transactions of the agent's down-line users between two dates, opened from the services
 * menu: all users or the one picked from the list {@link DownLineUserRequest} brings, filtered by
 * typed text and paged by {@link DownLineAdapter} as the list scrolls.
 */
public class DownActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, ActionListener2 {

    public static final String TAG = DownActivity.class.getSimpleName();
    public Context context;
    public SessionManager session;
    public ProgressDialog progressDialog;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout searchBar;
    public EditText searchField, fromDateField, toDateField;
    public Spinner userSpinner;
    /** The user whose transactions are shown: "ALL" or a down-line username. */
    public String selectedUser = "ALL";
    public DownLineAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on open, so the date fields don't pop it up before the agent
        // asks for search.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_down);
        context = this;
        session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        swipeRefresh = findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.TITLE_DOWN_LINE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);
        fromDateField = findViewById(R.id.inputDate1);
        toDateField = findViewById(R.id.inputDate2);
        userSpinner = findViewById(R.id.downline_user);
        // Both dates default to today in the same pattern the date picker writes, so the first
        // request covers a single day.
        String today = new SimpleDateFormat(AppConstants.dateFormat).format(new Date(System.currentTimeMillis()));
        fromDateField.setText(today);
        toDateField.setText(today);
        // One listener serves all five clickable views; onClick tells them apart by id.
        for (int id : new int[]{R.id.search_btn, R.id.search_x, R.id.date_icon1, R.id.date_icon2, R.id.icon_search}) {
            findViewById(id).setOnClickListener(this);
        }
        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "all" entry that requestUsers puts first, so spinner positions
                // run one ahead of AppData.downLineUsers: position 3 maps to index 2. Until
                // something is selected, selectedUser keeps its initial "ALL".
                selectedUser = position == 0 ? "ALL" : AppData.downLineUsers.get(position - 1).getUsername();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter is null until the first successful history response, so typing
                // before then filters nothing. The text is lowercased with the default locale
                // before it is passed on.
                if (adapter != null) {
                    adapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads without the progress dialog. On a bad date no request runs, so
                // the spinner must be stopped here. Because && short-circuits, a bad from-date
                // leaves the to-date unchecked and uncoloured.
                if (checkDate(fromDateField) && checkDate(toDateField)) {
                    requestHistory(false);
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        // The two requests are not ordered against each other; this first history request always
        // uses "ALL", because no user has been picked yet.
        requestUsers();
        requestHistory(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onClick(View view) {
        // Any exception from a click is logged to CrashReporter instead of crashing the screen.
        try {
            int id = view.getId();
            if (id == R.id.search_btn) {
                searchBar.setVisibility(View.VISIBLE);
            } else if (id == R.id.search_x) {
                searchBar.setVisibility(View.GONE);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                searchField.setText("");
            } else if (id == R.id.date_icon1) {
                showDatePicker(fromDateField);
            } else if (id == R.id.date_icon2) {
                showDatePicker(toDateField);
            } else if (id == R.id.icon_search && checkDate(fromDateField) && checkDate(toDateField)) {
                requestHistory(true);
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /** An empty or badly formed date turns red and takes focus; a good one is black. */
    private boolean checkDate(EditText field) {
        // Validity is decided by NetworkUtils.InputValidator on the trimmed text.
        boolean valid = NetworkUtils.InputValidator.isValid(field.getText().toString().trim());
        field.setTextColor(valid ? Color.BLACK : Color.RED);
        if (!valid) {
            field.requestFocus();
        }
        return valid;
    }

    private void showDatePicker(final EditText field) {
        // The picker always opens on today, not on the date already in the field; the same
        // Calendar is reused to build the picked date.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, (picker, year, month, day) -> {
            calendar.set(year, month, day);
            // Writes the same pattern used for the default dates, so picked and default values
            // look alike to checkDate and the request.
            field.setText(new SimpleDateFormat(AppConstants.dateFormat).format(calendar.getTime()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** The down-line users for the picker; the first entry stands for all of them. */
    private void requestUsers() {
        // When offline, the user list is skipped silently and the spinner stays empty, so only
        // "ALL" can be used.
        if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
            Map<String, String> params = new HashMap<>();
            params.put(AppConstants.KEY_USER, session.getUserKey());
            params.put(AppConstants.KEY_CLIENT_TYPE, AppConstants.CLIENT_TYPE);
            DownLineUserRequest.getInstance(getApplicationContext()).sendRequest((code, message) -> {
                // "DOWNUSER" means AppData.downLineUsers has been filled; any other code leaves
                // the spinner as it was. Entries read "name ( username )".
                if (code.equals("DOWNUSER")) {
                    List<String> names = new ArrayList<>();
                    // The "all" entry goes first, which matches the position - 1 offset in the
                    // spinner listener.
                    names.add(getString(R.string.all_downline));
                    for (DownLineUserBean user : AppData.downLineUsers) {
                        names.add(user.getName() + " ( " + user.getUsername() + " )");
                    }
                    userSpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
                }
            }, AppConstants.DOWN_LINE_USERS_URL, params);
        }
    }

    /** The first page for the dates and user chosen, with the keys the adapter's further pages use. */
    public void requestHistory(boolean showProgress) {
        if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
            if (showProgress) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                progressDialog.show();
            }
            Map<String, String> params = new HashMap<>();
            params.put(AppConstants.KEY_USER, session.getUserKey());
            // This always asks for page 0; later pages are fetched by the adapter using the dates
            // and user it was given at construction.
            params.put(AppConstants.KEY_PAGE_INDEX, "0");
            params.put(AppConstants.KEY_PAGE_SIZE, AppConstants.PAGE_SIZE);
            params.put(AppConstants.KEY_FROM_DATE, fromDateField.getText().toString().trim());
            params.put(AppConstants.KEY_TO_DATE, toDateField.getText().toString().trim());
            // The chosen user, or "ALL", is sent under KEY_FILTER_TYPE.
            params.put(AppConstants.KEY_FILTER_TYPE, selectedUser);
            params.put(AppConstants.KEY_CLIENT_TYPE, AppConstants.CLIENT_TYPE);
            DownLineService.getInstance(getApplicationContext()).sendRequest(this, AppConstants.DOWN_LINE_URL, params);
        } else {
            // Stops the refresh indicator in case a pull started this request, since no response
            // will come to clear it.
            swipeRefresh.setRefreshing(false);
            new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
        }
    }

    @Override
    public void onResponse(String code, String message) {
        // Both indicators are cleared, because either the dialog or the pull may have started this
        // request.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        swipeRefresh.setRefreshing(false);
        if (code.equals("DOWN")) {
            // Resets the shared static paging flag so the new adapter can load further pages.
            AppConstants.hasMorePages = true;
            // A fresh adapter is built on every success, holding the dates and user as they are
            // now; later edits to the fields affect paging only after the next reload.
            adapter = new DownLineAdapter(this, AppData.downLineItems, this, fromDateField.getText().toString().trim(),
                    toDateField.getText().toString().trim(), selectedUser);
            RecyclerView list = findViewById(R.id.activity_listview);
            list.setLayoutManager(new LinearLayoutManager(context));
            list.setAdapter(adapter);
        } else {
            new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                    .setContentText(code.equals("ELSE") || code.equals("ERROR") ? message : getString(R.string.server)).show();
        }
    }

    /** A row asking for a reload loads the list again for the current dates and user. */
    @Override
    public void onAction(HistoryBean item) {
        // The item is not used; any action reloads the whole list with the progress dialog.
        requestHistory(true);
    }
}
