/*
 * Tests the services menu. It signs in an "SDealer" with every create flag and separate DMR
 * balance turned on, then clicks each grid entry except ids 20 and 200. Each clicked entry must
 * start a screen. The started class names are collected to confirm that both account-fills screens
 * are among them.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.ellavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import app.adapter.HomeTabGridAdapter;
import backend.Store;
import config.AppConstants;
import testing.BackendRule;
import testing.Start;

/** The services menu: each entry a distributor's role shows opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class ReportServicesActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void everyEntryOpensItsScreen() throws Exception {
        Store.Agent agent = Start.setUp(backend.backend.store);
        // The role and the four flags below are what the assertion of 34 entries depends on.
        agent.profile.put("role", "SDealer");
        for (String key : new String[]{"allowcreatemdealer", "allowcreatedealer", "allowcreatevendor", "separatedmrbalance"}) {
            agent.profile.put(key, "true");
        }
        BackendRule.signIn(RuntimeEnvironment.getApplication(), Start.MOBILE, Start.PASSWORD);
        ReportServicesActivity menu = Robolectric.buildActivity(ReportServicesActivity.class).setup().get();
        GridView entries = menu.findViewById(R.id.gridviewtabmore);
        HomeTabGridAdapter adapter = (HomeTabGridAdapter) entries.getAdapter();

        assertEquals(34, adapter.getCount());
        Set<String> screens = new HashSet<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            int id = adapter.items2.get(i).getId();
            // Entries with id 20 and 200 are skipped; the test expects no started screen from
            // them.
            if (id != 20 && id != 200) {
                entries.performItemClick(null, i, i);
                // Start.next returns the intent the click started; a null means the entry opened
                // nothing, and the message names the entry's id.
                Intent opened = Start.next(menu);
                assertNotNull("entry " + id, opened);
                screens.add(opened.getComponent().getShortClassName());
                if (id == 21) {
                    // Entry 21 must carry the terms page URL, built from BASE_URL, in EXTRA_URL.
                    assertEquals(AppConstants.BASE_URL + "terms-conditions", opened.getStringExtra(AppConstants.EXTRA_URL));
                }
            }
        }
        assertTrue(screens.toString(), screens.containsAll(Set.of(".activity.AccountFillsActivity", ".activity.DMRAccountFillsActivity")));
    }
}
