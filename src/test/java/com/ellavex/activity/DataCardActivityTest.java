/*
 * Tests a data card recharge on a screen reached through the router for the DATACARD service. Both
 * tests open the JioFi screen after signing in. One pays and then checks the result dialog, the
 * operator code kept by the store and the refreshed wallet balance. The other checks that a short
 * number is stopped before anything reaches the backend.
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

import cn.pedant.SweetAlert.SweetAlertDialog;
import config.AppConstants;
import testing.BackendRule;
import testing.RechargeScreens;

/** A data card recharge, opened through the router from the operator grid. */
@RunWith(RobolectricTestRunner.class)
public class DataCardActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private DataCardActivity screen;

    @Before
    public void openJioFi() throws Exception {
        // Runs before each test, so every test starts from a freshly signed-in JioFi screen.
        RechargeScreens.signIn();
        screen = RechargeScreens.start(DataCardActivity.class, RechargeScreens.routed(AppConstants.DATACARD, "JioFi"));
    }

    @Test
    public void aDataCardIsRecharged() throws Exception {
        RechargeScreens.type(screen, R.id.input_number, "7012345678");
        RechargeScreens.type(screen, R.id.input_amount, "149");
        screen.findViewById(R.id.recharge).performClick();
        RechargeScreens.confirm();
        SweetAlertDialog verdict = RechargeScreens.message();

        assertEquals("Recharge successful", verdict.getTitleText());
        assertEquals("JF", backend.backend.store.recharges.get(0).operator);
        // 4851.0 is 149 below 5000, the same starting figure that the other recharge tests in this
        // package imply.
        assertEquals("\u20B9 4851.0", RechargeScreens.text(screen, R.id.balance));
    }

    @Test
    public void aShortNumberIsRefused() {
        RechargeScreens.type(screen, R.id.input_number, "70123");
        RechargeScreens.type(screen, R.id.input_amount, "149");
        // "70123" has only five digits, so validation stops the click before any request is made.
        screen.findViewById(R.id.recharge).performClick();

        assertEquals(screen.getString(R.string.err_v_msg_number), RechargeScreens.text(screen, R.id.errorNumber));
        // The empty recharge list shows the backend never got a request.
        assertTrue(backend.backend.store.recharges.isEmpty());
    }
}
