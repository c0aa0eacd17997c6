/*
 * Robolectric tests drive the add-beneficiary tab of IPayTabsActivity against the backend the rule
 * provides, and read and change its store directly. Setup signs in, seeds the remitter, empties
 * its payees, moves the pager to its third page and waits for the resumed form. It then types the
 * account number both tests use. One test adds a payee and confirms it on the OTP screen; the
 * other picks a bank from the search dialog and runs the account check.
 */
package app.beneficiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ellavex.R;
import com.ellavex.ipaydmr.activity.IPayOTPActivity;
import com.ellavex.ipaydmr.activity.IPayTabsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import testing.BackendRule;
import testing.Ipay;
import testing.Popups;
import testing.Rbl;

/** The add tab of a remitter without beneficiaries: add one confirmed by OTP; find its bank and check its account. */
@RunWith(RobolectricTestRunner.class)
public class BeneficiaryFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private IPayTabsActivity tabs;
    private View form;

    @Before
    public void openTheAddTab() throws Exception {
        Ipay.signIn(context);
        Ipay.remitter(backend.backend.store);
        // Emptying the payees means the first stored payee found later must be the one this test
        // added.
        backend.backend.store.ipayRemitters.get(Ipay.REMITTER).payees.clear();
        tabs = Ipay.tabs();
        // This moves the pager to its third page. The wait below then needs that page's
        // BeneficiaryFragment to be resumed.
        tabs.viewPager.setCurrentItem(2);
        BackendRule.idleUntil(() -> {
            for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
                // The view of a resumed BeneficiaryFragment is kept, and otherwise the earlier
                // value stays. A fragment that is only attached never counts.
                form = fragment instanceof BeneficiaryFragment && fragment.isResumed() ? fragment.getView() : form;
            }
            return form != null;
        });
        type(R.id.input_number, "50100099887766");
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    @Test
    public void anAddedBeneficiaryIsActiveOnceTheOtpConfirmsIt() throws Exception {
        type(R.id.input_bankid, "HDFC Bank");
        type(R.id.input_ifsc, "HDFC0000456");
        type(R.id.input_name, "R Kumar");
        form.findViewById(R.id.btn_add).performClick();

        // The add is expected to start the OTP activity, and its intent is taken from the tabs
        // activity.
        Intent next = Ipay.started(tabs);
        assertEquals(IPayOTPActivity.class.getName(), next.getComponent().getClassName());
        Store.IpayPayee payee = backend.backend.store.ipayRemitters.get(Ipay.REMITTER).payees.values().iterator().next();
        // Until the OTP is confirmed the stored status is "0"; confirming turns it to "1".
        assertEquals("0", payee.status);
        // setup runs the OTP activity through its lifecycle up to resume, using the captured
        // intent.
        IPayOTPActivity otp = Robolectric.buildActivity(IPayOTPActivity.class, next).setup().get();
        // The OTP screen must show its otp_send popup before the code is typed.
        assertTrue(Popups.awaitText().contains(context.getString(R.string.otp_send)));
        ((EditText) otp.findViewById(R.id.input_otp)).setText(payee.otp);
        otp.findViewById(R.id.btn_otc).performClick();

        // The confirmation arrives asynchronously, so the success text is awaited before the store
        // is checked.
        BackendRule.idleUntil(() -> Rbl.shown("Beneficiary R Kumar is active."));
        assertEquals("1", payee.status);
        // The second element of the stored bank array must be the bank name typed into the form.
        assertEquals("HDFC Bank", payee.bank[1]);
    }

    @Test
    public void theBankSearchFillsTheIfscAndTheAccountCheckTheHoldersName() throws Exception {
        form.findViewById(R.id.search).performClick();
        // The bank list appears in an AppCompat dialog once its reply arrives, so the dialog is
        // awaited before the list is read.
        BackendRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ListView banks = ShadowDialog.getLatestDialog().findViewById(R.id.banklist);
        // Clicking position 0 picks the first bank, which must fill both the bank field and the
        // IFSC field.
        banks.performItemClick(null, 0, 0);
        assertEquals("HDFC Bank", text(R.id.input_bankid));
        assertEquals("HDFC0000456", text(R.id.input_ifsc));

        type(R.id.input_name, "R Kumar");
        form.findViewById(R.id.btn_validate).performClick();
        // The validate click is expected to raise a confirmation, and the check goes out only
        // after it is accepted.
        Rbl.confirm();
        // The check overwrites the typed name with the bank's holder name, so the wait ends only
        // once the field has changed.
        BackendRule.idleUntil(() -> text(R.id.input_name).equals("Ravi Kumar"));
        assertTrue(Popups.awaitText().contains("The bank's name of the account holder: Ravi Kumar."));
    }
}
