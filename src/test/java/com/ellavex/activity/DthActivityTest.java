/*
 * Covers the DTH recharge screen for Tata Play and Dish TV. Before each test, the transaction pin
 * is removed and the screen is opened with a customer number already typed. The tests fetch
 * customer details, pick a plan from a separate screen and send a mandatory dropdown field. Each
 * checks what reached the store.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;
import com.ellavex.plan.activity.PlanActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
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
        // With the pin gone, the confirm step below completes without asking for one.
        backend.backend.store.transactionPins.remove("agent");
        screen = RechargeScreens.start(DthActivity.class, RechargeScreens.tapOperator(AppConstants.DTH, "Tata Play"));
        RechargeScreens.type(screen, R.id.input_number, "1234567890");
    }

    @Test
    public void customerDetailsShowAndARechargeCreditsTheirAccount() throws Exception {
        screen.findViewById(R.id.mdi_customerinfo).performClick();
        // The customer card becomes visible only after the backend's reply, so the test polls for
        // it.
        BackendRule.idleUntil(() -> screen.findViewById(R.id.card_view).getVisibility() == View.VISIBLE);
        assertEquals("Name : Ravi Kumar", RechargeScreens.text(screen, R.id.CustomerName));

        RechargeScreens.type(screen, R.id.input_amount, "250");
        screen.findViewById(R.id.recharge).performClick();
        RechargeScreens.confirm();
        SweetAlertDialog verdict = RechargeScreens.message();

        assertEquals("Recharge of \u20B9 250 for 1234567890 on Tata Play is successful.", verdict.getContentText());
        assertEquals(AppConstants.CURRENCY_SYMBOL + "4750.0", RechargeScreens.text(screen, R.id.balance));
        // The customer's stored balance rises by the 250 paid, which implies it held 120.00
        // before.
        assertEquals(new BigDecimal("370.00"), backend.backend.store.dthCustomers.get("1234567890").balance);
    }

    @Test
    public void aDthPlanFillsTheAmount() throws Exception {
        screen.findViewById(R.id.mdi_dthplan).performClick();
        // The plan screen is started with the intent the DTH screen just fired, so that a tapped
        // plan returns to the DTH screen.
        PlanActivity plans = RechargeScreens.start(PlanActivity.class, RechargeScreens.next(screen));
        // Each poll runs the queued and delayed UI tasks, because the plan rows bind only after
        // those tasks have run.
        BackendRule.idleUntil(() -> {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            RecyclerView rows = plans.findViewById(R.id.recycler_view);
            return rows != null && rows.findViewHolderForAdapterPosition(0) != null;
        });
        ((RecyclerView) plans.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();

        assertEquals("250", RechargeScreens.text(screen, R.id.input_amount));
    }

    @Test
    public void aMandatoryRegionPickedFromItsListIsSentWithTheRecharge() throws Exception {
        // The Dish TV operator entry is changed in place so that field1 becomes a required
        // dropdown labelled Region.
        JsonObject dishTv = backend.backend.store.operators.get("DT");
        dishTv.addProperty("showfield1", "true");
        dishTv.addProperty("field1type", "dropdown");
        dishTv.addProperty("field1label", "Region");
        dishTv.addProperty("field1ismandatory", true);
        // Two choices are added, one tagged "TS" and one tagged "DT".
        for (String[] region : new String[][]{{"TS", "North", "11"}, {"DT", "North", "21"}}) {
            JsonObject choice = new JsonObject();
            choice.addProperty("id", region[0]);
            choice.addProperty("name", region[1]);
            choice.addProperty("value", region[2]);
            backend.backend.store.fieldOneChoices.add(choice);
        }
        // The screen from the setup step was built before the operator was changed, so the test
        // signs in again and opens a fresh Dish TV screen.
        RechargeScreens.signIn();
        screen = RechargeScreens.start(DthActivity.class, RechargeScreens.tapOperator(AppConstants.DTH, "Dish TV"));
        RechargeScreens.type(screen, R.id.input_number, "01234567890");
        screen.findViewById(R.id.search).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.banklist)).performItemClick(null, 0, 0);
        // Picking position 0 sends "21", the value of the "DT" choice, so the list shows only the
        // choices whose id matches this operator.
        ShadowDialog.getLatestDialog().dismiss();
        RechargeScreens.type(screen, R.id.input_amount, "300");
        screen.findViewById(R.id.recharge).performClick();
        RechargeScreens.confirm();

        assertEquals("Recharge of \u20B9 300 for 01234567890 on Dish TV is successful.", RechargeScreens.message().getContentText());
        assertEquals("21", backend.backend.store.recharges.get(0).field1);
    }
}
