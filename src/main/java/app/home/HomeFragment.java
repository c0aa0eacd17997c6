/*
 * Runs a home screen fragment that shows a scrolling notice, a banner slider, a grid of service
 * tiles picked from session flags, sales targets, and a card for the last recharge. Tile clicks
 * either open other screens or send network requests. Every request replies through this
 * fragment's onResponse, which clears the loading indicator, touch block and progress dialog, then
 * branches on the reply tag to update views, show a message or move to the login screen. onCreate
 * must run before onCreateView, because the view code reads the session, listeners and progress
 * dialog that onCreate creates. A partner-key reply opens EkoPay for a result, and that result
 * triggers a full home refresh.
 */
package app.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import bannerslider.banners.Banner;
import bannerslider.banners.DrawableBanner;
import bannerslider.banners.RemoteBanner;
import bannerslider.events.OnBannerClickListener;
import bannerslider.views.BannerSlider;

import com.ellavex.R;
import com.ellavex.activity.DMRHistoryActivity;
import com.ellavex.activity.DyanmicActivity;
import com.ellavex.activity.GPlayActivity;
import com.ellavex.activity.HistoryActivity;
import com.ellavex.activity.LoadMoneyActivity;
import com.ellavex.activity.LoginActivity;
import com.ellavex.activity.OperatorsActivity;
import com.ellavex.activity.ReportServicesActivity;
import com.ellavex.activity.ScanPayActivity;
import com.ellavex.clare.clareactivity.ClareMoneyActivity;
import com.ellavex.rbldmr.activity.RBLTabsActivity;
import com.ellavex.spdmr.sptransfer.SPAddBeneAndBeneDataTabsActivity;
import com.ellavex.ekodmr.eko.MoneyActivity;
import com.ellavex.ekosettlement.act.EkoSettlementActivity;
import com.ellavex.settlement.act.SettlementActivity;
import com.ellavex.ipaydmr.activity.MoneyIPayActivity;
import com.ellavex.ipaykyc.KYCIPayActivity;
import com.ellavex.model.HomeTabBean;
import com.ellavex.model.RechargeBean;
import com.ellavex.upiqrcode.UPIPayActivity;
import com.ellavex.usingupi.activity.AcceptPaymentActivity;
import com.ellavex.usingupi.activity.UsingMobRobUPIActivity;
import com.ellavex.usingupi.activity.UsingUPIActivity;

import in.co.eko.ekopay.EkoPayActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.HomeTabGridAdapter;
import ads.AdConfig;
import ads.AdManager;
import crash.CrashReporter;
import data.AppData;
import dialog.MessageDialog;
import listener.RechargeListener;
import listener.ResponseListener;
import app.network2.BannerApi;
import app.network2.LogoutHandler;
import app.network2.StatusRequest;
import app.network2.ProfileFetcher;
import session.SessionManager;

import org.json.JSONObject;

import config.AppConstants;
import common.NetworkUtils;
import common.Preferences;

