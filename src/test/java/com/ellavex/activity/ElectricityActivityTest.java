/*
 * Tests the electricity bill flow for MSEDCL, opened through the router. Setup picks the first
 * billing unit from the search dialog. One test fetches a consumer's bill, checks the name and the
 * prefilled amount, pays it, and then checks the bill, the recharge row and the agent's balance in
 * the store. The other test checks that the backend's message is shown when no bill is due.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.ellavex.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import cn.pedant.SweetAlert.SweetAlertDialog;
import config.AppConstants;
import testing.BackendRule;
import testing.RechargeScreens;

/** An electricity bill: fetched for a consumer number with the board's field, viewed, paid. */
@RunWith(RobolectricTestRunner.class)
public class ElectricityActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private ElectricityActivity screen;

    @Before
    public void openMsedclWithItsBillingUnit() throws Exception {
        RechargeScreens.signIn();
        screen = RechargeScreens.start(ElectricityActivity.class, RechargeScreens.routed(AppConstants.ELECTRICITY, "MSEDCL"));
        // The board's field must be chosen before the bill is fetched, and the first entry of the
        // dialog list is used.
        screen.findViewById(R.id.search).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.banklist)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void theFetchedBillIsShownAndPaid() throws Exception {
        RechargeScreens.type(screen, R.id.input_accountnumber, "1000200030");
        screen.findViewById(R.id.view_bill).performClick();
        // The bill details appear only after the fetch returns, so the test waits for them to
        // become visible.
        BackendRule.idleUntil(() -> screen.findViewById(R.id.txt).getVisibility() == View.VISIBLE);
        assertEquals("Sunita Patil", RechargeScreens.text(screen, R.id.bill_cust_name));
        assertEquals("1240.00", RechargeScreens.text(screen, R.id.input_amount));

        // No separate confirm step is driven here; the pay button leads straight to the result
        // message.
        screen.findViewById(R.id.pay_btn).performClick();
        SweetAlertDialog verdict = RechargeScreens.message();

        assertEquals("Bill MS-2026-1187 of Sunita Patil is paid.", verdict.getContentText());
        assertEquals("R100001", backend.backend.store.bills.get(0).paidBy);
        // field1 carries the billing unit picked in setup.
        assertEquals("4631", backend.backend.store.recharges.get(0).field1);
        // 3760.00 is 5000 less the 1240.00 bill.
        assertEquals(new BigDecimal("3760.00"), backend.backend.store.agent("agent").balance);
    }

    @Test
    public void aConsumerWithoutADueBillGetsTheBackendsMessage() throws Exception {
        RechargeScreens.type(screen, R.id.input_accountnumber, "1000200099");
        screen.findViewById(R.id.view_bill).performClick();

        // This consumer number has no due bill, and the dialog repeats the backend's wording.
        assertEquals("No bill is due for consumer number 1000200099.", RechargeScreens.message().getContentText());
    }
}
