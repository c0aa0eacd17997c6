/*
 * Hosts three money pages in a tabbed pager: a beneficiary list, a transaction list and an
 * add-beneficiary form, in that order. onCreate sets up the toolbar and session and calls
 * initTabs. initTabs fills the pager through setupPagerAdapter and picks the starting page from
 * AppData.clareBeneficiaries. It then binds the tab strip and gives each tab an icon-and-text
 * view. The activity stores itself in AppConstants.currentActivity, and its response callback does
 * nothing.
 */
package com.ellavex.clare.clareactivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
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

import app.ui.fragment.AddBeneficiaryFragment;
import app.ui.fragment.BeneficiaryListFragment;
import app.ui.fragment.TransactionListFragment;

import java.util.ArrayList;
import java.util.List;

import listener.ResponseListener;

import config.AppConstants;

import session.SessionManager;

import data.AppData;

public class MoneyIconTextTabsActivity extends AppCompatActivity implements ResponseListener {

    public Context activityContext;
    public Bundle savedState;
    public static final String TAG = MoneyIconTextTabsActivity.class.getSimpleName();

    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public SessionManager session;
    public ProgressDialog progressDialog;
    public ResponseListener listener;
    /**
     * Page opened when beneficiaries exist; onCreate resets it to 0 before initTabs runs.
     */
    public int selectedTab = 0;
    /**
     * Index of the add page in setupPagerAdapter's order; used when the beneficiary list is empty.
     */
    public int fallbackTab = 2;
    /**
     * Keeps fragments and titles in two lists that addFragment grows together, so a position
     * indexes the same page in both.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager fm) {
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

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
    /**
     * The order of the addFragment calls sets the page indexes that fallbackTab and
     * setupCustomTabs depend on.
     */
    private void setupPagerAdapter(ViewPager viewPager) {
        MoneyIconTextTabsActivity.TabsPagerAdapter adapter = new MoneyIconTextTabsActivity.TabsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BeneficiaryListFragment(), "Beneficiary");
        adapter.addFragment(new TransactionListFragment(), "Transaction");
        adapter.addFragment(new AddBeneficiaryFragment(), "Add");
        viewPager.setAdapter(adapter);
    }
    /**
     * Replaces the content of the three tabs with inflated text views that show an icon above the
     * label. It must run after setupWithViewPager has created the tabs; otherwise getTabAt returns
     * null and the call throws, which initTabs catches and logs.
     */
    public final void setupCustomTabs() {
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.Beneficiaries));
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);

        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        TextView tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tabThree);

    }
    public final void initTabs() {
        try {
            viewPager = (ViewPager) findViewById(R.id.viewpager);

            setupPagerAdapter(viewPager);
            // Keeps the list page, the add page's reload target, alive from the start.
            viewPager.setOffscreenPageLimit(2);

            viewPager.setCurrentItem(selectedTab);

            // If AppData.clareBeneficiaries is empty, the pager opens on tab 2, the Add page. Otherwise it
            // opens on selectedTab.
            if (AppData.clareBeneficiaries.size() > 0)
                viewPager.setCurrentItem(selectedTab);
            else
                viewPager.setCurrentItem(fallbackTab);

            // The tab strip is bound after the current page is set, so setupWithViewPager selects
            // the tab for that page.
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            setupCustomTabs();

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onResponse(String s, String s2) {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The soft input mode is set before super.onCreate, so the keyboard stays hidden when the
        // screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clare_icon_text_tabs);
        activityContext = this;
        // Published in a static AppConstants field, where other code can reach this activity.
        AppConstants.currentActivity = this;
        savedState = savedInstanceState;
        listener = this;
        session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(activityContext);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title joins the current account name with the session token in parentheses.
        toolbar.setTitle(AppData.current.getName() + "( " + session.getToken() + " )");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {
            selectedTab = 0;
            initTabs();
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }
}
