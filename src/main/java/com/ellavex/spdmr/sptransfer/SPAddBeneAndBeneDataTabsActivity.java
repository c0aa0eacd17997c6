/*
 * Shows a three-tab screen of the customer's beneficiaries, transactions and an add-beneficiary
 * form, with the card balance and daily limit from the session in the header. onCreate fills the
 * header and sends two fetches: the beneficiary list, and the details for the session's customer
 * number. It then builds the pager and gives each tab a custom view. Both fetches reply to
 * onResponse, which rebuilds the pager and tabs on code "0", switches to customer registration on
 * "24" and otherwise shows a warning. Page ids come from the activity-wide counter nextPageId, so
 * the pages of a rebuilt adapter never reuse an earlier adapter's ids.
 */
package com.ellavex.spdmr.sptransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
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

import app.beneficiary2.AddBeneficiaryFragment;
import app.beneficiary2.BeneficiaryListFragment;
import app.beneficiary2.TransactionListFragment;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dialog.MessageDialog;

import session.SessionManager;

import listener.ResponseListener;

import requests.BeneficiaryFetchRequest;

import config.AppConstants;
import common.NetworkUtils;

/**
 * Hosts three tabs (beneficiary list, transactions, add beneficiary). Both fetch requests report
 * back to this activity through onResponse.
 */
public class SPAddBeneAndBeneDataTabsActivity extends AppCompatActivity implements ResponseListener {

    public static final String TAG = SPAddBeneAndBeneDataTabsActivity.class.getSimpleName();

    static {
        // Runs once when the class loads, before any instance inflates views, so vector drawable
        // resources can be used through AppCompat on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public TextView cardText, limitText;
    public ImageView backButton;
    public CoordinatorLayout coordinatorLayout;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public Context context;

    public ProgressDialog progressDialog;
    public SessionManager sessionManager;
    public ResponseListener apiListener;
    public Toolbar toolbar;

    public Bundle savedState;

    /**
     * Kept on the activity rather than the adapter so it keeps counting across rebuilds. The first
     * adapter's pages get ids 0, 1 and 2, and the adapter built on a "0" reply gets 3, 4 and 5.
     */
    private long nextPageId;

    /**
     * Checks isShowing first so it can run on every reply, including a reply to loadBeneficiaries,
     * which never showed the dialog.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Replaces each tab's default label with an inflated custom_tab text view that carries a
     * string and an icon above it. tabLayout must already be bound to a pager whose adapter has
     * three pages. With fewer pages getTabAt returns null and the call throws, and the callers
     * catch and report that.
     */
    private void setupTabs() {
        TextView tab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tab.setText(getApplicationContext().getResources().getString(R.string.icon_BenList));
        tab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tab);

        TextView tab1 = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tab1.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        tab1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tab1);

