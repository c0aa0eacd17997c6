/*
 * Shows the operators of one service type as a grid and opens the payment screen for the operator
 * the user taps, or for the one the backend detects from a typed number. Operators are copied from
 * the shared AppData.operators cache into the operatorList field, keeping only entries whose
 * provider type equals the service type and whose enabled flag is the string "true". The grid
 * adapter and the three position lookups all read that one field, so each time it is rebuilt,
 * populateGrid has to run before taps are handled. The check button sends the typed number through
 * ApiService with this activity as listener, and onResponse uses the returned opid either to open
 * the matched operator's screen and narrow the grid to it, or to restore the full list; clearing
 * the number field also restores the full list. The target screen depends on the service type:
 * prepaid, DTH and DTHC each have their own activity, and the other handled types share
 * DyanmicActivity, told apart by a title string.
 */
package com.ellavex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.adapter.OperatorGridAdapter;

import com.ellavex.R;
import com.ellavex.model.ClickOperatorBean;

import androidx.appcompat.app.AppCompatDelegate;

import crash.CrashReporter;

import data.AppData;

import dialog.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import listener.ResponseListener;

import app.network2.ApiService;
import app.network2.OperatorListRequest;

import org.json.JSONObject;

import session.SessionManager;

import config.AppConstants;
import common.NetworkUtils;

