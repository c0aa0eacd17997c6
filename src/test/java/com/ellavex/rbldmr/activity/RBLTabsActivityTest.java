/*
 * Tests, under Robolectric, how the money-transfer tabs screen handles the agent's sender. An
 * unknown sender leads to the registration screen. A known sender's name, monthly limit and
 * beneficiaries are shown. A later refused beneficiary fetch shows the backend's message and
 * leaves the shared list as it was.
 */
package com.ellavex.rbldmr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import app.rbl.beneficiary.BeneficiariesFragment;
import backend.Store;
import state.AppState;
import testing.BackendRule;
import testing.Popups;
import testing.Rbl;
import testing.Screens;

/** The money-transfer screen looks the agent's sender up: an unknown one is registered, a known one shown. */
@RunWith(RobolectricTestRunner.class)
public class RBLTabsActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void anUnknownSenderIsRegistered() throws Exception {
        Rbl.signIn(context, backend.backend);
        RBLTabsActivity tabs = Robolectric.buildActivity(RBLTabsActivity.class).setup().get();
        // The sender lookup is asynchronous, and when it finds no sender the tabs screen starts
        // the registration screen by itself.
        BackendRule.idleUntil(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(RBLCreateSenderActivity.class.getName(), next.getComponent().getClassName());

        RBLCreateSenderActivity screen = Robolectric.buildActivity(RBLCreateSenderActivity.class, next).setup().get();
        ((EditText) screen.findViewById(R.id.input_first)).setText("Asha");
        ((EditText) screen.findViewById(R.id.input_last)).setText("Verma");
        ((EditText) screen.findViewById(R.id.input_birth)).setText("15-08-1990");
        ((EditText) screen.findViewById(R.id.input_address)).setText("411001");
        // The address field is given a pincode. Once Add is pressed, the sender is created in the
        // store with the typed names.
        screen.findViewById(R.id.btn_add).performClick();

        assertTrue(Popups.awaitText().contains("Sender Asha registered with a monthly limit of \u20B925000."));
        Store.RblSender sender = backend.backend.store.rblSenders.get(Rbl.MOBILE);
        assertEquals("Verma", sender.lastName);
        // Nothing has been sent yet, so the available amount equals the whole 25000 limit.
        assertEquals(new BigDecimal("25000"), backend.backend.store.rblAvailable(sender));
    }

    @Test
    public void aKnownSenderShowsItsLimitAndBeneficiaries() throws Exception {
        Rbl.signIn(context, backend.backend);
        Rbl.sender(backend.backend.store);
        RBLTabsActivity tabs = Robolectric.buildActivity(RBLTabsActivity.class).setup().get();

        TextView limit = tabs.findViewById(R.id.limit);
        // The limit is shown as a decimal number, so 25000 appears as 25000.0.
        BackendRule.idleUntil(() -> limit.getText().toString().equals("Available Monthly Limit \u20B9 25000.0"));
        assertEquals("Asha Verma", ((TextView) tabs.findViewById(R.id.sendername)).getText().toString());
        // The beneficiaries fragment is attached and filled asynchronously, so the list is checked
        // for null before its rows are counted.
        BackendRule.idleUntil(() -> Rbl.list(tabs, BeneficiariesFragment.class) != null
                && Screens.rows(Rbl.list(tabs, BeneficiariesFragment.class)) == 1);
        RecyclerView beneficiaries = Rbl.list(tabs, BeneficiariesFragment.class);
        assertEquals("Ravi Kumar", Screens.rowText(beneficiaries, 0, R.id.nickname));
        assertEquals("50100099887766", Screens.rowText(beneficiaries, 0, R.id.accountnumber));
    }

    @Test
    public void aRefusedListShowsTheBackendsMessageAndKeepsTheBeneficiaries() throws Exception {
        Rbl.signIn(context, backend.backend);
        Rbl.sender(backend.backend.store);
        RBLTabsActivity tabs = Robolectric.buildActivity(RBLTabsActivity.class).setup().get();
        // AppState.beneficiaries is a shared static list, filled once the first fetch has landed.
        BackendRule.idleUntil(() -> AppState.beneficiaries.size() == 1);

        // Removing the sender from the store makes the next fetch fail, which is called directly
        // on the screen.
        backend.backend.store.rblSenders.remove(Rbl.MOBILE);
        tabs.fetchBeneficiaries();
        assertTrue(Popups.awaitText().contains("No sender is registered with this mobile number."));
        // The refused reply leaves the list filled by the first fetch untouched.
        assertEquals("Ravi Kumar", AppState.beneficiaries.get(0).getName());
    }
}
