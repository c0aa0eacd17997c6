/*
 * Screen that shows one kind of recharge plan list inside the container_mplan area. onCreate reads
 * the title, operator, circle, code and category from the intent extras. It then fills the spinner
 * with a single entry: simple, R-offer or DTH. When the spinner reports a selection, the listener
 * stores that item's name as the title, matches it against the plan string resources and swaps in
 * the matching fragment, passing the operator details as arguments. The spinner must be looked up
 * before any show method runs, because each of them sets its adapter.
 */
package com.ellavex.plan.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.ellavex.R;

import java.util.ArrayList;

import session.SessionManager;

import config.AppConstants;

import adapter.OperatorSpinnerAdapter;

import fragments.DthPlansFragment;

import app.syreren.SyreRenFragment;

import app.syreren.RechargePlansFragment;

import models.SpinnerItem;

import cache.AppCache;

public class PlanActivity extends AppCompatActivity {
    /**
     * Logged to Crashlytics as a marker when onCreate fails.
     */
    public static final String TAG = PlanActivity.class.getSimpleName();

    public ProgressDialog progressDialog;
    public Context context;

    public Toolbar toolbar;

    /**
     * Start as empty strings, but they become null if the intent bundle exists and lacks the key.
     */
    public String operatorName = "", circleName = "", operatorCode = "", categoryType = "";
    public String title = "Mobile Plans";
    public Spinner typeSpinner;
    /**
     * Rebuilt by each show method; the listener's position argument indexes this list.
     */
    public ArrayList<SpinnerItem> planItems;
    public SessionManager session;

    public static String getOperatorCode(PlanActivity obj) {
        return obj.operatorCode;
    }

    public static String getOperatorName(PlanActivity obj) {
        return obj.operatorName;
    }

    public static String getCircleName(PlanActivity obj) {
        return obj.circleName;
    }

    public static String getPageTitle(PlanActivity obj) {
        return obj.title;
    }

