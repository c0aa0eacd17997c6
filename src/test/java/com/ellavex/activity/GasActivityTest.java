/*
 * Tests a gas bill paid for a customer id on a screen reached through the router for Mahanagar
 * Gas. One test pays and checks the result title, the number kept by the store and the agent's
 * balance. The other leaves the id empty and expects a field error with nothing sent.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellavex.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import config.AppConstants;
import testing.BackendRule;
import testing.RechargeScreens;

/** A gas bill for a customer id. */
@RunWith(RobolectricTestRunner.class)
public class GasActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private GasActivity screen;

    @Before
    public void openMahanagarGas() throws Exception {
        RechargeScreens.signIn();
        screen = RechargeScreens.start(GasActivity.class, RechargeScreens.routed(AppConstants.GAS, "Mahanagar Gas"));
    }

    @Test
    public void aGasBillIsPaidFromTheWallet() throws Exception {
        RechargeScreens.type(screen, R.id.input_number, "210000123456");
        RechargeScreens.type(screen, R.id.input_amount, "700");
        screen.findViewById(R.id.recharge).performClick();
        RechargeScreens.confirm();

        assertEquals("Recharge successful", RechargeScreens.message().getTitleText());
        assertEquals("210000123456", backend.backend.store.recharges.get(0).number);
        // 4300.00 is 5000 less the 700 paid.
        assertEquals(new BigDecimal("4300.00"), backend.backend.store.agent("agent").balance);
    }

    @Test
    public void anEmptyCustomerIdIsRefused() {
        RechargeScreens.type(screen, R.id.input_amount, "700");
        // With no customer id typed, the click shows the customer-id error and no recharge is
        // stored.
        screen.findViewById(R.id.recharge).performClick();

        assertEquals(screen.getString(R.string.err_msg_customerid), RechargeScreens.text(screen, R.id.errorNumber));
        assertTrue(backend.backend.store.recharges.isEmpty());
    }
}
