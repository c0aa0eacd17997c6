/*
 * Deletes the only RBL beneficiary from the beneficiaries tab. The test presses the row's delete
 * button and confirms it. It then waits for the OTP screen and types the delete OTP the store
 * holds. It checks the popup and that the sender has no payees left.
 */
package rbl.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.ellavex.R;
import com.ellavex.rbldmr.activity.RBLOTPActivity;
import com.ellavex.rbldmr.activity.RBLTabsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.rbl.beneficiary.BeneficiariesFragment;
import backend.Store;
import testing.BackendRule;
import testing.Popups;
import testing.Rbl;
import testing.Screens;

/** A beneficiary of the list is deleted once the sender's OTP confirms it. */
@RunWith(RobolectricTestRunner.class)
public class BeneficiaryAdapterTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aDeletedBeneficiaryIsGoneOnceTheOtpConfirmsIt() throws Exception {
        Rbl.signIn(context, backend.backend);
        Store.RblPayee payee = Rbl.sender(backend.backend.store);
        RBLTabsActivity tabs = Robolectric.buildActivity(RBLTabsActivity.class).setup().get();
        // Waits for the fragment's list to appear and to show the one payee seeded for the sender.
        BackendRule.idleUntil(() -> Rbl.list(tabs, BeneficiariesFragment.class) != null && Screens.rows(Rbl.list(tabs, BeneficiariesFragment.class)) == 1);

        Rbl.press(Rbl.list(tabs, BeneficiariesFragment.class), 0, R.id.del);
        Rbl.confirm();
        // Confirming the delete starts the OTP screen, and the test waits on that start.
        BackendRule.idleUntil(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent next = shadowOf(tabs).getNextStartedActivity();
        // The OTP screen receives "0" as its TransactionRefNo for this delete.
        assertEquals("0", next.getStringExtra("TransactionRefNo"));
        RBLOTPActivity otp = Robolectric.buildActivity(RBLOTPActivity.class, next).setup().get();
        ((EditText) otp.findViewById(R.id.input_otp)).setText(payee.deleteOtp);
        otp.findViewById(R.id.btn_otc).performClick();

        assertTrue(Popups.awaitText().contains("Beneficiary Ravi Kumar deleted."));
        assertTrue(backend.backend.store.rblSenders.get(Rbl.MOBILE).payees.isEmpty());
    }
}
