/*
 * Covers the remitter lookup and the screens it leads to. The validate button shows only for a
 * full-length number. A known remitter opens tabs with the name, the available amount, its
 * beneficiaries and past transfers. An unknown one gets a registration form that sends an OTP and
 * registers on the right code. An incomplete or unverified record leads to other forms.
 * `registerAs` types a number different from the one validated, to show those forms register the
 * number in their field.
 */
package com.ellavex.ipaydmr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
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

import app.beneficiary.BeneficiaryListFragment;
import app.beneficiary.TransactionListFragment;
import backend.Store;
import config.AppConstants;
import testing.BackendRule;
import testing.Ipay;
import testing.Popups;
import testing.Rbl;
import testing.Screens;

/** The remitter's number, validated: a known remitter's tabs, a new one registered with its OTP. */
@RunWith(RobolectricTestRunner.class)
public class MoneyIPayActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Types into an EditText; the cast throws if the id names another view type.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void aShortNumberKeepsValidateOff() throws Exception {
        Ipay.signIn(context);
        MoneyIPayActivity screen = Robolectric.buildActivity(MoneyIPayActivity.class).setup().get();
        // Six digits are too few, so validate stays hidden.
        type(screen, R.id.customer_no, "912340");
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.validate).getVisibility());
        type(screen, R.id.customer_no, Ipay.REMITTER);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.validate).getVisibility());
    }

    @Test
    public void aKnownRemitterShowsItsLimitsBeneficiariesAndTransfers() throws Exception {
        Ipay.signIn(context);
        // Builds a past transfer for the seeded remitter so the transactions tab has one row to
        // show.
        Store.IpayTransfer sent = new Store.IpayTransfer();
        sent.payee = Ipay.remitter(backend.backend.store);
        sent.id = "T1";
        sent.agent = "agent";
        sent.amount = new java.math.BigDecimal("1000");
        sent.mode = "IMPS";
        sent.status = "SUCCESS";
        sent.utr = "UTR1";
        sent.time = java.time.LocalDateTime.now();
        // The transfer is added to the store's own remitter object, so the tabs see it on load.
        backend.backend.store.ipayRemitters.get(Ipay.REMITTER).transfers.add(sent);
        IPayTabsActivity tabs = Ipay.tabs();

        assertEquals("Meena Devi ( Mobile: " + Ipay.REMITTER + " )", ((TextView) tabs.findViewById(R.id.sendername)).getText().toString());
        // The remitter's available amount is shown already reduced by the 1000 transfer added
        // above.
        assertEquals("Available \u20B9 24000.0", ((TextView) tabs.findViewById(R.id.totalremaining)).getText().toString());
        BackendRule.idleUntil(() -> Rbl.list(tabs, BeneficiaryListFragment.class) != null
                && Rbl.list(tabs, TransactionListFragment.class) != null);
        assertEquals("Ravi Kumar", Screens.rowText(Rbl.list(tabs, BeneficiaryListFragment.class), 0, R.id.nickname));
        // The mode column joins the transfer's mode and its UTR with two spaces.
        assertEquals("IMPS  UTR1", Screens.rowText(Rbl.list(tabs, TransactionListFragment.class), 0, R.id.mode));
    }

    @Test
    public void aNewRemitterIsRegisteredWithTheOtpSentToIt() throws Exception {
        Ipay.signIn(context);
        // No remitter is seeded, so validation leads to the create-sender form.
        Intent next = Ipay.validate(Ipay.REMITTER);
        assertEquals(IPayCreateSenderActivity.class.getName(), next.getComponent().getClassName());

        IPayCreateSenderActivity screen = Robolectric.buildActivity(IPayCreateSenderActivity.class, next).setup().get();
        // The form arrives with the validated number already filled in.
        assertEquals(Ipay.REMITTER, ((EditText) screen.findViewById(R.id.input_username)).getText().toString());
        type(screen, R.id.input_first, "Meena");
        type(screen, R.id.input_surname, "Devi");
        type(screen, R.id.input_address, "411001");
        screen.findViewById(R.id.btn_sendotp).performClick();
        assertTrue(Popups.awaitText().contains("An OTP has been sent to " + Ipay.REMITTER));
        // The OTP field appears only after the send reply.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.otp).getVisibility());

        Store.IpayRemitter remitter = backend.backend.store.ipayRemitters.get(Ipay.REMITTER);
        // The store holds the OTP it issued, which the test reads to play the remitter.
        type(screen, R.id.input_otp, remitter.otp);
        screen.findViewById(R.id.btn_add).performClick();
        assertTrue(Popups.awaitText().contains("Remitter Meena Devi is registered."));
        // The registration popup must be accepted before the tabs are started.
        Rbl.confirm();
        Intent tabs = Ipay.started(screen);
        assertEquals(IPayTabsActivity.class.getName(), tabs.getComponent().getClassName());
        assertTrue(remitter.verified);
        TextView kyc = Robolectric.buildActivity(IPayTabsActivity.class, tabs).setup().get().findViewById(R.id.ipaykyc);
        // A newly registered remitter has no KYC yet, so the banner shows.
        assertEquals(View.VISIBLE, kyc.getVisibility());
        assertEquals(AppConstants.KYC_REQUIRED_TEXT, kyc.getText().toString());
    }

    /** Types a changed number and the remitter's details on a registration form and sends them. */
    private void registerAs(android.app.Activity screen, String number) throws InterruptedException {
        type(screen, R.id.input_username, number);
        type(screen, R.id.input_first, "Meena");
        type(screen, R.id.input_surname, "Devi");
        type(screen, R.id.input_address, "411001");
        screen.findViewById(R.id.btn_sendotp).performClick();
        // Sending the OTP creates the remitter in the store; the wait ends once the typed number
        // is there.
        BackendRule.idleUntil(() -> backend.backend.store.ipayRemitters.containsKey(number));
    }

    @Test
    public void aNewRemittersFormRegistersTheNumberTypedInIt() throws Exception {
        Ipay.signIn(context);
        registerAs(Robolectric.buildActivity(IPayCreateSenderActivity.class, Ipay.validate(Ipay.REMITTER)).setup().get(), "9123400002");
        // Only the number typed in the field is registered; the validated one stays absent.
        assertTrue(!backend.backend.store.ipayRemitters.containsKey(Ipay.REMITTER));
    }

    @Test
    public void anIncompleteRemittersFormRegistersTheNumberTypedInIt() throws Exception {
        Ipay.signIn(context);
        // An incomplete record sends validation to the form for remitters not registered
        // correctly.
        backend.backend.store.addIpayRemitter(Ipay.REMITTER, "Meena", "Devi", "411001").incomplete = true;
        MoneyIPayActivity money = Robolectric.buildActivity(MoneyIPayActivity.class).setup().get();
        type(money, R.id.customer_no, Ipay.REMITTER);
        money.findViewById(R.id.validate).performClick();
        assertTrue(Popups.awaitText().contains("Remitter not registered correctly."));
        // The form is only started after the warning popup is accepted.
        Rbl.confirm();
        Intent next = Ipay.started(money);
        assertEquals(IPayCreateSenderActCodeActivity.class.getName(), next.getComponent().getClassName());
        registerAs(Robolectric.buildActivity(IPayCreateSenderActCodeActivity.class, next).setup().get(), "9123400003");
        // Registering a different number leaves the original record incomplete.
        assertTrue(backend.backend.store.ipayRemitters.get(Ipay.REMITTER).incomplete);
    }

    @Test
    public void aWrongOtpShowsTheBackendsMessage() throws Exception {
        Ipay.signIn(context);
        // A complete but unverified remitter leads to the form that verifies by OTP.
        backend.backend.store.addIpayRemitter(Ipay.REMITTER, "Meena", "Devi", "411001");
        Intent next = Ipay.validate(Ipay.REMITTER);
        assertEquals(IPayCreateSenderIsVerifiedActivity.class.getName(), next.getComponent().getClassName());

        IPayCreateSenderIsVerifiedActivity screen = Robolectric.buildActivity(IPayCreateSenderIsVerifiedActivity.class, next).setup().get();
        type(screen, R.id.input_surname, "Devi");
        // The store does not issue this code, so the backend rejects it.
        type(screen, R.id.input_otp, "000000");
        screen.findViewById(R.id.btn_add).performClick();
        assertTrue(Popups.awaitText().contains("Invalid OTP."));
        // A rejected OTP leaves the remitter unverified.
        assertTrue(!backend.backend.store.ipayRemitters.get(Ipay.REMITTER).verified);
    }
}