    /**
     * Called on every selection, so the title from the intent is replaced by the spinner item's
     * name.
     */
    public static void setPageTitle(PlanActivity obj, String title) {
        obj.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        context = PlanActivity.this;
        session = new SessionManager(getApplicationContext());
        // Non-cancelable, so the back key cannot dismiss it while it is shown.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);


        toolbar = findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });


        // One try covers both extras parsing and spinner setup; any exception is recorded and the
        // screen stays partly set up.
        try {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                // A missing key yields null, and a non-String extra throws ClassCastException,
                // which the catch below records.
                title = (String) b.get(AppConstants.KEY_TITLE);
                operatorName = (String) b.get(AppConstants.KEY_OPERATOR_NAME);
                circleName = (String) b.get(AppConstants.KEY_CIRCLE_NAME);
                operatorCode = (String) b.get(AppConstants.KEY_OPERATOR_CODE);
                categoryType = (String) b.get(AppConstants.KEY_CATEGORY_TYPE);

            }
            // Must be assigned before the show methods below, since they call setAdapter on it.
            typeSpinner = findViewById(R.id.Spinner_type);


            // Constants sit on the left so a null title or category cannot throw. A null or
            // unknown category falls back to simple plans, and a title matching neither constant
            // leaves the spinner empty, so no fragment loads.
            if (AppConstants.MOBILE_PLANS.equals(title)) {
                if (AppConstants.CATEGORY_SIMPLE.equals(categoryType))
                    showSimplePlans();
                else if (AppConstants.CATEGORY_ROFFER.equals(categoryType))
                    showRofferPlans();
                else
                    showSimplePlans();


            } else if (AppConstants.DTH_PLANS.equals(title)) {

                showDthPlans();
            }


            // The spinner reports its initial selection after layout, so the single item loads its
            // fragment without a tap.
            typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                    try {

                        // With the one-item lists built below, the position is always 0.
                        setPageTitle(PlanActivity.this, planItems.get(arg2).getName());


                        // Matches because the show methods built the item names from these same
                        // string resources.
                        if (getPageTitle(PlanActivity.this).equals(getResources().getString(R.string.plan_simple))) {
                            // Clears plans cached from an earlier list before the new fragment
                            // loads its own.
                            AppCache.plans = new ArrayList<>();
                            Bundle args = new Bundle();
                            args.putString(AppConstants.KEY_OPERATOR_NAME, getOperatorName(PlanActivity.this));
                            args.putString(AppConstants.KEY_CIRCLE_NAME, getCircleName(PlanActivity.this));
                            args.putString(AppConstants.KEY_OPERATOR_CODE, getOperatorCode(PlanActivity.this));
                            Fragment simplePlan = RechargePlansFragment.newInstance();
                            simplePlan.setArguments(args);
                            // replace keeps just one plan fragment in the container; commit runs
                            // asynchronously.
                            getSupportFragmentManager().beginTransaction().replace(R.id.container_mplan, simplePlan).commit();

                        } else if (getPageTitle(PlanActivity.this).equals(getResources().getString(R.string.plan_roffer))) {


                            AppCache.plans = new ArrayList<>();
                            Bundle args = new Bundle();
                            args.putString(AppConstants.KEY_OPERATOR_NAME, getOperatorName(PlanActivity.this));
                            args.putString(AppConstants.KEY_CIRCLE_NAME, getCircleName(PlanActivity.this));
                            args.putString(AppConstants.KEY_OPERATOR_CODE, getOperatorCode(PlanActivity.this));
                            // The number comes from the intent and may be null if the caller did
                            // not send it.
                            args.putString(AppConstants.PREFILLED_NUMBER_KEY, getIntent().getStringExtra(AppConstants.EXTRA_NUMBER));
                            Fragment rofferPlan = SyreRenFragment.newInstance();
                            rofferPlan.setArguments(args);
                            getSupportFragmentManager().beginTransaction().replace(R.id.container_mplan, rofferPlan).commit();

                        } else if (getPageTitle(PlanActivity.this).equals(getResources().getString(R.string.plan_dth))) {
                            // The DTH branch sends no operator code and leaves AppCache.plans
                            // untouched.
                            Bundle args = new Bundle();
                            args.putString(AppConstants.KEY_OPERATOR_NAME, getOperatorName(PlanActivity.this));
                            args.putString(AppConstants.KEY_CIRCLE_NAME, getCircleName(PlanActivity.this));
                            Fragment dthPlan = DthPlansFragment.newInstance();
                            dthPlan.setArguments(args);
                            getSupportFragmentManager().beginTransaction().replace(R.id.container_mplan, dthPlan).commit();

                        }


                    } catch (Exception e) {
                        // A failed swap is printed and recorded, and the previously shown fragment
                        // stays in place.
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });


        } catch (Exception e) {
            // The tag is logged as a breadcrumb before the exception itself is recorded.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }


    }


    /**
     * Builds a one-entry list with the R-offer label at position 0 and binds it to the spinner,
     * which in turn triggers the R-offer branch of the listener.
     */
    public final void showRofferPlans() {
        try {
            planItems = new ArrayList<>();

            planItems.add(0, new SpinnerItem(getResources().getString(R.string.plan_roffer), R.drawable.ic_finger_right_direction));
            OperatorSpinnerAdapter dataAdapter = new OperatorSpinnerAdapter(this,
                    R.id.custome_txt, planItems, 0, 0, 0);

            typeSpinner.setAdapter(dataAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }


    /**
     * Same as showRofferPlans but with the simple-plan label, which leads the listener to
     * RechargePlansFragment.
     */
    public final void showSimplePlans() {
        try {
            planItems = new ArrayList<>();
            planItems.add(0, new SpinnerItem(getResources().getString(R.string.plan_simple), R.drawable.ic_finger_right_direction));
            OperatorSpinnerAdapter dataAdapter = new OperatorSpinnerAdapter(this,
                    R.id.custome_txt, planItems, 0, 0, 0);

            typeSpinner.setAdapter(dataAdapter);

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }

    /**
     * Same pattern with the DTH label, which leads the listener to DthPlansFragment.
     */
    public final void showDthPlans() {


        try {
            planItems = new ArrayList<>();
            planItems.add(0, new SpinnerItem(getResources().getString(R.string.plan_dth), R.drawable.ic_finger_right_direction));
            OperatorSpinnerAdapter dataAdapter = new OperatorSpinnerAdapter(this,
                    R.id.custome_txt, planItems, 0, 0, 0);

            typeSpinner.setAdapter(dataAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }


}
