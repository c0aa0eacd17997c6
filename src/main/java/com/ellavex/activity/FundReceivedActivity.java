/*
 * Shows the funds received between two dates: the user picks a start and end date, queries the
 * server and filters the result list by text. onCreate fills both date fields with today's date
 * and requests the list at once. Later requests come from the search icon or a swipe-to-refresh,
 * and each must first pass checkStartDate and checkEndDate. fetchFunds sends the user id, type,
 * subtype and both dates through FundReceivedRequest with this activity as listener. onResponse
 * routes the reply by its tag and builds the list through loadHistoryList when the tag is "FUND".
 * The list is built from the shared AppData.fundReceivedList, and the shared flag
 * AppConstants.isSubmitted decides whether fetches show the progress dialog.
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

import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;

public class FundReceivedActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, ActionListener2 {

    public Toolbar toolbar;
    public static final String TAG = "FundReceivedActivity";

    public SessionManager sessionManager;
    public Preferences preferences;
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout searchBar;
    public EditText startDateInput, endDateInput , searchField;
    public FundReceivedAdapter historyAdapter;
    public ResponseListener requestListener;
    public ActionListener2 resultListener;
    public ProgressDialog progressDialog;

    public DatePickerDialog startDatePicker, endDatePicker;
    /**
     * Seed values for the start date picker. onCreate replaces them with today's date before any
     * picker can open. The month is zero-based, as Calendar.MONTH and DatePickerDialog both use
     * it.
     */
    public int startDay = 1, startMonth = 1, startYear = 2018 ;

    /**
     * Seed values for the end date picker, kept the same way as the start values and updated
     * separately by showEndDatePicker.
     */
    public int endDay = 1, endMonth = 1, endYear = 2018 ;


    public Calendar calendar;

    static {
        // Runs once when the class loads, before any instance inflates its layout, so that compat
        // views can use vector drawable resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the keyboard when the screen opens. requestFocusAndShowInput switches this mode to
        // visible when a date check fails, and onClick sets it back to hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_fundtransfer);
        context = this;
        // Both listener fields point to this activity. fetchFunds passes requestListener to the
        // request, so server replies arrive in onResponse.
        requestListener = this;
        resultListener = this;
        sessionManager = new SessionManager(getApplicationContext());
        preferences = new Preferences(getApplicationContext());
        coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefresh = findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange,
                R.color.swipe_green, R.color.swipe_blue);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);
        progressDialog = new ProgressDialog(context);
        // The dialog cannot be cancelled, so it stays up until onResponse calls dismissProgress.
        progressDialog.setCancelable(false);
        startDateInput = findViewById(R.id.inputDate1);
        endDateInput = findViewById(R.id.inputDate2);

        calendar = Calendar.getInstance();
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, the same base DatePickerDialog expects, so the value can
        // go straight into the pickers without adjustment.
        startMonth = calendar.get(Calendar.MONTH);
        startYear = calendar.get(Calendar.YEAR);
        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        endMonth = calendar.get(Calendar.MONTH);
        endYear = calendar.get(Calendar.YEAR);

        // Both fields get their text before the DateInputWatchers are attached, so these first
        // values are not run through checkStartDate or checkEndDate.
        startDateInput.setText(new SimpleDateFormat(AppConstants.dateFormat).format( new Date(System.currentTimeMillis())));
        endDateInput.setText(new SimpleDateFormat(AppConstants.dateFormat).format(new Date(System.currentTimeMillis())) );

        // Puts the cursor after the date text so typing continues at the end.
        startDateInput.setSelection(startDateInput.getText().length());
        endDateInput.setSelection(endDateInput.getText().length());

        startDateInput.addTextChangedListener(new DateInputWatcher(startDateInput));
        endDateInput.addTextChangedListener(new DateInputWatcher(endDateInput));



        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        // The first load skips the date checks and sends the freshly formatted dates as they are.
        // The current value of AppConstants.isSubmitted decides whether the progress dialog shows.
        fetchFunds(AppConstants.fundType, AppConstants.fundSubType, startDateInput.getText().toString().trim(), endDateInput.getText().toString().trim(), AppConstants.isSubmitted);


       try{
           swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
               @Override
               public void onRefresh() {
                   // The && short-circuits, so when the start date fails, the end date is not
                   // checked or coloured. On any failure no request is sent and onResponse will
                   // not run, so the spinner has to be stopped here.
                   if (checkStartDate() && checkEndDate()) {
                       fetchFunds(AppConstants.fundType, AppConstants.fundSubType, startDateInput.getText().toString().trim(), endDateInput.getText().toString().trim(), AppConstants.isSubmitted);
                   } else {
                       swipeRefresh.setRefreshing(false);
                   }
               }
           });
       }catch(Exception e){
           CrashReporter.getInstance().log(TAG);
           CrashReporter.getInstance().recordException(e);
           e.printStackTrace();
       }

    }

    @Override
    public void onResponse(String tag_json_obj, String response) {
        try {
            // Every reply closes the progress dialog and the refresh spinner first, whatever its
            // tag.
            dismissProgress();
            swipeRefresh.setRefreshing(false);

            // "FUND" builds the list. "ELSE" and "ERROR" show the reply text itself in a warning
            // dialog. Any other tag shows the generic server message instead of the reply.
            if (tag_json_obj.equals("FUND")) {
                loadHistoryList();
            } else if (tag_json_obj.equals("ELSE")) {
                new MessageDialog(this, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(response).show();
            }
            else if (tag_json_obj.equals("ERROR")) {
                new MessageDialog(this, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(response).show();
            }
            else {
                new MessageDialog(this, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.server)).show();
            }
        }catch(Exception e){
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }


    }

    @Override
    public void onAction(HistoryBean item) {

    }

    @Override
    public void onClick(View v) {
        try{
            switch(v.getId()){

                case R.id.date_icon1:
                    showStartDatePicker();
                    break;

                case R.id.date_icon2:
                    showEndDatePicker();
                    break;

                case R.id.icon_search:

                    try{
                        // After this check the keyboard is hidden whether or not the check passed.
                        // The hidden soft input mode set below also replaces the visible mode that
                        // a failed check sets.
                        if(checkStartDate() && checkEndDate()){

                            fetchFunds(AppConstants.fundType, AppConstants.fundSubType , startDateInput.getText().toString().trim(), endDateInput.getText().toString().trim(),AppConstants.isSubmitted);

                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);


                    }catch(Exception e){
                        e.printStackTrace();

                    }

                    try{
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }catch(Exception e){
                        CrashReporter.getInstance().log(TAG);
                        CrashReporter.getInstance().recordException(e);
                        e.printStackTrace();
                    }

                    break;

                case R.id.search_btn:
                    // Only reveals the search bar; filtering happens through the watcher added in
                    // loadHistoryList.
                    searchBar.setVisibility(View.VISIBLE);
                    break;

                case R.id.search_x:

                    searchBar.setVisibility(View.GONE);

                    try{
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    }catch(Exception e){

                    }

                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


                    // Clearing the field fires the search watcher, if loadHistoryList has added
                    // one, so the adapter is filtered with an empty query.
                    searchField.setText("");

                    break;
            }
        }catch(Exception e){
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Called on every successful "FUND" response, so each call builds a fresh adapter from
     * AppData.fundReceivedList. It also adds another touch listener and another search watcher each time;
     * repeated loads therefore stack listeners on the same views.
     */
    public void loadHistoryList() {
        try{
            // Once set, later fetches that pass AppConstants.isSubmitted show the progress dialog.
            // That covers the search icon and swipe-to-refresh paths.
            AppConstants.isSubmitted = true;
            RecyclerView recyclerView = findViewById(R.id.activity_listview);
            // Shared flag set on each load; this class only writes it.
            AppConstants.hasMorePages = true;
            // The adapter gets the dates as they read when the reply arrives. These may differ
            // from the dates sent if the fields were edited while the request was pending.
            historyAdapter = new FundReceivedAdapter(this, AppData.fundReceivedList, resultListener, startDateInput.getText().toString().trim() , endDateInput.getText().toString().trim());
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager1);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(historyAdapter);

            // Both click callbacks are empty, so taps on rows trigger nothing here.
            recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new RecyclerItemTouchListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, final int position) {

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

            searchField = findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Reads the field rather than s and lowercases it with the default locale
                    // before passing it to the adapter's filter. An empty field passes an empty
                    // string.
                    historyAdapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }

            });

        }catch(Exception e){
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Sends one request when the device is online. The reply comes back asynchronously through
     * onResponse, which closes the dialog and spinner. The isLoadMsg flag only controls whether
     * the progress dialog is shown first.
     */
    private void fetchFunds(final String strType, final String strSubtype , final String strStartDate, final String strEndDate, boolean isLoadMsg) {
        try{
            if (NetworkUtils.connectivityChecker.isConnected(getApplicationContext())) {
                if (isLoadMsg) {
                    progressDialog.setMessage(AppConstants.loadingMessage);
                    showProgress();
                }

                // The parameter keys come from AppConstants, and the action value is fixed for
                // this screen. The dates are sent as the text taken from the fields, in
                // AppConstants.dateFormat when they came from onCreate or a picker.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.userIdKey, sessionManager.getUserId());
                params.put(AppConstants.typeKey, strType);
                params.put(AppConstants.subTypeKey, strSubtype);
                params.put(AppConstants.startDateKey, strStartDate);
                params.put(AppConstants.endDateKey, strEndDate);
                params.put(AppConstants.actionKey, AppConstants.fundActionValue);
                FundReceivedRequest.getInstance(this).sendRequest(requestListener, AppConstants.fundUrl, params);

            } else {
                // When offline, no request is made and onResponse will not run. The spinner is
                // stopped here and a network warning is shown; no progress dialog was opened on
                // this path.
                swipeRefresh.setRefreshing(false);
                new MessageDialog(this, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
            }
        }catch(Exception e){
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * The isShowing guard keeps repeated calls from showing the dialog twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * The guard makes this a no-op when no dialog is up, as happens on swipe-to-refresh replies
     * when isSubmitted was false.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * A blank field (length after trim below 1) or text rejected by NetworkUtils.inputValidator
     * turns the text red, focuses the field and returns false. Valid text is turned black again,
     * which clears an earlier red state.
     */
    private boolean checkStartDate() {
        if (startDateInput.getText().toString().trim().length() < 1) {
            startDateInput.setTextColor(Color.RED);
            requestFocusAndShowInput(startDateInput);
            return false;
        }
        if (!NetworkUtils.inputValidator.isValid(startDateInput.getText().toString().trim())) {
            startDateInput.setTextColor(Color.RED);
            requestFocusAndShowInput(startDateInput);
            return false;
        }
        startDateInput.setTextColor(Color.BLACK);

        return true;
    }

    /**
     * Same rules as checkStartDate, applied to the end date field.
     */
    private boolean checkEndDate() {
        if (endDateInput.getText().toString().trim().length() < 1) {
            endDateInput.setTextColor(Color.RED);
            requestFocusAndShowInput(endDateInput);
            return false;
        }
        if (!NetworkUtils.inputValidator.isValid(endDateInput.getText().toString().trim())) {
            endDateInput.setTextColor(Color.RED);
            requestFocusAndShowInput(endDateInput);
            return false;
        }
        endDateInput.setTextColor(Color.BLACK);

        return true;
    }

    private void requestFocusAndShowInput(View v) {
        // The keyboard mode changes only when the view actually took focus.
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void showStartDatePicker() {
        try{
            startDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // picker months are zero-based; build a "month/day/year" string
                    String stringDate = String.valueOf(monthOfYear + 1) + '/' + String.valueOf(dayOfMonth) + '/' + String.valueOf(year);

                    // Date(String) parses the text as month/day/year. For example, month index 2
                    // and day 5 give "3/5/" followed by the year, which is then reformatted with
                    // AppConstants.dateFormat.
                    final Date date = new Date(stringDate);

                    // Setting the text fires the DateInputWatcher, which rechecks the start date
                    // right away.
                    startDateInput.setText(new SimpleDateFormat(AppConstants.dateFormat).format(date));
                    startDateInput.setSelection(startDateInput.getText().length());

                    // Stores the chosen values so the next showStartDatePicker opens on this date
                    // instead of today. monthOfYear stays zero-based.
                    startYear = year;
                    startMonth = monthOfYear;
                    startDay = dayOfMonth;




                }
            },startYear , startMonth, startDay);

            startDatePicker.show();

        }catch(Exception e){
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    private void showEndDatePicker() {
        try{
            // A new dialog is built on each click, seeded from endYear, endMonth and endDay.
            endDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Picker months are zero-based, so one is added before building the
                    // month/day/year string, as in the start picker.
                    String stringDate = String.valueOf(monthOfYear + 1) + '/' + String.valueOf(dayOfMonth) + '/' + String.valueOf(year);

                    final Date date = new Date(stringDate);

                    endDateInput.setText(new SimpleDateFormat(AppConstants.dateFormat).format(date));
                    endDateInput.setSelection(endDateInput.getText().length());

                    // Keeps the last chosen end date for reopening the picker. Typing a date by
                    // hand does not update these fields.
                    endYear = year;
                    endMonth = monthOfYear;
                    endDay = dayOfMonth;

                }
            },endYear , endMonth, endDay);

            endDatePicker.show();

        }catch(Exception e){
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Attached to each date field in onCreate; after every text change it reruns the matching
     * check, so the field turns red or black while the user types. A failed check also moves focus
     * to that field and sets the keyboard mode to visible.
     */
    public class DateInputWatcher implements TextWatcher {
        public View watchedView;

        public DateInputWatcher(View view) {
            this.watchedView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try{
                // Dispatches on the watched view's id, so one watcher class serves both fields. A
                // view with any other id is ignored.
                switch (watchedView.getId()) {
                    case R.id.inputDate1: {
                        checkStartDate();
                        break;
                    }

                    case R.id.inputDate2: {
                        checkEndDate();
                        break;
                    }

                }
            }catch (Exception e){
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

}
