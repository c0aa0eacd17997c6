/*
 * Drives two DTH screens against the test backend. A new connection is opened from its operator
 * tile and filled with the customer's name and pin code as the two extra fields. The test then
 * checks both the success message and the recharge the store kept. The customer-care screen is
 * started directly, and its list is read once its adapter has arrived.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.ellavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;
import config.AppConstants;
import testing.BackendRule;
import testing.RechargeScreens;

/** A new DTH connection with the operator's own fields, and the DTH customer-care numbers. */
@RunWith(RobolectricTestRunner.class)
public class DTHCActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aConnectionIsPaidWithTheCustomersNameAndPinCode() throws Exception {
        RechargeScreens.signIn();
        // Drops the agent's transaction pin from the store before paying, so the payment runs with
        // no stored pin for this user.
        backend.backend.store.transactionPins.remove("agent");
        DTHCActivity screen = RechargeScreens.start(DTHCActivity.class, RechargeScreens.tapOperator(AppConstants.DTHC, "Tata Play Connection"));
        assertEquals("DTH Connection", screen.getSupportActionBar().getTitle().toString());
        RechargeScreens.type(screen, R.id.input_number, "9812345678");
        RechargeScreens.type(screen, R.id.input_field1, "Meena Iyer");
        RechargeScreens.type(screen, R.id.input_field2, "411001");
        RechargeScreens.type(screen, R.id.input_amount, "1500");
        screen.findViewById(R.id.recharge).performClick();
        // Everything typed above must be in place before the click, because the recharge and its
        // confirmation read the fields only at that point.
        RechargeScreens.confirm();

        assertEquals("Recharge of \u20B9 1500 for 9812345678 on Tata Play Connection is successful.",
                RechargeScreens.message().getContentText());
        // The store records the tile's operator under the code "TSC", and field1 and field2 keep
        // the name and pin code in the order they were typed.
        Store.Recharge done = backend.backend.store.recharges.get(0);
        assertEquals("TSC", done.operator);
        assertEquals("Meena Iyer", done.field1);
        assertEquals("411001", done.field2);
    }

    @Test
    public void theCustomerCareNumbersOfTheDthOperatorsAreListed() throws Exception {
        RechargeScreens.signIn();
        DthTollfreeActivity screen = RechargeScreens.start(DthTollfreeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DthTollfreeActivity.class));
        ListView list = screen.findViewById(R.id.list);
        // The list is filled asynchronously, so the test waits for the adapter before counting its
        // entries.
        BackendRule.idleUntil(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        // Each entry joins the operator name and its number with a newline.
        assertEquals("Tata Play\n1800-000-0101", list.getAdapter().getItem(0));
    }
}
