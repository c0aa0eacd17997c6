/*
 * Hosts a three-page tab screen (add beneficiary, beneficiary list, transactions) and shows a
 * summed limit in its header. On creation it sends a limit request and a beneficiary-list request,
 * then builds the pager and tabs. Both requests report back through this activity's onResponse. A
 * "0" reply rebuilds the pager with a fresh adapter and selects the list page when
 * AppData.beneficiaries is non-empty. The limit text is recomputed from AppData.limitList on
 * creation and whenever onRechargeResult is called.
 */
package com.ellavex.ekodmr.eko;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import crash.CrashReporter;

import com.google.android.material.tabs.TabLayout;
import com.ellavex.R;
import com.ellavex.model.RechargeBean;

import app.beneficiary3.AddBeneficiaryFragment;
import beneficiary.BeneficiaryListFragment;
import beneficiary.TransactionsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dialog.MessageDialog;

import session.SessionManager;

import listener.RechargeListener;
import listener.ResponseListener;

import requests.BeneficiaryListRequest;
import requests.LimitRequest;

import config.AppConstants;
import common.NetworkUtils;

import data.AppData;

public class AddBeneMain extends AppCompatActivity implements ResponseListener, RechargeListener {
    public static final String TAG = AddBeneMain.class.getSimpleName();
    /**
     * Page indices in the order setupViewPager adds fragments: 0 is the add page and 1 is the
     * beneficiary list.
     */
    public int defaultTab=0 ,beneListTab=1;
    /**
     * Counts the adapters created so far. Each TabPagerAdapter reads the current value and
     * increments it, so every adapter gets its own range of item IDs.
     */
    private int pagerGeneration = 0;
    public TextView titleText,ekoLimitText, backView;
    public Context context;
    public Bundle savedState;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public RechargeListener observer;
    public ViewPager viewPager;
    public ResponseListener callback;
    public TabLayout tabLayout;
    public SessionManager session ;
    public ProgressDialog progressDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and the layout so the keyboard stays closed when the screen
        // opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eko_addben_benlist_tabs);
        context = this;
        savedState=savedInstanceState;
        observer=this;
        // Registered globally so code elsewhere can deliver onRechargeResult to this instance. The
        // reference still points at this activity after it finishes, until another screen replaces
        // it.
        AppConstants.rechargeListener = this;
        callback = this;
        session = new SessionManager(getApplicationContext());

