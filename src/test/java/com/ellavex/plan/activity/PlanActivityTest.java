/*
 * Checks that choosing a plan on the plan screen writes its amount back into the prepaid screen.
 * Before each test, the setup signs in, opens the prepaid screen for one operator and types a
 * number. The helper then opens the plan screen through a button, waits until a list row exists
 * and taps the first row. The browse-plans button leads to a list that needs a circle picked,
 * while the offers button leads to a list for the typed number. The backend's data gives a
 * different amount for each, 299 and 179.
 */
package com.ellavex.plan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;
import com.ellavex.activity.PrepaidActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import config.AppConstants;
import testing.BackendRule;
import testing.RechargeScreens;

/** The plans and the offers of the prepaid screen's operator fill its amount. */
@RunWith(RobolectricTestRunner.class)
public class PlanActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private PrepaidActivity prepaid;

    @Before
    public void openAirtel() throws Exception {
        RechargeScreens.signIn();
        prepaid = RechargeScreens.start(PrepaidActivity.class, RechargeScreens.tapOperator(AppConstants.PREPAID, "Airtel"));
        RechargeScreens.type(prepaid, R.id.input_prepaidnumber, "9812345678");
    }

    /** Opens the plan screen with a button of the prepaid screen and taps the first plan it lists. */
    private PlanActivity pickFirstPlan(int button, int list) throws InterruptedException {
        prepaid.findViewById(button).performClick();
        PlanActivity plans = RechargeScreens.start(PlanActivity.class, RechargeScreens.next(prepaid));
        // Runs pending main-thread work once the plan screen has started and before any of its
        // views are used.
        ShadowLooper.idleMainLooper();
        // Only the browse-plans list needs a circle, and setSelection(1) chooses spinner position
        // 1 so the list loads for it. The offers list is left as it is.
        if (list == R.id.recycler_view) {
            ((Spinner) plans.findViewById(R.id.select_circle)).setSelection(1);
        }
        // Polls, running queued and delayed UI tasks on each round, until the list exists and row
        // 0 is bound. Without this wait, findViewHolderForAdapterPosition would return null and
        // the tap below would throw a NullPointerException.
        BackendRule.idleUntil(() -> {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            RecyclerView rows = plans.findViewById(list);
            return rows != null && rows.findViewHolderForAdapterPosition(0) != null;
        });
        ((RecyclerView) plans.findViewById(list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        return plans;
    }

    @Test
    public void aPlanOfTheOperatorInTheChosenCircleFillsTheAmount() throws Exception {
        PlanActivity plans = pickFirstPlan(R.id.mdi_browseplan, R.id.recycler_view);

        assertEquals("299", RechargeScreens.text(prepaid, R.id.input_amount));
        // A picked plan also finishes the plan screen, which returns the agent to the prepaid
        // screen.
        assertTrue(plans.isFinishing());
    }

    @Test
    public void anOfferForTheNumberFillsTheAmount() throws Exception {
        pickFirstPlan(R.id.mdi_roffer, R.id.activity_listview);

        assertEquals("179", RechargeScreens.text(prepaid, R.id.input_amount));
    }
}
