/*
 * Tests the transaction PIN that is asked for before a recharge. The setup signs in, opens the
 * prepaid screen, types a number and the amount 199, presses recharge and confirms. It keeps the
 * intent of the PIN screen that follows. The enter helper builds that screen from the intent,
 * presses one keypad button per digit and returns the result dialog. A right PIN charges the
 * agent. A wrong PIN charges nothing, and the PIN step is still required for a later DTH recharge.
 * A second agent signed in on the same device recharges with no PIN screen at all.
 */
package com.ellavex.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ellavex.R;
import com.ellavex.activity.DthActivity;
import com.ellavex.activity.PrepaidActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import cn.pedant.SweetAlert.SweetAlertDialog;
import config.AppConstants;
import testing.BackendRule;
import testing.RechargeScreens;

/** A prepaid or DTH recharge confirmed with the transaction PIN, as the agent's account asks. */
@RunWith(RobolectricTestRunner.class)
public class TransactionPinActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private PrepaidActivity prepaid;
    private Intent pinScreen;

    @Before
    public void rechargeWithThePinSwitchOn() throws Exception {
        RechargeScreens.signIn();
        prepaid = RechargeScreens.start(PrepaidActivity.class, RechargeScreens.tapOperator(AppConstants.PREPAID, "Airtel"));
        RechargeScreens.type(prepaid, R.id.input_prepaidnumber, "9812345678");
        RechargeScreens.type(prepaid, R.id.input_amount, "199");
        prepaid.findViewById(R.id.recharge).performClick();
        RechargeScreens.confirm();
        // The PIN screen is kept as an intent, not as a built screen, so that enter builds it
        // inside each test.
        pinScreen = RechargeScreens.next(prepaid);
    }

    private SweetAlertDialog enter(String pin) throws InterruptedException {
        TransactionPinActivity screen = RechargeScreens.start(TransactionPinActivity.class, pinScreen);
        // The ids are listed in digit order, so digit - '0' turns a character such as '7' into
        // index 7 and its button. A non-digit character would index outside the array.
        int[] buttons = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
                R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};
        for (char digit : pin.toCharArray()) {
            screen.findViewById(buttons[digit - '0']).performClick();
        }
        return RechargeScreens.message();
    }

    @Test
    public void theRightPinRechargesAndThePrepaidScreenShowsTheNewBalance() throws Exception {
        SweetAlertDialog verdict = enter("1357");

        assertEquals("SUCCESS", verdict.getTitleText());
        // Worked numbers: a 199 recharge leaves 4801.00, so the agent started at 5000.00. The
        // prepaid screen shows the same balance in its own format, "4801.0" after the rupee sign
        // and a space.
        assertEquals(new BigDecimal("4801.00"), backend.backend.store.agent("agent").balance);
        assertEquals("\u20B9 4801.0", RechargeScreens.text(prepaid, R.id.balance));
    }

    @Test
    public void aWrongPinBringsTheBackendsMessageAndChargesNothing() throws Exception {
        SweetAlertDialog verdict = enter("9999");

        assertEquals("FAILED", verdict.getTitleText());
        assertEquals("Wrong transaction PIN.", verdict.getContentText());
        assertTrue(backend.backend.store.recharges.isEmpty());
        // After the wrong PIN, the PIN step is still required, because a DTH recharge by the same
        // agent leads to TransactionPinActivity again.
        DthActivity dth = RechargeScreens.start(DthActivity.class, RechargeScreens.tapOperator(AppConstants.DTH, "Tata Play"));
        RechargeScreens.type(dth, R.id.input_number, "1234567890");
        RechargeScreens.type(dth, R.id.input_amount, "250");
        dth.findViewById(R.id.recharge).performClick();
        RechargeScreens.confirm();
        assertEquals(TransactionPinActivity.class.getName(), RechargeScreens.next(dth).getComponent().getClassName());
    }

    @Test
    public void anotherAgentSignedInOnTheDeviceRechargesWithoutAPin() throws Exception {
        // A second agent with 1000.00 is added and signed in on the same device. Its 199 recharge
        // goes straight through and leaves 801.00, so the PIN requirement follows the account and
        // not the device.
        backend.backend.store.addAgent("9000000055", "pass1234", "9000000055", "Kiran", "Rao", new BigDecimal("1000.00"));
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "9000000055", "pass1234");
        PrepaidActivity screen = RechargeScreens.start(PrepaidActivity.class, RechargeScreens.tapOperator(AppConstants.PREPAID, "Airtel"));
        RechargeScreens.type(screen, R.id.input_prepaidnumber, "9812345678");
        RechargeScreens.type(screen, R.id.input_amount, "199");
        screen.findViewById(R.id.recharge).performClick();
        RechargeScreens.confirm();

        // No next activity means this recharge never went through the PIN screen.
        assertNull(RechargeScreens.next(screen));
        assertEquals("SUCCESS", RechargeScreens.message().getTitleText());
        assertEquals(new BigDecimal("801.00"), backend.backend.store.agent("9000000055").balance);
    }
}
