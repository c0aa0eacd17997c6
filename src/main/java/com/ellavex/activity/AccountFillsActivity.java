/*
 * Lists the main wallet's payment entries for a date range. onCreate sets both dates to today and
 * loads at once; the search icon and pull-to-refresh reload only after both dates pass checkDate.
 * Typed text filters the loaded rows inside the adapter. Loads go through PaymentHistoryHandler
 * with this activity as listener, and onResponse builds a fresh PaymentAdapter over
 * AppData.paymentList. That adapter gets the two dates, which later pages are fetched with.
 */
package com.ellavex.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ellavex.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.adapter.PaymentAdapter;
import app.network2.PaymentHistoryHandler;
import common.NetworkUtils;
import config.AppConstants;
import crash.CrashReporter;
import data.AppData;
import dialog.MessageDialog;
import listener.ResponseListener;
import session.SessionManager;

/**
 * The main wallet's account fills between two dates, opened from the services menu: the entries
 * the backend recorded, filtered by typed text and paged by {@link PaymentAdapter} as the list
 * scrolls. The DMR wallet's are {@link DMRAccountFillsActivity}.
 */
public class AccountFillsActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Names this screen in crash logs.
     */
    public static final String TAG = AccountFillsActivity.class.getSimpleName();
    /**
     * Holds the activity itself, which the dialogs and the layout manager are built with.
     */
    public Context context;
    public SessionManager session;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout searchBar;
    public EditText searchField, dateFromField, dateToField;
    /**
     * Null until the first PAYMENT reply, which is why the text watcher checks it.
     */
    public PaymentAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard from opening on its own when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_fundtransfer);
        context = this;
        session = new SessionManager(getApplicationContext());
        swipeRefresh = findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.TITLE_ACCOUNT_FILLS);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);
        dateFromField = findViewById(R.id.inputDate1);
        dateToField = findViewById(R.id.inputDate2);
        // The first load covers today only: both fields get the same date, formatted with
        // AppConstants.dateFormat in the device's default locale.
        String today = new SimpleDateFormat(AppConstants.dateFormat).format(new Date(System.currentTimeMillis()));
        dateFromField.setText(today);
        dateToField.setText(today);
        // One onClick serves all five controls, told apart by id.
        for (int id : new int[]{R.id.search_btn, R.id.search_x, R.id.date_icon1, R.id.date_icon2, R.id.icon_search}) {
            findViewById(id).setOnClickListener(this);
        }
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (adapter != null) {
                    // The adapter is handed the query lower-cased in the default locale on every
                    // change, so typing "ABC" filters as "abc".
                    adapter.filterPayments(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The && stops early, so a bad from-date is marked red and the to-date is not
                // checked. On failure the spinner the gesture started is stopped here, since no
                // request will go out and no reply will stop it.
                if (checkDate(dateFromField) && checkDate(dateToField)) {
                    fetchAccountFills();
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        // The first load skips checkDate because both fields were just set to today.
        fetchAccountFills();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onClick(View view) {
        // Any exception in a click is logged and swallowed, so one failed action does not end the
        // screen.
        try {
            int id = view.getId();
            if (id == R.id.search_btn) {
                searchBar.setVisibility(View.VISIBLE);
            } else if (id == R.id.search_x) {
                searchBar.setVisibility(View.GONE);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                // Clearing the text fires the text watcher, which hands the adapter an empty
                // query.
                searchField.setText("");
            } else if (id == R.id.date_icon1) {
                showDatePicker(dateFromField);
            } else if (id == R.id.date_icon2) {
                showDatePicker(dateToField);
            } else if (id == R.id.icon_search && checkDate(dateFromField) && checkDate(dateToField)) {
                fetchAccountFills();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /** An empty or badly formed date turns red and takes focus; a good one is black. */
    private boolean checkDate(EditText field) {
        // The trimmed text decides; what counts as valid is up to NetworkUtils.InputValidator.
        boolean valid = NetworkUtils.InputValidator.isValid(field.getText().toString().trim());
        field.setTextColor(valid ? Color.BLACK : Color.RED);
        if (!valid) {
            field.requestFocus();
        }
        return valid;
    }

    /**
     * The picker opens on today, not on the field's current date. Month is zero-based in both
     * DatePickerDialog and Calendar, so it passes through unchanged.
     */
    private void showDatePicker(final EditText field) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, (picker, year, month, day) -> {
            calendar.set(year, month, day);
            field.setText(new SimpleDateFormat(AppConstants.dateFormat).format(calendar.getTime()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void fetchAccountFills() {
        // When offline, no request is sent: the spinner is stopped and a warning is shown instead.
        if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
            // Turned on here and off in onResponse for every code.
            swipeRefresh.setRefreshing(true);
            Map<String, String> params = new HashMap<>();
            params.put(AppConstants.userIdKey, session.getUserId());
            params.put(AppConstants.fromDateKey, dateFromField.getText().toString().trim());
            params.put(AppConstants.toDateKey, dateToField.getText().toString().trim());
            // The type and action keys carry fixed values from AppConstants that ask for account
            // fills; the dates go as typed, trimmed.
            params.put(AppConstants.typeKey, AppConstants.PAYMENT_TYPE);
            params.put(AppConstants.actionKey, AppConstants.accountFillsAction);
            // The reply comes back to this activity's onResponse.
            PaymentHistoryHandler.getInstance(getApplicationContext()).sendRequest(this, AppConstants.URL_PAYMENT_HISTORY, params);
        } else {
            swipeRefresh.setRefreshing(false);
            new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
        }
    }

    @Override
    public void onResponse(String code, String message) {
        // Stopped for every code, success or not.
        swipeRefresh.setRefreshing(false);
        if (code.equals("PAYMENT")) {
            // The adapter pages from the list the handler published; it asks for the next page
            // when its last row is bound.
            AppConstants.HAS_MORE_PAYMENTS = true;
            // The dates are read from the fields when the reply arrives, and later pages use those
            // values.
            adapter = new PaymentAdapter(this, AppData.paymentList, dateFromField.getText().toString().trim(), dateToField.getText().toString().trim());
            RecyclerView list = findViewById(R.id.activity_listview);
            // A new adapter replaces the old one, and any filter applied to the old adapter goes
            // with it.
            list.setLayoutManager(new LinearLayoutManager(context));
            list.setAdapter(adapter);
        } else {
            // "ELSE" and "ERROR" show the handler's message; any other code, such as an unexpected
            // tag, shows the generic server text.
            new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops))
                    .setMessage(code.equals("ELSE") || code.equals("ERROR") ? message : getString(R.string.server)).show();
        }
    }
}
