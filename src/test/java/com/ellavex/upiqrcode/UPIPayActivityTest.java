/*
 * Covers the UPI pay screen in two runs. The first verifies a UPI id, which shows the payee's name
 * and starts the payment screen. It then pays from the wallet and checks the balance label and the
 * stored debit. The second verifies an id too, then feeds a scanned QR link back as an activity
 * result. It checks that the scanned id only fills the field and opens no payment.
 */
package com.ellavex.upiqrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.List;

import backend.Store;
import config.AppConstants;
import testing.BackendRule;
import testing.Popups;

/** UPI pay: a UPI id verified by the backend, then paid from the wallet. */
@RunWith(RobolectricTestRunner.class)
public class UPIPayActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void verifiedUpiIdIsPaidAndRecorded() throws Exception {
        // Clears the request singleton so its requests go to this test's server.
        vd.ApiClient.instance = null;
        BackendRule.enableLocation(context);
        BackendRule.signIn(context, "agent", "agent123");
        UPIPayActivity activity = Robolectric.buildActivity(UPIPayActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.input_upiid)).setText("ravi.kumar@okaxis");
        activity.findViewById(R.id.verify).performClick();
        // Verification starts the payment screen once the reply arrives, so waiting on that start
        // also means the name and tick are already set.
        BackendRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("Pay to Ravi Kumar", ((TextView) activity.findViewById(R.id.payto)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.success_tick).getVisibility());

        Intent payee = shadowOf(activity).getNextStartedActivity();
        UPIQRScanActivity pay = Robolectric.buildActivity(UPIQRScanActivity.class, payee).setup().get();
        assertEquals("Ravi Kumar", ((TextView) pay.findViewById(R.id.name)).getText().toString());
        ((EditText) pay.findViewById(R.id.input_amount)).setText("120");
        ((EditText) pay.findViewById(R.id.input_info)).setText("Groceries");
        pay.findViewById(R.id.btn_pay).performClick();
        // The payment goes through only after the popup's Send button is pressed.
        Popups.press(context.getString(R.string.Send));

        assertTrue(Popups.awaitText().contains("120 paid to Ravi Kumar."));
        TextView balance = pay.findViewById(R.id.bal);
        // The label is built from the app's own constants; 5000.00 less 120 leaves 4880.00.
        String expected = AppConstants.LABEL_BALANCE + AppConstants.RUPEE_SYMBOL + "4880.00";
        BackendRule.idleUntil(() -> balance.getText().toString().equals(expected));
        List<Store.Txn> records = backend.backend.store.transactions("agent");
        // The last record is taken, as the payment is the newest entry for the agent.
        Store.Txn paid = records.get(records.size() - 1);
        assertEquals("ravi.kumar@okaxis", paid.detail("number"));
        assertEquals(new BigDecimal("120"), paid.debit);
    }

    @Test
    public void aScannedIdWithoutANameOpensNoPaymentUnderTheLastName() throws Exception {
        vd.ApiClient.instance = null;
        BackendRule.enableLocation(context);
        // Both permissions are granted so that tapping the QR image starts the scanner instead of
        // asking for access.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        BackendRule.signIn(context, "agent", "agent123");
        UPIPayActivity activity = Robolectric.buildActivity(UPIPayActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.input_upiid)).setText("ravi.kumar@okaxis");
        activity.findViewById(R.id.verify).performClick();
        BackendRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The payment screen that verification started is popped here, so the later null check
        // sees only what the scan result starts.
        shadowOf(activity).getNextStartedActivity();

        activity.findViewById(R.id.QRCODE_IMG).performClick();
        // The scanner's intent is answered with RESULT_OK and a UPI link under the key the
        // activity reads.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(activity.qrResultExtraKey, "upi://pay?pa=sita.rao@okhdfc"));
        assertEquals("sita.rao@okhdfc", ((EditText) activity.findViewById(R.id.input_upiid)).getText().toString());
        // Null means the scan result started no screen, even though a name from the earlier verify
        // is still on display.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
