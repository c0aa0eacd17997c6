/*
 * Pays a landline bill through the recharge helpers and checks how the screen splits the typed
 * number. The part before the hyphen becomes the STD code in field1, the rest becomes the number,
 * and the account number goes to field2. For example, 011-23456789 is stored as number 23456789
 * with field1 011.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;

import com.ellavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;
import config.AppConstants;
import testing.BackendRule;
import testing.RechargeScreens;

/** A landline bill, its STD code and account number sent as the operator's fields. */
@RunWith(RobolectricTestRunner.class)
public class LandlineActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aLandlineBillIsPaidWithItsStdCodeAndAccount() throws Exception {
        RechargeScreens.signIn();
        LandlineActivity screen = RechargeScreens.start(LandlineActivity.class, RechargeScreens.routed(AppConstants.LANDLINE, "BSNL Landline"));
        RechargeScreens.type(screen, R.id.input_postpaidnumber, "011-23456789");
        RechargeScreens.type(screen, R.id.input_ac_number, "AC778");
        RechargeScreens.type(screen, R.id.input_amount, "560");
        screen.findViewById(R.id.recharge).performClick();
        RechargeScreens.confirm();

        // The result is read through the message helper after confirming, rather than from the
        // latest dialog.
        assertEquals("SUCCESS", RechargeScreens.message().getTitleText());
        Store.Recharge done = backend.backend.store.recharges.get(0);
        assertEquals("23456789", done.number);
        assertEquals("011", done.field1);
        assertEquals("AC778", done.field2);
    }
}
