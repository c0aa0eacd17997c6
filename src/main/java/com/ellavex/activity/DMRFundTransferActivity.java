/*
 * Shows a fund transfer history list for a date range that the user picks. onCreate fills both
 * date fields with today's date and requests the history at once. The pull-to-refresh gesture and
 * the search icon request it again, but only after both fields pass validation. requestHistory
 * sends the session token, the type and subtype, both dates and the action to FundTransferFetcher,
 * and the reply codes arrive in onResponse. On "FUND", onResponse builds the list from the shared
 * AppData.fundTransfers, and the text search field then filters that list. The two date pickers
 * write formatted dates into the fields and remember the chosen day, month and year so they reopen
 * at that date.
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
import android.widget.DatePicker;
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
import com.ellavex.model.HistoryBean;

import app.adapter.FundTransferAdapter;
import app.network2.FundTransferFetcher;

import androidx.appcompat.app.AppCompatDelegate;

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
import common.Preferences;
import common.NetworkUtils;

import data.AppData;

/**
 * Implements the click, response and adapter-action listeners itself, so onCreate points
 * responseListener and adapterListener at this same instance.
 */
public class DMRFundTransferActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, ActionListener2 {


    public static final String TAG = DMRFundTransferActivity.class.getSimpleName();

    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can inflate
        // vector drawables from resources in this screen's layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public Toolbar toolbar;

    public CoordinatorLayout coordinatorLayout;
    public Context context;

    /**
     * Set to this in onCreate; responseListener is handed to the fetcher and adapterListener to
     * each new FundTransferAdapter.
     */
    public ResponseListener responseListener;
    public ActionListener2 adapterListener;

    public Calendar calendar;
    public DatePickerDialog fromDatePickerDialog;
    public DatePickerDialog toDatePickerDialog;

    public EditText fromDateField;
    public EditText toDateField;
    public EditText searchField;
    public LinearLayout searchBar;

    /**
     * These six values are the day, month and year each picker last chose. Month is zero-based, as
     * in Calendar and DatePickerDialog. onCreate overwrites the initial values with today, so both
     * pickers open on today until the user picks a date.
     */
    public int fromDay = 1;
    public int fromMonth = 1;
    public int fromYear = 2018;
    public int toDay = 1;
    public int toMonth = 1;
    public int toYear = 2018;

    public FundTransferAdapter listAdapter;