/**
 * Click handling serves the two floating buttons. ResponseListener receives every network reply,
 * and RechargeListener receives recharge and logout notifications from code that holds this
 * fragment through the static AppConstants fields set in onCreate.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ResponseListener, RechargeListener {
    /**
     * Passed to CrashReporter.log before each recorded exception, and used as the log tag in
     * onActivityResult.
     */
    public static final String TAG = "a";
    public Preferences dataHelper;
    /**
     * Copied from AppConstants.rechargeCallback once in onCreate, so a later change to that static
     * field is not seen here. onResponse notifies it after a SUCCESS reply and skips it when it is
     * null.
     */
    public RechargeListener sharedCallback;
    public BannerSlider bannerSlider;
    // Request code for the EkoPay screen
    public int requestCode = 10923;
    /**
     * Starts as "0" and then holds the raw text of the latest tag "100" reply, which onResponse
     * parses back out of this field.
     */
    public String responseBody = "0";
    public CoordinatorLayout coordinatorLayout;
    /**
     * Looked up in onCreateView, except the recharge fields from providerText to
     * rechargeStatusText. showLastRecharge looks those up only when the stored stamp and the
     * current time format to the same string, so they stay null until that happens.
     */
    public TextView marqueeText, textView, providerText, mobileNumberText, amountText, rechargeTimeText, rechargeStatusText, saleTargetText, remainingTargetText;
    public GridView gridViewTab;
    public HomeTabGridAdapter homeGridAdapter;
    public SessionManager session;
    public View rootView;
    /**
     * Set to this fragment in onCreate. Every network helper receives it, so every reply lands in
     * onResponse.
     */
    public ResponseListener responseListener;
    public RechargeListener rechargeListener;
    /**
     * Created non-cancelable in onCreate. fetchPartnerKey and fetchProfile show it, and
     * hideProgress at the top of onResponse dismisses it.
     */
    public ProgressDialog prgDialog;

    /**
     * These fields, through PartnerName, are filled from a partner-key reply whose statuscode is
     * SUCCESS and are forwarded unchanged as EkoPay extras. They keep the last successful values
     * until the next such reply.
     */
    public String environment = "", product = "";
    public String secretKeyTimestamp = "", secretKey = "", developerKey = "", initiatorId = "", callbackUrl = "";
    public String userCode = "", initiatorLogoUrl = "";
    public String PartnerName = "";

    /**
     * The framework recreates fragments through a public no-argument constructor, so all setup is
     * done in onCreate and onCreateView instead.
     */
    public HomeFragment() {
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorhome);
        // The indicator starts hidden. The refresh paths show it, and onResponse hides it.
        rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);

        marqueeText = (TextView) rootView.findViewById(R.id.marqueetext);
        // The bar first fills its parent so the text can lay out. The posted runnable below then
        // pins the size it measured.
        marqueeText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Notice text of one character or fewer hides the bar. For example, "" and "x" are hidden,
        // while "ab" is shown, rendered as HTML.
        if (session.getMarqueeText().length() > 1) {
            marqueeText.setText(Html.fromHtml(session.getMarqueeText()));
            // A single-line TextView scrolls as a marquee only while it is selected, so
            // setSelected(true) is what starts the scrolling.
            marqueeText.setSingleLine(true);
            marqueeText.setSelected(true);
        } else {
            marqueeText.setVisibility(View.GONE);
        }

        // post runs after layout, so getWidth and getHeight return real pixel sizes rather than
        // the zero they give before layout. A bar that was set to GONE above measures 0 by 0.
        marqueeText.post(new Runnable() {
            @Override
            public void run() {
                int textViewWidth = marqueeText.getWidth();
                int textViewHeight = marqueeText.getHeight();
                // Set Width, Height
                marqueeText.setLayoutParams(new RelativeLayout.LayoutParams(textViewWidth, textViewHeight));
            }
        });
        bannerSlider = (BannerSlider) rootView.findViewById(R.id.banner_slider1);
        // The banner request only starts here. The slider is filled later, in loadBanners(), when
        // onResponse receives tag "899".
        fetchBanners();
        textView = (TextView) rootView.findViewById(R.id.textbox);
        gridViewTab = (GridView) rootView.findViewById(R.id.gridviewtab);
        setupTabs();
        textView.setText(getString(R.string.recharge_paybills));
        saleTargetText = (TextView) rootView.findViewById(R.id.saletarget);
        remainingTargetText = (TextView) rootView.findViewById(R.id.remainingtarget);
        // Both targets are shown exactly as the session stores them, with no formatting.
        saleTargetText.setText(session.getSaleTarget());
        remainingTargetText.setText(session.getRemainingTarget());
        // Fills or hides the last-recharge card from the session values.
        showLastRecharge();
        // Both buttons route to onClick, which branches on the view id.
        rootView.findViewById(R.id.refresh_fab).setOnClickListener(this);
        rootView.findViewById(R.id.fab_report).setOnClickListener(this);

        return rootView;
    }

    /**
     * The isShowing check makes this safe to call on every reply, including replies to requests
     * that never opened the dialog.
     */
    private void hideProgress() {
        if (prgDialog.isShowing()) {
            prgDialog.dismiss();
        }
    }

    /**
     * Guarded so that a second request made while the dialog is up does not call show again.
     */
    private void showProgress() {
        if (!prgDialog.isShowing()) {
            prgDialog.show();
        }
    }

    /**
     * Callers first show the loading indicator and set FLAG_NOT_TOUCHABLE on the window. The
     * offline branch undoes both here. Otherwise they stay in place until onResponse clears
     * them, so every response path there has to clear them too.
     */
    private void refreshHome() {
        try {
            // Offline, no request is sent, and only a warning dialog appears.
            if (NetworkUtils.Companion.isNetworkAvailable(getActivity())) {
                Map<String, String> params = new HashMap<>();
                // This class is named in full because the session field's type is the imported
                // session.SessionManager, a different class. It sends the refresh request with the
                // user name and answers through responseListener.
                app.network2.SessionManager.getInstance(getActivity()).
                        sendRequest(responseListener, session.getUserName(), "1", true,
                                AppConstants.REFRESH_URL, params);
            } else {
                // Undoes what the refresh callers set up before calling this method, because no
                // reply will come to clear it.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            // The tag is logged first so the recorded exception is reported together with it.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The flag picks the endpoint: true sends LOGOUT_ALL_URL and false sends LOGOUT_URL. The reply
     * comes back through onResponse.
     */
    public void loadHistory(boolean success) {
        try {
            if (NetworkUtils.Companion.isNetworkAvailable(getActivity())) {
                Map<String, String> params = new HashMap<>();
                // Auth token plus channel is the same parameter pair used by the banner,
                // partner-key and profile requests.
                params.put(AppConstants.AUTH_TOKEN_KEY, session.getAuthToken());
                params.put(AppConstants.CHANNEL_KEY, AppConstants.CHANNEL_VALUE);
                if (success) {
                    LogoutHandler.getInstance(getActivity()).sendRequest(responseListener,
                            AppConstants.LOGOUT_ALL_URL, params);
                } else {
                    LogoutHandler.getInstance(getActivity()).sendRequest(responseListener,
                            AppConstants.LOGOUT_URL, params);
                }
            } else {
                // This path sets up no indicator or touch block, so offline it only needs to warn.
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the tile list, binds it to the grid and installs the click handler. Each click
     * rebuilds the list and reads the tile at the clicked position from that new list.
     */
    public void setupTabs() {

        try {
            // buildHomeTabs always adds tiles 1001 and 1000 once it reaches them. So the size is
            // zero only when an exception stops the build before any tile is added, and then the
            // whole tab section is hidden.
            if (buildHomeTabs().size() > 0) {
                // The list is built again for the adapter. The tiles come out in the same fixed
                // order whenever the session flags have not changed.
                homeGridAdapter = new HomeTabGridAdapter(getActivity(), buildHomeTabs(), "");
                gridViewTab.setAdapter(homeGridAdapter);
                gridViewTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The tile id, not its position, selects the action. An id with no branch
                        // below does nothing. Of these ids,
                        // buildHomeTabs() produces those the session enables.
                        int getTitle = buildHomeTabs().get(position).getId();

                        if (getTitle == 0) {
                            // Id 0 takes its title and type from default constants, not from a
                            // string resource.
                            Intent newActivity = new Intent(getActivity(), OperatorsActivity.class);
                            newActivity.putExtra(AppConstants.EXTRA_TITLE, AppConstants.DEFAULT_TITLE);
                            newActivity.putExtra(AppConstants.EXTRA_TYPE, AppConstants.DEFAULT_TYPE);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 1) {
                            // Ids 1 to 11, 18, 26, 27 and 37 all open OperatorsActivity. Each
                            // passes a resource title and a matching type constant, and only those
                            // two extras differ between them.
                            Intent newActivity = new Intent(getActivity(), OperatorsActivity.class);
                            newActivity.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_MOBILE_HOME));
                            newActivity.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_MOBILE);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 2) {
                            Intent newActivity = new Intent(getActivity(), OperatorsActivity.class);
                            newActivity.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_DTH_HOME));
                            newActivity.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_DTH);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 3) {
                            Intent newActivity = new Intent(getActivity(), OperatorsActivity.class);
                            newActivity.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            newActivity.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_POSTPAID);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 4) {
                            Intent newActivity = new Intent(getActivity(), OperatorsActivity.class);
                            newActivity.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_BROADBAND_HOME));
                            newActivity.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_BROADBAND);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 5) {
                            Intent newActivity = new Intent(getActivity(), OperatorsActivity.class);
                            newActivity.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_LANDLINE_HOME));
                            newActivity.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_LANDLINE);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 6) {
                            Intent newActivity = new Intent(getActivity(), OperatorsActivity.class);
                            newActivity.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_DATACARD_HOME));
                            newActivity.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_DATACARD);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 7) {
                            Intent newActivity = new Intent(getActivity(), OperatorsActivity.class);
                            newActivity.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_DTH_CONN_HOME));
                            newActivity.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_DTH_CONNECTION);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 8) {
                            Intent newActivity = new Intent(getActivity(), OperatorsActivity.class);
                            newActivity.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                            newActivity.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_ELECTRICITY);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 9) {
                            Intent newActivity = new Intent(getActivity(), OperatorsActivity.class);
                            newActivity.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_GAS_HOME));
                            newActivity.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_GAS);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 10) {
                            Intent newActivity = new Intent(getActivity(), OperatorsActivity.class);
                            newActivity.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_WATER_HOME));
                            newActivity.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_WATER);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 11) {
                            Intent newActivity = new Intent(getActivity(), OperatorsActivity.class);
                            newActivity.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_INSURANCE_HOME));
                            newActivity.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_INSURANCE);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 12) {
                            // Shows a short toast and opens no screen.
                            Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                        } else if (getTitle == 13) {
                            // There are three outcomes. KYC mandatory and approved opens the money
                            // screen. Mandatory but not approved opens the KYC screen. Not
                            // mandatory opens the money screen without checking approval.
                            if (session.getSettings().isIpaydmrkycmandatory()) {
                                if (session.getSettings().isIsipaykycapproved()) {
                                    Intent newActivity = new Intent(getActivity(), MoneyIPayActivity.class);
                                    getActivity().startActivity(newActivity);
                                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else {
                                    Intent newActivity = new Intent(getActivity(), KYCIPayActivity.class);
                                    getActivity().startActivity(newActivity);
                                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                }
                            } else {
                                Intent newActivity = new Intent(getActivity(), MoneyIPayActivity.class);
                                getActivity().startActivity(newActivity);
                                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            }
                        } else if (getTitle == 14) {
                            Intent newActivity = new Intent(getActivity(), MoneyActivity.class);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 15) { // Clare Money
                            Intent newActivity = new Intent(getActivity(), ClareMoneyActivity.class);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 16) { // RBL Money
                            Intent newActivity = new Intent(getActivity(), RBLTabsActivity.class);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 17) { // SP Money
                            Intent newActivity = new Intent(getActivity(), SPAddBeneAndBeneDataTabsActivity.class);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 18) {
                            Intent newActivity = new Intent(getActivity(), OperatorsActivity.class);
                            newActivity.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_UTILITIES_HOME));
                            newActivity.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_UTILITIES);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 19) { // View Bill
                            // Opens the dynamic screen with the electricity type and the view-bill
                            // title. Tile 8 passes the same type but opens the operator list
                            // instead.
                            Intent newActivity = new Intent(getActivity(), DyanmicActivity.class);
                            newActivity.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_ELECTRICITY);
                            newActivity.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TITLE_VIEW_BILL);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 26) {
                            Intent newActivity = new Intent(getActivity(), OperatorsActivity.class);
                            newActivity.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_WALLET_HOME));
                            newActivity.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_WALLET);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 27) {
                            Intent newActivity = new Intent(getActivity(), OperatorsActivity.class);
                            newActivity.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_FASTAG_HOME));
                            newActivity.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_FASTAG);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 28) {
                            Intent newActivity = new Intent(getActivity(), GPlayActivity.class);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 29) {
                            Intent newActivity = new Intent(getActivity(), OperatorsActivity.class);
                            // Ids 29, 30 and 31 each pass one constant as both the title and the
                            // type, with no string resource.
                            newActivity.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TYPE_TILE_29);
                            newActivity.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_TILE_29);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 37) {
                            Intent newActivity = new Intent(getActivity(), OperatorsActivity.class);
                            newActivity.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_LPGGAS_HOME));
                            newActivity.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_LPG_GAS);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 30) {
                            Intent newActivity = new Intent(getActivity(), OperatorsActivity.class);
                            newActivity.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TYPE_TILE_30);
                            newActivity.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_TILE_30);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 31) {
                            Intent newActivity = new Intent(getActivity(), OperatorsActivity.class);
                            newActivity.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TYPE_TILE_31);
                            newActivity.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_TILE_31);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 51) {
                            Intent newActivity = new Intent(getActivity(), LoadMoneyActivity.class);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }else if (getTitle == 510) { // Mob robo
                            Intent newActivity = new Intent(getActivity(), UsingMobRobUPIActivity.class);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }else if (getTitle == 511) { // UPI
                            Intent newActivity = new Intent(getActivity(), UsingUPIActivity.class);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }else if (getTitle == 52) {
                            // This tile starts a profile request and opens no screen. The result
                            // arrives through onResponse.
                            fetchProfile();
                        }else if (getTitle == 53) {
                            Intent newActivity = new Intent(getActivity(), EkoSettlementActivity.class);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }else if (getTitle == 54) {
                            Intent newActivity = new Intent(getActivity(), SettlementActivity.class);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }else if (getTitle == 55) {
                            Intent newActivity = new Intent(getActivity(), UPIPayActivity.class);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }else if (getTitle == 56) {
                            Intent newActivity = new Intent(getActivity(), ScanPayActivity.class);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }else if (getTitle == 57) {
                            Intent newActivity = new Intent(getActivity(), AcceptPaymentActivity.class);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 107) {
                            Intent newActivity = new Intent(getActivity(), DyanmicActivity.class);
                            newActivity.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_WALLET);
                            newActivity.putExtra(AppConstants.EXTRA_CODE, "GLF");
                            // The icon URL is plain concatenation: base URL, then the settings
                            // icon path, then the Google Play name, then the extension. No
                            // separators are added here.
                            newActivity.putExtra(AppConstants.EXTRA_ICON_URL, AppConstants.ICON_BASE_URL + session.getSettings().getIconpath() + AppConstants.GOOGLE_PLAY + AppConstants.ICON_EXTENSION);
                            newActivity.putExtra(AppConstants.EXTRA_NAME, AppConstants.GOOGLE_PLAY);
                            newActivity.putExtra(AppConstants.EXTRA_TITLE, AppConstants.GOOGLE_PLAY);
                            // requireActivity throws IllegalStateException when the fragment is
                            // detached, whereas getActivity returns null in that case.
                            requireActivity().startActivity(newActivity);
                            requireActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 1000) {
                            // Only sends the partner-key request. EkoPay is opened later, from the
                            // tag "100" branch of onResponse, not here.
                            fetchPartnerKey();
                        } else if (getTitle == 1001) {
                            Intent newActivity = new Intent(getActivity(), HistoryActivity.class);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 1002) {
                            Intent newActivity = new Intent(getActivity(), DMRHistoryActivity.class);
                            getActivity().startActivity(newActivity);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (getTitle == 1003) {
                            // String.replace swaps every occurrence of "TEXT" in the template for
                            // the session link text. The link opens in whatever app handles
                            // ACTION_VIEW, and because the fragment starts it, no slide transition
                            // is applied.
                            String url = AppConstants.LINK_TEMPLATE.replace("TEXT", session.getLinkText());
                            Uri webpage = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(intent);
                        }
                    }
                });
            } else {
                // Without tiles, the whole tab section is hidden instead of showing an empty grid.
                rootView.findViewById(R.id.tab).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }

    /**
     * The progress dialog shown here is dismissed by hideProgress() at the start of onResponse.
     */
    public void fetchPartnerKey() {
        try {
            if (NetworkUtils.Companion.isNetworkAvailable(getActivity())) {
                // The message is set before showing, so the dialog never keeps the profile text
                // from an earlier fetchProfile call.
                prgDialog.setMessage(getActivity().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.AUTH_TOKEN_KEY, session.getAuthToken());
                params.put(AppConstants.CHANNEL_KEY, AppConstants.CHANNEL_VALUE);
                // The dialog stays up until onResponse receives the reply and calls hideProgress.
                StatusRequest.getInstance(getActivity()).sendRequest(responseListener,
                        AppConstants.PARTNER_KEY_URL, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public void fetchProfile() {
        try {
            if (NetworkUtils.Companion.isNetworkAvailable(getActivity())) {
                // This literal text replaces any message left over from fetchPartnerKey before the
                // dialog shows.
                prgDialog.setMessage("Please wait Loading.....");
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.AUTH_TOKEN_KEY, session.getAuthToken());
                params.put(AppConstants.CHANNEL_KEY, AppConstants.CHANNEL_VALUE);
                // Like the partner-key request, this blocks the screen with the dialog only, not
                // with the window touch flag.
                ProfileFetcher.getInstance(getActivity()).sendRequest(responseListener,
                        AppConstants.PROFILE_URL, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns a new list on each call. Tiles are added in a fixed order, and each gate compares a
     * session value with the exact string "true". Any other value, such as "TRUE" or "1", leaves
     * the tile out.
     */
    public List<HomeTabBean> buildHomeTabs() {
        List<HomeTabBean> mobinets = new ArrayList<>();
        try {

                // Tiles 510 and 511 exclude each other. When the status is "true", 510 is added if
                // the "mrobo" service is enabled and 511 is added further down if it is not. With
                // any other status, neither is added.
                if (session.getMobRoboStatus().equals("true")) {
                    if (session.isServiceEnabled("mrobo")) {
                        mobinets.add(new HomeTabBean(510, R.drawable.ic_mobrob, getResources().getString(R.string.mob_robo), "510"));
                    }
                }
                // Mobile
                if (session.getMobileStatus().equals("true")) {
                    mobinets.add(new HomeTabBean(1, R.drawable.ic_prepaid, getResources().getString(R.string.MOBILE_HOME), "1"));
                }
                // DTH
                if (session.getDthStatus().equals("true")) {
                    mobinets.add(new HomeTabBean(2, R.drawable.ic_dishtv, getResources().getString(R.string.DTH_HOME), "2"));

                }
                // Postpaid
                if (session.getPostpaidStatus().equals("true")) {
                    mobinets.add(new HomeTabBean(3, R.drawable.ic_postpaid, getResources().getString(R.string.POSTPAID_HOME), "3"));
                }

                // Electricity
                if (session.getElectricityStatus().equals("true")) {
                    mobinets.add(new HomeTabBean(8, R.drawable.ic_elect, getResources().getString(R.string.ELECTRICITY_HOME), "8"));
                    mobinets.add(new HomeTabBean(19, R.drawable.ic_tile_viewbill, AppConstants.TITLE_VIEW_BILL, "19"));
                }
                //Google Play Recharge
                if (session.getSettings().isEnablegoogleplayrecharge()) {
                    mobinets.add(new HomeTabBean(107, R.drawable.play_store, AppConstants.GOOGLE_PLAY_LABEL, "false"));
                    mobinets.add(new HomeTabBean(28, R.drawable.play_store, getResources().getString(R.string.tile_gplay), "28"));
                }

                // The other services the session enables, each with the tile its click opens.
                if (session.getMobRoboStatus().equals("true") && !session.isServiceEnabled("mrobo")) {
                    mobinets.add(new HomeTabBean(511, R.drawable.ic_tile_upi, getResources().getString(R.string.tile_upi), "511"));
                }
                // getStatus looks up a flag by its key name. Each key below adds one tile id that
                // the click handler in setupTabs knows how to open.
                if (session.getStatus("enableDataCard").equals("true")) {
                    mobinets.add(new HomeTabBean(6, R.drawable.ic_tile_datacard, getResources().getString(R.string.TITLE_DATACARD_HOME), "6"));
                }
                if (session.getStatus("enableBroadband").equals("true")) {
                    mobinets.add(new HomeTabBean(4, R.drawable.ic_tile_broadband, getResources().getString(R.string.TITLE_BROADBAND_HOME), "4"));
                }
                if (session.getStatus("enableLandline").equals("true")) {
                    mobinets.add(new HomeTabBean(5, R.drawable.ic_tile_landline, getResources().getString(R.string.TITLE_LANDLINE_HOME), "5"));
                }
                if (session.getStatus("enableDthConnection").equals("true")) {
                    mobinets.add(new HomeTabBean(7, R.drawable.ic_tile_dthc, getResources().getString(R.string.TITLE_DTH_CONN_HOME), "7"));
                }
                if (session.getStatus("enableGas").equals("true")) {
                    mobinets.add(new HomeTabBean(9, R.drawable.ic_tile_gas, getResources().getString(R.string.TITLE_GAS_HOME), "9"));
                }
                if (session.getStatus("enableWaterBill").equals("true")) {
                    mobinets.add(new HomeTabBean(10, R.drawable.ic_tile_water, getResources().getString(R.string.TITLE_WATER_HOME), "10"));
                }
                if (session.getStatus("enableInsurance").equals("true")) {
                    mobinets.add(new HomeTabBean(11, R.drawable.ic_tile_insurance, getResources().getString(R.string.TITLE_INSURANCE_HOME), "11"));
                }
                if (session.getStatus("enableFastag").equals("true")) {
                    mobinets.add(new HomeTabBean(27, R.drawable.ic_tile_fastag, getResources().getString(R.string.TITLE_FASTAG_HOME), "27"));
                }
                if (session.getStatus("enableLpgGas").equals("true")) {
                    mobinets.add(new HomeTabBean(37, R.drawable.ic_tile_lpg, getResources().getString(R.string.TITLE_LPGGAS_HOME), "37"));
                }
                if (session.getStatus("enableLoan").equals("true")) {
                    mobinets.add(new HomeTabBean(29, R.drawable.ic_tile_loan, getResources().getString(R.string.TITLE_LOAN_HOME), "29"));
                }
                if (session.getStatus("enableCableTv").equals("true")) {
                    mobinets.add(new HomeTabBean(30, R.drawable.ic_tile_cabletv, getResources().getString(R.string.TITLE_CABLETV_HOME), "30"));
                }
                if (session.getStatus("enableCreditCard").equals("true")) {
                    mobinets.add(new HomeTabBean(31, R.drawable.ic_tile_creditcard, getResources().getString(R.string.TITLE_CREDITCARD_HOME), "31"));
                }
                if (session.getStatus("enableInstantPayDmr").equals("true")) {
                    mobinets.add(new HomeTabBean(13, R.drawable.ic_tile_ipay, getResources().getString(R.string.tile_ipay), "13"));
                }
                if (session.getStatus("enableEkoImps").equals("true")) {
                    mobinets.add(new HomeTabBean(14, R.drawable.ic_tile_eko, getResources().getString(R.string.tile_eko), "14"));
                }
                if (session.getStatus("enableClareImps").equals("true")) {
                    mobinets.add(new HomeTabBean(15, R.drawable.ic_tile_clare, getResources().getString(R.string.tile_clare), "15"));
                }
                if (session.getStatus("enableMoneyTransferImps").equals("true")) {
                    mobinets.add(new HomeTabBean(16, R.drawable.ic_tile_rbl, getResources().getString(R.string.tile_rbl), "16"));
                }
                if (session.getStatus("enableTranservedmr").equals("true")) {
                    mobinets.add(new HomeTabBean(17, R.drawable.ic_tile_sp, getResources().getString(R.string.tile_sp), "17"));
                }
                if (session.getStatus("enablePg").equals("true")) {
                    mobinets.add(new HomeTabBean(51, R.drawable.ic_tile_loadmoney, getResources().getString(R.string.tile_load_money), "51"));
                }
                // One flag adds two tiles: UPI pay (55) and accept payment (57).
                if (session.getStatus("showQrCode").equals("true")) {
                    mobinets.add(new HomeTabBean(55, R.drawable.ic_tile_upipay, getResources().getString(R.string.tile_upi_pay), "55"));
                    mobinets.add(new HomeTabBean(57, R.drawable.ic_tile_accept, getResources().getString(R.string.title_nav_accept_payment), "57"));
                }
                if (session.getStatus("enableScanToPay").equals("true")) {
                    mobinets.add(new HomeTabBean(56, R.drawable.ic_tile_scanpay, getResources().getString(R.string.tile_scan_pay), "56"));
                }
                if (session.getStatus("enableEkoSettlement").equals("true")) {
                    mobinets.add(new HomeTabBean(53, R.drawable.ic_tile_ekosettlement, getResources().getString(R.string.tile_eko_settlement), "53"));
                }
                if (session.getStatus("enableAepsSettlement").equals("true")) {
                    mobinets.add(new HomeTabBean(54, R.drawable.ic_tile_settlement, getResources().getString(R.string.tile_settlement), "54"));
                }
                // The reports tile has no gate, so every build that gets this far includes it.
                mobinets.add(new HomeTabBean(1001, R.drawable.ic_tile_history, getResources().getString(R.string.title_nav_reports), "1001"));
                if (session.isDmrAllowed().equals("true")) {
                    mobinets.add(new HomeTabBean(1002, R.drawable.ic_tile_dmrhistory, getResources().getString(R.string.title_nav_dmr_history), "1002"));
                }
                if (session.isSupportLinkAllowed().equals("true")) {
                    mobinets.add(new HomeTabBean(1003, R.drawable.ic_customer_care, getResources().getString(R.string.tile_support), "1003"));
                }

                // Added last with no gate, so it is the final tile of every build that completes.
                mobinets.add(new HomeTabBean(1000, R.drawable.question, getResources().getString(R.string.Call_Me), "1000"));

            return mobinets;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        // After an exception, the tiles added so far are returned in their normal order, which may
        // be none.
        return mobinets;
    }

    /*
     * Requests the home banners from the api.
     * */
    public void fetchBanners() {
        // Called from onCreateView, so the network check, and the offline warning with it, runs
        // each time the view is created.
        try {
            if (NetworkUtils.Companion.isNetworkAvailable(getActivity())) {

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.AUTH_TOKEN_KEY, session.getAuthToken());
                params.put(AppConstants.CHANNEL_KEY, AppConstants.CHANNEL_VALUE);

                BannerApi.getInstance(getActivity()).
                        sendRequest(responseListener, AppConstants.BANNER_URL, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    public void showLastRecharge() {
        try {
            // A null or empty stamp hides the whole card.
            if (session.getLastRechargeTime() == null || session.getLastRechargeTime().isEmpty()) {
                rootView.findViewById(R.id.rep).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.rep).setVisibility(View.VISIBLE);
                // The stored stamp is parsed with the yyyy-MM-dd'T'HH:mm:ss pattern, then both it
                // and the current time are formatted with AppConstants.DATE_FORMAT. A stamp in
                // another shape throws ParseException, which is caught below after the card has
                // already been made visible.
                SimpleDateFormat format1 = new SimpleDateFormat(AppConstants.DATE_FORMAT);
                String date1 = format1.format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(session.getLastRechargeTime()));
                String date2 = format1.format(new Date(System.currentTimeMillis()));

                // The fields are filled only when the two formatted strings are equal. Otherwise
                // the card stays visible with whatever text its views already hold.
                if (date1.equals(date2)) {
                    providerText = (TextView) rootView.findViewById(R.id.recharge_provider);
                    providerText.setText(session.getLastRechargeProvider());
                    mobileNumberText = (TextView) rootView.findViewById(R.id.recharge_mn);
                    mobileNumberText.setText(session.getLastRechargeNumber());
                    amountText = (TextView) rootView.findViewById(R.id.recharge_amount);
                    amountText.setText(AppConstants.CURRENCY + session.getLastRechargeAmount());
                    rechargeTimeText = (TextView) rootView.findViewById(R.id.recharge_time);
                    rechargeStatusText = (TextView) rootView.findViewById(R.id.recharge_status);

                    if (session.getLastRechargeTime().equals("null") || session.getLastRechargeTime().isEmpty()) {
                        rechargeTimeText.setText("");
                    } else {
                        Date namedate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(session.getLastRechargeTime());
                        // The output gives the short day name, day, full month name, year, then
                        // hour and minute followed by the AM/PM marker, in the default locale.
                        SimpleDateFormat fmtOut = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:aa");
                        rechargeTimeText.setText(fmtOut.format(namedate));
                    }

                    // Only the exact string "FAILED" turns red. Every other status, including
                    // "failed", is drawn in the fixed colour parsed below.
                    if (session.getLastRechargeStatus().equals("FAILED")) {
                        rechargeStatusText.setTextColor(Color.RED);
                        rechargeStatusText.setText(session.getLastRechargeStatus());

                    } else {
                        rechargeStatusText.setTextColor(Color.parseColor("#259b24"));
                        rechargeStatusText.setText(session.getLastRechargeStatus());
                    }
                }
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public void loadBanners() {
        try {
            // Each call builds a fresh list and replaces the slider's banners, so a repeated "899"
            // reply does not pile up duplicate entries.
            List<Banner> remoteBanners = new ArrayList<>();
            if (!AppData.bannerList.isEmpty()) {
                for (int i = 0; i < AppData.bannerList.size(); i++) {
                    // Each space in the URL becomes %20. For example, "img/a b.png" becomes
                    // "img/a%20b.png".
                    remoteBanners.add(new RemoteBanner(AppData.bannerList.get(i).getBannerurl().replaceAll(" ", "%20")));
                }
            } else {
                // With no banner data, the slider shows the app logo drawable as its only banner.
                remoteBanners.add(new DrawableBanner(R.drawable.logo));
            }

            bannerSlider.setBanners(remoteBanners);
            // Banner clicks are received and ignored.
            bannerSlider.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void onClick(int position) {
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
            // Only the two buttons registered in onCreateView reach this method. Any other id does
            // nothing.
            int id = v.getId();
            if (id == R.id.fab_report) {
                Intent newActivity = new Intent(getActivity(), ReportServicesActivity.class);
                getActivity().startActivity(newActivity);
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (id == R.id.refresh_fab) {

                // The indicator is shown and touches are blocked before the request is sent.
                // onResponse, or refreshHome's offline branch, clears both.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                refreshHome();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onRechargeResult(SessionManager user, RechargeBean parts, String tag, String balance) {
        try {
            // A refresh runs only when both user and parts are non-null. onResponse passes null
            // parts, so when this fragment is the receiver, its own notification does not start
            // another refresh.
            if (user != null && parts != null) {

                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                refreshHome();

            }
            // "log" sends the request to LOGOUT_URL and "logall" sends it to LOGOUT_ALL_URL. Other
            // tags, such as the "1" from onResponse, send nothing.
            if (tag.equals("log")) {
                loadHistory(false);
            }
            if (tag.equals("logall")) {
                loadHistory(true);
            }

            // The same check appears in onCreate, so the ad manager is initialised once by
            // whichever of the two runs first.
            AdManager manager = AdManager.getInstance();
            if (!manager.isInitialized()) {
                manager.init(AdConfig.create(getActivity()));
            }

        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Only results carrying the EkoPay request code (10923) are handled. Results with
            // RESULT_OK, RESULT_CANCELED or any other code all end in the refresh below.
            if (requestCode == this.requestCode) {
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("result");

                    // The returned string is logged only when AppConstants.DEBUG is set.
                    if (AppConstants.DEBUG) {
                        Log.e(TAG, result.toString());
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    //Handle cancel
                    if (data != null) {
                        String result = data.getStringExtra("result");
                        if (result != null) {
                            if (result.equalsIgnoreCase("")) {

                            }
                        }
                    }
                }
                // Whatever the result, the home data is refreshed after EkoPay returns, with
                // touches blocked until the reply arrives.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                refreshHome();
            }
        } catch (Exception e) {
            // If anything above throws, the indicator and touch block are undone here so the
            // screen stays usable.
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String tag, String response) {
        try {
            // Undone first for every tag, so that whichever branch runs next, the window is not
            // left blocked.
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // Dismisses the dialog opened by fetchPartnerKey or fetchProfile. When no dialog is
            // showing, the call does nothing.
            hideProgress();

            // SUCCESS re-reads the notice and the last-recharge card from the session, then
            // notifies the shared callback.
            if (tag.equals("SUCCESS")) {
                marqueeText.setText(Html.fromHtml(session.getMarqueeText()));
                marqueeText.setSingleLine(true);
                marqueeText.setSelected(true);
                showLastRecharge();

                // The values passed are fixed: null parts, tag "1" and balance "2".
                if (sharedCallback != null) {
                    sharedCallback.onRechargeResult(session, null, "1", "2");
                }
            } else if (tag.equals("LOGINOTP")) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (tag.equals("899")) {
                loadBanners();
            } else if (tag.equals("CALL")) {
                new MessageDialog(getActivity(), MessageDialog.SUCCESS_TYPE).setTitleText(tag).setContentText(response).show();
            } else if (tag.equals("LOGOUT")) {
                // Clears the login state before leaving. The toast then shows the reply, and "" +
                // response turns a null reply into the text "null".
                session.setLoginState(AppConstants.LOGOUT_USER, AppConstants.LOGOUT_VALUE, AppConstants.LOGOUT_VALUE);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                Toast.makeText(getActivity(), "" + response, Toast.LENGTH_LONG).show();
            } else if (tag.equals("100")) {

                // A malformed partner reply is caught here and only printed, with no dialog or
                // toast, so the outer handler never sees it.
                try {
                    responseBody = response;
                    // Replies that are null, "null", "" or "[]" are ignored without any message.
                    if (response != null && !response.equals("null") && !responseBody.equals("") && !responseBody.equals("[]")) {
                        JSONObject jsonObj = new JSONObject(responseBody);

                        // getString throws JSONException when a key is missing. So a reply lacking
                        // statuscode, status or any of the ten partner keys opens nothing.
                        String statuscode = jsonObj.getString("statuscode");
                        String Response_message = jsonObj.getString("status");

                        if (statuscode.equals("SUCCESS")) {

                            // Each value is stored in its field first, then copied into the bundle
                            // under the same key name it had in the JSON.
                            environment = jsonObj.getString("environment");
                            product = jsonObj.getString("product");
                            secretKeyTimestamp = jsonObj.getString("secret_key_timestamp");
                            secretKey = jsonObj.getString("secret_key");
                            developerKey = jsonObj.getString("developer_key");
                            initiatorId = jsonObj.getString("initiator_id");
                            callbackUrl = jsonObj.getString("callback_url");
                            userCode = jsonObj.getString("user_code");
                            initiatorLogoUrl = jsonObj.getString("initiator_logo_url");
                            PartnerName = jsonObj.getString("partner_name");

                            Intent i = new Intent(getActivity(), EkoPayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("environment", environment);
                            bundle.putString("product", product);
                            bundle.putString("secret_key_timestamp", secretKeyTimestamp);
                            bundle.putString("secret_key", secretKey);
                            bundle.putString("developer_key", developerKey);
                            bundle.putString("initiator_id", initiatorId);
                            bundle.putString("callback_url", callbackUrl);
                            bundle.putString("user_code", userCode);
                            bundle.putString("initiator_logo_url", initiatorLogoUrl);
                            bundle.putString("partner_name", PartnerName);

                            i.putExtras(bundle);
                            // Started for a result with requestCode, so onActivityResult can
                            // recognise the return and refresh.
                            startActivityForResult(i, requestCode);
                        } else {
                            // When statuscode is not SUCCESS, the server's status text is shown as
                            // a short toast.
                            Toast.makeText(getActivity(), "" + Response_message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("101")) {
                // Tag "101" shows the server's reply text in a warning dialog.
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(response).show();
            } else if (tag.equals("FAILED")) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (tag.equals("ERROR")) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(response).show();
            } else {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            // Exceptions from any branch still undo the indicator and touch block, so the window
            // accepts touches again.
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden on this screen. The fragment is already attached in
        // onCreate, so getActivity is available here.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Everything created from here on is read by onCreateView, which the fragment lifecycle
        // calls after onCreate.
        session = new SessionManager(getActivity());
        dataHelper = new Preferences(getActivity());
        responseListener = this;
        rechargeListener = this;
        // The chained assignment sets all three static listener fields to this fragment. A newly
        // created instance replaces the one that was there before.
        AppConstants.rechargeListener = AppConstants.DEFAULT_RECHARGE_LISTENER = AppConstants.BALANCE_LISTENER = this;
        // Read once here, after the static fields above are assigned. This field is a separate
        // static and is not set to this fragment by this class.
        sharedCallback = AppConstants.rechargeCallback;
        // Progress Dialog Object
        prgDialog = new ProgressDialog(getActivity());
        // Non-cancelable, so pressing back or touching outside does not close it. Only
        // hideProgress does.
        prgDialog.setCancelable(false);

        AdManager manager = AdManager.getInstance();
        if (!manager.isInitialized()) {
            manager.init(AdConfig.create(getActivity()));
        }
    }
}
