/*
 * Shows a list of history records filtered by a date range, a number and a status, and fetches it
 * again on demand. onCreate wires the views, fills both date fields with today and sends a first
 * request. The search icon, swipe-to-refresh and the adapter's action callback all lead back to
 * requestHistory, which builds a parameter map and hands it to HistoryFetcher. The outcome arrives
 * in onResponse as a tag, and showHistoryList then builds the list from AppData.history. The
 * activity shares some state across these steps: the picker date fields (month 0-based),
 * statusFilter from the spinner, and AppConstants.showProgress, which decides whether the progress
 * dialog appears.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import crash.CrashReporter;

import com.ellavex.R;
import com.ellavex.model.HistoryBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.network2.HistoryFetcher;

import app.adapter.HistoryAdapter;

import session.SessionManager;

import listener.ActionListener2;
import listener.RecyclerItemTouchListener;
import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils;

import data.AppData;

import dialog.MessageDialog;

public class HistoryActivity extends AppCompatActivity implements View.OnClickListener,
        ResponseListener, ActionListener2 {

    public static final String logTag = "HistoryActivity";
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public Toolbar toolbar;
    public LinearLayout searchBar;
    public EditText searchField;
    /**
     * Set to this activity in onCreate and handed to HistoryFetcher so results come back through
     * onResponse.
     */
    public ResponseListener responseListener;
    /**
     * Set to this activity and passed to each new HistoryAdapter, which calls onAction on it.
     */
    public ActionListener2 clickListener;
    /**
     * Created non-cancelable in onCreate; it is hidden only in onResponse through
     * dismissProgressDialog.
     */
    public ProgressDialog progressDialog;
    public SessionManager sessionManager;
    public HistoryAdapter historyAdapter;
    /**
     * Both pickers are built again each time they are shown, starting from the stored day, month
     * and year fields.
     */
    public DatePickerDialog startDatePicker, endDatePicker;
    public EditText startDateInput;
    public EditText endDateInput;
    public EditText numberInput;
    public Spinner statusSpinner;
    /**
     * Holds the spinner's selected item text; "ALL" is sent to the server as an empty status by
     * requestHistory.
     */
    public String statusFilter = "ALL";
    /**
     * These six values are replaced with today's date in onCreate. Months are 0-based, as
     * Calendar.MONTH and DatePickerDialog use them.
     */
    public int startDay = 1;
    public int startMonth = 1;
    public int startYear = 2024;
    public int endDay = 1;
    public int endMonth = 1;
    public int endYear = 2024;
    public Calendar calendar;

    /**
     * The isShowing guard makes a second dismiss harmless when several responses arrive.
     */
    private void dismissProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The soft keyboard is forced visible only if the view actually took focus.
     */
    private void requestFocusWithInput(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Opens a picker at the last chosen start date, writes the pick into startDateInput, and
     * stores it as the next starting point.
     */
    private void showStartDatePicker() {
        try {
            DatePickerDialog.OnDateSetListener onDateSetListener =
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                            // monthOfYear is 0-based, so one is added to build an "M/d/yyyy"
                            // string; picking March 5, 2024 gives monthOfYear 2 and the string
                            // "3/5/2024".
                            Date d = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                            // Setting the text also fires DateTextWatcher, which validates the new
                            // date and recolours it.
                            startDateInput.setText(new SimpleDateFormat(AppConstants.DATE_FORMAT).format(d));
                            // Moves the cursor to the end of the new text.
                            startDateInput.setSelection(startDateInput.getText().length());
                            startYear = year;
                            // Stored 0-based so the next DatePickerDialog opens on the same month.
                            startMonth = monthOfYear;
                            startDay = dayOfMonth;
                        }
                    };
            startDatePicker =
                    new DatePickerDialog(this, onDateSetListener, startYear, startMonth, startDay);
            startDatePicker.show();
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same as showStartDatePicker, but for endDateInput and the end fields.
     */
    private void showEndDatePicker() {
        try {
            DatePickerDialog.OnDateSetListener onDateSetListener =
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                            // Converts the 0-based month to 1-based, as in the start picker.
                            Date d = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                            endDateInput.setText(new SimpleDateFormat(AppConstants.DATE_FORMAT).format(d));
                            endDateInput.setSelection(endDateInput.getText().length());
                            endYear = year;
                            endMonth = monthOfYear;
                            endDay = dayOfMonth;
                        }
                    };
            endDatePicker =
                    new DatePickerDialog(this, onDateSetListener, endYear, endMonth, endDay);
            endDatePicker.show();
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Guarded so repeated requests don't show the dialog again while it is already visible.
     */
    private void showProgressDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Empty or whitespace-only text and text rejected by isValidDate both turn the field red,
     * focus it and open the keyboard. Valid text turns black. The result tells callers whether to
     * send a request.
     */
    private boolean validateStartDate() {
        if (startDateInput.getText().toString().trim().length() < 1) {
            startDateInput.setTextColor(Color.RED);
            requestFocusWithInput(startDateInput);
            return false;
        } else {
            if (!NetworkUtils.InputValidator.isValidDate(startDateInput.getText().toString().trim())) {
                startDateInput.setTextColor(Color.RED);
                requestFocusWithInput(startDateInput);
                return false;
            } else {
                startDateInput.setTextColor(Color.BLACK);
                return true;
            }
        }
    }

    /**
     * Mirrors validateStartDate for the end date field.
     */
    private boolean validateEndDate() {
        if (endDateInput.getText().toString().trim().length() < 1) {
            endDateInput.setTextColor(Color.RED);
            requestFocusWithInput(endDateInput);
            return false;
        } else {
            if (!NetworkUtils.InputValidator.isValidDate(endDateInput.getText().toString().trim())) {
                endDateInput.setTextColor(Color.RED);
                requestFocusWithInput(endDateInput);
                return false;
            } else {
                endDateInput.setTextColor(Color.BLACK);
                return true;
            }
        }
    }

    /**
     * Reloads with the current date fields but with an empty number and status, so those filters
     * are dropped; the historyBean argument is not read.
     */
    @Override
    public void onAction(HistoryBean historyBean) {
        requestHistory(AppConstants.DEFAULT_FILTER, AppConstants.DEFAULT_SORT,
                startDateInput.getText().toString().trim(),
                endDateInput.getText().toString().trim(),
                "", "", AppConstants.showProgress);

    }

    @Override
    public void onClick(View view) {
        try {
            // Buttons are told apart by view id, and each was registered in onCreate.
            switch (view.getId()) {
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;

                case R.id.search_x:
                    // Closing the search bar also hides the keyboard and clears searchField; the
                    // cleared text fires the list filter watcher with an empty string.
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm =
                                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception ignored) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    searchField.setText("");
                    break;
                case R.id.icon_search:
                    try {
                        // Because of short-circuit evaluation, an invalid start date stops here,
                        // so the end date is neither checked nor coloured.
                        if (validateStartDate() && validateEndDate()) {
                            requestHistory(AppConstants.DEFAULT_FILTER, AppConstants.DEFAULT_SORT,
                                    startDateInput.getText().toString().trim(),
                                    endDateInput.getText().toString().trim(),
                                    numberInput.getText().toString().trim(),
                                    statusFilter, AppConstants.showProgress);
                        }
                        // The keyboard is hidden whether or not the request was sent.
                        InputMethodManager imm =
                                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception ignored) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    break;
                case R.id.date_icon1:
                    showStartDatePicker();
                    break;
                case R.id.date_icon2:
                    showEndDatePicker();
                    break;
            }

        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts with the keyboard hidden even though the layout holds text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_history);

        context = this;
        responseListener = this;
        clickListener = this;
        sessionManager = new SessionManager(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) this.findViewById(R.id.coordinator);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.HISTORY_TITLE);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The search buttons use this activity's onClick, which switches on view id.
        this.findViewById(R.id.search_btn).setOnClickListener(this);
        this.findViewById(R.id.search_x).setOnClickListener(this);

        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        startDateInput = findViewById(R.id.inputDate1);
        endDateInput = findViewById(R.id.inputDate2);
        numberInput = findViewById(R.id.inputnumber);
        statusSpinner = findViewById(R.id.status);
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    statusFilter = statusSpinner.getSelectedItem().toString();
                } catch (Exception e) {
                    CrashReporter.getInstance().log(logTag);
                    CrashReporter.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Both the start and end picker defaults become today, with the month 0-based from
        // Calendar.
        calendar = Calendar.getInstance();
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        startMonth = calendar.get(Calendar.MONTH);
        startYear = calendar.get(Calendar.YEAR);
        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        endMonth = calendar.get(Calendar.MONTH);
        endYear = calendar.get(Calendar.YEAR);

        // The date fields are filled before their watchers are attached, so this first text is not
        // validated or recoloured.
        startDateInput
                .setText(new SimpleDateFormat(AppConstants.DATE_FORMAT).format(new Date(System
                        .currentTimeMillis())));
        endDateInput
                .setText(new SimpleDateFormat(AppConstants.DATE_FORMAT).format(new Date(System
                        .currentTimeMillis())));
        // From here on, every edit or picker result re-validates the field.
        startDateInput.addTextChangedListener(new DateTextWatcher(startDateInput));
        endDateInput.addTextChangedListener(new DateTextWatcher(endDateInput));

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        // Turns the progress dialog on; showHistoryList sets it true again after each load.
        AppConstants.showProgress = true;
        // The first load skips validation and sends empty number and status filters, so only the
        // two dates of today restrict it.
        requestHistory(AppConstants.DEFAULT_FILTER, AppConstants.DEFAULT_SORT,
                startDateInput.getText().toString().trim(),
                endDateInput.getText().toString().trim(),
                "", "", AppConstants.showProgress);

        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Refresh sends a request only when both dates are valid. Otherwise it stops
                    // the spinner itself, because no onResponse call will do so.
                    if (validateStartDate() && validateEndDate()) {
                        requestHistory(AppConstants.DEFAULT_FILTER, AppConstants.DEFAULT_SORT,
                                startDateInput.getText().toString().trim(),
                                endDateInput.getText().toString().trim(),
                                "", "", AppConstants.showProgress);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the request only when a connection exists. filter and sort go into the map as given,
     * and is_status decides whether the progress dialog shows. A null status throws on equals and
     * is caught and reported, so no request goes out. Without a connection, the refresh spinner
     * stops and a warning dialog appears instead.
     */
    public final void requestHistory(String filter, String sort, final String fromDate,
                                final String toDate, final String txnId, final String status,
                                boolean is_status) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                if (is_status) {
                    // The message is set before showing so a dialog already visible also gets it.
                    progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                    showProgressDialog();
                }
                // "ALL" means no status filter
                String statusFilter = status.equals("ALL") ? "" : status;
                Map<String, String> stringMap = new HashMap<>();
                // Each request carries the session's user token next to the filter values.
                stringMap.put(AppConstants.KEY_USER_TOKEN, sessionManager.getUserToken());
                stringMap.put(AppConstants.KEY_FILTER, filter);
                stringMap.put(AppConstants.KEY_SORT, sort);
                stringMap.put(AppConstants.KEY_FROM_DATE, fromDate);
                stringMap.put(AppConstants.KEY_TO_DATE, toDate);
                stringMap.put(AppConstants.KEY_TXN_ID, txnId);
                stringMap.put(AppConstants.KEY_STATUS, statusFilter);
                stringMap.put(AppConstants.KEY_CLIENT,
                        AppConstants.CLIENT_NAME);

                // The result comes back through onResponse with a tag; the list itself is read
                // from AppData.history, not from this call.
                HistoryFetcher.getInstance(this).fetchHistory(responseListener, AppConstants.HISTORY_URL,
                        stringMap);
            } else {
                // The refresh spinner must be stopped here because onResponse will not run for
                // this call.
                swipeRefreshLayout.setRefreshing(false);
                new MessageDialog(HistoryActivity.this, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String tag, String message) {
        try {
            // The dialog and refresh spinner are cleared first, whatever the tag.
            dismissProgressDialog();
            swipeRefreshLayout.setRefreshing(false);
            // "HISTORY" means AppData.history holds new data. "ERROR" shows the message text it
            // came with, and any other tag shows a generic server warning. A null tag throws and
            // is caught below.
            if (tag.equals("HISTORY")) showHistoryList();
            else if (tag.equals("ERROR")) {
                new MessageDialog(HistoryActivity.this, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else {
                new MessageDialog(HistoryActivity.this, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Each call rebuilds the adapter from AppData.history and the current filter inputs. It
     * attaches the adapter to the RecyclerView and connects searchField to the adapter's filter.
     */
    public void showHistoryList() {
        try {
            AppConstants.showProgress = true;
            RecyclerView recyclerView = findViewById(R.id.activity_listview);
            // statusFilter goes in as the raw spinner text, so the adapter may get "ALL" rather
            // than the empty value sent to the server.
            historyAdapter = new HistoryAdapter(this,
                    AppData.history,
                    clickListener,
                    startDateInput.getText().toString().trim(),
                    endDateInput.getText().toString().trim(),
                    numberInput.getText().toString().trim(),
                    statusFilter);
            // The RecyclerView's size does not depend on its content, so adapter changes don't
            // trigger a relayout of the view itself.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(historyAdapter);
            recyclerView.addOnItemTouchListener(
                    new RecyclerItemTouchListener(context, recyclerView,
                            new RecyclerItemTouchListener
                                    .ItemClickListener() {

                                @Override
                                public void onItemClick(View view, int position) {
                                }

                                @Override
                                public void onItemLongClick(View view, int position) {
                                }
                            }));
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    // The lowercased search text, using the default locale, goes to
                    // historyAdapter, which is read when the text changes, so it filters the
                    // adapter from the latest load.
                    String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                    historyAdapter.filter(text);
                }
            });
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Validates a date field each time its text changes. Views other than the two date inputs
     * match no case and are ignored.
     */
    public class DateTextWatcher implements TextWatcher {

        public View view;

        public DateTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // The watched view is chosen by id, so one class serves both date fields.
                switch (view.getId()) {
                    case R.id.inputDate1:
                        validateStartDate();
                        break;
                    case R.id.inputDate2:
                        validateEndDate();
                        break;
                }
            } catch (Exception e) {
                CrashReporter.getInstance().log(logTag);
                CrashReporter.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }
}
