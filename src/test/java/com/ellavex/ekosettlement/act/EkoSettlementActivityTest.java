/*
 * Adds a bank account on the settlement screen and pays a settlement into it. The screen first
 * waits for the bank list and an empty settlement list. The add dialog takes an account number, a
 * bank picked from the search and an IFSC. After a reload, the new row's settle button opens a
 * dialog that rejects an empty amount and then sends 1000. The test checks the popup, the new list
 * row, the lower balance and the debit record.
 */
package com.ellavex.ekosettlement.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import backend.Store;
import data.AppData;
import testing.BackendRule;
import testing.Eko;
import testing.Popups;
import testing.Rbl;
import testing.Screens;

/** A bank account added with its bank picked from the search, then a settlement paid into it; an empty amount shows its error. */
@RunWith(RobolectricTestRunner.class)
public class EkoSettlementActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void anAccountIsAddedAndASettlementPaidIntoIt() throws Exception {
        Eko.signIn(context);
        Eko.located(context);
        EkoSettlementActivity screen = Robolectric.buildActivity(EkoSettlementActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.activity_listview);
        // Both must hold before going on: the bank list the search picks from has arrived, and no
        // account is listed yet.
        BackendRule.idleUntil(() -> !AppData.BANK_LIST.isEmpty() && Screens.rows(list) == 0);
        assertEquals("5000.00", ((TextView) screen.findViewById(R.id.bal)).getText().toString());

        screen.findViewById(R.id.add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.ac_no)).setText("30112299887");
        add.findViewById(R.id.search).performClick();
        // Takes the first bank the search offers, which is the one the row title names later.
        Eko.pickBank(0);
        ((EditText) add.findViewById(R.id.ifsc)).setText("SBIN0001234");
        add.findViewById(R.id.btn_submit).performClick();
        assertTrue(Popups.awaitText().contains("Account 30112299887 of Meena Devi added."));

        // The list is not refreshed by the add itself, so the test reloads it.
        screen.loadSettlement(false);
        BackendRule.idleUntil(() -> Screens.rows(list) == 1);
        Rbl.press(list, 0, R.id.settle);
        Dialog settle = ShadowDialog.getLatestDialog();
        settle.findViewById(R.id.btn_submit).performClick();
        // Submitting with no amount shows the field error and keeps the dialog open for a second
        // try.
        assertEquals(View.VISIBLE, settle.findViewById(R.id.erroramount).getVisibility());
        ((EditText) settle.findViewById(R.id.amount)).setText("1000");
        settle.findViewById(R.id.btn_submit).performClick();

        assertTrue(Popups.awaitText().contains("\u20B91000 settled to A/C 30112299887."));
        // After the settlement the list holds two rows: the account and the new settlement.
        BackendRule.idleUntil(() -> Screens.rows(list) == 2);
        // Row 0 is the settlement just made, titled with its amount and bank.
        assertEquals("\u20B91000 to State Bank of India", Screens.rowText(list, 0, R.id.title));
        // The 1000 settled takes the balance from 5000.00 to 4000.00.
        assertEquals("4000.00", ((TextView) screen.findViewById(R.id.bal)).getText().toString());
        Store.Txn txn = backend.backend.store.transactions("agent").get(0);
        assertEquals("SETTLEMENT", txn.type);
        assertEquals(new BigDecimal("1000"), txn.debit);
    }
}
