/*
 * Tests, under Robolectric, the Mob-Robo UPI screen with a DMR-wallet order of 200. The order's
 * link opens in a custom tab started for a result. Cancelling the tab makes the screen ask the
 * backend for the order's status, and the order must stay pending with no money added.
 */
package com.ellavex.usingupi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.ellavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import backend.Store;
import testing.BackendRule;
import testing.Popups;

/** Mob-Robo UPI: the order's link opens in a custom tab; an order left unpaid stays pending. */
@RunWith(RobolectricTestRunner.class)
public class UsingMobRobUPIActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void unpaidDmrOrderStaysPending() throws Exception {
        // Clears the request singleton so this test's requests use a fresh instance.
        wd.ApiRequest.instance = null;
        BackendRule.signIn(context, "agent", "agent123");
        UsingMobRobUPIActivity activity = Robolectric.buildActivity(UsingMobRobUPIActivity.class).setup().get();
        // Chooses the DMR wallet, so the order must be recorded against DMR rather than the main
        // wallet.
        activity.findViewById(R.id.dmr).performClick();
        ((EditText) activity.findViewById(R.id.input_amount)).setText("200");
        activity.findViewById(R.id.btn_add).performClick();

        BackendRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The first plain start is taken off the queue without being checked.
        shadowOf(activity).getNextStartedActivity();
        // One custom tab opens, for its result, with the order's link.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        Intent tab = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri deeplink = tab.getData();
        // am carries the amount and tr the order's id, which is its key in the store's UPI orders.
        assertEquals("200", deeplink.getQueryParameter("am"));
        Store.UpiOrder order = backend.backend.store.upiOrders.get(deeplink.getQueryParameter("tr"));
        assertEquals(Store.DMR, order.wallet);
        // A cancelled tab still triggers the status check, whose reply says the payment has not
        // arrived.
        shadowOf(activity).receiveResult(tab, Activity.RESULT_CANCELED, null);

        assertTrue(Popups.awaitText().contains("The payment has not reached us yet."));
        assertEquals("PENDING", order.status);
        // The status reply's thread is handed back once its dialog is up.
        BackendRule.idleUntil(() -> yd.PaymentApi.getInstance().client.dispatcher().runningCallsCount() == 0);
        // BigDecimal.ZERO has scale 0, and equals compares scale, so the DMR balance must be
        // exactly that value.
        assertEquals(BigDecimal.ZERO, backend.backend.store.agent("agent").dmrBalance);
    }
}
