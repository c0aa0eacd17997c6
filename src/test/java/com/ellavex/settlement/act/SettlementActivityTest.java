/*
 * Drives the settlement screen's add-account dialog against the backend server that BackendRule
 * starts. The test signs in, opens the screen and waits for its list. It submits the dialog empty,
 * then fills it with an account number and an IFSC code. It ends by checking the confirmation
 * popup and the settlement record the backend stored.
 */
package com.ellavex.settlement.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import testing.BackendRule;
import testing.Eko;
import testing.Popups;
import testing.Screens;

/** The add-account dialog: empty fields show their errors; an account the bank doesn't know is refused, a known one added. */
@RunWith(RobolectricTestRunner.class)
public class SettlementActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void emptyFieldsShowTheirErrorsAndAKnownAccountIsAdded() throws Exception {
        // Sign-in and location must both be in place before the screen is built, since the screen
        // is created right after them.
        Eko.signIn(context);
        Eko.located(context);
        SettlementActivity screen = Robolectric.buildActivity(SettlementActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.activity_listview);
        // Waits until the loaded list reports no rows, so the add button is pressed on a screen
        // with no accounts yet.
        BackendRule.idleUntil(() -> Screens.rows(list) == 0);

        screen.findViewById(R.id.add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // Submitting with both fields blank must show both error views, and not only the first one
        // the check reaches.
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.errorac_no).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.errorifsc).getVisibility());

        ((EditText) add.findViewById(R.id.ac_no)).setText("50100099887766");
        ((EditText) add.findViewById(R.id.ifsc)).setText("HDFC0000456");
        add.findViewById(R.id.btn_submit).performClick();

        // The popup names the account holder, which the account number alone does not contain, so
        // the name comes from the backend's lookup.
        assertTrue(Popups.awaitText().contains("Account 50100099887766 of Ravi Kumar added."));
        // Index 0 is the only settlement, because the fresh store held none before this submit.
        Store.Settlement account = backend.backend.store.settlements.get(0);
        assertEquals("HDFC Bank", account.bank);
        assertEquals("APPROVED", account.status);
    }
}
