/*
 * Tests the notifications screen against the notices the backend holds for the agent, two of them
 * by default. Setup clears two static request instances, signs in, and waits until the list gets
 * an adapter, which marks the first load. The delete and clear tests click a row button or the
 * clear button and wait for the adapter count to drop. They then compare the result with the
 * store's list for the agent.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellavex.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.network2.CallStatusRequest;
import app.network2.NotificationsRequest;
import backend.Store;
import testing.BackendRule;

/** The notifications screen of the services menu against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private NotificationsActivity activity;
    private RecyclerView list;

    @Before
    public void openScreen() throws Exception {
        NotificationsRequest.instance = null;
        CallStatusRequest.instance = null;
        Context context = RuntimeEnvironment.getApplication();
        BackendRule.signIn(context, "agent", "agent123");
        activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        list = activity.findViewById(R.id.activity_listview);
        // The adapter is set only once the first response arrives, so the tests read the list
        // after this.
        BackendRule.idleUntil(() -> list.getAdapter() != null);
    }

    private String rowTitle(int position) {
        // Robolectric does not lay views out by itself. The list is measured and laid out at
        // 1080x1920 so that getChildAt has rows to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.getChildAt(position).findViewById(R.id.notification_title)).getText().toString();
    }

    private List<Store.Notification> held() {
        return backend.backend.store.notifications.get("agent");
    }

    @Test
    public void listsTheNoticesTheBackendHolds() {
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Welcome", rowTitle(0));
        assertEquals("Service notice", rowTitle(1));
    }

    @Test
    public void deletingARowRemovesItAndReloads() throws Exception {
        // This call is made only for its layout step, so that row 0 exists before its delete
        // button is clicked.
        rowTitle(0);
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        // The screen reloads after the delete: two rows become one, and the former second notice
        // moves to position 0.
        BackendRule.idleUntil(() -> list.getAdapter().getItemCount() == 1);

        assertEquals("Service notice", rowTitle(0));
        assertEquals(1, held().size());
    }

    @Test
    public void clearEmptiesTheList() throws Exception {
        activity.findViewById(R.id.btn_clear).performClick();
        BackendRule.idleUntil(() -> list.getAdapter().getItemCount() == 0);

        assertTrue(held().isEmpty());
    }
}
