/*
 * Seeds the session with older support details and the backend with a new support-hour string,
 * then opens the contact screen through create only. The first checks read the stored values
 * before any idling; the wait then lets the backend's reply replace them, and the last checks show
 * which fields changed and that the DTH number keeps its stored value.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.ellavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.network2.SupportApiRequester;
import session.SessionManager;
import testing.BackendRule;

/** The contact screen: the stored support details first, then the backend's newer ones. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void showsStoredDetailsThenTheBackendsNewerOnes() throws Exception {
        SupportApiRequester.instance = null;
        Context context = RuntimeEnvironment.getApplication();
        BackendRule.signIn(context, "agent", "agent123");
        // The stored values go in as name, care number, DTH number, hours, email and address,
        // matching the fields checked below.
        new SessionManager(context).saveSupportInfo("Ellavex", "1800-000-0000", "1800-000-0001",
                "10 AM to 6 PM", "old@ellavex.example", "Old address");
        backend.backend.store.support.put("supporthour", "8 AM to 10 PM, all days");

        // Only create() is run and the stored values are asserted before any idle, so they are
        // what the screen shows first.
        ContactUsActivity activity = Robolectric.buildActivity(ContactUsActivity.class).create().get();
        TextView hours = activity.findViewById(R.id.support_hour);
        assertEquals("10 AM to 6 PM", hours.getText().toString());
        assertEquals("1800-000-0000", ((TextView) activity.findViewById(R.id.customer_care_no)).getText().toString());

        // The wait ends as soon as the hours text differs from the stored one, which marks the
        // backend's reply as applied.
        BackendRule.idleUntil(() -> !hours.getText().toString().equals("10 AM to 6 PM"));
        assertEquals("8 AM to 10 PM, all days", hours.getText().toString());
        assertEquals("1800-200-3000", ((TextView) activity.findViewById(R.id.customer_care_no)).getText().toString());
        assertEquals("support@ellavex.example", ((TextView) activity.findViewById(R.id.support_email)).getText().toString());
        assertEquals("1800-000-0001", ((TextView) activity.findViewById(R.id.customer_care_dth)).getText().toString());
    }
}