    // User Session Manager Class
    public SessionManager session;
    public Preferences preferences;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ProgressDialog progressDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard closed at launch even though the date fields are editable text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_fundtransfer);

        context = this;
        responseListener = this;
        adapterListener = this;

        // Session Manager
        session = new SessionManager(getApplicationContext());
        preferences = new Preferences(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        // The refresh spinner is stopped in onResponse, in the offline branch of requestHistory,
        // or at once in onRefresh when a date field is invalid.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.titleFundTransfer);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);

        searchBar = (LinearLayout)findViewById(R.id.search_bar);
        searchField = (EditText)findViewById(R.id.search_field);

        progressDialog = new ProgressDialog(context);
        // The user cannot dismiss the loader, so it stays up until hideProgress runs in
        // onResponse.
        progressDialog.setCancelable(false);


        fromDateField = (EditText) findViewById(R.id.inputDate1);
        toDateField = (EditText) findViewById(R.id.inputDate2);

// Use the current date as the default date in the picker
        calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, which matches the month argument DatePickerDialog expects.
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);

        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        // Both fields get the same formatted current date, so the first request uses one date for
        // both ends of the range. This text is set before the watchers are added on the lines
        // below, so no validation runs for it.
        fromDateField.setText(new SimpleDateFormat(AppConstants.dateFormat).format(new Date(System.currentTimeMillis())));
        toDateField.setText(new SimpleDateFormat(AppConstants.dateFormat).format(new Date(System.currentTimeMillis())));
        // Puts the cursor after the text so typing continues at the end.
        fromDateField.setSelection(fromDateField.getText().length());
        toDateField.setSelection(toDateField.getText().length());

        fromDateField.addTextChangedListener(new DateFieldWatcher(fromDateField));
        toDateField.addTextChangedListener(new DateFieldWatcher(toDateField));
        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        // The first load uses the fields' text without validating it, and whether the loader shows
        // depends on the shared AppConstants.showLoading flag.
        requestHistory(AppConstants.historyType, AppConstants.historySubType, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConstants.showLoading);

        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The && short-circuits, so when the from-date is invalid only that field is
                    // checked, coloured and focused. With no request sent, nothing else would stop
                    // the spinner, hence the else branch.
                    if(isFromDateValid() && isToDateValid()) {
                        requestHistory(AppConstants.historyType, AppConstants.historySubType, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConstants.showLoading);
                    }
                    else{
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } catch (Exception e) {
            CrashReporter.getInstance().setTag(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    // Closing the search bar also hides the keyboard and empties the search text.
                    searchBar.setVisibility(View.GONE);

                    try {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // A failure to hide the keyboard is swallowed so the bar still closes and
                        // the text is still cleared.
                        inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }

                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Once showFundList has run, clearing the text fires its watcher, which
                    // filters the adapter with an empty string.
                    searchField.setText("");
                    break;
                case R.id.icon_search:
                    try {
                        // The keyboard is hidden below whether or not both dates were valid and a
                        // request was sent.
                        if (isFromDateValid() && isToDateValid()){
                            requestHistory(AppConstants.historyType, AppConstants.historySubType, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConstants.showLoading);
                        }
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        CrashReporter.getInstance().setTag(TAG);
                        CrashReporter.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
                case R.id.date_icon1:

                    showFromDatePicker();
                    break;
                case R.id.date_icon2:

                    showToDatePicker();
                    break;


            }
        } catch (Exception e) {
            CrashReporter.getInstance().setTag(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends one history request when the device is connected. The dates are passed as the strings
     * typed in the fields, not as the stored day, month and year values. When offline it sends
     * nothing, stops the refresh spinner and shows a network warning.
     */
    private void requestHistory(String transactionType, String transactionType2, String tempFromDate, String tempToDate, boolean showLoader) {

        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                // The loader is optional, but the refresh spinner, if already running, keeps
                // running until onResponse.
                if (showLoader) {
                    progressDialog.setMessage(AppConstants.msgLoading);
                    showProgress();
                }

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.keyToken, session.getToken());
                params.put(AppConstants.keyType, transactionType);
                params.put(AppConstants.keySubType, transactionType2);
                params.put(AppConstants.keyFromDate, tempFromDate);
                params.put(AppConstants.keyToDate, tempToDate);
                params.put(AppConstants.keyAction, AppConstants.valueFundTransfer);
                // The fetcher is given this activity as the ResponseListener, and the reply codes
                // it produces are handled in onResponse.
                FundTransferFetcher.getInstance(DMRFundTransferActivity.this).fetchFundTransfers(responseListener, AppConstants.urlFundTransfer, params);

            } else {
                swipeRefreshLayout.setRefreshing(false);
                new MessageDialog(DMRFundTransferActivity.this, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            CrashReporter.getInstance().setTag(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String responseCode, String message) {

        try {
            // Both indicators are cleared first, so every outcome below, and any exception, leaves
            // neither the loader nor the spinner running.
            hideProgress();
            swipeRefreshLayout.setRefreshing(false);
            // "FUND" means the shared list is ready to show. "ELSE" and "ERROR" show the message
            // from the reply. Any other code, including an unknown one, falls through to a generic
            // server message.
            if (responseCode.equals("FUND")) {
                showFundList();
            } else if (responseCode.equals("ELSE")) {
                new MessageDialog(DMRFundTransferActivity.this, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();
            } else if (responseCode.equals("ERROR")) {
                new MessageDialog(DMRFundTransferActivity.this, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();
            } else {
                new MessageDialog(DMRFundTransferActivity.this, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().setTag(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Item actions from the adapter reach this method and do nothing.
     */
    @Override
    public void onAction(HistoryBean list) {
    }

    private void showProgress() {
        // The isShowing guards make repeated show and hide calls harmless, for example a refresh
        // started while the loader is already up.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Rebuilds the list each time "FUND" arrives. It wires a fresh adapter, layout manager and
     * animator to the RecyclerView, adds a touch listener whose callbacks do nothing, and
     * registers the search watcher.
     */
    public void showFundList() {

        try {
            // Sets the shared flag to true, so later requests from this screen pass true as
            // showLoader.
            AppConstants.showLoading = true;

            RecyclerView listView = (RecyclerView) findViewById(R.id.activity_listview);

            // A new adapter is built on every successful response from the shared
            // AppData.fundTransfers, together with the date range currently shown in the fields.
            AppConstants.hasNextPage = true;
            // The adapter also receives the current date texts, so it reflects the range that was
            // typed, not the stored picker values.
            listAdapter = new FundTransferAdapter(this, AppData.fundTransfers, adapterListener, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());

            listView.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            listView.setLayoutManager(mLayoutManager);
            listView.setItemAnimator(new DefaultItemAnimator());
            listView.setAdapter(listAdapter);
            listView.addOnItemTouchListener(new RecyclerItemTouchListener(context, listView, new RecyclerItemTouchListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }

            }));

            // The search watcher is registered only here, after listAdapter has been assigned, so
            // it never runs before an adapter exists.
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
                    // When user changed the Text
                    listAdapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });

        } catch (Exception e) {
            CrashReporter.getInstance().setTag(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * An empty field and a field rejected by NetworkUtils.InputValidator get the same handling: red text,
     * focus and the keyboard. Only a valid value turns the text black again.
     */
    private boolean isFromDateValid() {

        // Because the text is trimmed, a field holding only spaces counts as empty.
        if (fromDateField.getText().toString().trim().length() < 1) {
            fromDateField.setTextColor(Color.RED);
            focusAndShowKeyboard(fromDateField);
            return false;
        } else if (!NetworkUtils.InputValidator.isValid(fromDateField.getText().toString().trim())) {
            fromDateField.setTextColor(Color.RED);
            focusAndShowKeyboard(fromDateField);
            return false;
        } else {
            fromDateField.setTextColor(Color.BLACK);
            return true;
        }
    }

    /**
     * Applies the same rules as isFromDateValid to the to-date field: empty or rejected text turns
     * red and takes focus, and valid text turns black.
     */
    private boolean isToDateValid() {

        if (toDateField.getText().toString().trim().length() < 1) {
            toDateField.setTextColor(Color.RED);
            focusAndShowKeyboard(toDateField);
            return false;
        } else if (!NetworkUtils.InputValidator.isValid(toDateField.getText().toString().trim())) {
            toDateField.setTextColor(Color.RED);
            focusAndShowKeyboard(toDateField);
            return false;
        } else {
            toDateField.setTextColor(Color.BLACK);
            return true;
        }
    }


    private void showFromDatePicker() {


        try {
            fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // The picker gives a zero-based month, so a picked month index of 0 becomes 1
                    // in the month/day/year string. Date parses that string, and the result is
                    // reformatted with AppConstants.dateFormat. Setting the text fires
                    // DateFieldWatcher, which validates the new value.
                    Date date = new Date(month + 1 + "/" + dayOfMonth + "/" + year);
                    fromDateField.setText(new SimpleDateFormat(AppConstants.dateFormat).format(date));
                    fromDateField.setSelection(fromDateField.getText().length());
                    // The chosen values are kept so the next showFromDatePicker opens on this date
                    // rather than on today.
                    fromYear = year;
                    fromMonth = month;
                    fromDay = dayOfMonth;
                }
            }, fromYear, fromMonth, fromDay);
            fromDatePickerDialog.show();
        } catch (Exception e) {
            CrashReporter.getInstance().setTag(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Works like showFromDatePicker, but uses its own dialog and stored values, so each picker
     * reopens at its own last choice.
     */
    private void showToDatePicker() {


        try {
            toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    Date date = new Date(month + 1 + "/" + dayOfMonth + "/" + year);
                    toDateField.setText(new SimpleDateFormat(AppConstants.dateFormat).format(date));
                    toDateField.setSelection(toDateField.getText().length());
                    toYear = year;
                    toMonth = month;
                    toDay = dayOfMonth;
                }
            }, toYear, toMonth, toDay);
            toDatePickerDialog.show();


        } catch (Exception e) {
            CrashReporter.getInstance().setTag(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checks a date field again after every edit, including text set by a picker. It finds the
     * field by view id, and the boolean result is ignored because only the colour and focus
     * changes are wanted.
     */
    public class DateFieldWatcher implements TextWatcher {

        public View field;

        public DateFieldWatcher(View field) {
            this.field = field;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            try {
                switch (field.getId()) {
                    // A view with any other id matches neither case and is left unchecked.
                    case R.id.inputDate1:
                        isFromDateValid();
                        break;
                    case R.id.inputDate2:
                        isToDateValid();
                        break;
                }
            } catch (Exception e) {
                CrashReporter.getInstance().setTag(TAG);
                CrashReporter.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }


    /**
     * The keyboard mode switches to always visible only when the view actually takes focus, so a
     * view that cannot take focus leaves the keyboard as it was.
     */
    private void focusAndShowKeyboard(View v) {
        if (v.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
