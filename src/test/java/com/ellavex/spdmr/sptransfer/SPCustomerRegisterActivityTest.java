/*
 * Walks an unknown SP customer from the transfer tabs to the register screen, then on to the OTC
 * screen, and back into the tabs once the customer is confirmed. Screens pass control to each
 * other through started intents. The next helper picks up each intent, and the test builds the
 * next screen from it. The store's customer record holds the state that is checked: its current
 * OTC and its verified flag.
 */
package com.ellavex.spdmr.sptransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ellavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;
import config.AppConstants;
import testing.BackendRule;
import testing.Dmr;
import testing.Popups;
import testing.Rbl;

/** An SP customer typed on the register screen, none typed before, is registered, sent its OTC again, and confirmed by it. */
@RunWith(RobolectricTestRunner.class)
public class SPCustomerRegisterActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Peeking does not consume the started intent, so polling on it is harmless; the final get
     * pops it, so each call returns the next screen in start order.
     */
    private static Intent next(android.app.Activity screen) throws InterruptedException {
        BackendRule.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void anUnknownCustomerIsRegisteredAndConfirmedByItsOtc() throws Exception {
        Dmr.signIn(backend.backend);
        // No SP customer was stored for the agent, so opening the tabs leads to the register
        // screen rather than the beneficiary lists.
        Intent registration = next(Dmr.spTabs());
        assertEquals(SPCustomerRegisterActivity.class.getName(), registration.getComponent().getClassName());
        SPCustomerRegisterActivity register = Robolectric.buildActivity(SPCustomerRegisterActivity.class, registration).setup().get();
        ((EditText) register.findViewById(R.id.input_customer_no)).setText("9988776655");
        ((EditText) register.findViewById(R.id.input_first)).setText("Asha");
        ((EditText) register.findViewById(R.id.input_last)).setText("Verma");
        register.findViewById(R.id.btn_reg_cust).performClick();

        Intent otc = next(register);
        assertEquals("Asha Verma", otc.getStringExtra(AppConstants.EXTRA_CUSTOMER_NAME));
        SPOTCActivity screen = Robolectric.buildActivity(SPOTCActivity.class, otc).setup().get();
        Store.DmrCustomer customer = backend.backend.store.spCustomers.get("9988776655");
        // The code from registration is kept so the resend can be shown to replace it with a
        // different one.
        String sent = customer.otc;
        screen.findViewById(R.id.re_otc).performClick();
        assertTrue(Popups.awaitText().contains("The OTC has been sent to the customer again."));
        assertNotEquals(sent, customer.otc);

        ((EditText) screen.findViewById(R.id.input_otc)).setText(customer.otc);
        screen.findViewById(R.id.btn_otc).performClick();
        assertTrue(Popups.awaitText().contains("Customer Asha Verma is registered."));
        Rbl.confirm();
        assertEquals(SPAddBeneAndBeneDataTabsActivity.class.getName(), next(screen).getComponent().getClassName());
        assertTrue(customer.verified);
    }
}
