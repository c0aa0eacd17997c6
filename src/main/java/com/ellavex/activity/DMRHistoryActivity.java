/*
 * Shows a searchable list of DMR history rows, fetched from a server for a date range with an
 * optional number and status. onCreate wires the views, fills both date fields with today's date
 * and sends a first request. Later requests come from the search icon, a swipe refresh or an item
 * action, and each goes through requestHistory, which posts the parameters to HistoryFetcher with
 * this activity as listener. The reply reaches onResponse, which stops the progress indicators
 * and, on success, builds a new HistoryAdapter over the shared AppData.history list. Date fields
 * are validated on every text change and before each search or refresh, and the from/to day, month
 * and year fields keep the date pickers' last selection.
 */
package com.ellavex.activity;

import android.app.Activity;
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

import app.adapter.HistoryAdapter;
import app.network2.HistoryFetcher;

import crash.CrashReporter;

import com.ellavex.R;
import com.ellavex.model.HistoryBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import dialog.MessageDialog;

import session.SessionManager;

import listener.ActionListener2;
import listener.RecyclerItemTouchListener;
import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils;

import data.AppData;

/**
 * Acts as its own click handler, response listener and item action listener, so every callback in
 * the screen ends up in one of this class's methods.
 */
public class DMRHistoryActivity  extends AppCompatActivity implements View.OnClickListener ,
        ResponseListener,
        ActionListener2  {


    public static final String TAG = DMRHistoryActivity.class.getSimpleName();
    public CoordinatorLayout coordinatorLayout;

    public Context context;
    public HistoryAdapter historyAdapter;
    public EditText fromDateField, toDateField, numberField,searchField;
    public Spinner statusSpinner;
    /**
     * Holds the text of the selected spinner item; requestHistory sends the value "ALL" to the
     * server as an empty status.
     */
    public String statusFilter = "ALL";
    public LinearLayout searchBar;

    public ProgressDialog progressDialog;

    public Calendar calendar;
    /**
     * Month fields are zero-based, as Calendar.MONTH returns them and DatePickerDialog expects
     * them; these starting values are replaced with today's date in onCreate before any picker can
     * open.
     */
    public int fromDay = 1, fromMonth = 1, fromYear = 2024, toDay = 1, toMonth = 1, toYear = 2024;
    public DatePickerDialog fromDatePicker, toDatePicker;
    public SessionManager session;

    public Toolbar toolbar;
    public SwipeRefreshLayout refreshLayout;
    public ResponseListener searchListener;
    public ActionListener2 itemListener;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard closed when the screen opens, even though the layout has edit fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_history);

        context = this;
        // searchListener receives fetch replies in onResponse, and itemListener is handed to each
        // adapter so that item actions reach onAction.
        searchListener = this;
        itemListener = this;

        session = new SessionManager(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);

        refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.dmr_history));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DMRHistoryActivity.this.onBackPressed();
            }
        });

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);

        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        fromDateField = (EditText) findViewById(R.id.inputDate1);
        toDateField = (EditText) findViewById(R.id.inputDate2);
        numberField = (EditText) findViewById(R.id.inputnumber);

        statusSpinner = (Spinner) findViewById(R.id.status);
        // The spinner only records the choice; the status is sent when the search icon is pressed,
        // not when an item is selected.
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // If reading the selection fails, the failure is reported and the previous
                    // filter value stays in place.
                    statusFilter = statusSpinner.getSelectedItem().toString();
                } catch (Exception ex) {
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(ex);
                    ex.printStackTrace();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        // All six date fields start at today, so each picker first opens on the same date its text
        // field shows.
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        // The watchers are added after this text is set, so today's date is not validated at this
        // point.
        fromDateField.setText(new SimpleDateFormat(AppConstants.dateFormat).format(new Date(System.currentTimeMillis())));
        toDateField.setText(new SimpleDateFormat(AppConstants.dateFormat).format(new Date(System.currentTimeMillis())));

        fromDateField.addTextChangedListener(new DateTextWatcher(fromDateField));
        toDateField.addTextChangedListener(new DateTextWatcher(toDateField));
        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);

        findViewById(R.id.icon_search).setOnClickListener(this);

        // Setting the flag before the first request makes requestHistory show the progress dialog
        // for it.
        AppConstants.historyFlag = true;

        // The first load sends no number and an empty status, so it covers the whole date range
        // whatever the spinner shows.
        requestHistory(AppConstants.serviceType, AppConstants.requestType,
                fromDateField.getText().toString().trim(),
                toDateField.getText().toString().trim(),
                "",
                "",
                AppConstants.historyFlag);

        try {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A refresh sends only the dates, never the number or status. If either date
                    // fails validation no request is made, so the spinner is stopped here because
                    // onResponse will not run.
                    if (validateFromDate() && validateToDate()) {
                        requestHistory(AppConstants.serviceType, AppConstants.requestType,
                                fromDateField.getText().toString().trim(),
                                toDateField.getText().toString().trim(),
                                "",
                                "",
                                AppConstants.historyFlag);
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                }
            });
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;

                // Setting the search text to empty fires the list's search watcher once the list
                // has been shown, so the adapter is filtered with an empty string.
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(),0);
                    } catch (Exception ex) {}
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    searchField.setText("");
                    break;

                case R.id.icon_search:
                    try {
                        // The && stops at the first failing field, so only that field is turned
                        // red and focused when both are bad.
                        if (validateFromDate() && validateToDate()) {
                            // Unlike refresh and onAction, this search also sends the number field
                            // and the spinner's status.
                            requestHistory(AppConstants.serviceType, AppConstants.requestType,
                                    fromDateField.getText().toString().trim(),
                                    toDateField.getText().toString().trim(),
                                    numberField.getText().toString().trim(),
                                    statusFilter,
                                    AppConstants.historyFlag);
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(),0);
                    } catch (Exception ex) {}
                    // This runs whether or not the request was sent, so the soft input mode ends
                    // up hidden even after a validator asked for the keyboard.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    break;

                case R.id.date_icon1:
                    showFromDatePicker();
                    break;

                case R.id.date_icon2:
                    showToDatePicker();
                    break;
            }
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * send dmr history request
     * @param type
     * @param subType
     * @param fromDate
     * @param toDate
     * @param number
     * @param status
     * @param flag whether to show the progress dialog
     */
    public final void requestHistory(String type, String subType,
                              String fromDate, String toDate,
                              String number, String status, boolean flag) {

        // When the device is offline nothing is sent and no progress dialog is shown; any
        // exception is only logged by the catch below.
        try {
            if (NetworkUtils.connectivity.isConnected(getApplicationContext())) {

                if (flag) {
                    progressDialog.setMessage(AppConstants.loadingMessage);
                    showProgress();
                }

                // status must not be null, since equals is called on it. An initial or refresh
                // call passes "" and a spinner choice of ALL is turned into "", so both reach the
                // server as an empty status.
                if (status.equals("ALL")) {
                    status = "";
                }

                Map<String, String> params = new HashMap<String, String>();
                // The session token goes in with every request, next to the fixed channel value.
                params.put(AppConstants.tokenKey, session.getToken());
                params.put(AppConstants.typeKey, type);
                params.put(AppConstants.subTypeKey, subType);
                params.put(AppConstants.fromDateKey, fromDate);
                params.put(AppConstants.toDateKey, toDate);
                params.put(AppConstants.numberKey, number);
                params.put(AppConstants.statusKey, status);
                params.put(AppConstants.channelKey, AppConstants.channelValue);

                // The reply arrives through searchListener, which is this activity, in
                // onResponse.
                HistoryFetcher.getInstance(this).fetchHistory(searchListener, AppConstants.historyEndpoint, params);
            } else {
                // With no connection the swipe spinner is stopped here, because onResponse
                // will never be called to stop it.
                refreshLayout.setRefreshing(false);
                new MessageDialog(this, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }  //end of requestHistory()

    @Override
    public void onResponse(String type, String message) {

        try {
            // Both indicators are cleared before the type is checked, so they stop on success and
            // failure alike.
            dismissProgress();
            refreshLayout.setRefreshing(false);
            // "HISTORY" means AppData.history holds the new rows; "ERROR" shows the server's
            // message; any other type shows a generic server error.
            if (type.equals("HISTORY")) {
                showHistoryList();
            } else if (type.equals("ERROR")) {
                new MessageDialog(this, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            } else {
                new MessageDialog(this, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.server)).show();
            }
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onAction(HistoryBean object) {
        // Any item action reloads the list for the dates now in the fields, with no number or
        // status filter.
        requestHistory(AppConstants.serviceType, AppConstants.requestType,
                fromDateField.getText().toString().trim(),
                toDateField.getText().toString().trim(),
                "",
                "",
                AppConstants.historyFlag);
    }

    /**
     * show history list
     */
    public void showHistoryList() {

        try {
            // Keeps the progress dialog enabled for the requests that follow.
            AppConstants.historyFlag = true;
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);

            // A new adapter is built on every result from the shared AppData.history list, and it
            // also receives the current filter values.
            historyAdapter = new HistoryAdapter(DMRHistoryActivity.this,  AppData.history, itemListener,
                    fromDateField.getText().toString().trim(),
                    toDateField.getText().toString().trim(),
                    numberField.getText().toString().trim(),
                    statusFilter);
            // Tells the RecyclerView that changes to the adapter's contents do not change the
            // view's own size.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(historyAdapter);

            // Item clicks and long clicks are caught by this listener but have no effect.
            recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new RecyclerItemTouchListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {}

                @Override
                public void onItemLongClick(View view, int position) {}
            }));

            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit lowercases the whole search text with the default locale and
                    // passes it to the filter of whichever adapter historyAdapter holds at that
                    // moment.
                    historyAdapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * show date picker for from date field
     */
    private void showFromDatePicker() {

        try {
            // The picker opens on the stored from date; its listener writes the chosen date both
            // to the text field and to the from fields.
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

                    // Java adds selectedMonth and 1 before it joins the strings, turning the
                    // picker's zero-based month into a calendar month: selectedMonth 2,
                    // selectedDay 5, selectedYear 2024 gives "3/5/2024", which Date(String) reads
                    // as month/day/year, that is March 5, 2024.
                    Date date = new Date(selectedMonth +1+ "/" + selectedDay + "/" + selectedYear);
                    // setText fires this field's DateTextWatcher, so the chosen date is validated
                    // straight away.
                    fromDateField.setText(new SimpleDateFormat(AppConstants.dateFormat).format(date));
                    // Puts the cursor after the last character of the new text.
                    fromDateField.setSelection(fromDateField.getText().length());

                    // Stored so that the next opening of this picker starts on the date just
                    // chosen.
                    fromYear = selectedYear;
                    fromMonth = selectedMonth;
                    fromDay = selectedDay;
                }
            }, fromYear, fromMonth, fromDay);

            fromDatePicker.show();
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * show date picker for to date field
     */
    private void showToDatePicker() {

        try {
            // Works like the from picker, but reads and writes the to date fields.
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

                    // Same month conversion as the from picker: selectedMonth 11, selectedDay 31,
                    // selectedYear 2024 gives "12/31/2024".
                    Date date = new Date(selectedMonth +1+ "/" + selectedDay + "/" + selectedYear);
                    toDateField.setText(new SimpleDateFormat(AppConstants.dateFormat).format(date));
                    toDateField.setSelection(toDateField.getText().length());

                    toYear = selectedYear;
                    toMonth = selectedMonth;
                    toDay = selectedDay;
                }
            }, toYear, toMonth, toDay);

            toDatePicker.show();
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }

    }

    /**
     * show progress dialog
     */
    private void showProgress() {

        // The check avoids calling show on a dialog that is already visible when requests overlap.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * dismiss progress dialog
     */
    private void dismissProgress() {

        // Dismissal is skipped when nothing is showing, as happens for a refresh sent with the
        // flag off.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * custom method to validate date field
     * @return
     */
    private boolean validateFromDate() {

        // The empty check runs first; only a non-empty value is passed to
        // NetworkUtils.validator.isValid. A failing field turns red and takes focus, a passing one
        // turns black, so the colour always reflects the last check. The watcher also calls this
        // on every edit, so typing a bad value can move focus and ask for the keyboard.
        if (fromDateField.getText().toString().trim().length() < 1) {
            fromDateField.setTextColor(Color.RED);
            focusAndShowKeyboard(fromDateField);
            return false;
        } else {
            if (! NetworkUtils.validator.isValid(fromDateField.getText().toString().trim())) {
                fromDateField.setTextColor(Color.RED);
                focusAndShowKeyboard(fromDateField);
                return false;
            } else {
                fromDateField.setTextColor(Color.BLACK);
            }
        }
        return true;

    } //end of validateFromDate()

    /**
     * custom method to validate date field
     * @return
     */
    private boolean validateToDate() {

        // Applies the same empty-then-isValid rules to the to date field, with the same red or
        // black colouring and focus on failure.
        if (toDateField.getText().toString().trim().length() < 1) {
            toDateField.setTextColor(Color.RED);
            focusAndShowKeyboard(toDateField);
            return false;
        } else {
            if (! NetworkUtils.validator.isValid(toDateField.getText().toString().trim())) {
                toDateField.setTextColor(Color.RED);
                focusAndShowKeyboard(toDateField);
                return false;
            } else {
                toDateField.setTextColor(Color.BLACK);
            }
        }
        return true;

    } //end of validateToDate()

    /**
     * focus the view and show keyboard
     * @param view
     */
    private void focusAndShowKeyboard(View view) {
        // The soft input mode is changed only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Internal class for text watcher
     */
    public class DateTextWatcher implements TextWatcher {

        /**
         * The view whose edits this watcher reacts to; its id decides which validator runs.
         */
        public View watchedView;

        public DateTextWatcher(View view) {
            this.watchedView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable editable) {

            try {
                // One watcher class serves both date fields; inputDate1 runs the from check,
                // inputDate2 the to check, and any other id does nothing.
                switch (watchedView.getId()) {
                    case R.id.inputDate1:
                        validateFromDate();
                        break;

                    case R.id.inputDate2:
                        validateToDate();
                        break;
                }
            } catch (Exception ex) {
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().recordException(ex);
                ex.printStackTrace();
            }
        }
    }

}
