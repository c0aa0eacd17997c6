/*
 * One Robolectric test deletes the first payee in the remitter's list and confirms it with the
 * delete OTP the store holds. It waits for the list, presses that row's delete control and accepts
 * the confirmation. It then follows the started OTP activity until the remitter has no payees
 * left.
 */
package app.beneficiary4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.ellavex.R;
import com.ellavex.ipaydmr.activity.IPayOTPActivity;
import com.ellavex.ipaydmr.activity.IPayTabsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.beneficiary.BeneficiaryListFragment;
import backend.Store;
import testing.BackendRule;
import testing.Ipay;
import testing.Rbl;

/** A beneficiary of the list deleted, once the OTP sent to the remitter confirms it. */
@RunWith(RobolectricTestRunner.class)
public class BeneficiaryAdapterTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aDeletionIsConfirmedByTheRemittersOtp() throws Exception {
        Ipay.signIn(context);
        Store.IpayPayee payee = Ipay.remitter(backend.backend.store);
        IPayTabsActivity tabs = Ipay.tabs();
        // The list fragment fills only after the tabs open, so the test polls until the lookup
        // finds it.
        BackendRule.idleUntil(() -> Rbl.list(tabs, BeneficiaryListFragment.class) != null);
        // Presses the delete control inside row 0 of the list.
        Rbl.press(Rbl.list(tabs, BeneficiaryListFragment.class), 0, R.id.del);
        Rbl.confirm();

        Intent next = Ipay.started(tabs);
        // The started intent must carry an otpReference extra equal to the value this test expects
        // for the seeded payee.
        assertEquals("B1", next.getStringExtra("otpReference"));
        IPayOTPActivity otp = Robolectric.buildActivity(IPayOTPActivity.class, next).setup().get();
        ((EditText) otp.findViewById(R.id.input_otp)).setText(payee.deleteOtp);
        otp.findViewById(R.id.btn_otc).performClick();

        // The deletion reply is asynchronous, so the success text is awaited before the store is
        // checked.
        BackendRule.idleUntil(() -> Rbl.shown("Beneficiary Ravi Kumar deleted."));
        // Emptiness is asserted, so the seeded remitter is expected to have held only this payee.
        assertTrue(backend.backend.store.ipayRemitters.get(Ipay.REMITTER).payees.isEmpty());
    }
}
