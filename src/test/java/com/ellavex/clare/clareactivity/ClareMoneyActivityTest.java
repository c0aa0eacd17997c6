/*
 * Drives the Clare screen against the in-memory backend. A customer and one payee are seeded in
 * the store, and the screen waits for the settings reply to fill the balance. Typing the
 * customer's number and validating it starts the tabs screen. The test then checks that the store
 * recorded that number as current for the agent and that the beneficiary list shows the payee.
 */
package com.ellavex.clare.clareactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ellavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.fragment.BeneficiaryListFragment;
import backend.Store;
import data.AppData;
import testing.BackendRule;
import testing.Dmr;

/** The Clare screen: the number the agent types is the customer, whose beneficiaries open in the tabs. */
@RunWith(RobolectricTestRunner.class)
public class ClareMoneyActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aCustomerNumberOpensItsBeneficiaries() throws Exception {
        // Signing in comes first; the store lookups below use the agent's mobile that this sets
        // up.
        Dmr.signIn(backend.backend);
        Store store = backend.backend.store;
        Store.DmrCustomer customer = new Store.DmrCustomer("9123456780");
        // The customer is keyed by its own mobile, so typing that number finds it.
        store.clareCustomers.put(customer.mobile, customer);
        Dmr.payee(store, customer);
        ClareMoneyActivity screen = Dmr.clare();
        TextView balance = screen.findViewById(R.id.dmr);
        // The settings reply ("DMR") writes the balance the screen keeps.
        BackendRule.idleUntil(() -> "\u20B95000.0".equals(balance.getText().toString()));
        // Opening the screen also sets the app's current product name.
        assertEquals("Clare Money Transfer", AppData.current.getName());

        ((EditText) screen.findViewById(R.id.customer_no)).setText("9123456780");
        screen.findViewById(R.id.validate).performClick();

        // Validation replies asynchronously, so the test idles until an activity has been started
        // before reading the intent.
        BackendRule.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MoneyIconTextTabsActivity.class.getName(), next.getComponent().getClassName());
        // The store remembers the typed customer number as the current one for the signed-in
        // agent's mobile.
        assertEquals("9123456780", store.clareCurrent.get(Dmr.MOBILE));
        MoneyIconTextTabsActivity tabs = Robolectric.buildActivity(MoneyIconTextTabsActivity.class, next).setup().get();
        BeneficiaryListFragment list = Dmr.tab(tabs, BeneficiaryListFragment.class);
        // Row 0 is the single payee the store was given above.
        assertEquals("A/C Name : Ravi Kumar", ((TextView) Dmr.row(list.listView, 0).findViewById(R.id.acname)).getText().toString());
    }
}
