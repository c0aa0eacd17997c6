/*
 * Tests, under Robolectric, the scan-and-pay screen's two ways to find a payee: a scanned QR
 * payload and a typed mobile number. Both lead to the payee screen, where a transfer is confirmed
 * and then checked against the store's balances and transaction records. Setup adds the payee,
 * grants the camera, signs the payer in and opens the screen, so each test starts at the same
 * point.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellavex.R;
import com.ellavex.qrcodescanner.QrCodeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;
import java.util.List;

import app.network2.ProfileFetcher;
import app.network2.WalletTransferHandler;
import backend.Store;
import config.AppConstants;
import encoding.QrPayloadEncoder;
import testing.BackendRule;
import testing.Popups;

/** Scan and pay: the payee by scanned QR code or typed number, and the wallet-to-wallet transfer. */
@RunWith(RobolectricTestRunner.class)
public class ScanPayActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private ScanPayActivity activity;

    @Before
    public void openSignedIn() throws Exception {
        // Clears the profile and transfer singletons so neither test reuses an instance built
        // during an earlier test.
        ProfileFetcher.instance = null;
        WalletTransferHandler.instance = null;
        // The payee starts with 1000.00, so a 250 transfer should leave it with 1250.00.
        Store.Agent payee = backend.backend.store.addAgent("9000000002", "pay123", "9000000002", "Vikram", "Shah",
                new BigDecimal("1000.00"));
        payee.profile.put("outletname", "Shah Traders");
        // The camera is granted before the screen is built, so tapping the QR image goes straight
        // to the scanner instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BackendRule.signIn(context, "agent", "agent123");
        activity = Robolectric.buildActivity(ScanPayActivity.class).setup().get();
    }

    /** The payee screen the lookup opened. */
    private Intent payeeScreen() throws Exception {
        // The payee lookup is a network request, so the test waits for it. peek leaves the started
        // intent queued, and the get on the next line removes it.
        BackendRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void scannedPayeeIsPaidFromTheWallet() throws Exception {
        activity.findViewById(R.id.QRCODE_IMG).performClick();
        // The scanner is started for a result. The queue is then cleared so that payeeScreen later
        // finds only the payee screen's intent.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).clearNextStartedActivities();
        // The payload is encrypted with the store's QR key, the same key that decrypts the agent's
        // own code, so the screen must decrypt it before reading the username.
        String payload = QrPayloadEncoder.encode(backend.backend.store.qrKey, "{\"username\":\"9000000002\"}");
        // The scanner activity is built with the scanned text as an extra, and its result code and
        // intent are fed back to the scan-and-pay screen as the scan's result.
        QrCodeActivity scanner = Robolectric.buildActivity(QrCodeActivity.class,
                new Intent(scan.intent).putExtra(QrCodeActivity.EXTRA_SCANNED_TEXT, payload)).setup().get();
        shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        QRScannerActivity pay = Robolectric.buildActivity(QRScannerActivity.class, payeeScreen()).setup().get();
        assertEquals("Vikram Shah", ((TextView) pay.findViewById(R.id.name)).getText().toString());
        assertEquals("Shah Traders", ((TextView) pay.findViewById(R.id.outlet)).getText().toString());
        ((EditText) pay.findViewById(R.id.input_amount)).setText("250");
        ((EditText) pay.findViewById(R.id.input_info)).setText("Stock");
        pay.findViewById(R.id.btn_pay).performClick();
        // The pay button only opens a confirm dialog; the transfer is sent when its Send button is
        // pressed.
        Popups.press(context.getString(R.string.Send));

        assertTrue(Popups.awaitText().contains("250 paid to 9000000002."));
        TextView balance = pay.findViewById(R.id.balance);
        // The payer starts with 5000 (the same agent reaches 5300.00 after a 300 top-up
        // elsewhere), so 5000 - 250 gives the text ending in 4750.0.
        BackendRule.idleUntil(() -> balance.getText().toString().equals(AppConstants.CURRENCY + "4750.0"));
        Store store = backend.backend.store;
        // BigDecimal.equals also compares scale, so 1250.00 and 1250 are not equal here; the store
        // must keep two decimals.
        assertEquals(new BigDecimal("1250.00"), store.agent("9000000002").balance);
        List<Store.Txn> records = store.transactions("agent");
        // The payer's newest record is the transfer and carries the typed remark as its info; the
        // payee's record is a receipt.
        assertEquals(Store.FUND_TRANSFER, records.get(records.size() - 1).type);
        assertEquals("Stock", records.get(records.size() - 1).detail("info"));
        assertEquals(Store.FUND_RECEIVED, store.transactions("9000000002").get(0).type);
    }

    @Test
    public void aNumberOfTheWrongLengthShowsItsErrorAndAFullOneFindsThePayee() throws Exception {
        EditText number = activity.findViewById(R.id.input_number);
        // Five digits show the error as soon as the text changes. No button is pressed, and no
        // lookup starts.
        number.setText("98765");
        TextView error = activity.findViewById(R.id.errorNumber);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(context.getString(R.string.err_v_msg_number), error.getText().toString());
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());

        // A full ten-digit number hides the error and starts the lookup by itself.
        number.setText("9000000002");
        assertEquals(View.GONE, error.getVisibility());
        Intent payee = payeeScreen();
        assertEquals(QRScannerActivity.class.getName(), payee.getComponent().getClassName());
        // The payee screen receives the looked-up profile as JSON text in its user-data extra.
        assertTrue(payee.getStringExtra(AppConstants.EXTRA_USER_DATA).contains("\"username\":\"9000000002\""));
    }
}
