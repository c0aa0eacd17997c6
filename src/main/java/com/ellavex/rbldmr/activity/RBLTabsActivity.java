/*
 * Hosts a three-page tabbed screen (beneficiary list, transactions, add form) with a header
 * showing the sender's name, gender icon and monthly limit. On creation it binds its views,
 * registers itself in static AppConstants fields, and runs initializeScreen. That method sends
 * three network requests, builds the pager and tab icons, and fills the header from the session.
 * Replies come back through onResponse keyed by a status string, and a "BDL0" reply rebuilds the
 * pager with a fresh adapter. The progress dialog is shared across all of this: it is shown for
 * the transactions request and hidden on any reply.
 */
package com.ellavex.rbldmr.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import app.rbl.beneficiary.BeneficiariesFragment;
import app.rbl.beneficiary.CreateBeneficiaryFragment;
import app.rbl.beneficiary.TransactionsFragment;

import app.network.BeneficiaryListRequest;
import app.network.RghRequest;

import app.network.AccountEnquiryRequest;

import config.AppConstants;
import common.NetworkUtils;

import session.SessionManager;
import state.AppState;
import dialog.MessageDialog;
import listener.RechargeListener;
import listener.ResponseListener;
import tabs.TabChangeListener;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The instance is its own listener for all three interfaces, so network replies, header refreshes
 * and tab requests all land on the same object.
 */
public class RBLTabsActivity extends AppCompatActivity implements ResponseListener, RechargeListener, TabChangeListener {
    public static final String TAG = RBLTabsActivity.class.getSimpleName();

