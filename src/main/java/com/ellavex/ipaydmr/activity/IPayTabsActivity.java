/*
 * Runs a remitter dashboard screen: a header with sender name and limits, a KYC banner, and a
 * three-page tabbed pager. onCreate reads the KYC flags from SessionManager to set up the banner,
 * then calls refreshDashboard. That method sends the remitter-info, transaction-list and
 * account-check requests with this activity as the callback and rebuilds the pager. Replies reach
 * onResponse by tag, which hides the progress dialog and then rebuilds the pager and header, shows
 * a toast, stores a charge total, or shows a warning. onResult sets selectedTab and reruns the
 * whole refresh. viewPager and tabLayout are first assigned in refreshDashboard, so onResponse
 * relies on that call having happened.
 */
package com.ellavex.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import crash.CrashReporter;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.ellavex.R;
import com.ellavex.model.RechargeBean;

import app.beneficiary.BeneficiaryFragment;
import app.beneficiary.BeneficiaryListFragment;
import app.beneficiary.TransactionListFragment;
import app.network2.GenericRequest;
import app.recharge.AccountCheckRequest;
import app.recharge.RemitterApi;

import dialog.MessageDialog;

import session.SessionManager;
import bank.BankRepository;

import listener.RechargeListener;
import listener.ResponseListener;
import tabs.TabChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import config.AppConstants;
import common.NetworkUtils;
import androidx.appcompat.app.AppCompatDelegate;

public class IPayTabsActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, RechargeListener, TabChangeListener {
    /**
     * Label passed to CrashReporter before each logged exception.
     */
    public final static String TAG = IPayTabsActivity.class.getSimpleName();
    /**
     * Static, so the last back-press time in milliseconds is shared by all instances and survives
     * the activity being recreated.
     */
    public static long lastBackPressedTime;
    public CoordinatorLayout coordinatorLayout;
    public ProgressDialog progressDialog;
    public SessionManager session;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public Bundle savedState;
    public Context context;
    /**
     * Holds this activity; every fetch passes it as the callback target, so replies arrive in
     * onResponse.
     */
    public ResponseListener rechargeListener;
    public TextView senderNameView,
            totalLimitView,
            totalConsumedView,
            totalRemainingView,
            kycView;
    /**
     * Holds this activity, typed as a TabChangeListener.
     */
    public TabChangeListener responseListener;
    /**
     * Holds this activity, typed as a RechargeListener.
     */
    public RechargeListener tabListener;
    /**
     * selectedTab is the page shown after a rebuild when banks are loaded; defaultTab 2 is the
     * third page, the add-beneficiary fragment, used when BankRepository.banks is empty.
     */
    public int selectedTab = 0, defaultTab = 2;
    public String gender = "FEMALE";

