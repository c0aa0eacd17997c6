/*
 * Tests the report screen's figures for the main and DMR wallets, computed from the records the
 * Store holds. Setup clears the static request senders, turns on "separatedmrbalance" so the DMR
 * figures appear, and signs in. Each test then opens ReportActivity and waits for the DMR closing
 * balance to be filled before it reads or acts.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ellavex.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.network2.ApiRequestSender;
import app.network2.SecondaryApiRequestSender;
import backend.Store;
import config.AppConstants;
import testing.BackendRule;
import testing.Screens;

/** The report figures of the main and DMR wallets, from the records the backend keeps. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private ReportActivity activity;

    @Before
    public void signIn() throws Exception {
        // The static senders are cleared so they are rebuilt against this test's backend.
        ApiRequestSender.sender = null;
        SecondaryApiRequestSender.mainSender = null;
        // The flag is set on the stored profile before signing in, so the signed-in profile
        // includes it.
        backend.backend.store.agent("agent").profile.put("separatedmrbalance", "true");
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBothWalletsFiguresForTheDay() throws Exception {
        Store store = backend.backend.store;
        // These records put 1000 into main, a recharge of 100 charged at 97.50 against main, and
        // 500 into DMR.
        store.record("agent", Store.MAIN, Store.FUND_RECEIVED, "1000", "1000", "0", "SUCCESS", "user", "distributor");
        store.record("agent", Store.MAIN, Store.RECHARGE, "100", "0", "97.50", "SUCCESS", "operator", "Airtel");
        store.record("agent", Store.DMR, Store.FUND_RECEIVED, "500", "500", "0", "SUCCESS");
        activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // The filled DMR closing balance is taken as the sign that the report has arrived.
        BackendRule.idleUntil(() -> text(R.id.dmr_closingbalance).length() > 0);

        assertEquals("agent", text(R.id.user));
        assertEquals("5000.00", text(R.id.main_openingbal));
        assertEquals("1000.00", text(R.id.main_addbalance));
        assertEquals("97.50", text(R.id.main_totalrecharge));
        // The closing balance is 5000.00 opening + 1000.00 added − 97.50 recharge = 5902.50.
        assertEquals("5902.50", text(R.id.main_closingbalance));
        assertEquals("0.00", text(R.id.dmr_openingbal));
        // For DMR, 0.00 opening + 500.00 received gives 500.00.
        assertEquals("500.00", text(R.id.dmr_closingbalance));
    }

    @Test
    public void aFromDateAfterTheToDateBringsTheBackendsMessage() throws Exception {
        activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
        BackendRule.idleUntil(() -> text(R.id.dmr_closingbalance).length() > 0);
        ((TextView) activity.findViewById(R.id.dt1)).setText(
                new SimpleDateFormat(AppConstants.DATE_FORMAT).format(new Date(System.currentTimeMillis() + 86_400_000L)));
        activity.findViewById(R.id.btn_view).performClick();
        BackendRule.idleUntil(() -> "The from date must not be after the to date.".equals(Screens.dialogText()));
    }
}
