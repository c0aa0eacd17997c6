/*
 * Buys Google Play credit through the routed wallet entry by choosing one of the fixed amounts in
 * the spinner instead of typing an amount. It then checks the success message and the debited
 * wallet.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.ellavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;

import config.AppConstants;
import testing.BackendRule;
import testing.RechargeScreens;

/** Google Play credit of one of the operator's fixed amounts, picked from its offers. */
@RunWith(RobolectricTestRunner.class)
public class ROfferActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void thePickedAmountIsRecharged() throws Exception {
        RechargeScreens.signIn();
        ROfferActivity screen = RechargeScreens.start(ROfferActivity.class, RechargeScreens.routed(AppConstants.WALLET, "Google Play"));
        ((Spinner) screen.findViewById(R.id.amt)).setSelection(1);
        // The spinner's selection callback is posted to the main looper; idling delivers it before
        // the number is typed and the click is made.
        ShadowLooper.idleMainLooper();
        RechargeScreens.type(screen, R.id.input_prepaidnumber, "9812345678");
        screen.findViewById(R.id.recharge).performClick();
        RechargeScreens.confirm();

        // Spinner position 1 gives 500, so the wallet goes from 5000.00 to 4500.00.
        assertEquals("Recharge of \u20B9 500 for 9812345678 on Google Play is successful.", RechargeScreens.message().getContentText());
        assertEquals(new BigDecimal("4500.00"), backend.backend.store.agent("agent").balance);
    }
}