    static {
        // Runs once when the class loads, so the compound drawables set in setupTabIcons can come
        // from vector resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Posts user id, remitter number (under "mobile") and channel to the account-check URL. Of the
     * three fetches, only this one shows the progress dialog. When offline it shows a warning
     * dialog and sends nothing.
     */
    private void fetchBeneficiaryList() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
                // The dialog is not cancelable, so it stays up until onResponse calls
                // hideProgress.
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USER_ID, session.getUserId());
                params.put("mobile", session.getRemitterNumber());
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_ANDROID);
                AccountCheckRequest mCheckAccount = AccountCheckRequest.getInstance(context);
                mCheckAccount.sendRequest(rechargeListener, AppConstants.URL_ACCOUNT_CHECK, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(exception);
        }
    }

    /**
     * Guarded so a call on an already dismissed dialog does nothing; onResponse calls it for every
     * tag.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Replaces each tab's default view with an inflated custom_tab TextView that has its icon
     * drawn above the label. Indexes 0 to 2 follow the order in setupViewPager, and getTabAt
     * returns null unless the tab layout is linked to a pager with at least three pages. Because
     * TabLayout repopulates its tabs when the linked pager gets a new adapter, this must be rerun
     * after every setupViewPager call.
     */
    private void setupTabIcons() {
        TextView tab_IPAY_ben_dashboard_tab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tab_IPAY_ben_dashboard_tab.setText(getApplicationContext().getResources().getString(R.string.icon_BenList));
        tab_IPAY_ben_dashboard_tab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tab_IPAY_ben_dashboard_tab);

        TextView tab_IPAY_trn_dashboard_tab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tab_IPAY_trn_dashboard_tab.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        tab_IPAY_trn_dashboard_tab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tab_IPAY_trn_dashboard_tab);

        TextView tab_IPAY_ben_add_dashboard = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tab_IPAY_ben_add_dashboard.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        tab_IPAY_ben_add_dashboard.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tab_IPAY_ben_add_dashboard);
    }

    /**
     * Builds a new adapter with fresh fragment instances on each call. The add order fixes the
     * page index: 0 beneficiary list, 1 transactions, 2 add beneficiary.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BeneficiaryListFragment(), "Beneficiaries");
        adapter.addFragment(new TransactionListFragment(), "Transactions");
        adapter.addFragment(new BeneficiaryFragment(), "Add");
        viewPager.setAdapter(adapter);
    }

    /**
     * Guarded so repeated calls leave a visible dialog as it is.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Sends three requests (remitter info, transaction list, beneficiary list) and then rebuilds
     * the pager. It runs on create and on every onResult.
     */
    private void refreshDashboard() {
        try {
            fetchRemitterInfo();
            fetchTransactionList("1", "504");
            fetchBeneficiaryList();
            // The pager is looked up here rather than in onCreate, so onResponse can only rebuild
            // it after this has run once.
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            viewPager.setCurrentItem(selectedTab);
            // Chooses the start page. If BankRepository.banks has entries, selectedTab is used; if
            // it is empty, defaultTab is used. Example: after onResult(1, ...) with banks loaded
            // the Transactions page shows; with no banks the Add page shows.
            if (BankRepository.banks.size() > 0) {
                viewPager.setCurrentItem(selectedTab);
            } else {
                viewPager.setCurrentItem(defaultTab);
            }
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            // Linking regenerates the tabs from the adapter's titles, so the custom tab views are
            // applied after it.
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();
            // The total limit is remaining plus consumed, both parsed as int: remaining "7500" and
            // consumed "2500" give 10000, shown as "10000.0". A value that is not an integer
            // throws NumberFormatException into the catch below. Because this comes after the
            // pager setup, the tabs still work while the header text stays unset.
            int remaining_limit = Integer.parseInt(session.getRemainingLimit()) + Integer.parseInt(session.getConsumedLimit());
            senderNameView.setText(session.getSenderName() + " ( " + AppConstants.LABEL_MOBILE + session.getRemitterNumber() + " )");
            totalLimitView.setText(AppConstants.LABEL_TOTAL_LIMIT + Double.valueOf(remaining_limit).toString());
            totalConsumedView.setText(AppConstants.LABEL_TOTAL_CONSUMED + Double.valueOf(session.getConsumedLimit()).toString());
            totalRemainingView.setText(AppConstants.LABEL_TOTAL_REMAINING + Double.valueOf(session.getRemainingLimit()).toString());
        } catch (Exception exception) {
            exception.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(exception);
        }
    }

    /**
     * Posts user id, service code (the type argument), page and channel to the transaction-list
     * URL through GenericRequest. It shows no progress dialog, and when offline it shows a warning
     * instead.
     */
    public final void fetchTransactionList(String page, String type) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USER_ID, session.getUserId());
                params.put(AppConstants.KEY_SERVICE_CODE, type);
                params.put(AppConstants.KEY_PAGE, page);
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_ANDROID);
                GenericRequest mRemitter = GenericRequest.getInstance(context);
                mRemitter.sendRequest(rechargeListener, AppConstants.URL_TRANSACTION_LIST, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(exception);
        }
    }

    /**
     * Sends the remitter number under the key "remitter_id" through RemitterApi;
     * fetchBeneficiaryList sends the same number under "mobile".
     */
    public void fetchRemitterInfo() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USER_ID, session.getUserId());
                params.put("remitter_id", session.getRemitterNumber());
                params.put(AppConstants.KEY_CHANNEL, AppConstants.CHANNEL_ANDROID);
                RemitterApi mRemitter = RemitterApi.getInstance(context);
                mRemitter.sendRequest(rechargeListener, AppConstants.URL_REMITTER_INFO, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(exception);
        }
    }

    @Override
    public void onBackPressed() {
        // Exit only when back is pressed twice within two seconds
        if (lastBackPressedTime + 2000L > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Snackbar.make(coordinatorLayout, getString(R.string.exit), Snackbar.LENGTH_LONG).show();
        }
        // Updated on every press, including the one that exits. Example: a press at 0 ms shows the
        // snackbar and a press at 1500 ms exits. A press at 2500 ms instead shows the snackbar
        // again and restarts the window.
        lastBackPressedTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the KYC banner is handled; other views routed here do nothing.
            if (v.getId() == R.id.ipaykyc) {
                try {
                    // The session flags are rechecked at click time. The KYC screen opens only for
                    // flag "0" with status "REQUIRED"; any other state hides the banner.
                    if (session.getRemitterKycFlag().equals("0") && session.getRemitterKycStatus().equals("REQUIRED")) {
                        Intent intent = new Intent(context, IPayKycActivity.class);
                        startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else {
                        findViewById(R.id.ipaykyc).setVisibility(View.GONE);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().logException(exception);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(exception);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the window opens; it is set before the content view
        // is attached.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipay_tabs);
        context = this;
        savedState = savedInstanceState;
        // The listener fields and the static AppConstants listeners must point at this before
        // refreshDashboard, because every request takes rechargeListener as its callback.
        rechargeListener = this;
        tabListener = this;
        responseListener = this;
        AppConstants.LISTENER_RECHARGE = this;
        AppConstants.LISTENER_RESPONSE = this;
        selectedTab = 0;
        session = new SessionManager(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        // Non-cancelable, so the user cannot dismiss it; only hideProgress in onResponse closes
        // it.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        senderNameView = (TextView) findViewById(R.id.sendername);
        totalLimitView = (TextView) findViewById(R.id.totallimit);
        totalConsumedView = (TextView) findViewById(R.id.totalconsumed);
        totalRemainingView = (TextView) findViewById(R.id.totalremaining);
        kycView = (TextView) findViewById(R.id.ipaykyc);
        findViewById(R.id.ipaykyc).setOnClickListener(this);
        // There are three banner states. Flag "0" with "REQUIRED" gives a tappable prompt, flag
        // "0" with "UPLOADED" gives a scrolling notice, and anything else hides the banner.
        if (session.getRemitterKycFlag().equals("0") && session.getRemitterKycStatus().equals("REQUIRED")) {
            findViewById(R.id.ipaykyc).setVisibility(View.VISIBLE);
            kycView.setText(AppConstants.KYC_REQUIRED_TEXT);
        } else if (session.getRemitterKycFlag().equals("0") && session.getRemitterKycStatus().equals("UPLOADED")) {
            findViewById(R.id.ipaykyc).setVisibility(View.VISIBLE);
            kycView.setBackgroundResource(R.drawable.ic_transparent);
            // This comes after setOnClickListener (which makes the view clickable), so in the
            // uploaded state taps no longer reach onClick.
            kycView.setClickable(false);
            kycView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            kycView.setHorizontallyScrolling(true);
            kycView.setSingleLine(true);
            // Html.fromHtml parses the string as HTML. The message is repeated twice for the
            // marquee, which needs single-line mode, horizontal scrolling and the selected state
            // set below to animate.
            kycView.setText(Html.fromHtml("  " + session.getSenderName() + " " + AppConstants.KYC_UPLOADED_TEXT + "  " + session.getSenderName() + " " + AppConstants.KYC_UPLOADED_TEXT));
            kycView.setSelected(true);
            kycView.setTextColor(Color.parseColor("#FF9900"));
        } else {
            findViewById(R.id.ipaykyc).setVisibility(View.GONE);
        }
        // Runs last, once the session, dialog, header views and listeners all exist.
        refreshDashboard();
    }

    /**
     * Redraws only the header limits, using the passed session when it is non-null and the
     * activity's own otherwise; the pager is not touched.
     */
    @Override
    public void onRechargeResult(SessionManager session, RechargeBean rechargeBean, String balance, String type) {
        try {
            if (session != null) {
                int remaining_limit = Integer.parseInt(session.getRemainingLimit()) + Integer.parseInt(session.getConsumedLimit());
                senderNameView.setText(session.getSenderName() + " ( " + AppConstants.LABEL_MOBILE + session.getRemitterNumber() + " )");
                totalLimitView.setText(AppConstants.LABEL_TOTAL_LIMIT + Double.valueOf(remaining_limit).toString());
                totalConsumedView.setText(AppConstants.LABEL_TOTAL_CONSUMED + Double.valueOf(session.getConsumedLimit()).toString());
                totalRemainingView.setText(AppConstants.LABEL_TOTAL_REMAINING + Double.valueOf(session.getRemainingLimit()).toString());
            } else {
                int remaining_limit = Integer.parseInt(this.session.getRemainingLimit()) + Integer.parseInt(this.session.getConsumedLimit());
                senderNameView.setText(this.session.getSenderName() + " ( " + AppConstants.LABEL_MOBILE + this.session.getRemitterNumber() + " )");
                totalLimitView.setText(AppConstants.LABEL_TOTAL_LIMIT + Double.valueOf(remaining_limit).toString());
                totalConsumedView.setText(AppConstants.LABEL_TOTAL_CONSUMED + Double.valueOf(this.session.getConsumedLimit()).toString());
                totalRemainingView.setText(AppConstants.LABEL_TOTAL_REMAINING + Double.valueOf(this.session.getRemainingLimit()).toString());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(exception);
        }
    }

    @Override
    public void onResponse(String tag, String response) {
        try {
            // Called first so the dialog closes before any branch, including one that later
            // throws.
            hideProgress();
            // A null tag throws here and is caught below, so nothing else happens for that reply.
            if (tag.equals("TXN")) {
                // "TXN" redraws the header with the same limit arithmetic as refreshDashboard,
                // then rebuilds the pager with the bank-based page choice.
                int remaining_limit = Integer.parseInt(session.getRemainingLimit()) + Integer.parseInt(session.getConsumedLimit());
                senderNameView.setText(session.getSenderName() + " ( " + AppConstants.LABEL_MOBILE + session.getRemitterNumber() + " )");
                totalLimitView.setText(AppConstants.LABEL_TOTAL_LIMIT + Double.valueOf(remaining_limit).toString());
                totalConsumedView.setText(AppConstants.LABEL_TOTAL_CONSUMED + Double.valueOf(session.getConsumedLimit()).toString());
                totalRemainingView.setText(AppConstants.LABEL_TOTAL_REMAINING + Double.valueOf(session.getRemainingLimit()).toString());
                setupViewPager(viewPager);
                viewPager.setCurrentItem(selectedTab);
                if (BankRepository.banks.size() > 0) {
                    viewPager.setCurrentItem(selectedTab);
                } else {
                    viewPager.setCurrentItem(defaultTab);
                }
                setupTabIcons();
            } else if (tag.equals("IPAYH0")) {
                // "IPAYH0" rebuilds the pager at selectedTab without checking
                // BankRepository.banks.
                setupViewPager(viewPager);
                viewPager.setCurrentItem(selectedTab);
                setupTabIcons();
            } else if (tag.equals("IPAYH1")) {
                // "IPAYH1" and "RGH1" show the response text as a long toast.
                Toast.makeText(context, response, Toast.LENGTH_LONG).show();
            } else if (tag.equals("RGH1")) {
                Toast.makeText(getApplicationContext(), response, Toast.LENGTH_LONG).show();
            } else if (tag.equals("DIS")) {
                // "DIS" expects a JSON object. getString throws JSONException if any of the four
                // keys is missing, so the total charge in the session is then left unchanged.
                JSONObject dataObject = new JSONObject(response);
                dataObject.getString("amt");
                dataObject.getString("discount");
                dataObject.getString("returnonsurcharge");
                String gst = dataObject.getString("total");
                session.setTotalCharge(gst);
            } else {
                // Any other tag shows the raw response as a warning message.
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(response)
                        .show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(exception);
        }
    }

    /**
     * Only selected is used. The full refresh sends all three requests again and replaces the
     * pager and its fragments.
     */
    @Override
    public void onResult(int selected, String mobile, String flag) {
        try {
            selectedTab = selected;
            refreshDashboard();
        } catch (Exception exception) {
            exception.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(exception);
        }
    }

    /**
     * Keeps two parallel lists, which addFragment keeps the same length, so index i gives both a
     * fragment and its title. getItem returns the stored instance rather than creating a new one.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // An index at or beyond the list size throws IndexOutOfBoundsException.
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
}
