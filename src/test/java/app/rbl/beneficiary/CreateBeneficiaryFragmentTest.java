/*
 * Robolectric tests drive the add-beneficiary tab of RBLTabsActivity for a sender who has no
 * payees, filling the form once in setup. Setup signs in, adds the sender to the store, opens the
 * tabs and waits until the resumed CreateBeneficiaryFragment is on the third page. The tabs are
 * expected to move there by themselves for such a sender. The tests then add a payee and confirm
 * it by OTP, try an add while the backend is stopped, run the account enquiry, and count how often
 * a refusing sender lookup is called.
 */
package app.rbl.beneficiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.ellavex.R;
import com.ellavex.rbldmr.activity.RBLOTPActivity;
import com.ellavex.rbldmr.activity.RBLTabsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import backend.Store;
import config.AppConstants;
import testing.BackendRule;
import testing.Popups;
import testing.Rbl;

/** The add tab of a sender without beneficiaries: add one confirmed by OTP, or check its account first. */
@RunWith(RobolectricTestRunner.class)
public class CreateBeneficiaryFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private RBLTabsActivity tabs;
    private View form;

    @Before
    public void openTheAddTab() throws Exception {
        Rbl.signIn(context, backend.backend);
        // The mobile is passed twice, in both of the first two parameters.
        backend.backend.store.addRblSender(Rbl.MOBILE, Rbl.MOBILE, "Asha", "Verma");
        tabs = Robolectric.buildActivity(RBLTabsActivity.class).setup().get();
        BackendRule.idleUntil(() -> {
            for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CreateBeneficiaryFragment && fragment.isResumed()) {
                    form = fragment.getView();
                }
            }
            // Both conditions are needed: a resumed form alone does not prove the pager moved to
            // the add page.
            return form != null && tabs.viewPager.getCurrentItem() == 2;
        });
        // All four fields are filled here, so each test starts from a complete form.
        type(R.id.input_name, "R Kumar");
        type(R.id.input_mobile, "9123456789");
        type(R.id.input_number, "50100099887766");
        type(R.id.input_ifsc, "HDFC0000456");
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void anAddedBeneficiaryIsActiveOnceTheOtpConfirmsIt() throws Exception {
        form.findViewById(R.id.btn_add).performClick();

        // The add starts the OTP activity asynchronously, so the test waits until an intent is
        // queued.
        BackendRule.idleUntil(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(RBLOTPActivity.class.getName(), next.getComponent().getClassName());
        // The sender was created without payees, so the first one stored is the payee just added.
        Store.RblPayee payee = backend.backend.store.rblSenders.get(Rbl.MOBILE).payees.values().iterator().next();
        // An added payee stays PENDING until its OTP is confirmed, and then becomes ACTIVE.
        assertEquals("PENDING", payee.status);
        RBLOTPActivity otp = Robolectric.buildActivity(RBLOTPActivity.class, next).setup().get();
        ((EditText) otp.findViewById(R.id.input_otp)).setText(payee.otp);
        otp.findViewById(R.id.btn_otc).performClick();

        assertTrue(Popups.awaitText().contains("Beneficiary R Kumar is active."));
        assertEquals("ACTIVE", payee.status);
        // No bank name was typed, so it is expected to come from the IFSC.
        assertEquals("HDFC Bank", payee.bankName);
    }

    @Test
    public void anAddTheBackendNeverAnswersClosesTheProgressWithAnError() throws Exception {
        // With the backend stopped the add gets no answer, and the screen must then show the
        // default error.
        backend.backend.stop();
        form.findViewById(R.id.btn_add).performClick();

        assertTrue(Popups.awaitText().contains(AppConstants.MSG_DEFAULT_ERROR));
        // Once the error is shown, no progress dialog may still be showing.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void theAccountEnquiryGivesTheBanksNameOfTheHolder() throws Exception {
        form.findViewById(R.id.btn_validate).performClick();
        // The validate click is expected to raise a confirmation, which is accepted here before
        // the enquiry is sent.
        Rbl.confirm();

        // The enquiry overwrites the typed name with the bank's holder name.
        BackendRule.idleUntil(() -> ((EditText) form.findViewById(R.id.input_name)).getText().toString().equals("Ravi Kumar"));
        assertTrue(Popups.awaitText().contains("The bank's name of the account holder: Ravi Kumar."));
    }

    @Test
    public void aRefusedSessionIsAskedForOnceAfterEachReplyNotOverAndOver() throws Exception {
        // An AtomicInteger makes the route handler's increments visible to the test thread.
        AtomicInteger asked = new AtomicInteger();
        // Replaces the sender-lookup route with one that always refuses and counts each call.
        backend.backend.route(AppConstants.URL_FETCH_SENDER, form -> {
            asked.incrementAndGet();
            return "{\"ResponseCode\":\"1\",\"ResponseMessage\":\"The bank is not answering.\"}";
        });
        form.findViewById(R.id.btn_validate).performClick();
        Rbl.confirm();

        // The enquiry is followed by two replies (the status and the sender's details), each asking once.
        BackendRule.idleUntil(() -> asked.get() >= 2);
        // After two calls the test waits another 500 ms, so any repeated lookup would still be
        // counted.
        long end = System.currentTimeMillis() + 500;
        BackendRule.idleUntil(() -> System.currentTimeMillis() > end);
        // The count must be exactly two; a lookup that retried after each refusal would push it
        // higher.
        assertEquals(2, asked.get());
        assertTrue(Rbl.shown("The bank is not answering."));
    }
}
