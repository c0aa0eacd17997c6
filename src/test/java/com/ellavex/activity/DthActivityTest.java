package com.ellavex.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;
import com.ellavex.plan.activity.PlanActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;

import cn.pedant.SweetAlert.SweetAlertDialog;
import config.AppConstants;
import testing.BackendRule;
import testing.RechargeScreens;

/** A DTH recharge: the customer's details and plans from the backend, then the payment. */
@RunWith(RobolectricTestRunner.class)
public class DthActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private DthActivity screen;

    @Before
    public void openTataPlay() throws Exception {
        RechargeScreens.signIn();
        backend.backend.store.transactionPins.remove("agent");
        screen = RechargeScreens.start(DthActivity.class, RechargeScreens.tapOperator(AppConstants.DTH, "Tata Play"));
        RechargeScreens.type(screen, R.id.input_number, "1234567890");
    }

    @Test
    public void customerDetailsShowAndARechargeCreditsTheirAccount() throws Exception {
        screen.findViewById(R.id.mdi_customerinfo).performClick();
        BackendRule.idleUntil(() -> screen.findViewById(R.id.card_view).getVisibility() == View.VISIBLE);
        assertEquals("Name : Ravi Kumar", RechargeScreens.text(screen, R.id.CustomerName));

        RechargeScreens.type(screen, R.id.input_amount, "250");
        screen.findViewById(R.id.recharge).performClick();
        RechargeScreens.confirm();
        SweetAlertDialog verdict = RechargeScreens.message();

        assertEquals("Recharge of \u20B9 250 for 1234567890 on Tata Play is successful.", verdict.getContentText());
        assertEquals(AppConstants.CURRENCY_SYMBOL + "4750.0", RechargeScreens.text(screen, R.id.balance));
        assertEquals(new BigDecimal("370.00"), backend.backend.store.dthCustomers.get("1234567890").balance);
    }

    @Test
    public void aDthPlanFillsTheAmount() throws Exception {
        screen.findViewById(R.id.mdi_dthplan).performClick();
        PlanActivity plans = RechargeScreens.start(PlanActivity.class, RechargeScreens.next(screen));
        BackendRule.idleUntil(() -> {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            RecyclerView rows = plans.findViewById(R.id.recycler_view);
            return rows != null && rows.findViewHolderForAdapterPosition(0) != null;
        });
        ((RecyclerView) plans.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();

        assertEquals("250", RechargeScreens.text(screen, R.id.input_amount));
    }
}
