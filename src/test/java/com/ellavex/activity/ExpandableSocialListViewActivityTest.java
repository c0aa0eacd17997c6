/*
 * Checks the commission screen. After sign-in, the screen builds an animated expandable list from
 * the backend's reply. The test inflates group and child views through the adapter and checks
 * their text and slab spinner items. It taps the DTH group twice to show that one tap expands it
 * and a second tap collapses it.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ellavex.R;
import com.ellavex.view.AnimatedExpandableListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.network2.CommissionRequest;
import testing.BackendRule;

/** The commission list: groups from the backend's reply, expanding on tap. */
@RunWith(RobolectricTestRunner.class)
public class ExpandableSocialListViewActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void groupsFromTheReplyExpandOnTap() throws Exception {
        // Clears the static request instance so this test builds a new one.
        CommissionRequest.instance = null;
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");
        ExpandableSocialListViewActivity activity =
                Robolectric.buildActivity(ExpandableSocialListViewActivity.class).setup().get();
        AnimatedExpandableListView list = activity.findViewById(R.id.expandable_lv_social_list_view);
        BackendRule.idleUntil(() -> list.getExpandableListAdapter() != null);

        // A throwaway parent is given to the adapter so its views inflate with layout parameters;
        // it is never attached to the screen.
        FrameLayout parent = new FrameLayout(activity);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        View dth = list.getExpandableListAdapter().getGroupView(1, false, null, parent);
        assertEquals("DTH", ((TextView) dth.findViewById(R.id.expandable_item_social_name)).getText().toString());

        // DTH is group 1, so position 1 and id 1 are passed together.
        list.performItemClick(dth, 1, 1);
        assertTrue(list.isGroupExpanded(1));
        View row = list.getExpandableListAdapter().getChildView(1, 0, true, null, parent);
        assertEquals("Tata Play", ((TextView) row.findViewById(R.id.list_provider)).getText().toString());
        Spinner slabs = row.findViewById(R.id.list_slab);
        assertEquals("100 to 499 =  \u20B9 5", slabs.getAdapter().getItem(1));
        // A flat slab shows "₹ 5" and a percentage slab shows "% 3". Both keep the double space
        // after the equals sign.
        assertEquals("500 to 5000 =  % 3", slabs.getAdapter().getItem(2));

        // The same tap again collapses the group.
        list.performItemClick(dth, 1, 1);
        assertFalse(list.isGroupExpanded(1));
    }
}