        TextView tab2 = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tab2.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        tab2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tab2);
    }

    /**
     * Builds a new adapter on every call, so a second call drops the current fragments. The titles
     * given here are hidden once setupTabs puts its custom views on the tabs.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BeneficiaryListFragment(), "Beneficiaries");
        adapter.addFragment(new TransactionListFragment(), "Transactions");
        adapter.addFragment(new AddBeneficiaryFragment(), "Add");
        viewPager.setAdapter(adapter);
    }

    /**
     * Checks first so that a second request sent while the dialog is up does not show it again.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Shows no progress dialog, unlike loadBeneficiaryDetails. The result arrives in onResponse
     * through apiListener.
     */
    public void loadBeneficiaries() {

        try {
            // When offline nothing is sent and only a warning appears, so onResponse is not called
            // for this attempt.
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_USER_ID, sessionManager.getUserId());
                params.put(AppConstants.KEY_PLATFORM, AppConstants.PLATFORM_ANDROID);

                BeneficiaryFetchRequest.getInstance(getApplicationContext())
                        .execute(apiListener, AppConstants.URL_BENEFICIARY_FETCH, params);

            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {

            // Any exception here is logged under TAG and sent to the crash reporter instead of
            // being thrown, so onCreate goes on to build the pager.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    /**
     * Uses the same apiListener as loadBeneficiaries, so onResponse cannot tell which request a
     * reply belongs to.
     */
    public void loadBeneficiaryDetails(final String cnumber) {

        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                progressDialog.setMessage("Please wait Loading.....");
                // The dialog was made non-cancelable in onCreate, so it stays up until onResponse
                // calls dismissProgress.
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_USER_ID, sessionManager.getUserId());
                // The id is "d" followed by the millisecond clock, so two requests sent in the
                // same millisecond carry the same id.
                params.put(AppConstants.KEY_REQUEST_ID, "d" + System.currentTimeMillis());
                params.put(AppConstants.KEY_CUSTOMER_NO, cnumber);
                params.put(AppConstants.KEY_PLATFORM, AppConstants.PLATFORM_ANDROID);

                BeneficiaryFetchRequest.getInstance(getApplicationContext())
                        .execute(apiListener, AppConstants.URL_BENEFICIARY_DETAILS, params);

            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and before the layout is inflated, so the keyboard stays
        // hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spaddben_benlist_tabs);

        this.context = this;
        this.savedState = savedInstanceState;
        this.apiListener = this;

        sessionManager = new SessionManager(getApplicationContext());

        //progress dialog
        progressDialog = new ProgressDialog(context);
        // Back cannot close the dialog, so it closes only through dismissProgress.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        cardText = (TextView) findViewById(R.id.card);
        // Whatever the session returns passes through Double, so a balance of 250 is shown as the
        // label followed by "250.0".
        cardText.setText(AppConstants.LABEL_CARD_BALANCE + Double.valueOf(sessionManager.getCardBalance()).toString());

        limitText = (TextView) findViewById(R.id.limit);
        limitText.setText(AppConstants.LABEL_LIMIT + Double.valueOf(sessionManager.getDailyLimit()).toString());

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The header's own back arrow acts like the system back button.
                onBackPressed();
            }
        });


        try {

            // Both requests are sent before the pager and tabs are built below.
            loadBeneficiaries();

            loadBeneficiaryDetails(sessionManager.getCustomerNumber());

            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);

            tabLayout = (TabLayout) findViewById(R.id.tabs);
            // Must follow setAdapter so the tab layout can create one tab per page, and must come
            // before setupTabs, which reads those tabs.
            tabLayout.setupWithViewPager(viewPager);

            setupTabs();

        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

            e.printStackTrace();
        }
    }


    @Override
    public void onResponse(String webResponse, String message) {

        try {

            dismissProgress();

            // A "0" reply to either request builds a new adapter and fragments. Because the tab
            // layout regenerates its tabs from the new adapter, the custom tab views have to be
            // applied again.
            if (webResponse.equals("0")) {

                setupViewPager(viewPager);
                setupTabs();

            } else if (webResponse.equals("24")) {

                // "24": the customer is not registered; the registration opens instead, and the
                // OTC that confirms it brings the tabs back.
                startActivity(new Intent(context, SPCustomerRegisterActivity.class));
                // Finishing removes this screen from the back stack, so leaving registration does
                // not come back here.
                finish();

            } else if (webResponse.equals("ERROR")) {

                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops))
                        .setMessage(message).show();

            } else {
                // Any code other than "0", "24" or "ERROR" gets a generic server message, not the
                // one sent back.
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.server)).show();
            }

        } catch (Exception e) {

            // A null webResponse ends up here, because equals is called on it.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    /**
     * Holds fragments, titles and ids in three parallel lists that are filled only through
     * addFragment, so index i in each list describes the same page.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();
        private final List<Long> ids = new ArrayList<>();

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
            // FragmentPagerAdapter tags each fragment it attaches with this id and reuses an
            // attached fragment whose tag matches. Fresh ids from the shared counter make a
            // rebuilt adapter use its own new fragments.
            return ids.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
            // Post-increment: this page takes the current value and the next page gets the value
            // one higher.
            ids.add(nextPageId++);
        }

    }
}