public class OperatorsActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Passed to CrashReporter.log before each recorded exception in this class, so the crash
     * report shows which screen the failure came from.
     */
    public static final String TAG = "OperatorsActivity";

    static {
        // app-wide setting switched on once when this class is loaded
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public Toolbar toolbar;
    public Context context;
    /**
     * Set to this activity in onCreate and handed to ApiService, so the reply to the
     * operator-detection request comes back to onResponse here.
     */
    public ResponseListener callback;
    public GridView gridView;
    public OperatorGridAdapter adapter;
    /**
     * Current grid contents, shared by several methods. filterOperatorsByType and selectOperator
     * each replace it with a new list, populateGrid wraps it in a new adapter, and the lookup
     * methods index it by grid position. The list and the grid therefore have to be rebuilt
     * together for a tapped position to name the operator shown on that tile.
     */
    public List<ClickOperatorBean> operatorList;
    public EditText numberEditText;
    /**
     * Supplies the user id that sendOperatorRequest puts into each detection request.
     */
    public SessionManager session;
    /**
     * One dialog reused for every request. It is made non-cancelable in onCreate, shown by
     * sendOperatorRequest and dismissed only through hideProgress when onResponse runs.
     */
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;

    /**
     * Default toolbar title. onCreate overwrites it from the launch extras whenever the Intent
     * carries any extras.
     */
    public String title="Operator";
    /**
     * Drives filtering, the visibility of the number field, the extra added to the detection
     * request and which screen a selection opens. It starts as "Recharge" and is replaced from the
     * launch extras.
     */
    public String serviceType = "Recharge";
    /**
     * Passed unchanged to every OperatorGridAdapter this class builds. Nothing in this class
     * reassigns it, whatever the service type is.
     */
    public String prepaidType = "Prepaid";
    /**
     * Code, icon and name of the most recently chosen operator. onItemClick or selectOperator
     * fills them just before they are put into the launch Intent, and they stay empty until then.
     */
    public String providerCode = "";
    public String providerIcon ="";
    public String providerName ="";
    /**
     * Compared as a string with each cached operator's getIsenabled(). Only entries whose flag
     * equals "true" exactly are listed or detected, so a value such as "TRUE" or "1" would be left
     * out.
     */
    public String enabledFlag ="true";

    /**
     * Binds the views, reads the service type and title from the launch extras, fills the grid
     * from operators already cached, then asks OperatorListRequest to load the list and redraws
     * when that finishes. The toolbar, number field and grid are bound before the try block
     * because the filter, populateGrid and the loader callback all use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, even though the layout has an editable
        // number field. onClick sets the same mode again after it hides the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_operators);

        // context is this activity itself, which is why the click handlers can later cast it to
        // Activity to start screens and set transitions.
        context = this;
        callback = this;
        session = new SessionManager(getApplicationContext());
        // The dialog cannot be dismissed with back or an outside touch, so it stays up until
        // onResponse hides it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);


        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The default service type shows only briefly; the title read from the extras replaces it
        // further down.
        toolbar.setTitle(serviceType);
        setSupportActionBar(toolbar);
        // The navigation arrow calls onBackPressed, which here only finishes the activity.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        numberEditText = (EditText)findViewById(R.id.number);
        // The watcher acts only when the field becomes empty. It restores the full operator list
        // after a detection narrowed the grid to one entry.
        numberEditText.addTextChangedListener(new NumberTextWatcher(numberEditText));


        // Taps on the check button go to this activity's onClick, which starts operator detection
        // for the typed number.
        findViewById(R.id.check).setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.gridview);

        try {

            // Both values are read with bundle.get and cast to String. If a key is absent from the
            // extras, the field becomes null instead of keeping its default.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                title = (String)bundle.get(AppConstants.EXTRA_ACTIVITY_NAME);
                serviceType = (String)bundle.get(AppConstants.EXTRA_SERVICE_TYPE_NAME);

            }

            // The title is set after the extras are read, so the name supplied by the caller
            // replaces the default. The filter call that follows fills operatorList from whatever
            // is already cached, before populateGrid draws it.
            toolbar.setTitle(title);

            // filter operators by service type
            filterOperatorsByType(serviceType);

            // Populate data
            populateGrid();

            // The operator list comes from the backend once a session; the grid is drawn again
            // when it arrives.
            OperatorListRequest.getInstance(context).loadIfEmpty((status, message) -> {
                // The loader's status and message are ignored. The list is rebuilt from
                // AppData.operators, and the grid is redrawn only when the rebuilt list has
                // entries.
                if (filterOperatorsByType(serviceType).size() > 0) {
                    populateGrid();
                }
            });

            // The number field is shown only for prepaid and DTH. Those are the two types whose
            // target screens receive the typed number as an extra and for which the check button
            // takes part in detection; every other type hides the field.
            if(serviceType.equals(AppConstants.PREPAID)
                    || serviceType.equals(AppConstants.DTH)){
                findViewById(R.id.no).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.no).setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Any failure during setup is printed, logged with the screen tag and recorded. The
            // activity stays open with whatever was set up before the exception.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Finishes directly without calling the superclass, so both the system back action and the
     * toolbar arrow close the screen at once.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the check button is routed here. Any other view that reached this listener would be
        // ignored.
        if (v.getId() == R.id.check) {

                try {
                    // Detection needs more than two characters of raw text: "987" is sent and "98"
                    // is not. The length is measured before trimming, so "  9" passes the check
                    // and "9" is what gets sent.
                    if (numberEditText.getText().toString().length() > 2) {
                        sendOperatorRequest(numberEditText.getText().toString().trim());
                    }
                    // The keyboard is hidden whether or not a request went out, so tapping check
                    // always dismisses it.
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(numberEditText.getWindowToken(), 0);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }catch (Exception e){
                    // A failure here is printed to the log only.
                    e.printStackTrace();
                }
        }
    }

    /**
     * Watches the number field and puts back the service type's full operator list once the text
     * is cleared. It keeps the view it was created for so onTextChanged can check which field
     * changed.
     */
    public class NumberTextWatcher implements TextWatcher {

        public View view;
        public NumberTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        /**
         * Runs on every edit, but only the empty-field case does any work. For example, if a
         * detection left a single operator in the grid, deleting the number refilters the cache
         * and redraws every enabled operator of the type.
         */
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // The only watcher this class attaches is on R.id.number, so for that watcher this
            // check passes.
            if (view.getId()==R.id.number) {

                try {
                    // Only the length of the lowercased text is used, so the case conversion does
                    // not change the outcome.
                    String text = numberEditText.getText().toString().toLowerCase(Locale.getDefault());
                    if(text.length()==0){
                        // The grid is redrawn only when the refiltered list has entries.
                        if(filterOperatorsByType(serviceType).size()>0){
                            populateGrid();
                        }
                    }
                }catch (Exception e){
                    // Errors are logged with the screen tag, recorded, then printed.
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(e);
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * * Displaying the data in GridView
     */
    private void populateGrid() {
        // Builds a new adapter over the current operatorList and installs a new item click
        // listener on each call, so the grid shows the list most recently produced by
        // filterOperatorsByType or selectOperator. The listener turns positions back into
        // operators through the lookup methods, which index that same field.
        try {

            // prepaidType is always "Prepaid" here, for every service type.
            adapter = new OperatorGridAdapter(context, operatorList,prepaidType);
            adapter.notifyDataSetChanged();
            // Setting the new adapter replaces the previous one, so the grid stops showing the
            // older list.
            gridView.setAdapter(adapter);

            /**
             * On Click event for Single Gridview Item
             */
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // Turns the tapped position into an operator and opens the screen for the current
                // service type. serviceType is compared with each AppConstants type in turn and
                // the first equal one wins. If none matches, the tap only updates the three
                // provider fields and opens nothing.
                @Override
                public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

                    // Each lookup returns an empty string when operatorList is empty or the
                    // position is out of range. In that case the next screen receives empty
                    // provider extras.
                    providerCode = lookupProviderCode(position);
                    providerIcon = lookupProviderIcon(position);
                    providerName = lookupProviderName(position);

                    // Prepaid opens PrepaidActivity with the number typed on this screen and an
                    // empty postpaid-number extra.
                    if(serviceType.equals(AppConstants.PREPAID)){
                        Intent i = new Intent(context, PrepaidActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        // The trimmed number is sent even when it is empty, for example when the
                        // user tapped a tile without typing anything.
                        i.putExtra(AppConstants.EXTRA_ENTERED_MOB_NAME, numberEditText.getText().toString().trim());
                        i.putExtra(AppConstants.EXTRA_ENTERED_POSTPAID_NAME, "");
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.DTH)){
                        // DTH sends the same extras as prepaid, including the typed number, but
                        // opens DthActivity.
                        Intent i = new Intent(context, DthActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        i.putExtra(AppConstants.EXTRA_ENTERED_MOB_NAME, numberEditText.getText().toString().trim());
                        i.putExtra(AppConstants.EXTRA_ENTERED_POSTPAID_NAME, "");
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.DATACARD)){ // DataCard
                        // Data card and the bill types that follow open DyanmicActivity. They
                        // differ only in the title string resource passed as EXTRA_ACTIVITY_NAME,
                        // and none of them carries the typed number.
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        // The title is read from resources through context, which is this
                        // activity.
                        i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_DATACARD_HOME));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.BROADBAND)){ // BroadBand
                        // Broadband follows the data card pattern with its own title resource.
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_BROADBAND_HOME));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.POSTPAID)){ // Postpaid
                        // Postpaid also goes to DyanmicActivity. The number field is hidden for
                        // this type, so no number is forwarded.
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_POSTPAID_HOME));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.LANDLINE)){ // Landline
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_LANDLINE_HOME));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.ELECTRICITY)){ // Electricity
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.GAS)){ // Gas
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_GAS_HOME));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.WATER)){ // Water
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_WATER_HOME));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.INSURANCE)){ // Insurance
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_INSURANCE_HOME));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.DTHC)){
                        // DTHC opens DTHCActivity and, unlike the DyanmicActivity branches, sends
                        // no title extra.
                        Intent i = new Intent(context, DTHCActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.UTILITIES)){ // utilities
                        // Utilities, wallet, FASTag and loan follow the same DyanmicActivity
                        // pattern, each with its own title resource.
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_UTILITIES_HOME));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.WALLET)){ // wallet
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_WALLET_HOME));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.FASTAG)){ // fastag
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_FASTAG_HOME));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.LOAN)){ // loan
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_LOAN_HOME));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.FASTAG)){
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_FASTAG_HOME));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.CABLETV)){ // Cable
                        // Cable TV, clubs, credit card, education fees and the remaining types
                        // below also open DyanmicActivity, each with its own title resource.
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_CABLETV_HOME));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.CLUBS_AND_ASSOCIATIONS)){ // Clubs and Associations
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_CLUBSANDASSOCIATIONS_HOME));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.CREDIT_CARD)){ // CreditCard
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_CREDITCARD_HOME));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.EDUCATION_FEES)){ // EducationFees
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_EDUCATIONFEES_HOME));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.HEALTH_INSURANCE)){ // HealthInsurance
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_HEALTHINSURANCE_HOME));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.HOSPITAL)){ // Hospital
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_HOSPITAL_HOME));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.HOUSING_SOCIETY)){ // HousingSociety
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_HOUSINGSOCIETY_HOME));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.LIFE_INSURANCE)){ // LifeInsurance
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_LIFEINSURANCE_HOME));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.LPG_GAS)){ // LPG Gas
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_LPGGAS_HOME));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.MUNICIPAL_SERVICES)){ // Municipal Services
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_MUNICIPALSERVICES_HOME));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.MUNICIPAL_TAXES)){ // MunicipalTaxes
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_MUNICIPALTAXES_HOME));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.MUTUAL_FUND)){ // MutualFund
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_MUTUALFUND_HOME));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }else if(serviceType.equals(AppConstants.SUBSCRIPTION_FEES)){ // SubscriptionFees
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                        i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                        i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_SUBSCRIPTIONFEES_HOME));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }

                }
            });


        } catch (Exception e) {
            // If building the adapter or the listener fails, the error is recorded and the grid
            // keeps whatever adapter it had before.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    // filters the data according to service types
    public final List<ClickOperatorBean> filterOperatorsByType(final String serviceType){
        // operatorList is replaced by a new empty list before the loop runs, so earlier contents
        // such as a single detected operator are dropped even if the loop later throws. The method
        // returns the same list object it stores in the field.
        operatorList = new ArrayList<ClickOperatorBean>();

        try {

            // With no cached operators, the method returns an empty list and leaves operatorList
            // empty.
            if (AppData.operators != null && AppData.operators.size() > 0) {
                for (int j = 0; j < AppData.operators.size(); j++) {
                    // Both matches are exact, case-sensitive string comparisons. The parameter
                    // serviceType shadows the field of the same name, so a caller could filter by
                    // any type, though every call in this class passes the field.
                    if(AppData.operators.get(j).getProvidertype().equals(serviceType)
                            && AppData.operators.get(j).getIsenabled().equals(enabledFlag)){
                        // Each match is copied field by field into a new ClickOperatorBean, so the
                        // grid works on its own objects rather than the cached entries.
                        ClickOperatorBean bean = new ClickOperatorBean();
                        // append data
                        bean.setProvidercode(AppData.operators.get(j).getProvidercode());
                        bean.setProvidername(AppData.operators.get(j).getProvidername());
                        bean.setProvidericon(AppData.operators.get(j).getProvidericon());
                        bean.setProvidersmscode(AppData.operators.get(j).getProvidersmscode());
                        bean.setIsenabled(AppData.operators.get(j).getIsenabled());
                        bean.setProvidertype(AppData.operators.get(j).getProvidertype());

                        // Cache order is kept. If the cache holds A, B and C for this type and
                        // only A and C are enabled, the list becomes [A, C] and grid position 1 is
                        // C.
                        operatorList.add(bean);
                    }
                }
            }

        }catch (Exception e){
            // If reading an entry throws, for example on a null provider type, the loop stops and
            // the operators collected up to that point are returned.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

        return operatorList;
    }

    // detects operator according to service type and operator id
    public final List<ClickOperatorBean> selectOperator(final String providerType,final String operatorCode){

        // Looks for enabled operators whose code equals operatorCode and whose type equals
        // providerType. Each match becomes part of operatorList and opens its screen right away.
        // Because a screen is started inside the loop, duplicate matching entries in the cache
        // would start it once per entry. An empty result tells onResponse to fall back to the full
        // list.
        operatorList = new ArrayList<ClickOperatorBean>();
        try {

            if (AppData.operators != null && AppData.operators.size() > 0) {
                for (int j = 0; j < AppData.operators.size(); j++) {
                    // All three comparisons are exact string equals against the cached values.
                    if(AppData.operators.get(j).getProvidercode().equals(operatorCode)
                            && AppData.operators.get(j).getProvidertype().equals(providerType)
                            && AppData.operators.get(j).getIsenabled().equals(enabledFlag)) {
                        ClickOperatorBean bean = new ClickOperatorBean();
                        // append data
                        bean.setProvidercode(AppData.operators.get(j).getProvidercode());
                        bean.setProvidername(AppData.operators.get(j).getProvidername());
                        bean.setProvidericon(AppData.operators.get(j).getProvidericon());
                        bean.setProvidersmscode(AppData.operators.get(j).getProvidersmscode());
                        bean.setIsenabled(AppData.operators.get(j).getIsenabled());
                        bean.setProvidertype(AppData.operators.get(j).getProvidertype());
                        operatorList.add(bean);

                        // These fields are filled before the launch because the Intent extras
                        // below read them.
                        providerCode = AppData.operators.get(j).getProvidercode();
                        providerIcon = AppData.operators.get(j).getProvidericon();
                        providerName = AppData.operators.get(j).getProvidername();

                        // The target screen is chosen by the serviceType field, not the
                        // providerType argument. onResponse passes the field as that argument, so
                        // on that path the two agree.
                        if (serviceType.equals(AppConstants.PREPAID)) {
                            Intent i = new Intent(context, PrepaidActivity.class);
                            i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                            // The number typed on this screen, which is the number just sent for
                            // detection, is forwarded to the prepaid screen.
                            i.putExtra(AppConstants.EXTRA_ENTERED_MOB_NAME, numberEditText.getText().toString().trim());
                            i.putExtra(AppConstants.EXTRA_ENTERED_POSTPAID_NAME, "");
                            ((Activity) context).startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(AppConstants.DTH)) {
                            Intent i = new Intent(context, DthActivity.class);
                            i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                            // DTH also receives the typed number, as in the grid's click handler.
                            i.putExtra(AppConstants.EXTRA_ENTERED_MOB_NAME, numberEditText.getText().toString().trim());
                            i.putExtra(AppConstants.EXTRA_ENTERED_POSTPAID_NAME, "");
                            ((Activity) context).startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(AppConstants.DATACARD)) { // DataCard
                            // Uses the same type-to-title mapping as the grid's click handler.
                            Intent i = new Intent(context, DyanmicActivity.class);
                            i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                            i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_DATACARD_HOME));
                            ((Activity) context).startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(AppConstants.BROADBAND)) { // BroadBand
                            Intent i = new Intent(context, DyanmicActivity.class);
                            i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                            i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_BROADBAND_HOME));
                            ((Activity) context).startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(AppConstants.POSTPAID)) { // Postpaid
                            Intent i = new Intent(context, DyanmicActivity.class);
                            i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                            i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            ((Activity) context).startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(AppConstants.LANDLINE)) { // Landline
                            Intent i = new Intent(context, DyanmicActivity.class);
                            i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                            i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_LANDLINE_HOME));
                            ((Activity) context).startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(AppConstants.ELECTRICITY)) { // Electricity
                            Intent i = new Intent(context, DyanmicActivity.class);
                            i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                            i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                            ((Activity) context).startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(AppConstants.GAS)) { // Gas
                            Intent i = new Intent(context, DyanmicActivity.class);
                            i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                            i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_GAS_HOME));
                            ((Activity) context).startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(AppConstants.WATER)) { // Water
                            Intent i = new Intent(context, DyanmicActivity.class);
                            i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                            i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_WATER_HOME));
                            ((Activity) context).startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(AppConstants.INSURANCE)) { // Insurance
                            Intent i = new Intent(context, DyanmicActivity.class);
                            i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                            i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_INSURANCE_HOME));
                            ((Activity) context).startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(AppConstants.DTHC)) {
                            // As in the click handler, DTHC gets no title extra.
                            Intent i = new Intent(context, DTHCActivity.class);
                            i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                            ((Activity) context).startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(AppConstants.UTILITIES)) { // utilities
                            Intent i = new Intent(context, DyanmicActivity.class);
                            i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                            i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_UTILITIES_HOME));
                            ((Activity) context).startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(AppConstants.WALLET)) { // wallet
                            Intent i = new Intent(context, DyanmicActivity.class);
                            i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                            i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_WALLET_HOME));
                            ((Activity) context).startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (serviceType.equals(AppConstants.FASTAG)) { // fastag
                            Intent i = new Intent(context, DyanmicActivity.class);
                            i.putExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME, serviceType);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME, providerCode);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_ICON_NAME, providerIcon);
                            i.putExtra(AppConstants.EXTRA_PROVIDER_NAME, providerName);
                            i.putExtra(AppConstants.EXTRA_ACTIVITY_NAME, context.getResources().getString(R.string.TITLE_FASTAG_HOME));
                            ((Activity) context).startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                }
            }
        }catch (Exception e){
            // A failure partway through keeps any match already added, and a screen may already
            // have been started for it.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

        return operatorList;
    }

    /**
     * Returns the code of the operator at a grid position, or an empty string when the list is
     * null or empty. A position past the end, such as 5 in a list of 3, throws inside the try and
     * also yields an empty string after the error is recorded.
     */
    public final String lookupProviderCode(int selectedPosition){
        String lookupCode = "";
        try {
            if (operatorList != null && operatorList.size() > 0) {
                lookupCode = operatorList.get(selectedPosition).getProvidercode();
            }
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            // Reset so that a failure never returns a partly read value.
            lookupCode = "";
        }

        return lookupCode;
    }

    /**
     * Same lookup for the icon value, with the same empty-string fallbacks for an empty list or a
     * bad position.
     */
    public final String lookupProviderIcon(int selectedPosition){
        String lookupIcon = "";
        try {
            if (operatorList != null && operatorList.size() > 0) {
                lookupIcon = operatorList.get(selectedPosition).getProvidericon();
            }
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            lookupIcon = "";
        }

        return lookupIcon;
    }

    /**
     * Same lookup for the display name. Like the other two lookups, it indexes the list the grid
     * was last built from, so it only names the tapped tile if populateGrid ran after the last
     * change to operatorList.
     */
    public final String lookupProviderName(int selectedPosition){
        String lookupName = "";

        try {
            if (operatorList != null && operatorList.size() > 0) {
                lookupName = operatorList.get(selectedPosition).getProvidername();
            }
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            lookupName = "";
        }

        return lookupName;
    }

    /**
     * Avoids showing the shared dialog a second time if check is tapped again while a request is
     * still pending.
     */
    private void showProgress(){
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    /**
     * Dismisses only if the dialog is showing, so onResponse can call this on every reply without
     * checking first.
     */
    private void hideProgress(){
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Asks the backend which operator a number belongs to. With no connection it shows a warning
     * and sends nothing. Otherwise it shows the progress dialog and posts the user id, the number
     * and a token to ApiService under the AppConstants.OPCODE method, and the reply arrives in
     * onResponse through callback.
     */
    public final void sendOperatorRequest(final String mbNumber){
        try {
            // Connectivity is checked before the dialog appears, so the offline path never leaves
            // a spinner on screen.
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();

                // A new parameter map is built for each request; the keys are AppConstants names.
                Map<String, String> param = new HashMap<String, String>();
                param.put(AppConstants.ID, session.getUserId());
                param.put(AppConstants.COM_MB_NO, mbNumber);
                // Only DTH adds a service-type entry, with the lowercase value "dth". Prepaid and
                // every other type send the request without it.
                if(serviceType.equals(AppConstants.DTH)) {
                    param.put(AppConstants.COM_SERVICE_TYPE, "dth");
                }
                param.put(AppConstants.COM_TOKEN_NO, AppConstants.DEFAULT_TOKEN);

                // callback was set to this activity in onCreate, so the result is delivered to
                // onResponse on this screen.
                ApiService.getInstance(context).sendRequest(callback, AppConstants.OPCODE, param);

            } else {
                // The offline warning uses the oops and network_conn string resources.
                new MessageDialog(context, MessageDialog.WARNING_TYPE).
                        setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        }catch (Exception e){
            // Errors while building or sending the request are logged with the screen tag,
            // recorded and printed.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * * Interface methods *
     */

    @Override
    public void onResponse(String methodName, String response) {

        // Handles replies from ApiService. The progress dialog is hidden first, so it closes on
        // every reply, including replies for other method names and replies that fail to parse.
        try {

            hideProgress();

            // Replies are matched on the literal method name "OPCODE". Any other name shows the
            // generic server warning instead.
            if (methodName.equals("OPCODE")){

                try {
                    // A body that is empty, the text "null" or an empty JSON array is skipped
                    // without a message, and the grid stays as it was.
                    if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                        // The body must be a JSON object. An array or plain text throws into the
                        // inner catch.
                        JSONObject jsonObject = new JSONObject(response);
                        // these fields must be present, otherwise parsing fails
                        jsonObject.getString("code");
                        jsonObject.getString("provider");
                        jsonObject.getString("state");
                        // Only opid is used afterwards. It is matched against provider codes of
                        // the current service type, so opid "12" selects the enabled operator of
                        // this type whose code is "12".
                        String operatorId = jsonObject.getString("opid");

                        // select the operator by its id
                        if(selectOperator(serviceType,operatorId).size()==0){
                            // With no match, selectOperator has left operatorList empty, so the
                            // full list for the service type is rebuilt before the redraw.
                            filterOperatorsByType(serviceType);
                        }
                        // Redraws either the single detected operator or the full list. When there
                        // was a match, selectOperator has already started the next screen by this
                        // point.
                        populateGrid();
                    }
                }catch (Exception e){
                    // Parse failures are only printed; no dialog appears and the grid is not
                    // redrawn.
                    e.printStackTrace();
                }

            } else {

                // Uses the oops and server string resources for any reply that is not the operator
                // lookup.
                new MessageDialog(context, MessageDialog.WARNING_TYPE).
                        setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server)).show();
            }

        } catch (Exception e) {
            // Failures outside the inner parse are logged with the screen tag, recorded and
            // printed.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