    static {
        // Runs once when the class loads, before any instance exists, so drawable ids passed to
        // views later, as in setupTabIcons, can resolve vector resources through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TextView backView, senderNameView,
            limitView;
    public ImageView genderView;
    public Context context;
    public ResponseListener responseListener;
    public RechargeListener balanceListener;
    public TabChangeListener resultListener;
    public Bundle savedState;
    public ProgressDialog progressDialog;
    public SessionManager session;
    /**
     * Compared with session.getGender(); only an exact match swaps the icon to ic_woman, and any
     * other value keeps the layout's own drawable.
     */
    public String gender = "FEMALE";
    /**
     * Page to show after a beneficiary reply; seeded from AppConstants.DEFAULT_TAB and overwritten
     * by onResult.
     */
    public int selectedTab = 0;
    /**
     * Index 2 is the "Add" page in setupViewPager's order, used when the beneficiary list comes
     * back empty.
     */
    public int defaultTab = 2;
    /**
     * Counts adapters built by this activity; each TabPagerAdapter takes the current value for its
     * item-id base.
     */
    private int pagerGeneration = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rbl_tabs);
        context = this;
        savedState = savedInstanceState;
        responseListener = this;
        balanceListener = this;
        resultListener = this;
        // These static fields let code outside this class call back into the activity; each
        // onCreate overwrites them, so the newest instance is the one reached.
        AppConstants.RECHARGE_LISTENER = this;
        AppConstants.RESULT_LISTENER = this;
        selectedTab = AppConstants.DEFAULT_TAB;
        session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        // Not cancelable: the dialog stays up until hideProgressDialog runs from onResponse.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        genderView = (ImageView) findViewById(R.id.gender);
        backView = (TextView) findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        senderNameView = (TextView) findViewById(R.id.sendername);
        limitView = (TextView) findViewById(R.id.limit);
        // Runs again from onResult, so everything it does must tolerate being repeated on an
        // already built screen.
        initializeScreen();
    }

    /**
     * Each call resends all three requests and builds a new adapter; the catch below stops the
     * remaining steps at the first exception.
     */
    private void initializeScreen() {
        try {
            // The three requests are sent before the pager exists; their replies are expected to
            // come back later through onResponse, which needs viewPager and tabLayout set by
            // then.
            fetchBeneficiaries();
            fetchRemitterDetails();
            fetchTransactions();
            viewPager = (ViewPager) findViewById(R.id.viewpager);

            setupViewPager(viewPager);

            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();
            // equals is called on the session value, so a null gender throws here and the catch
            // skips the name and limit lines below.
            if (session.getGender().equals(gender)) {
                genderView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_woman));
            }
            senderNameView.setText(session.getSenderName());
            // Double's toString always shows a decimal part, so a limit of 25000 reads "Available
            // Monthly Limit ₹ 25000.0".
            limitView.setText("Available Monthly Limit \u20B9 " + Double.valueOf(session.getMonthlyLimit()).toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
        }
    }

    /**
     * Sends login id, session id, remitter code and channel; no dialog is shown, and the reply
     * arrives later in onResponse. When offline, only a warning dialog appears and nothing is
     * sent.
     */
    public void fetchBeneficiaries() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                Map<String, String> map = new HashMap<>();
                map.put(AppConstants.KEY_LOGIN_ID, session.getLoginId());
                map.put("SessionID", session.getSessionId());
                map.put("RemitterCode", session.getRemitterCode());
                map.put(AppConstants.KEY_CHANNEL, AppConstants.VALUE_CHANNEL);
                BeneficiaryListRequest.getInstance(getApplicationContext()).sendRequest(responseListener,
                        AppConstants.ACTION_FETCH_BENEFICIARIES, map);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
        }
    }

    public void fetchTransactions() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                // Only this request shows the progress dialog; any reply to onResponse hides
                // it, so a faster reply to another request can close it before transactions
                // arrive.
                progressDialog.setMessage(AppConstants.MESSAGE_LOADING);
                showProgressDialog();
                Map<String, String> map = new HashMap<>();
                map.put(AppConstants.KEY_LOGIN_ID, session.getLoginId());
                map.put("SessionID", session.getSessionId());
                map.put("RemitterCode", session.getRemitterCode());
                map.put(AppConstants.KEY_CHANNEL, AppConstants.VALUE_CHANNEL);
                RghRequest.getInstance(getApplicationContext()).sendRequest(responseListener,
                        AppConstants.ACTION_FETCH_TRANSACTIONS, map);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
        }
    }

    /**
     * Unlike the other two requests, this one carries only the login id and channel.
     */
    public void fetchRemitterDetails() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                Map<String, String> map = new HashMap<>();
                map.put(AppConstants.KEY_LOGIN_ID, session.getLoginId());
                map.put(AppConstants.KEY_CHANNEL, AppConstants.VALUE_CHANNEL);

                AccountEnquiryRequest.getInstance(getApplicationContext()).sendRequest(responseListener,
                        AppConstants.ACTION_REMITTER_DETAILS, map);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
        }
    }

    /**
     * Page order here (0 Beneficiaries, 1 Transactions, 2 Add) must stay in step with the tab
     * indices in setupTabIcons and with defaultTab.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BeneficiariesFragment(), "Beneficiaries");
        adapter.addFragment(new TransactionsFragment(), "Transactions");
        adapter.addFragment(new CreateBeneficiaryFragment(), "Add");
        viewPager.setAdapter(adapter);
    }

    /**
     * An inner (non-static) class so its field initializer can read and bump the activity's
     * pagerGeneration.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();
        /**
         * Post-increment gives the first adapter base 0 and the second 1 << 32 = 4294967296, so
         * page 1 of the second adapter has id 4294967297. FragmentPagerAdapter tags fragments by
         * item id, so new ids stop it from reattaching fragments left by an earlier adapter.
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
            // Positions stay far below 2^32, so ids from different adapters never collide.
            return idBase + position;
        }

        /**
         * Appends to both lists together so titles.get(position) matches fragments.get(position);
         * calls must come before the adapter is set on the pager.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    /**
     * Reads only sessionManager; the recharge bean, status code and message are ignored. A null
     * sessionManager falls back to this activity's own session.
     */
    @Override
    public void onRechargeResult(SessionManager sessionManager, RechargeBean rechargeBean, String statusCode, String statusMsg) {
        try {
            if (sessionManager != null) {
                senderNameView.setText(sessionManager.getSenderName());
                // Same formatting as in initializeScreen, so both paths show the limit
                // identically.
                limitView.setText("Available Monthly Limit \u20B9 " + Double.valueOf(sessionManager.getMonthlyLimit()).toString());
            } else {
                senderNameView.setText(session.getSenderName());
                limitView.setText("Available Monthly Limit \u20B9 " + Double.valueOf(session.getMonthlyLimit()).toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
        }

    }

    @Override
    public void onResponse(String status, String message) {
        try {
            // Runs before the status is inspected, so every reply, whatever its status, closes the
            // dialog.
            hideProgressDialog();
            // Only "BDL0" rebuilds the pager; "RGH0" is ignored, "RGH1" shows a toast and every
            // other status, "ERROR" included, opens the same message dialog, but for the sender
            // lookup: "QR0" refreshes the header and "QR1" opens the sender registration.
            if (status.equals("BDL0")) {
                // Setting a new adapter makes the TabLayout linked by setupWithViewPager rebuild
                // its tabs from the adapter titles. That drops the custom tab views, which is why
                // setupTabIcons runs again below.
                setupViewPager(viewPager);
                viewPager.setCurrentItem(selectedTab);
                // With selectedTab 1 and zero beneficiaries, the pager first moves to page 1 and
                // then ends on page 2, the Add form.
                if (AppState.beneficiaries.size() > 0) {
                    viewPager.setCurrentItem(selectedTab);
                } else {
                    viewPager.setCurrentItem(defaultTab);
                }
                setupTabIcons();
            } else if (status.equals("RGH0")) {
                // nothing to do for RGH0
            } else if (status.equals("RGH1")) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

            } else if (status.equals("QR0")) {
                // Refreshes the header from this activity's session by reusing the recharge
                // callback with a null bean.
                onRechargeResult(session, null, status, message);
            } else if (status.equals("QR1")) {
                // An unknown sender is registered first.
                startActivity(new Intent(context, RBLCreateSenderActivity.class));
            } else if (status.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
        }
    }

    private void showProgressDialog() {
        // Guarded so a second request started while the dialog is up does not show it again.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgressDialog() {
        // Guarded so a reply that arrives when nothing is showing does nothing.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void setupTabIcons() {
        // Inflated with no parent, and the layout's root must be a TextView or the cast throws.
        // getTabAt(0..2) assumes the three tabs already exist, so this must run after the
        // TabLayout is linked to a populated adapter.
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.icon_BenList));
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

    /**
     * The status and message are unused; only the index matters, and the whole screen is rebuilt
     * with three new requests.
     */
    @Override
    public void onResult(int tabIndex, String status, String message) {
        try {
            // Stored before the requests go out; onResponse reads it when the beneficiary reply
            // arrives to pick the page.
            selectedTab = tabIndex;
            initializeScreen();
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
        }
    }

}
