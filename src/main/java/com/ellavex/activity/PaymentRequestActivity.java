/*
 * Shows a two-tab screen: the first tab creates a payment request and the second lists payment
 * requests. onCreate sets up the toolbar first and then, in order, fills a pager adapter with the
 * two fragments, ties the TabLayout to the pager, and swaps in icon-and-text tab views. Any
 * exception while wiring the pager and tabs is logged to Crashlytics, and the screen stays open
 * with whatever was set up before the failure.
 */
package com.ellavex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.home.CreatePaymentRequestFragment;
import app.home.PaymentRequestListFragment;

import com.google.android.material.tabs.TabLayout;
import com.ellavex.R;

import java.util.ArrayList;
import java.util.List;

import session.SessionManager;

public class PaymentRequestActivity extends AppCompatActivity {

    public static final String TAG = PaymentRequestActivity.class.getSimpleName();

    public Context mContext;
    public Bundle savedState;

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    public SessionManager session;


    /**
     * Puts an inflated custom view on tab 0 and tab 1, replacing the default title text. It relies
     * on setupWithViewPager having already created one tab per adapter page. With fewer than two
     * pages, getTabAt returns null and the resulting exception is caught in onCreate.
     */
    private void addCustomTabs(){

        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.icon_payment));
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_request, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getResources().getString(R.string.icon_allrequest));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);

    }

    /**
     * The order of the addFragment calls fixes the tab indexes: 0 is the create fragment and 1 is
     * the list fragment. addCustomTabs styles the tabs by those same indexes, so reordering here
     * mismatches the icons.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new CreatePaymentRequestFragment(), "Payment Request");
        adapter.addFragment(new PaymentRequestListFragment(), "All Payment Request");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_and_list_tabs);
        mContext = this;
        savedState = savedInstanceState;
        session = new SessionManager(getApplicationContext());


        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.payment_request));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        try {
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);

            tabLayout = (TabLayout) findViewById(R.id.tabs);
            // Builds the tabs from the adapter's getCount and getPageTitle, so the adapter must be
            // set before this call.
            tabLayout.setupWithViewPager(viewPager);

            // Must run after setupWithViewPager, because before that the tabs it styles do not
            // exist yet.
            addCustomTabs();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Keeps pages and titles in two parallel lists. addFragment is the only place that appends to
     * them, so index i of each list always belongs to the same page. A position at or beyond
     * getCount throws IndexOutOfBoundsException.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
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
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title){
            fragments.add(fragment);
            titles.add(title);
        }
    }

}
