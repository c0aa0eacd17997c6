/*
 * Shows the funds received between two dates the user picks, and lists them in a searchable
 * RecyclerView. onCreate fills both date fields with today and sends a first request, and later
 * requests come from the search icon or a swipe refresh, but only once both dates pass validation.
 * fetchFundList sends the user id, mode, transaction type, dates and client key through
 * FundReceivedRequest, and the reply returns to onResponse. A "FUND" reply builds the list from
 * AppData.fundReceivedList, and other replies show a warning dialog. The progress dialog, the
 * swipe spinner, the date fields and the picker day, month and year fields are shared by all of
 * these steps.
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

import app.adapter.FundReceivedAdapter;

import com.ellavex.R;
import com.ellavex.model.HistoryBean;

import config.AppConstants;
import common.Preferences;
import common.NetworkUtils;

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

import app.network2.FundReceivedRequest;

import session.SessionManager;

public class DMRFundReceivedActivity extends AppCompatActivity implements View.OnClickListener,ResponseListener,ActionListener2 {
    public static final String TAG = DMRFundReceivedActivity.class.getSimpleName();
    public CoordinatorLayout coordinatorLayout;
    public ProgressDialog progressDialog;
    public SwipeRefreshLayout swipeRefreshLayout;
    public SessionManager session;
    public ResponseListener responseListener;
    public ActionListener2 itemListener;
    public Context context;
    public Preferences preferences;
    public Calendar calendar;
    /**
     * Picker state for the from date, with the month zero-based as in Calendar.MONTH and
     * DatePickerDialog. onCreate replaces these starting values with today before any picker can
     * open.
     */
    public int fromDay = 1, fromMonth = 1, fromYear = 2018;
    public int toDay = 1, toMonth = 1, toYear = 2018;
    public LinearLayout searchBar;
    public EditText fromDateInput,toDateInput,searchField;
    public DatePickerDialog fromDatePicker,toDatePicker;
    public Toolbar toolbar;
    public FundReceivedAdapter adapter;

    static {
        // Runs once when the class loads and turns on vector drawables from resources for
        // AppCompat across the whole process, not just this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though the date fields can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_fundtransfer);
        context = this;
        responseListener = this;
        itemListener = this;

        session = new SessionManager(getApplicationContext());
        preferences = new Preferences(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.TITLE_FUND_RECEIVED);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout)findViewById(R.id.search_bar);
        searchField = (EditText)findViewById(R.id.search_field);

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        fromDateInput = findViewById(R.id.inputDate1);
        toDateInput = findViewById(R.id.inputDate2);

        // Seeds both pickers with today so they first open on the current date. For 5 March the
        // month stored is 2, because Calendar.MONTH counts from zero.
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);
        // Both fields start as today's date in AppConstants.DATE_FORMAT, so the first fetch below
        // needs no validation.
        fromDateInput.setText(new SimpleDateFormat(AppConstants.DATE_FORMAT).format(new Date(System.currentTimeMillis())));
        toDateInput.setText(new SimpleDateFormat(AppConstants.DATE_FORMAT).format(new Date(System.currentTimeMillis())));
        fromDateInput.setSelection(fromDateInput.getText().length());
        toDateInput.setSelection(toDateInput.getText().length());
        // The watchers are attached after the setText calls above, so the first text does not run
        // validation or pull focus to a field.
        fromDateInput.addTextChangedListener(new DateFieldWatcher(fromDateInput));
        toDateInput.addTextChangedListener(new DateFieldWatcher(toDateInput));
        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        // AppConstants.SHOW_PROGRESS is passed as forceRequest, and it only decides whether the
        // progress dialog appears. setupRecyclerView sets it back to true after each successful
        // list load.
        fetchFundList(AppConstants.DEFAULT_MODE, AppConstants.DEFAULT_TXN_TYPE, fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(),AppConstants.SHOW_PROGRESS);

        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The && stops at the first failure, so an invalid from date is flagged and
                    // focused while the to date is not checked. Either way, no request starts when
                    // validation fails.
                    if (validateFromDate() && validateToDate()) {
                        fetchFundList(AppConstants.DEFAULT_MODE,AppConstants.DEFAULT_TXN_TYPE,
                                fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(),AppConstants.SHOW_PROGRESS);
                    } else {
                        // No request is sent on this branch, so no onResponse will come to stop
                        // the spinner, and it has to be stopped here.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
        switch (v.getId()) {
            // Hides the search bar and the keyboard. Clearing the field runs adapter.filter with
            // an empty string once setupRecyclerView has attached its watcher.
            case R.id.search_x:
                searchBar.setVisibility(View.GONE);
                try {
                    ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                } catch (Exception e){}
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                searchField.setText("");
                break;
            case R.id.search_btn:
                searchBar.setVisibility(View.VISIBLE);
                break;
            // Fetches again with the dates now in the fields. The keyboard is hidden whether or
            // not the dates are valid.
            case R.id.icon_search:
                try {
                    if (validateFromDate()&&validateToDate()) {
                        fetchFundList(AppConstants.DEFAULT_MODE, AppConstants.DEFAULT_TXN_TYPE, fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(),AppConstants.SHOW_PROGRESS);
                    }
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                } catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                }catch (Exception e){
                    CrashReporter.getInstance().log(TAG);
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
        }catch (Exception e){
        CrashReporter.getInstance().log(TAG);
        CrashReporter.getInstance().recordException(e);
        e.printStackTrace();
    }
    }

    /**
     * Asks for the keyboard only when the view actually takes focus. The keyboard then stays up
     * until a later step sets SOFT_INPUT_STATE_ALWAYS_HIDDEN.
     */
    private void requestFocusWithKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Returns true only for a non-blank value that NetworkUtils.InputValidator accepts. Failure turns the
     * text red and focuses the field, and success resets the text to black. It runs on every edit
     * through DateFieldWatcher, so typing can pull focus and the keyboard.
     */
    private boolean validateFromDate() {
        if (fromDateInput.getText().toString().trim().length() < 1) {
            fromDateInput.setTextColor(Color.RED);
            requestFocusWithKeyboard(fromDateInput);
            return false;
        } else {
            if (!NetworkUtils.InputValidator.isValidDate(fromDateInput.getText().toString().trim())){
                fromDateInput.setTextColor(Color.RED);
                requestFocusWithKeyboard(fromDateInput);
                return false;
            } else {
                fromDateInput.setTextColor(Color.BLACK);
                return true;
            }
        }
    }

    /**
     * Same checks and colour changes as validateFromDate, applied to the to date field and its
     * focus.
     */
    private boolean validateToDate() {
        if (toDateInput.getText().toString().trim().length() < 1) {
            toDateInput.setTextColor(Color.RED);
            requestFocusWithKeyboard(toDateInput);
            return false;
        } else {
            if (!NetworkUtils.InputValidator.isValidDate(toDateInput.getText().toString().trim())){
                toDateInput.setTextColor(Color.RED);
                requestFocusWithKeyboard(toDateInput);
                return false;
            } else {
                toDateInput.setTextColor(Color.BLACK);
                return true;
            }
        }
    }

    /**
     * Builds a new dialog on every call, opening at the last date picked or at today.
     */
    private void showFromDatePicker() {
        try {
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // The picker reports the month zero-based, so 1 is added before parsing as
                    // month/day/year. For example, year 2024, month 2 and day 5 become "3/5/2024",
                    // which is 5 March.
                    Date
                            tempDate = new Date(month + 1 + "/" + day + "/" + year);
                    // Setting the text fires DateFieldWatcher, so the new value is validated and
                    // recoloured at once.
                    fromDateInput.setText(new SimpleDateFormat(AppConstants.DATE_FORMAT).format(tempDate));
                    fromDateInput.setSelection(fromDateInput.getText().length());

                    // Stores the chosen date so the next dialog opens on it.
                    fromYear = year;
                    fromMonth = month;
                    fromDay = day;
                }
            }, fromYear, fromMonth, fromDay);
            fromDatePicker.show();
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Mirrors showFromDatePicker for the to date. The month goes through the same +1 step before
     * parsing, and the chosen values are kept in toYear, toMonth and toDay.
     */
    private void showToDatePicker() {
        try {
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    Date tempDate = new Date(month+1 + "/" + day + "/" + year);
                    toDateInput.setText(new SimpleDateFormat(AppConstants.DATE_FORMAT).format(tempDate));
                    toDateInput.setSelection(toDateInput.getText().length());

                    toYear = year;
                    toMonth = month;
                    toDay = day;
                }
            }, toYear, toMonth, toDay);
            toDatePicker.show();
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * forceRequest only controls the progress dialog, and the request is sent either way. When
     * there is no connection, nothing is sent and a warning dialog is shown. The reply goes to
     * responseListener, which onCreate set to this activity, so it arrives in onResponse.
     */
    public final void fetchFundList(String mode, String txnType, String fromDate, String toDate, boolean forceRequest) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                if (forceRequest) {
                    progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                    showProgress();
                }

                Map<String, String> params = new HashMap<>();

                // The server takes every filter as a string parameter, including the client key
                // from AppConstants. The dates are sent in the same format the fields display.
                params.put(AppConstants.PARAM_USER_ID, session.getUserId());
                params.put(AppConstants.PARAM_MODE, mode);
                params.put(AppConstants.PARAM_TXN_TYPE, txnType);
                params.put(AppConstants.PARAM_FROM_DATE, fromDate);
                params.put(AppConstants.PARAM_TO_DATE, toDate);
                params.put(AppConstants.PARAM_CLIENT_KEY, AppConstants.CLIENT_KEY);
                FundReceivedRequest.getInstance(this).sendRequest(responseListener, AppConstants.URL_FUND_RECEIVED, params);
            } else {
                // Stops a swipe refresh that may have led here. The progress dialog has not been
                // shown on this branch, so it needs no hiding.
                swipeRefreshLayout.setRefreshing(false);
                new MessageDialog(DMRFundReceivedActivity.this, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing check keeps repeated fetches from showing the same dialog twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses only when the dialog is showing, so onResponse can call it after a fetch that
     * never showed it.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Both loading indicators are cleared before the reply is examined, so every reply type ends
     * the wait. A null type throws inside the try, and the exception is logged without a dialog.
     */
    @Override
    public void onResponse(String type, String message) {
        try {
            hideProgress();
            swipeRefreshLayout.setRefreshing(false);

            // "FUND" is the only type that builds the list. "ELSE" and "ERROR" show the server's
            // message, and any other type shows the generic server string.
            if (type.equals("FUND")) {
                setupRecyclerView();
            } else if (type.equals("ELSE")) {
                new MessageDialog(DMRFundReceivedActivity.this, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else if (type.equals("ERROR")) {
                new MessageDialog(DMRFundReceivedActivity.this, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else {
                new MessageDialog(DMRFundReceivedActivity.this, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Runs after each "FUND" reply and creates a new adapter over the shared
     * AppData.fundReceivedList, along with the trimmed dates now in the fields. It also sets the
     * static SHOW_PROGRESS and hasMorePages flags to true, and other code reading AppConstants
     * sees these values.
     */
    public void setupRecyclerView() {
        try {
            AppConstants.SHOW_PROGRESS = true;
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            AppConstants.hasMorePages = true;
            adapter = new FundReceivedAdapter(DMRFundReceivedActivity.this, AppData.fundReceivedList, itemListener,fromDateInput.getText().toString().trim(),toDateInput.getText().toString().trim());

            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager;

            mLayoutManager = new LinearLayoutManager(context);

            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            // Both click callbacks are empty, so tapping or long-pressing a row does nothing here.
            // Each call of this method adds another touch listener to the same RecyclerView.
            recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new RecyclerItemTouchListener.ItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

            // The search field is looked up again, and a new watcher is added on each call. Each
            // watcher filters through the adapter field, which always holds the newest adapter.
            searchField = (EditText)findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The query is lowercased with the device's default locale before it goes to
                    // adapter.filter. The original text stays in the field.
                    String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }
            });
        } catch (Exception exception) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(exception);
            exception.printStackTrace();
        }

    }

    /**
     * Required by ActionListener2 and passed to the adapter as itemListener, but it has an empty
     * body, so item actions do nothing here.
     */
    @Override
    public void onAction(HistoryBean historyBean) {

    }

    /**
     * Sends each edit of a date field to the matching validator, chosen by the id of the view it
     * was built with. A view with any other id is ignored.
     */
    public class DateFieldWatcher implements TextWatcher {

        public View watchedView;
        public DateFieldWatcher(View view) {
            this.watchedView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                switch (watchedView.getId()) {
                    case R.id.inputDate1:
                        validateFromDate();
                        break;
                    case R.id.inputDate2:
                        validateToDate();
                        break;
                }
            } catch (Exception e) {
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }
}
