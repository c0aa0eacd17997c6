/*
 * Shows a user's fund transfers for a from/to date range, with a text filter over the loaded list.
 * On creation both date fields are set to today and a first load runs. Later loads start from the
 * refresh gesture or the search icon, and each first checks both date fields. A load posts the
 * user id, filter type, sub type, dates and source to FundTransferFetcher with this activity as
 * listener. onResponse then closes the progress indicators and either builds the list from
 * AppData.fundTransfers or shows a warning dialog. The date pickers, the text watchers and the
 * validators share the date fields and the from/to day, month and year fields.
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

import com.ellavex.R;
import com.ellavex.model.HistoryBean;

import app.adapter.FundTransferAdapter;

import androidx.appcompat.app.AppCompatDelegate;

import crash.CrashReporter;

import data.AppData;

import dialog.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import listener.ActionListener2;
import listener.RecyclerItemTouchListener;
import listener.ResponseListener;

import app.network2.FundTransferFetcher;

import session.SessionManager;

import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;

public class FundTransferActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, ActionListener2 {

    /**
     * Root layout, kept as a field but not read again in this class.
     */
    public CoordinatorLayout coordinatorLayout;
    public Context context;

    // Creating ResponseListener Instance.
    public ResponseListener requestListener;

    // Creating ActionListener Instance.
    public ActionListener2 adapterListener;

    public Preferences preferences;
    public SessionManager dataStore;
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    public SwipeRefreshLayout swipeRefresh;
    public FundTransferAdapter adapter;
    public LinearLayout searchBar;
    public EditText searchField;
    public Calendar calendar;
    public EditText fromDateField;
    public EditText toDateField;
    /**
     * The six date-part defaults are replaced in onCreate by today's date, so they only matter
     * before onCreate runs. Months are kept zero-based, as Calendar.MONTH and DatePickerDialog use
     * them.
     */
    public int fromDay = 1;
    public int fromMonth = 1;
    public int fromYear = 2024;
    public int toDay = 1;
    public int toMonth = 1;
    public int toYear = 2024;
    public static final String TAG = FundTransferActivity.class.getSimpleName();
    public DatePickerDialog fromDatePicker;
    public DatePickerDialog toDatePicker;

    static {
        // Lets AppCompat inflate vector drawables from resources. It runs once, when the class is
        // first loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, even though the date fields are
        // editable.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_fundtransfer);
        // context, requestListener and adapterListener all point to this activity. The fetcher and
        // the adapter receive them as callbacks.
        context = this;
        requestListener = this;
        adapterListener = this;
        dataStore = new SessionManager(getApplicationContext());
        preferences = new Preferences(getApplicationContext());
        coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefresh = findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.TITLE_FUND_TRANSFERS);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        fromDateField = findViewById(R.id.inputDate1);
        toDateField = findViewById(R.id.inputDate2);

        // This obtain the current date
        calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so in March fromMonth and toMonth hold 2. The date pickers
        // expect that value.
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);

        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        // Both fields get the same formatted "now", so the first query covers a single day. The
        // text is set before the DateFieldWatchers are attached, so this initial fill does not run
        // validation.
        fromDateField.setText(new SimpleDateFormat(AppConstants.DATE_FORMAT).format(new Date(System.currentTimeMillis())));
        toDateField.setText(new SimpleDateFormat(AppConstants.DATE_FORMAT).format(new Date(System.currentTimeMillis())));

        // Moves the cursor to the end of the prefilled text.
        fromDateField.setSelection(fromDateField.getText().length());
        toDateField.setSelection(toDateField.getText().length());

        fromDateField.addTextChangedListener(new DateFieldWatcher(fromDateField));
        toDateField.addTextChangedListener(new DateFieldWatcher(toDateField));

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        // Initial load with today's range. It skips validation because both fields were just
        // filled by the app.
        loadFunds(AppConstants.FILTER_TYPE, AppConstants.FILTER_SUB_TYPE, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConstants.SHOW_LOADER);

        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The && short-circuits, so when the from date fails, the to date is not
                    // checked or focused. The spinner is stopped by hand in that case, because no
                    // request, and so no onResponse, will follow.
                    if (FundTransferActivity.this.validateFromDate() && FundTransferActivity.this.validateToDate()) {
                        loadFunds(AppConstants.FILTER_TYPE, AppConstants.FILTER_SUB_TYPE, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConstants.SHOW_LOADER);
                    } else {
                        swipeRefresh.setRefreshing(false);
                    }
                }
            });
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Method used to load fund transfers
     **/
    private void loadFunds(String fromType, String fromSubType, String fromFromDate, String fromToDate, boolean fromShowLoader) {
        try {
            // When offline, no request is sent. Only the swipe spinner is stopped, since the
            // progress dialog was not shown yet, and a network warning dialog appears.
            if (NetworkUtils.connectivityChecker.isConnected(getApplicationContext())) {
                // A load shows the dialog only when the caller passes true. Every caller passes
                // AppConstants.SHOW_LOADER, which loadFundList sets to true after each successful
                // list build.
                if (fromShowLoader) {
                    progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                    showProgress();
                }
                // Request body for the fetch. Dates are sent exactly as typed, trimmed, in the
                // AppConstants.DATE_FORMAT layout.
                Map<String, String> sendPost = new HashMap<String, String>();
                sendPost.put(AppConstants.KEY_USER_ID, dataStore.getUserId());
                sendPost.put(AppConstants.KEY_TYPE, fromType);
                sendPost.put(AppConstants.KEY_SUB_TYPE, fromSubType);
                sendPost.put(AppConstants.KEY_FROM_DATE, fromFromDate);
                sendPost.put(AppConstants.KEY_TO_DATE, fromToDate);
                sendPost.put(AppConstants.KEY_SOURCE, AppConstants.SOURCE_APP);
                // The result comes back asynchronously through onResponse on requestListener,
                // which is this activity.
                FundTransferFetcher.getInstance(this).fetchFundTransfers(requestListener, AppConstants.FUND_TRANSFER_URL, sendPost);
            } else {
                swipeRefresh.setRefreshing(false);
                new MessageDialog(this, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // *******************************************
    // onResponse method
    // *******************************************
    @Override
    public void onResponse(String type, String message) {
        try {
            // The progress dialog and the swipe spinner are cleared first, whatever the outcome,
            // so neither stays visible after a response.
            dismissProgress();
            swipeRefresh.setRefreshing(false);
            // "FUND" builds the list. "ELSE" and "ERROR" both show the message text sent back with
            // the response. Any other type shows the generic server string instead.
            if (type.equals("FUND")) {
                loadFundList();
            } else if (type.equals("ELSE")) {
                new MessageDialog(this, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            } else if (type.equals("ERROR")) {
                new MessageDialog(this, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(message).show();
            } else {
                new MessageDialog(this, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // *******************************************
    // showProgress method
    // *******************************************
    private void showProgress() {
        // The isShowing checks let showProgress and dismissProgress be called repeatedly without
        // stacking or failing on an already closed dialog.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    // *******************************************
    // dismissProgress method
    // *******************************************
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // *******************************************
    // Override onAction method
    // *******************************************
    @Override
    public void onAction(HistoryBean item) {

    }

    // *******************************************
    // loadFundList method
    // *******************************************
    public void loadFundList() {
        try {
            // Static flags shared through AppConstants. SHOW_LOADER makes later loads show the
            // dialog, and hasNextPage is reset for each new list.
            AppConstants.SHOW_LOADER = true;
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            AppConstants.hasNextPage = true;
            // A new adapter is built on every successful load from AppData.fundTransfers. The
            // current date range text is passed along with it.
            adapter = new FundTransferAdapter(this, AppData.fundTransfers, adapterListener, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            // Set Recyclerview listener
            recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new RecyclerItemTouchListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));

            searchField = (EditText) findViewById(R.id.search_field);
            // The watcher refilters on every edit. Text is lowercased with the default locale
            // first; for example "ABC" is sent to adapter.filter as "abc".
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    adapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // The switch matches views by resource id; any other id falls through with no action.
            switch (view.getId()) {
                case R.id.search_btn:
                    // Opening the search bar only shows it and does not request focus or the
                    // keyboard.
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    // Closing the search bar hides it and the keyboard, then clears the search
                    // text. If a list exists, clearing fires the search watcher, so filter is
                    // called with an empty string. A keyboard failure is swallowed so the bar
                    // still closes.
                    searchBar.setVisibility(View.GONE);
                    try {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception ignored) {
                    }
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    searchField.setText("");
                    break;
                case R.id.date_icon1:
                    showFromDatePicker();
                    break;
                case R.id.date_icon2:
                    showToDatePicker();
                    break;
                case R.id.icon_search:
                    try {
                        // A load only starts when both dates pass validation. The keyboard is
                        // hidden either way.
                        if (validateFromDate() && validateToDate()) {
                            loadFunds(AppConstants.FILTER_TYPE, AppConstants.FILTER_SUB_TYPE, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConstants.SHOW_LOADER);
                        }
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    break;
            }
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    private void showFromDatePicker() {
        try {
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                    // DatePickerDialog gives a zero-based month, so 1 is added to build the
                    // "month/day/year" string the Date(String) constructor parses. For example,
                    // picking 5 March 2024 yields month 2 and the string "3/5/2024". The parsed
                    // date is then reformatted with AppConstants.DATE_FORMAT.
                    Date date = new Date(selectedMonth + 1 + "/" + selectedDay + "/" + selectedYear);
                    // setText triggers the DateFieldWatcher, so the new value is validated and
                    // recolored at once.
                    fromDateField.setText(new SimpleDateFormat(AppConstants.DATE_FORMAT).format(date));
                    fromDateField.setSelection(fromDateField.getText().length());
                    // The chosen parts are stored so the next opening of this picker starts on the
                    // last picked date.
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

    private void showToDatePicker() {
        try {
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                    Date date = new Date(selectedMonth + 1 + "/" + selectedDay + "/" + selectedYear);
                    // Same conversion as the from picker. The result goes to the to field and the
                    // to date parts.
                    toDateField.setText(new SimpleDateFormat(AppConstants.DATE_FORMAT).format(date));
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

    private boolean validateFromDate() {
        // The from field is rejected when it is empty after trimming. It is also rejected when
        // NetworkUtils.inputValidator does not accept it. A rejected field turns red and takes
        // focus with the keyboard, and a valid field is reset to black. Only the boolean result
        // tells the caller whether to load.
        if (fromDateField.getText().toString().trim().length() < 1) {
            fromDateField.setTextColor(Color.RED);
            focusWithKeyboard(fromDateField);
            return false;
        } else {
            if (!NetworkUtils.inputValidator.isValid(fromDateField.getText().toString().trim())) {
                fromDateField.setTextColor(Color.RED);
                focusWithKeyboard(fromDateField);
                return false;
            } else {
                fromDateField.setTextColor(Color.BLACK);
                return true;
            }
        }
    }

    private boolean validateToDate() {
        // Mirror of validateFromDate for the to field. Both must return true before any refresh or
        // search load is sent.
        if (toDateField.getText().toString().trim().length() < 1) {
            toDateField.setTextColor(Color.RED);
            focusWithKeyboard(toDateField);
            return false;
        } else {
            if (!NetworkUtils.inputValidator.isValid(toDateField.getText().toString().trim())) {
                toDateField.setTextColor(Color.RED);
                focusWithKeyboard(toDateField);
                return false;
            } else {
                toDateField.setTextColor(Color.BLACK);
                return true;
            }
        }
    }

    private void focusWithKeyboard(View view) {
        // The keyboard is forced visible only if the view actually took focus. This reverses the
        // always hidden mode set at startup and by the search handlers.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Revalidates a date field after every text change, whether the change is typed or made by a
     * date picker. The view's id selects which validator runs. The watcher is an inner class
     * because it calls the activity's validators, which read and recolor the shared fields.
     */
    public class DateFieldWatcher implements TextWatcher {

        public View view;

        public DateFieldWatcher(View view) {
            this.view = view;
        }

        /**
         * Called to notify the watcher that data within the sequence is about to be changed.
         *
         * @param s     The character sequence that is about to be changed.
         * @param start The starting position of the text that has changed.
         * @param count The number of characters of the old text that will be replaced.
         * @param after The number of characters of the new text that will replace the old text.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Called to notify the watcher that data within the sequence have just changed.
         *
         * @param s      The character sequence that has changed.
         * @param start  The starting position of the text that has changed.
         * @param before The number of characters of the old text that were replaced.
         * @param count  The number of characters of the new text that replaced the old text.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Called to notify the watcher that data within the sequence has been changed.
         *
         * @param s The Editable object containing the current text contents of the view.
         */
        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Ids other than the two date fields are ignored. An invalid edit turns the field
                // red and moves focus to it while the user types.
                switch (view.getId()) {
                    case R.id.inputDate1:
                        validateFromDate();
                        break;
                    case R.id.inputDate2:
                        validateToDate();
                        break;
                }
            } catch (Exception ex) {
                // Any exception from validation is logged to the crash reporter instead of being
                // thrown out of the text callback.
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().recordException(ex);
                ex.printStackTrace();
            }
        }
    }
}
