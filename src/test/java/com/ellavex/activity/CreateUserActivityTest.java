/*
 * Signs in as an agent with the Dealer role who may create vendors, opens the create-user screen,
 * picks the second role and package and fills name, address and email in the shared setup. One
 * test adds a number, submits and checks the new agent in the backend, then opens the vendor list
 * to find the user there; the other submits bad fields and checks that validation reports one
 * error at a time and creates nothing.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.network2.PackageApi;
import app.network2.SimpleStatusRequest;
import app.network2.UserListRequest;
import backend.Store;
import config.AppConstants;
import testing.BackendRule;
import testing.Screens;

/** A distributor who may create retailers adds one. */
@RunWith(RobolectricTestRunner.class)
public class CreateUserActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private Store store;
    private CreateUserActivity activity;

    @Before
    public void openWithTheRetailerRoleChosen() throws Exception {
        PackageApi.instance = null;
        SimpleStatusRequest.instance = null;
        store = backend.backend.store;
        // The profile is changed before signing in, so the session the sign-in sets up carries the
        // Dealer role and the allowcreatevendor switch.
        store.agent("agent").profile.put("role", "Dealer");
        store.agent("agent").profile.put("allowcreatevendor", "true");
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");
        activity = Robolectric.buildActivity(CreateUserActivity.class).setup().get();
        // Index 1 is the role the backend later records as Vendor; the package list comes from the
        // backend, so the wait on packageNames has to come before a package is picked.
        activity.roleSpinner.setSelection(1);
        BackendRule.idleUntil(() -> activity.packageNames != null);
        activity.packageSpinner.setSelection(1);
        activity.firstNameInput.setText("Kiran Rao");
        activity.addressInput.setText("4 Station Road, Pune");
        activity.emailInput.setText("kiran@example.com");
    }

    @Test
    public void createsTheUserWhoThenShowsInTheUserList() throws Exception {
        activity.numberInput.setText("9000000005");
        activity.findViewById(R.id.btn_add).performClick();

        BackendRule.idleUntil(() -> ("User 9000000005 has been created. The password has been sent to 9000000005.")
                .equals(Screens.dialogText()));
        // The new agent's profile holds role Vendor and package 1, from the two spinner picks made
        // in setup.
        assertEquals("Vendor 1", store.agent("9000000005").profile.get("role") + " " + store.agent("9000000005").profile.get("package"));
        // Reset so the user list screen builds its request against this test's backend.
        UserListRequest.instance = null;
        Intent list = new Intent(activity, UserListActivity.class).putExtra(AppConstants.USER_TYPE_EXTRA, "Vendor");
        RecyclerView users = Robolectric.buildActivity(UserListActivity.class, list).setup().get().findViewById(R.id.activity_listview);
        BackendRule.idleUntil(() -> Screens.rows(users) == 1);
        assertEquals("Kiran Rao", Screens.rowText(users, 0, R.id.list_name));
    }

    @Test
    public void checksTheFieldsInOrderAndStopsAtTheFirstWrongOne() {
        // Both the name (empty) and the number (five digits) are wrong, yet only the name's error
        // is set, showing that validation stops at the first failed field.
        activity.firstNameInput.setText("");
        activity.numberInput.setText("90000");
        activity.findViewById(R.id.btn_add).performClick();
        assertEquals(activity.getString(R.string.err_msg_username), activity.firstNameLayout.getError().toString());
        assertNull(activity.numberLayout.getError());

        activity.firstNameInput.setText("Kiran Rao");
        activity.findViewById(R.id.btn_add).performClick();
        assertEquals(activity.getString(R.string.err_v_msg_numberp), activity.numberLayout.getError().toString());
        // Only the signed-in agent exists, so neither click created a user.
        assertEquals(1, store.agents.size());
    }
}
