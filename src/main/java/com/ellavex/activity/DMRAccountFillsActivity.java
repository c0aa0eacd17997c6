/*
 * Shows a list of payment-history records for the signed-in user between a "from" and a "to" date,
 * with a search box that filters the loaded rows. onCreate fills both date fields with today's
 * date and sends a request at once. The search icon and swipe-to-refresh send it again, but only
 * after both date fields pass validation. fetchAccountFills sends the fields' trimmed text through
 * PaymentHistoryHandler, and replies come back to onResponse, which builds the list on a "PAYMENT"
 * status. The date fields' text is the only source for the request dates, while the from/to day,
 * month and year ints only set where each date picker opens.
 */
package com.ellavex.activity;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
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

import crash.CrashReporter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.network2.PaymentHistoryHandler;

import app.adapter.PaymentAdapter;

import listener.RecyclerItemTouchListener;
import listener.ResponseListener;

import config.AppConstants;
import common.NetworkUtils;

import data.AppData;

import androidx.appcompat.app.AppCompatDelegate;

import session.SessionManager;

import dialog.MessageDialog;

public class DMRAccountFillsActivity extends AppCompatActivity implements OnClickListener, ResponseListener {

    /**
     * Label passed to CrashReporter before each logged exception, so crash logs show which screen
     * failed.
     */
    public static final String TAG = DMRAccountFillsActivity.class.getSimpleName();
    public Context context;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    public ResponseListener responseListener;
    public LinearLayout searchBar;
    public EditText searchField;
    public SwipeRefreshLayout swipeRefresh;
    public CoordinatorLayout coordinatorLayout;
    public SessionManager session;
    public EditText dateFromField, dateToField;
    /**
     * The initial values here are replaced in onCreate by today's date. Months are zero-based, as
     * in Calendar.MONTH and DatePickerDialog, so 0 is January.
     */
    public int fromDay = 1, fromMonth = 1, fromYear = 2018, toDay = 1, toMonth = 1, toYear = 2018;
    public Calendar calendar;
    public DatePickerDialog fromDatePicker, toDatePicker;
    public PaymentAdapter adapter;

    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can load vector
        // drawables from resources for every view this screen inflates.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens. focusAndShowKeyboard switches this to
        // always visible when a date is rejected, and the search-close and search-icon paths set
        // it back to hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_dmraccountfills);
        context = DMRAccountFillsActivity.this;
        // This activity is the listener handed to PaymentHistoryHandler, so request results arrive
        // in onResponse.
        responseListener = this;
        session = new SessionManager(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.dmrAccountFillsTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //showing the back button in action bar
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        dateFromField = (EditText) findViewById(R.id.inputDate1);
        dateToField = (EditText) findViewById(R.id.inputDate2);
        calendar = Calendar.getInstance();
        // The month is stored zero-based and fed straight back into DatePickerDialog, which
        // expects the same range.
        fromDay = (calendar.get(Calendar.DAY_OF_MONTH));
        fromMonth = (calendar.get(Calendar.MONTH));
        fromYear = calendar.get(Calendar.YEAR);
        toDay = (calendar.get(Calendar.DAY_OF_MONTH));
        toMonth = (calendar.get(Calendar.MONTH));
        toYear = calendar.get(Calendar.YEAR);
        // Both fields start on the same day, formatted with AppConstants.dateFormat in the default
        // locale. The first request therefore covers a single day.
        dateFromField.setText(new SimpleDateFormat(AppConstants.dateFormat).format(new Date(System.currentTimeMillis())));
        dateToField.setText(new SimpleDateFormat(AppConstants.dateFormat).format(new Date(System.currentTimeMillis())));
        // Puts the cursor after the text, so typing continues from the end of the date.
        dateFromField.setSelection(dateFromField.getText().length());
        dateToField.setSelection(dateToField.getText().length());
        // The watchers are attached only after the fields are filled. Setting the initial text
        // therefore does not run validation, which could steal focus and open the keyboard.
        dateFromField.addTextChangedListener(new DateTextWatcher(dateFromField));
        dateToField.addTextChangedListener(new DateTextWatcher(dateToField));
        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);
        // The first request skips checkFromDate and checkToDate because both fields hold freshly
        // formatted dates.
        fetchAccountFills(AppConstants.accountFillsType, AppConstants.accountFillsSubType, dateFromField.getText().toString().trim(), dateToField.getText().toString().trim());
        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // With && the to-date check runs only if the from-date check passes. When the
                    // from field fails, only that field turns red and takes focus.
                    if (checkFromDate() && checkToDate()) {
                        fetchAccountFills(AppConstants.accountFillsType, AppConstants.accountFillsSubType, dateFromField.getText().toString().trim(), dateToField.getText().toString().trim());
                    } else {
                        // No request is sent here, so the spinner the gesture started has to be
                        // stopped by hand. Otherwise it keeps spinning, because only
                        // fetchAccountFills and onResponse clear it.
                        swipeRefresh.setRefreshing(false);
                    }
                }
            });
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // A failure to hide the keyboard is ignored, so the search bar still
                        // closes and the query is still cleared.
                        inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the text fires the search watcher that showAccountList installs, if
                    // the list has been shown, with an empty query.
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
                        // The request is sent only when both fields validate. The keyboard is
                        // hidden in either case.
                        if (checkFromDate() && checkToDate()) {
                            fetchAccountFills(AppConstants.accountFillsType, AppConstants.accountFillsSubType, dateFromField.getText().toString().trim(), dateToField.getText().toString().trim());
                        }
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    try {
                        // This runs after validation, so it replaces the always-visible mode that
                        // focusAndShowKeyboard may have just set for a rejected field.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        CrashReporter.getInstance().log(TAG);
                        CrashReporter.getInstance().logException(e);
                        e.printStackTrace();
                        break;
                    }
                    break;
            }
        } catch (Exception e2) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e2);
            e2.printStackTrace();
        }
    }

    /**
     * Re-validates one date field after each edit. The stored view tells it which field it
     * watches, so a single class serves both fields.
     */
    public class DateTextWatcher implements TextWatcher {
        public View view;

        public DateTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // Each edit recolours the field at once, and a rejected edit also moves focus to
                // it. Ids other than the two date fields do nothing.
                switch (view.getId()) {
                    case R.id.inputDate1:
                        checkFromDate();
                        break;
                    case R.id.inputDate2:
                        checkToDate();
                        break;
                }
            } catch (Exception e) {
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().logException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the request from the signed-in user's id, the two date strings, the type, the
     * sub-type and a fixed action constant, all keyed by AppConstants names. With no connection it
     * sends nothing and shows a warning.
     */
    private void fetchAccountFills(String type, String subType, String fromDate, String toDate) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                // The spinner stays on until onResponse turns it off, which happens for every
                // status it receives.
                swipeRefresh.setRefreshing(true);
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.userIdKey, session.getUserId());
                params.put(AppConstants.fromDateKey, fromDate);
                params.put(AppConstants.toDateKey, toDate);
                params.put(AppConstants.typeKey, type);
                params.put(AppConstants.subTypeKey, subType);
                params.put(AppConstants.actionKey, AppConstants.accountFillsAction);
                // The result is not returned here but delivered through responseListener, which is
                // this activity.
                PaymentHistoryHandler.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.accountFillsUrl, params);
            } else {
                // Turning the spinner off here keeps a refresh gesture from leaving it spinning
                // when offline.
                swipeRefresh.setRefreshing(false);
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Validates a date field, marking it red and focusing it when empty or invalid
     */

    private boolean checkFromDate() {
        // Text is trimmed before the length test, so a field holding only spaces, such as "  ",
        // counts as empty (length 0) and is rejected.
        if (dateFromField.getText().toString().trim().length() < 1) {
            dateFromField.setTextColor(Color.RED);
            focusAndShowKeyboard(dateFromField);
            return false;
        } else if (!(NetworkUtils.InputValidator.isValid(dateFromField.getText().toString().trim()))) {
            dateFromField.setTextColor(Color.RED);
            focusAndShowKeyboard(dateFromField);
            return false;
        } else {
            // Resets the colour to black, so a field that was red goes back to normal once its
            // text is accepted.
            dateFromField.setTextColor(Color.BLACK);
            return true;
        }
    }

    /**
     * Same rules as checkFromDate, applied to the to-date field. It returns true only when the
     * trimmed text is non-empty and passes isValid.
     */
    private boolean checkToDate() {
        if (dateToField.getText().toString().trim().length() < 1) {
            dateToField.setTextColor(Color.RED);
            focusAndShowKeyboard(dateToField);
            return false;
        } else if (!(NetworkUtils.InputValidator.isValid(dateToField.getText().toString().trim()))) {
            dateToField.setTextColor(Color.RED);
            focusAndShowKeyboard(dateToField);
            return false;
        } else {
            dateToField.setTextColor(Color.BLACK);
            return true;
        }
    }

    private void focusAndShowKeyboard(View view) {
        // requestFocus returns false when the view cannot take focus. In that case the keyboard
        // mode is left unchanged.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void showFromDatePicker() {
        try {
            fromDatePicker = new DatePickerDialog(DMRAccountFillsActivity.this, new OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // The picker's month is zero-based, so 1 is added before building a
                    // month/day/year string for the Date(String) constructor. For example, month
                    // 0, day 5 becomes "1/5/" followed by the year. The result is then reformatted
                    // with AppConstants.dateFormat.
                    Date date = new Date((month + 1) + "/" + dayOfMonth + "/" + year);
                    // Setting the text fires DateTextWatcher, so a picked date is validated and
                    // recoloured at once.
                    dateFromField.setText(new SimpleDateFormat(AppConstants.dateFormat).format(date));
                    dateFromField.setSelection(dateFromField.getText().length());
                    // Storing the pick makes the next dialog open on it. Text typed by hand into
                    // the field does not move where the dialog opens.
                    fromYear = year;
                    fromMonth = month;
                    fromDay = dayOfMonth;
                }
            }, fromYear, fromMonth, fromDay);
            fromDatePicker.show();
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    private void showToDatePicker() {
        try {
            toDatePicker = new DatePickerDialog(DMRAccountFillsActivity.this, new OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // Same conversion as the from picker: the zero-based month plus 1, then day
                    // and year, parsed and reformatted for the to-date field.
                    Date date = new Date((month + 1) + "/" + dayOfMonth + "/" + year);
                    dateToField.setText(new SimpleDateFormat(AppConstants.dateFormat).format(date));
                    dateToField.setSelection(dateToField.getText().length());
                    // Keeps the to-date dialog opening on the last date picked here.
                    toYear = year;
                    toMonth = month;
                    toDay = dayOfMonth;
                }
            }, toYear, toMonth, toDay);
            toDatePicker.show();
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response, String message) {
        try {
            // Stopped first so that every status, including the ones that show a dialog, ends the
            // refresh spinner.
            swipeRefresh.setRefreshing(false);
            // Only "PAYMENT" builds the list. "ELSE" and "ERROR" show the message that came with
            // the reply, and any other status shows the generic server message. A null response
            // throws a NullPointerException, which the catch below logs.
            if (response.equals("PAYMENT")) {
                showAccountList();
            } else if (response.equals("ELSE")) {
                new MessageDialog(DMRAccountFillsActivity.this, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();
            } else if (response.equals("ERROR")) {
                new MessageDialog(DMRAccountFillsActivity.this, MessageDialog.WARNING_TYPE)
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

    public void showAccountList() {
        try {
            // These are static flags in AppConstants, so setting them here is seen by any other
            // code that reads them.
            AppConstants.accountListLoaded = true;
            RecyclerView activityRecyclerview = (RecyclerView) findViewById(R.id.activity_listview);
            // The rows come from AppData.paymentList, which this activity never fills itself.
            // The current field texts are handed to the adapter along with the rows.
            AppConstants.HAS_MORE_PAYMENTS = true;
            adapter = new PaymentAdapter(DMRAccountFillsActivity.this, AppData.paymentList, dateFromField.getText().toString().trim(), dateToField.getText().toString().trim());
            // Declares that item changes do not resize the RecyclerView, which lets it skip
            // re-measuring itself on updates.
            activityRecyclerview.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            activityRecyclerview.setLayoutManager(mLayoutManager);
            activityRecyclerview.setItemAnimator(new DefaultItemAnimator());
            activityRecyclerview.setAdapter(adapter);
            // Each time the list is shown, another touch listener is added to the same
            // RecyclerView.
            activityRecyclerview.addOnItemTouchListener(new RecyclerItemTouchListener(context, activityRecyclerview, new RecyclerItemTouchListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));
            // Each time the list is shown, another watcher is attached to this field. It filters
            // the adapter that was current when it was added.
            searchField = (EditText) findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The query is lower-cased with the default locale before filtering, so typing
                    // "ABC" passes "abc" to filterPayments.
                    adapter.filterPayments(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
        }
    }
}
