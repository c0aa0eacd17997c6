/*
 * Shows a grid of service tiles and opens the screen behind whichever tile is tapped. onCreate
 * sets up the toolbar and the grid, then populateGrid asks buildMenuItems for a list whose tiles
 * depend on the user type and on string flags read from SessionManager. populateGrid gives that
 * list to HomeTabGridAdapter and installs a tap listener that reads the tapped tile's number and
 * maps it, through one long if-else chain, to an activity start or, for the two logout tiles, to a
 * call on the static AppConstants.rechargeListener. The session must exist before populateGrid
 * runs, because building the list reads it.
 */
package com.ellavex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.adapter.HomeTabGridAdapter;
import crash.CrashReporter;
import session.SessionManager;
import config.AppConstants;

import com.ellavex.R;
import com.ellavex.model.HomeTabBean;
import com.ellavex.secure.ForgotMpinActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity whose screen is the tile grid. Its fields are public and most are assigned in onCreate,
 * so they are null until onCreate has run.
 */
public class ReportServicesActivity extends AppCompatActivity {
    /**
     * Both catch blocks pass this string to CrashReporter.log before recording the exception.
     */
    public static final String TAG = "ReportServicesActivity";
    /**
     * Set to this activity in onCreate. The tap handler casts it back to Activity to start screens
     * and set transitions, so it must always hold an Activity.
     */
    public Context context;
    public Toolbar toolbar;
    public GridView gridView;
    public HomeTabGridAdapter adapter;
    /**
     * Source of the user type and of every permission flag. Each flag is read as a string, and
     * only the exact value "true" turns a tile or branch on; "false" or any other text leaves it
     * off.
     */
    public SessionManager session;
    public String selectedService = "Recharge";
    public String filterText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when this screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_reportservices);
        context = this;
        // Created before populateGrid, because buildMenuItems and the profile tap branch both read
        // it.
        session = new SessionManager(context);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.SERVICES));
        setSupportActionBar(toolbar);
        // Set after setSupportActionBar. The back arrow calls onBackPressed, which here only
        // finishes the screen.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        // Must be found before populateGrid, which attaches the adapter and the listener to this
        // view.
        gridView = (GridView) findViewById(R.id.gridviewtabmore);
        populateGrid();

    }

    @Override
    public void onBackPressed() {
        // Overrides the default without calling super, so it only finishes this activity. The
        // toolbar arrow takes the same path.
        finish();
    }


    /**
     * Builds the tile list, binds it to the grid and installs the tap dispatcher. The try covers
     * only this setup. The listener body runs later on each tap, so an exception thrown there is
     * not caught here.
     */
    public final void populateGrid() {
        try {
            // buildMenuItems runs once on this path, and the same list backs the adapter and the
            // tap handler. Because it swallows its own exceptions, a session read that fails early
            // returns a shorter list instead of throwing. When the list is empty no adapter or
            // click listener is set, and the grid stays blank.
            final List<HomeTabBean> menuItems = buildMenuItems();
            if (menuItems.size() > 0) {
                adapter = new HomeTabGridAdapter(context, menuItems, "");
                gridView.setAdapter(adapter);
                // Each branch either starts one activity and then sets its transition, or, for the
                // logout tiles, finishes this screen. A tile number with no matching branch falls
                // through, and the tap does nothing.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The tapped tile is resolved by position in the same list that backs the
                        // adapter, so later session flag changes do not shift it.
                        int tblHomeTabID = menuItems.get(i).getId();
                        // The chain is not in numeric order (4 and 5 are tested after 107), but
                        // every value is distinct, so the order never changes which branch runs.
                        if (tblHomeTabID == 0) {


                            // Most branches use the slide_right enter animation. The user-list,
                            // profile, logout, policy and forgot-PIN branches use
                            // abc_anim_android_rl instead. overridePendingTransition comes right
                            // after startActivity or finish so that it applies to that change.
                            Intent intent = new Intent(context, ReportActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        } else if (tblHomeTabID == 1) {


                            Intent intent = new Intent(context, KycActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        } else if (tblHomeTabID == 2) {


                            Intent intent = new Intent(context, HistoryActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        } else if (tblHomeTabID == 3) {


                            // The DMR screens (3, 8, 10, 12) can only be reached when the
                            // session's DMR flag was "true" at the time the list was built.
                            Intent intent = new Intent(context, DMRHistoryActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        }
                        else if (tblHomeTabID == 6) {


                            // The payment request tile is in the grid only when the
                            // payment-request flag is "true".
                            Intent intent = new Intent(context, PaymentRequestActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        }   else if (tblHomeTabID == 7) {


                            Intent intent = new Intent(context, AccountFillsActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        }   else if (tblHomeTabID == 8) {


                            Intent intent = new Intent(context, DMRAccountFillsActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        }   else if (tblHomeTabID == 9) {


                            Intent intent = new Intent(context, FundTransferActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        }   else if (tblHomeTabID == 10) {


                            Intent intent = new Intent(context, DMRFundTransferActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        }   else if (tblHomeTabID == 11) {


                            Intent intent = new Intent(context, FundReceivedActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        }   else if (tblHomeTabID == 12) {


                            Intent intent = new Intent(context, DMRFundReceivedActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        }else if (tblHomeTabID == 101) {


                            // Add-users (101) is added for each of the three role types with no
                            // flag check, and for no other user type.
                            Intent intent = new Intent(context, CreateUserActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        }else if (tblHomeTabID == 102) {


                            Intent intent = new Intent(context, CreditAndDebitActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        }else if (tblHomeTabID == 103) {


                            // Tiles 103, 104 and 105 all open UserListActivity and differ only in
                            // the USER_TYPE_EXTRA string they pass. startActivity is called on
                            // this activity directly, which is the same object as context.
                            Intent intent = new Intent(context, UserListActivity.class);
                            intent.putExtra(AppConstants.USER_TYPE_EXTRA, "MDealer");
                            startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);


                        }else if (tblHomeTabID == 104) {


                            Intent intent = new Intent(context, UserListActivity.class);
                            intent.putExtra(AppConstants.USER_TYPE_EXTRA, "Dealer");
                            startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);


                        }else if (tblHomeTabID == 105) {


                            Intent intent = new Intent(context, UserListActivity.class);
                            intent.putExtra(AppConstants.USER_TYPE_EXTRA, "Vendor");
                            startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);


                        }else if (tblHomeTabID == 106) {


                            // Tile 106 appears only when the user-payment-request flag is "true".
                            // All three role blocks check that flag.
                            Intent intent = new Intent(context, UserPaymentRequestActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        }else if (tblHomeTabID == 107) {


                            Intent intent = new Intent(context, DownActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        } else if (tblHomeTabID == 4) {


                            Intent intent = new Intent(context, ExpandableSocialListViewActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        } else if (tblHomeTabID == 5) {


                            Intent intent = new Intent(context, BankDetailsActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        } else if (tblHomeTabID == 13) {


                            Intent intent = new Intent(context, NotificationsActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        } else if (tblHomeTabID == 14) {

                            // Both flags are read at tap time, not when the grid was built, and
                            // both must equal "true" to open ProfileActivity. Any other mix opens
                            // MainProfileActivity; for example, profile "true" with KYC "false"
                            // opens MainProfileActivity.
                            if (session.isProfileComplete().equals("true") && session.isKycComplete().equals("true")) {

                                Intent intent = new Intent(context, ProfileActivity.class);
                                startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                            } else {

                                Intent intent = new Intent(context, MainProfileActivity.class);
                                startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            }


                        } else if (tblHomeTabID == 15) {


                            Intent intent = new Intent(context, ChangePasswordActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        } else if (tblHomeTabID == 16) {


                            Intent intent = new Intent(context, DthTollfreeActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        } else if (tblHomeTabID == 17) {

                            Intent intent = new Intent(context, FeedbackActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        } else if (tblHomeTabID == 18) {


                            Intent intent = new Intent(context, AboutUsActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        } else if (tblHomeTabID == 19) {


                            Intent intent = new Intent(context, ContactUsActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                        } else if (tblHomeTabID == 20) {

                            // Logout acts only when the shared static listener is set. It passes
                            // the action string "log" and then closes this screen. With no
                            // listener, the tap has no visible effect.
                            if(AppConstants.rechargeListener!=null) {
                                AppConstants.rechargeListener.onAction(null, null, "log", "");
                                ((Activity) context).finish();
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            }
                        } else if (tblHomeTabID == 200) {

                            // Works like tile 20 but passes the action string "logall", with the
                            // same null check on the listener and the same finish afterwards.
                            if(AppConstants.rechargeListener!=null) {
                                AppConstants.rechargeListener.onAction(null, null, "logall", "");
                                ((Activity) context).finish();
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            }
                        } else if (tblHomeTabID == 21) {


                            // The policy branches all open PolicyActivity with a title and a URL.
                            // The URL is built by appending a fixed path to AppConstants.BASE_URL
                            // with no separator added, for example BASE_URL followed directly by
                            // terms-conditions.
                            Intent intent = new Intent(context, PolicyActivity.class);
                            intent.putExtra(AppConstants.TITLE_EXTRA, context.getResources().getString(R.string.title_nav_term));
                            intent.putExtra(AppConstants.URL_EXTRA, AppConstants.BASE_URL + "terms-conditions");
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);


                        } else if (tblHomeTabID == 22) {


                            Intent intent = new Intent(context, PolicyActivity.class);
                            intent.putExtra(AppConstants.TITLE_EXTRA, context.getResources().getString(R.string.title_nav_privacy_policy));
                            intent.putExtra(AppConstants.URL_EXTRA, AppConstants.BASE_URL + "privacy-policy");
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);


                        } else if (tblHomeTabID == 23) {


                            Intent intent = new Intent(context, PolicyActivity.class);
                            intent.putExtra(AppConstants.TITLE_EXTRA, context.getResources().getString(R.string.title_nav_refund_policy));
                            intent.putExtra(AppConstants.URL_EXTRA, AppConstants.BASE_URL + "refund-policy");
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);


                        } else if (tblHomeTabID == 24) {


                            Intent intent = new Intent(context, PolicyActivity.class);
                            intent.putExtra(AppConstants.TITLE_EXTRA, context.getResources().getString(R.string.title_nav_privacy_policy));
                            intent.putExtra(AppConstants.URL_EXTRA, AppConstants.BASE_URL + "payment-terms");
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);


                        }else if (tblHomeTabID == 26) {
                            // Tile 26 is the search tile, which buildMenuItems always adds right
                            // after reports.
                            Intent intent = new Intent(context, TransactionActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }else if (tblHomeTabID == 25) {


                            // This tile is added only when the forgot-PIN flag is "true".
                            Intent intent = new Intent(context, ForgotMpinActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);


                        }

                    }
                });

            }
        } catch (Exception e) {

            // A failure while building the list or binding the grid is printed, then sent to
            // CrashReporter as the TAG string followed by the exception. The screen stays open,
            // showing whatever the grid already holds.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Returns the tiles in display order: role-specific tiles first, then the shared tiles. Each
     * tile carries a number that matches a branch value in the tap handler, a drawable, a label
     * and a string key. A new list is made on each call, so calling it again does not add
     * duplicates.
     */
    public List<HomeTabBean> buildMenuItems() {
        List<HomeTabBean> homeTabBeans = new ArrayList<HomeTabBean>();
        try {

            // getUserType is called again for each of the three role checks. If it returns null,
            // the first equals throws, the catch runs and an empty list comes back. The three
            // checks compare against different strings, so at most one role block runs, and any
            // other user type gets only the shared tiles.
            if (session.getUserType().equals("SDealer")) {

                homeTabBeans.add(new HomeTabBean(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS) + "\n", "101"));

                // Tile 102 appears only when credit is allowed. The debit flag only changes its
                // label from CR to CR_DR, so debit allowed on its own adds no tile.
                if (session.isCreditAllowed().equals("true")) {

                    if (session.isDebitAllowed().equals("true")) {

                        homeTabBeans.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));

                    } else {


                        homeTabBeans.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));
                    }
                }

                // Of the three role blocks, only the SDealer block can add the MDealer list (103).
                if (session.isMDealerListAllowed().equals("true")) {

                    homeTabBeans.add(new HomeTabBean(103, R.drawable.team, getResources().getString(R.string.MDEALER_LIST), "103"));
                }

                if (session.isDealerListAllowed().equals("true")) {

                    homeTabBeans.add(new HomeTabBean(104, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "104"));
                }

                if (session.isVendorListAllowed().equals("true")) {

                    homeTabBeans.add(new HomeTabBean(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                }

                if (session.isUserPaymentRequestAllowed().equals("true")) {

                    homeTabBeans.add(new HomeTabBean(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));
                }
                // Downline history (107) ends each role block and is added regardless of any flag.
                homeTabBeans.add(new HomeTabBean(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));

            }

            // Same as the SDealer block without the MDealer list, so an MDealer gets at most tiles
            // 101, 102, 104, 105, 106 and 107.
            if (session.getUserType().equals("MDealer")) {

                homeTabBeans.add(new HomeTabBean(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS) + "\n", "101"));

                if (session.isCreditAllowed().equals("true")) {

                    if (session.isDebitAllowed().equals("true")) {

                        homeTabBeans.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));

                    } else {


                        homeTabBeans.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));
                    }
                }

                if (session.isDealerListAllowed().equals("true")) {

                    homeTabBeans.add(new HomeTabBean(104, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "104"));
                }

                if (session.isVendorListAllowed().equals("true")) {

                    homeTabBeans.add(new HomeTabBean(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                }

                if (session.isUserPaymentRequestAllowed().equals("true")) {

                    homeTabBeans.add(new HomeTabBean(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));
                }
                homeTabBeans.add(new HomeTabBean(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));
            }
            // A Dealer gets neither user list 103 nor 104. Example: credit "true", debit "false",
            // vendor list "true" and user payment request "false" give 101, then 102 labelled CR,
            // then 105 and 107, in that order.
            if (session.getUserType().equals("Dealer")) {

                homeTabBeans.add(new HomeTabBean(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS) + "\n", "101"));

                if (session.isCreditAllowed().equals("true")) {

                    if (session.isDebitAllowed().equals("true")) {

                        homeTabBeans.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));

                    } else {


                        homeTabBeans.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));
                    }
                }

                if (session.isVendorListAllowed().equals("true")) {

                    homeTabBeans.add(new HomeTabBean(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                }

                if (session.isUserPaymentRequestAllowed().equals("true")) {

                    homeTabBeans.add(new HomeTabBean(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));
                }

                homeTabBeans.add(new HomeTabBean(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));
            }

            // The shared tiles start here and are added for every user type. Twenty of them have
            // no condition, so when no exception occurs the list never has fewer than twenty
            // tiles. Seven more depend on flags, for at most twenty-seven shared tiles.
            homeTabBeans.add(new HomeTabBean(0, R.drawable.ic_clock, getResources().getString(R.string.title_nav_account) + "\n", "0"));
            // Forgot PIN (25) and KYC (1) each depend on their own flag. When present, they sit
            // right after the account tile in that order.
            if (session.isForgotPinAllowed().equals("true")) {

                homeTabBeans.add(new HomeTabBean(25, R.drawable.ic_lock, getResources().getString(R.string.forgot_pin) + "\n", "25"));
            }

            if (session.isKycAllowed().equals("true")) {

                homeTabBeans.add(new HomeTabBean(1, R.drawable.ic_identification_documents, getResources().getString(R.string.title_nav_kyc) + "\n", "1"));
            }

            // Reports (2) and search (26) are always added.
            homeTabBeans.add(new HomeTabBean(2, R.drawable.ic_event_note, getResources().getString(R.string.title_nav_reports) + "\n", "2"));
            homeTabBeans.add(new HomeTabBean(26, R.drawable.ic_search, getResources().getString(R.string.title_nav_search) + "\n", "26"));
            // One DMR flag controls four tiles (3, 8, 10, 12). Each DMR tile sits right after its
            // non-DMR counterpart (2, 7, 9, 11).
            if (session.isDmrAllowed().equals("true")) {

                homeTabBeans.add(new HomeTabBean(3, R.drawable.ic_money_four, getResources().getString(R.string.title_nav_dmr_history) + "\n", "3"));
            }
            // Tiles 7 and 8 take their labels from AppConstants fields instead of string
            // resources.
            homeTabBeans.add(new HomeTabBean(7, R.drawable.ic_event_note, AppConstants.TITLE_ACCOUNT_FILLS + "\n", "7"));
            if (session.isDmrAllowed().equals("true")) {

                homeTabBeans.add(new HomeTabBean(8, R.drawable.ic_money_four, AppConstants.dmrAccountFillsTitle + "\n", "8"));
            }

            // Payment request (6) is placed after the account-fills pair even though its number is
            // lower. Position in the grid comes from the add order, not from the numbers.
            if (session.isPaymentRequestAllowed().equals("true")) {

                homeTabBeans.add(new HomeTabBean(6, R.drawable.ic_payment_request, getResources().getString(R.string.PAYMENT_REQUEST) + "\n", "6"));
            }


            homeTabBeans.add(new HomeTabBean(9, R.drawable.ic_phone_menu, getResources().getString(R.string.title_nav_fund_transfer) + "\n", "9"));
            if (session.isDmrAllowed().equals("true")) {

                homeTabBeans.add(new HomeTabBean(10, R.drawable.ic_phone_menu, getResources().getString(R.string.title_nav_dmr_fund_transfer) + "\n", "10"));
            }

            homeTabBeans.add(new HomeTabBean(11, R.drawable.ic_credit_debit_new, getResources().getString(R.string.title_nav_fund_recv) + "\n", "11"));
            if (session.isDmrAllowed().equals("true")) {

                homeTabBeans.add(new HomeTabBean(12, R.drawable.ic_credit_debit_new, getResources().getString(R.string.title_nav_dmr_fund_recv) + "\n", "12"));
            }

            homeTabBeans.add(new HomeTabBean(4, R.drawable.ic_insert_chart, getResources().getString(R.string.title_nav_comm) + "\n", "4"));
            homeTabBeans.add(new HomeTabBean(5, R.drawable.ic_banksvg, getResources().getString(R.string.title_nav_bank) + "\n", "5"));

            homeTabBeans.add(new HomeTabBean(13, R.drawable.ic_menu_notifications, getResources().getString(R.string.title_nav_notification) + "\n", "13"));
            // The profile tile is always added. Which screen it opens is decided at tap time from
            // the profile and KYC flags.
            homeTabBeans.add(new HomeTabBean(14, R.drawable.ic_teacher, getResources().getString(R.string.title_nav_edit_profile) + "\n", "14"));
            homeTabBeans.add(new HomeTabBean(15, R.drawable.ic_menu_password_red, getResources().getString(R.string.title_nav_change_password) + "\n", "15"));
            homeTabBeans.add(new HomeTabBean(16, R.drawable.ic_customer_care, getResources().getString(R.string.title_nav_dth_tollfree) + "\n", "16"));
            homeTabBeans.add(new HomeTabBean(19, R.drawable.ic_menu_contactus, getResources().getString(R.string.title_nav_contact_us) + "\n", "19"));
            homeTabBeans.add(new HomeTabBean(21, R.drawable.ic_shield, getResources().getString(R.string.title_nav_term) + "\n", "21"));
            homeTabBeans.add(new HomeTabBean(22, R.drawable.ic_shield, getResources().getString(R.string.title_nav_privacy_policy) + "\n", "22"));
            homeTabBeans.add(new HomeTabBean(23, R.drawable.ic_shield, getResources().getString(R.string.title_nav_refund_policy) + "\n", "23"));
            // About Us (18) is placed before Feedback (17), so the display order does not follow
            // the ids. Id 24 has a branch in the click handler but is never added here, so that
            // branch cannot be reached from this screen.
            homeTabBeans.add(new HomeTabBean(18, R.drawable.ic_menu_aboutus, getResources().getString(R.string.title_nav_about_us) + "\n", "18"));
            homeTabBeans.add(new HomeTabBean(17, R.drawable.ic_menu_feedback, getResources().getString(R.string.title_nav_share_feedback) + "\n", "17"));
            // The two logout tiles are always added last, so they always end the grid, with logout
            // before logout-all.
            homeTabBeans.add(new HomeTabBean(20, R.drawable.ic_logout, getResources().getString(R.string.title_nav_logout) + "\n", "20"));

            homeTabBeans.add(new HomeTabBean(200, R.drawable.ic_logout, getResources().getString(R.string.title_nav_logoutall) + "\n", "20"));

        } catch (Exception e) {

            // On any failure the items added so far are still returned.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return homeTabBeans;
    }
}
