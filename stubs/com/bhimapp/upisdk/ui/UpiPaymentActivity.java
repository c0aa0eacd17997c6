package com.bhimapp.upisdk.ui;

import android.app.Activity;
import android.os.Bundle;

import com.bhimapp.upisdk.model.TransactionResponse;
import com.bhimapp.upisdk.model.Upi;

import app.upi.UpiPaymentHelper;
import listeners.ListenerRegistry;

/**
 * Stand-in for the UPI payment SDK's payment screen, which hands the payment ("upi" extra, for
 * the order in "orderUpi") to a UPI app and posts the app's answer back through the helper to the
 * listener registered for it. No UPI app can be had here: each payment is answered unpaid
 * ({@link #FAILURE}) unless a test's own call to {@link #answerNext} sets the answer before it.
 */
public class UpiPaymentActivity extends Activity {

    public static final String SUCCESS = "SUCCESS";
    public static final String FAILURE = "FAILURE";

    private static String nextStatus = FAILURE;

    /** The UPI app's answer to the next payment only. */
    public static void answerNext(String status) {
        nextStatus = status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Upi upi = (Upi) getIntent().getSerializableExtra("upi");
        String status = nextStatus;
        nextStatus = FAILURE;
        TransactionResponse response = new TransactionResponse(status,
                SUCCESS.equals(status) ? "Paid " + upi.getAmount() + " to " + upi.getVpa() : "Payment not completed");
        response.setTxnId(upi.getTxnId());
        UpiPaymentHelper.submitTransaction(response, ListenerRegistry.getInstance().getListener());
        finish();
    }
}
