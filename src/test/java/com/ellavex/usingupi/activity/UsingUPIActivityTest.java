/*
 * Tests, under Robolectric, the Using UPI screen's 300 top-up. The backend's order opens a UPI app
 * through a chooser. When the app returns, the screen asks the backend for the order's status: a
 * settled order is credited to the main wallet, and a backend that cannot be reached gives a
 * toast. Both tests also wait until the status call's thread has been handed back.
 */
package com.ellavex.usingupi.activity;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

import backend.Store;
import testing.BackendRule;
import testing.Popups;

/** Using UPI: the backend's order opens a UPI app; on return its status is asked of the backend. */
@RunWith(RobolectricTestRunner.class)
public class UsingUPIActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /** Signs the agent in and asks for an order of ₹300, which opens a UPI app. */
    private UsingUPIActivity orderThreeHundred() throws InterruptedException {
        // Clears the request singleton so the order goes through a fresh instance.
        wd.ApiRequest.instance = null;
        BackendRule.signIn(context, "agent", "agent123");
        UsingUPIActivity activity = Robolectric.buildActivity(UsingUPIActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.input_amount)).setText("300");
        activity.findViewById(R.id.btn_add).performClick();
        // The order is created by a backend request, so the test waits for the reply to start the
        // chooser.
        BackendRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return activity;
    }

    @Test
    public void paidOrderIsAddedToTheWallet() throws Exception {
        UsingUPIActivity activity = orderThreeHundred();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the UPI intent as EXTRA_INTENT, and its data is the upi: link carrying
        // the amount and the order id.
        Uri deeplink = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        assertEquals("upi", deeplink.getScheme());
        assertEquals("300", deeplink.getQueryParameter("am"));
        Store store = backend.backend.store;
        // The UPI network tells the backend the order was paid.
        store.settleUpiOrder(deeplink.getQueryParameter("tr"), "UTR4411");
        // Returning OK triggers the status request, which now finds the order settled.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);

        assertTrue(Popups.awaitText().contains("300 added to your main wallet."));
        // The agent starts with 5000.00, so the 300 order gives 5300.00, with the scale kept at
        // two decimals.
        assertEquals(new BigDecimal("5300.00"), store.agent("agent").balance);
        List<Store.Txn> records = store.transactions("agent");
        // The settlement's reference number becomes the info of the agent's newest record.
        assertEquals("UTR4411", records.get(records.size() - 1).detail("info"));
        // The status reply's thread is handed back once its dialog is up.
        BackendRule.idleUntil(() -> yd.PaymentApi.getInstance().client.dispatcher().runningCallsCount() == 0);
    }

    @Test
    public void aStatusCheckThatCannotReachTheBackendSaysSoAndHandsItsThreadBack() throws Exception {
        UsingUPIActivity activity = orderThreeHundred();
        // The backend is stopped before the UPI app returns, so the status request cannot connect.
        backend.backend.stop();
        // The chooser intent is taken off the queue here and fed back as its own result.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);

        // String.valueOf turns a missing toast into the text "null", so the wait simply goes on
        // until the expected toast appears.
        BackendRule.idleUntil(() -> "Login failed......".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // No call may still be running on the payment client, so the failed request's thread has
        // been handed back.
        BackendRule.idleUntil(() -> yd.PaymentApi.getInstance().client.dispatcher().runningCallsCount() == 0);
    }
}
