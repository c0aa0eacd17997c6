/*
 * Tests the retailer list opened for the user type "Vendor" over three down-line users, two of
 * them vendors. The tests cover the local filter, the backend search by username, opening credit
 * and debit for a row, and the password reset. Setup clears three static request instances, adds
 * the users, signs in, opens the list with the type extra and waits for two rows.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.network2.SimpleStatusRequest;
import app.network2.UserListFetcher;
import app.network2.UserListRequest;
import backend.Store;
import config.AppConstants;
import testing.BackendRule;
import testing.DownLine;
import testing.Screens;

/** The down-line's retailers, as the services menu opens their list. */
@RunWith(RobolectricTestRunner.class)
public class UserListActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private Store store;
    private UserListActivity activity;
    private RecyclerView list;

    @Before
    public void openTheRetailers() throws Exception {
        UserListRequest.instance = null;
        UserListFetcher.instance = null;
        SimpleStatusRequest.instance = null;
        store = backend.backend.store;
        // Two vendors and one dealer are added, so a list of the right type holds two rows.
        DownLine.add(store, "9000000002", "Ravi", "Vendor", "100.00");
        DownLine.add(store, "9000000003", "Meena", "Dealer", "900.00");
        DownLine.add(store, "9000000004", "Sunil", "Vendor", "250.50");
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserListActivity.class)
                .putExtra(AppConstants.USER_TYPE_EXTRA, "Vendor");
        activity = Robolectric.buildActivity(UserListActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.activity_listview);
        // Waiting for exactly two rows also shows that the dealer was left out.
        BackendRule.idleUntil(() -> Screens.rows(list) == 2);
    }

    @Test
    public void listsTheUsersOfTheTypeWithBalancesAndFiltersThemHere() {
        assertEquals("9000000002", Screens.rowText(list, 0, R.id.list_username));
        assertEquals("Sunil Kumar", Screens.rowText(list, 1, R.id.list_name));
        assertEquals("250.50", Screens.rowText(list, 1, R.id.list_balance));

        ((EditText) activity.findViewById(R.id.search_field)).setText("sunil");
        assertEquals(1, Screens.rows(list));
        assertEquals("9000000004", Screens.rowText(list, 0, R.id.list_username));
    }

    @Test
    public void creditAndDebitOpensForTheRowsUser() {
        // Row 1 is 9000000004; its add and reverse button opens CreditAndDebitActivity with that
        // username filled in.
        Screens.clickInRow(list, 1, R.id.list_add_reverse);

        Intent next = shadowOf(activity).getNextStartedActivity();
        CreditAndDebitActivity credit = Robolectric.buildActivity(CreditAndDebitActivity.class, next).setup().get();
        assertEquals("9000000004", credit.usernameInput.getText().toString());
    }

    @Test
    public void searchesTheBackendByUsername() throws Exception {
        ((EditText) activity.findViewById(R.id.user_name)).setText("0003");
        activity.findViewById(R.id.search).performClick();

        BackendRule.idleUntil(() -> Screens.rows(list) == 1);
        assertEquals("Meena Kumar", Screens.rowText(list, 0, R.id.list_name));
    }

    @Test
    public void resetsAUsersPasswordFromItsRow() throws Exception {
        // Row 0 is 9000000002; resetting its password needs the confirmation below.
        Screens.clickInRow(list, 0, R.id.liner_forgot);
        Screens.confirm();

        BackendRule.idleUntil(() -> "A new password has been sent to the mobile number of 9000000002."
                .equals(Screens.dialogText()));
        // After the reset the stored password must no longer be "pass1234".
        assertNotEquals("pass1234", store.agent("9000000002").password);
    }
}