        // Non-cancelable, so back does not close it; only dismissProgress in onResponse does.
        progressDialog= new ProgressDialog(context);
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);


        titleText = (TextView)findViewById(R.id.text);

        titleText.setText(AppConstants.headerTitle);

        ekoLimitText=(TextView)findViewById(R.id.ekolimit);

        backView = (TextView)findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        try{
            // Both requests go out before viewPager and tabLayout are assigned below, and
            // onResponse uses those fields to rebuild the pages. An exception anywhere in this
            // block is logged, and the remaining setup steps after it do not run.
            loadLimit();
            loadBeneficiaries();
            // Get the ViewPager and set its PagerAdapter so that it can display items
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            // defaultTab is 0, so the screen opens on the add page until a reply switches it.
            viewPager.setCurrentItem(defaultTab);
            // Give the TabLayout the ViewPager
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            // Must follow setupWithViewPager, which creates the tabs that setupTabs looks up by
            // index.
            setupTabs();
            // With an empty AppData.limitList this leaves the limit text as it is in the layout.
            updateLimitDisplay(session);
        }catch(Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * Replaces each tab's content with an inflated view that carries a label and a top icon. Tabs
     * are looked up at indexes 0, 1 and 2, so the three-page adapter must already be attached.
     * getTabAt returns null for a missing index, and the call on it would throw.
     */
    private void setupTabs(){
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab,null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_addben,0,0);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getResources().getString(R.string.icon_BenList));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_bene,0,0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        TextView tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_benlist,0,0);
        tabLayout.getTabAt(2).setCustomView(tabThree);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Creates a new adapter on each call. Its item IDs come from a new pagerGeneration value,
        // so the fragment manager does not match its pages to fragments from an earlier adapter.
        AddBeneMain.TabPagerAdapter adapter = new AddBeneMain.TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new AddBeneficiaryFragment(), "Add");
        adapter.addFragment(new BeneficiaryListFragment(), "Beneficiaries");
        adapter.addFragment(new TransactionsFragment(), "Transactions");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onRechargeResult(SessionManager s, RechargeBean r, String r1, String r2) {
        if(s!=null){
            updateLimitDisplay(s);
        }
        else{
            updateLimitDisplay(session);
        }
    }

    /**
     * When online, shows the progress dialog and posts the user id, customer mobile and format,
     * with the reply arriving in onResponse through callback. When offline, it shows a warning
     * dialog and sends nothing.
     */
    public void loadBeneficiaries() {

        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                progressDialog.setMessage("Please wait Loading.....");
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.PARAM_USER_ID, session.getUserId());
                params.put(AppConstants.PARAM_CUSTOMER_MOBILE, session.getCustomerMobile());
                params.put(AppConstants.PARAM_FORMAT, AppConstants.FORMAT_VALUE);

                BeneficiaryListRequest.getInstance(this.getApplicationContext()).sendRequest(callback,
                        AppConstants.URL_BENEFICIARIES, params);

            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }

    /**
     * Follows the same pattern as loadBeneficiaries but shows no progress dialog and sends no
     * customer mobile. Its reply also arrives in onResponse.
     */
    public void loadLimit() {

        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {


                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.PARAM_USER_ID, session.getUserId());
                params.put(AppConstants.PARAM_FORMAT, AppConstants.FORMAT_VALUE);

                LimitRequest.getInstance(this.getApplicationContext()).sendRequest(callback,
                        AppConstants.URL_LIMIT, params);

            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }

    @Override
    public void onResponse(String response_code, String message) {
        try{
            dismissProgress();

            if (response_code.equals("0")) {
                // Replacing the adapter makes the tab layout rebuild its tabs from the new titles,
                // so setupTabs runs again below to restore the custom views.
                setupViewPager(viewPager);
                viewPager.setCurrentItem(defaultTab);
                // The list tab is chosen only when AppData.beneficiaries already holds entries;
                // an empty list keeps the add tab.
                if(AppData.beneficiaries.size()>0){
                    viewPager.setCurrentItem(beneListTab);
                }
                else{
                    viewPager.setCurrentItem(defaultTab);
                }
                setupTabs();
            } else if (response_code.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        }catch(Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
    /**
     * Recomputes the limit, saves it to the given session and displays it. Example: entries
     * (status "1", amount "500"), ("0", "200") and ("1", "250.5") give 750.5, which is stored as
     * "750.5" and shown after the label and two spaces. An empty list changes nothing. An amount
     * that fails to parse ends the method before setLimit, and the error is only printed.
     */
    public final void updateLimitDisplay(SessionManager sm){
        try{
            if(AppData.limitList.size()>0){
                double limit = 0;
                // sum the limits of all entries whose status is "1"
                for(int k=0; k<AppData.limitList.size();k++){
                    if(AppData.limitList.get(k).getStatus().equals("1")){
                        limit = (limit + Double.parseDouble(AppData.limitList.get(k).getAmount()));
                    }
                }
                sm.setLimit(Double.toString(limit));
                // The value is read back from the session and reformatted through Double, so the
                // display shows whatever sm.getLimit returns after setLimit.
                ekoLimitText.setText(AppConstants.LIMIT_LABEL + "  " + Double.valueOf(sm.getLimit()).toString());
            }
        }catch(Exception e){
            e.printStackTrace();

        }
    }

    /**
     * Keeps fragments and titles in two parallel lists, so index i of each list belongs to page i.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();
        /**
         * The upper 32 bits hold the generation and the lower bits the position. The first adapter
         * yields IDs 0, 1 and 2, and the second yields 4294967296, 4294967297 and 4294967298.
         * FragmentPagerAdapter tags fragments by these IDs, so pages of a replaced adapter are not
         * reused by the new one.
         */
        private final long idBase = ((long) pagerGeneration++) << 32;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return idBase + position;
        }

        /**
         * Pages appear in the order of these calls. Each call adds a fragment and its title
         * together, which keeps the two lists aligned.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
