/*
 * Exercises the down-line transactions screen. The test creates down-line agents whose parent is
 * the signed-in agent and records their transactions directly in the store. It then waits for the
 * list and for the user spinner to fill. One test narrows the list to a single user through the
 * spinner and the search icon. The other checks that binding the last loaded row fetches the next
 * page.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;

import app.network2.DownLineService;
import app.network2.DownLineUserRequest;
import backend.Store;
import testing.BackendRule;
import testing.Screens;

/** The down-line users' transactions: all of them, or one user's. */
@RunWith(RobolectricTestRunner.class)
public class DownActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void listsTheDownLinesTransactionsAndNarrowsThemToOneUser() throws Exception {
        // Both static instances are cleared so each is rebuilt for this test rather than carried
        // over from an earlier one.
        DownLineService.instance = null;
        DownLineUserRequest.instance = null;
        Store store = backend.backend.store;
        for (String user : new String[]{"ravi", "meena"}) {
            store.addAgent(user, "secret1", "9100000000", user, "Shop", new BigDecimal("500"));
            // Making "agent" the parent is what places these two users in the signed-in agent's
            // down-line.
            store.parents.put(user, "agent");
        }
        store.record("ravi", Store.MAIN, Store.RECHARGE, "149", "0", "146", "SUCCESS",
                "operator", "Airtel", "servicetype", "Prepaid", "number", "9876500001");
        // Meena's row is recorded after Ravi's, which is why the screen shows her first.
        store.record("meena", Store.MAIN, Store.RECHARGE, "299", "0", "293", "PENDING", "operator", "Jio", "number", "9876500002");
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");

        DownActivity activity = Robolectric.buildActivity(DownActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.activity_listview);
        Spinner users = activity.findViewById(R.id.downline_user);
        // Three spinner entries means two users plus one further entry, which takes position 0 and
        // leaves Ravi at position 1.
        BackendRule.idleUntil(() -> Screens.rows(list) == 2 && users.getCount() == 3);
        assertEquals("meena", Screens.rowText(list, 0, R.id.list_username));

        users.setSelection(1);
        // Lets the selection listener run before the search reads the chosen user.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.icon_search).performClick();
        BackendRule.idleUntil(() -> Screens.rows(list) == 1);
        assertEquals("ravi", Screens.rowText(list, 0, R.id.list_username));
        assertEquals("Airtel ( Prepaid ) ", Screens.rowText(list, 0, R.id.list_provider));
        // Ravi's recharge was recorded as charging 146, which the row shows as "₹146.0".
        assertEquals("\u20B9146.0", Screens.rowText(list, 0, R.id.list_charged));
    }

    @Test
    public void asksForTheNextPageWhenTheLastRowShowsUpToTheShortLastOne() throws Exception {
        DownLineService.instance = null;
        Store store = backend.backend.store;
        store.addAgent("ravi", "secret1", "9100000000", "ravi", "Shop", new BigDecimal("500"));
        store.parents.put("ravi", "agent");
        for (int i = 0; i < 70; i++) {
            store.record("ravi", Store.MAIN, Store.RECHARGE, "1", "0", "1", "SUCCESS", "operator", "Jio", "number", "9876500002");
        }
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");

        RecyclerView list = Robolectric.buildActivity(DownActivity.class).setup().get().findViewById(R.id.activity_listview);
        BackendRule.idleUntil(() -> Screens.rows(list) == 50);
        // Binding row 49, the last of the first 50, is what requests the next page. The second
        // page holds the remaining 20 rows and brings the total to 70.
        Screens.rowText(list, 49, R.id.list_username);
        BackendRule.idleUntil(() -> Screens.rows(list) == 70);
    }
}
