/*
 * Exercises the customer lookup of the money-transfer screen. `lookUp` types a number, presses
 * proceed and returns the intent for the screen that opens. A customer the backend knows leads to
 * the tabs screen, where the name and the agent's limit appear once loaded. An unknown number
 * opens a pre-filled registration form, then the OTC screen; entering the code the store generated
 * leads on to the tabs and marks the customer verified.
 */
package com.ellavex.ekodmr.eko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ellavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;
import testing.BackendRule;
import testing.Eko;

/** The customer the agent types: a registered one opens its tabs; an unknown one is registered and verified by OTC first. */
@RunWith(RobolectricTestRunner.class)
public class MoneyActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The application context is what the sign-in and customer helpers write their state into.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Types {@code mobile} on the money-transfer screen and returns the screen it opens. */
    private Intent lookUp(String mobile) throws Exception {
        MoneyActivity screen = Robolectric.buildActivity(MoneyActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.input_mobile)).setText(mobile);
        screen.findViewById(R.id.btn_proceed).performClick();
        return next(screen);
    }

    /**
     * Idles until the screen starts an activity, then consumes that intent so a later call waits
     * for a fresh one.
     */
    private static Intent next(AppCompatActivity screen) throws InterruptedException {
        BackendRule.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void aRegisteredCustomerOpensItsTabsWithTheAgentsLimit() throws Exception {
        Eko.signIn(context);
        // Seeds the registered customer whose number `Eko.CUSTOMER` holds.
        Eko.customer(context, backend.backend);

        Intent tabs = lookUp(Eko.CUSTOMER);
        assertEquals(AddBeneMain.class.getName(), tabs.getComponent().getClassName());
        AddBeneMain screen = Robolectric.buildActivity(AddBeneMain.class, tabs).setup().get();
        TextView limit = screen.findViewById(R.id.ekolimit);
        // The limit is filled by a later reply, so the test waits for any text before comparing
        // it.
        BackendRule.idleUntil(() -> limit.getText().length() > 0);
        assertEquals("Sunil Rao (" + Eko.CUSTOMER + ")", ((TextView) screen.findViewById(R.id.text)).getText().toString());
        assertEquals("Limit \u20B9  50000.0", limit.getText().toString());
    }

    @Test
    public void anUnknownCustomerIsRegisteredAndVerifiedByOtc() throws Exception {
        Eko.signIn(context);

        // No customer is seeded under this number, so the lookup must route to registration.
        Intent register = lookUp("9811122233");
        assertEquals(CreateCustomerActivity.class.getName(), register.getComponent().getClassName());
        CreateCustomerActivity form = Robolectric.buildActivity(CreateCustomerActivity.class, register).setup().get();
        // The form arrives with the typed number already filled in.
        assertEquals("9811122233", ((EditText) form.findViewById(R.id.inputCust_No)).getText().toString());
        // The two arrays are paired by index; each value goes into the field at the same position.
        int[] fields = {R.id.inputName, R.id.inputAddress, R.id.inputCity, R.id.inputState, R.id.inputDistrict, R.id.inputArea, R.id.inputPincode};
        String[] values = {"Meena Devi", "12 MG Road", "Pune", "Maharashtra", "Pune", "Camp", "411001"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        form.findViewById(R.id.btn_reg_cust).performClick();

        OTCActivity otc = Robolectric.buildActivity(OTCActivity.class, next(form)).setup().get();
        // The store holds the code issued at registration, which the test reads to play the
        // customer.
        Store.EkoCustomer customer = backend.backend.store.ekoCustomers.get("9811122233");
        ((EditText) otc.findViewById(R.id.input_otc)).setText(customer.otc);
        otc.findViewById(R.id.btn_otc).performClick();

        assertEquals(AddBeneMain.class.getName(), next(otc).getComponent().getClassName());
        // The customer object is the store's own, so the flags set by the OTC reply show here
        // directly.
        assertTrue(customer.verified);
        assertEquals("Pune", customer.city);
    }
}
