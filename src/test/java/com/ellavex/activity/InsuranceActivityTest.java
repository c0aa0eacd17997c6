/*
 * Drives the insurance premium screen through the shared recharge helpers. Setup signs in, opens
 * the screen routed to an insurance operator, and fills in the policy number and amount. Each test
 * then either adds the date of birth or leaves it blank. The paying path goes through a
 * confirmation dialog, then checks the result dialog and the recharge the backend records. The
 * refused path checks the field error and that nothing was recorded.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.ellavex.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import config.AppConstants;
import testing.BackendRule;
import testing.RechargeScreens;

/** An insurance premium for a policy number and the holder's date of birth. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private InsuranceActivity screen;

    @Before
    public void openLic() throws Exception {
        RechargeScreens.signIn();
        screen = RechargeScreens.start(InsuranceActivity.class, RechargeScreens.routed(AppConstants.INSURANCE, "LIC of India"));
        RechargeScreens.type(screen, R.id.input_number, "501234567");
        RechargeScreens.type(screen, R.id.input_amount, "2400");
    }

    @Test
    public void aPremiumIsPaidWithTheDateOfBirth() throws Exception {
        RechargeScreens.type(screen, R.id.input_date, "15-08-1985");
        screen.findViewById(R.id.recharge).performClick();
        // The wait below needs a dialog other than this one that also has a title view. The latest
        // dialog stays the confirmation until the result arrives.
        Dialog confirmation = ShadowDialog.getLatestDialog();
        RechargeScreens.confirm();
        BackendRule.idleUntil(() -> ShadowDialog.getLatestDialog() != confirmation
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_title) != null);

        assertEquals("SUCCESS", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_title)).getText().toString());
        // The typed date is stored in field1. The operator is stored as a short code, not as the
        // display name used to route the screen.
        Store.Recharge done = backend.backend.store.recharges.get(0);
        assertEquals("LIC", done.operator);
        assertEquals("15-08-1985", done.field1);
    }

    @Test
    public void aMissingDateOfBirthIsRefused() {
        screen.findViewById(R.id.recharge).performClick();

        // The refusal happens before any request is sent. The date error reuses the date hint
        // text, and the store's recharge list stays empty.
        assertEquals(screen.getString(R.string.hint_date), RechargeScreens.text(screen, R.id.errorDate));
        assertTrue(backend.backend.store.recharges.isEmpty());
    }
}
