/*
 * Builds a signed-in agent with every optional service switched on, opens the home screen and
 * waits for its two banners so the screen's first loads are done. The click helper finds a tile by
 * its id in the grid adapter, clicks it and returns the intent that was started. The tests check
 * that every tile leads to a screen, follow two tiles through their chained screens to a payment
 * and a bill, refresh the balance after a recharge recorded at the backend, check the tile with id
 * 1000, whose screen starts only after a wait, and sign out from the services menu.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ellavex.R;
import com.ellavex.ipaykyc.KYCIPayActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import backend.Store;
import bannerslider.views.BannerSlider;
import config.AppConstants;
import in.co.eko.ekopay.EkoPayActivity;
import testing.BackendRule;
import testing.RechargeScreens;
import testing.Start;

/** The home: balance, banners and a tile for each service the session enables, each opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class CustomActivityTest {

    /**
     * All of these are set to true in open(); with them on, the grid holds the 35 tiles the tile
     * test expects.
     */
    private static final String[] SWITCHES = {"enablefastag", "enablelpggas", "enableloan", "enablecabletv",
            "enablecreditcard", "enablepg", "enableaepssettlement", "separatedmrbalance"};

    @Rule
    public BackendRule backend = new BackendRule();

    private Store.Agent agent;
    private CustomActivity home;
    private GridView tiles;

    @Before
    public void open() throws Exception {
        agent = Start.setUp(backend.backend.store);
        // Clearing these static instances makes the recharge and bill screens reached from the
        // tiles build fresh requesters for this test's backend.
        app.network2.OperatorListRequest.instance = null;
        app.network2.RechargeRequest.instance = null;
        app.network2.BillFetcher.instance = null;
        for (String key : SWITCHES) {
            agent.profile.put(key, "true");
        }
        agent.profile.put("upinativeapi", "mrobo");
        BackendRule.signIn(RuntimeEnvironment.getApplication(), Start.MOBILE, Start.PASSWORD);
        home = Robolectric.buildActivity(CustomActivity.class).setup().get();
        tiles = home.findViewById(R.id.gridviewtab);
        // Waiting for both banners lets the home's startup requests finish before any tile is
        // clicked.
        BackendRule.idleUntil(() -> ((BannerSlider) home.findViewById(R.id.banner_slider1)).getBanners().size() == 2);
    }

    /**
     * Matching by tile id rather than position keeps the tests independent of tile order; an id
     * with no tile fails the test at once instead of returning null.
     */
    private Intent click(int tileId) {
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            if (((com.ellavex.model.HomeTabBean) ((app.adapter.HomeTabGridAdapter) tiles.getAdapter()).items2.get(i)).getId() == tileId) {
                tiles.performItemClick(null, i, i);
                return Start.next(home);
            }
        }
        throw new AssertionError("no tile " + tileId);
    }

    @Test
    public void everyTileOpensItsScreen() {
        // The home starts by showing 2500.00, the balance that the refresh test later sees fall by
        // a 500 recharge to 2000.00.
        assertEquals("\u20B9 2500.00", ((TextView) home.balanceText).getText().toString());
        Set<String> screens = new HashSet<>();
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            int id = ((app.adapter.HomeTabGridAdapter) tiles.getAdapter()).items2.get(i).getId();
            // Tile 1000 is left out because its screen is started only after a wait and for a
            // result, as its own test shows, so click would find no started intent yet.
            if (id != 1000) {
                Intent opened = click(id);
                assertNotNull("tile " + id, opened);
                // An intent with no component is a link opened by its data, so its data string
                // stands in for the class name.
                screens.add(opened.getComponent() == null ? opened.getDataString() : opened.getComponent().getShortClassName());
            }
        }
        // The set collapses tiles that open the same screen, so containsAll checks that the listed
        // screens are covered rather than counting them.
        assertEquals(35, tiles.getAdapter().getCount());
        assertTrue(screens.toString(), screens.containsAll(Set.of(".activity.OperatorsActivity", ".activity.DyanmicActivity",
                ".ipaykyc.KYCIPayActivity", ".ekodmr.eko.MoneyActivity", ".clare.clareactivity.ClareMoneyActivity",
                ".settlement.act.SettlementActivity", ".ekosettlement.act.EkoSettlementActivity", ".activity.ScanPayActivity",
                ".upiqrcode.UPIPayActivity", ".activity.LoadMoneyActivity", ".usingupi.activity.UsingMobRobUPIActivity",
                ".activity.HistoryActivity", ".activity.DMRHistoryActivity", ".rbldmr.activity.RBLTabsActivity",
                ".spdmr.sptransfer.SPAddBeneAndBeneDataTabsActivity", ".activity.GPlayActivity",
                ".usingupi.activity.AcceptPaymentActivity", "https://wa.me/")));
        // Tile 1 passes the prepaid type to the screen it opens, and tile 13 goes straight to the
        // KYC screen.
        assertEquals(AppConstants.PREPAID, click(1).getStringExtra(AppConstants.EXTRA_TYPE));
        assertEquals(KYCIPayActivity.class.getName(), click(13).getComponent().getClassName());
    }

    @Test
    public void theGooglePlayTilePaysOneOfItsAmountsRightAfterSignIn() throws Exception {
        // Tile 107 opens the dynamic screen, whose next started intent opens the offer screen;
        // each step is started by hand from the intent recorded by the one before.
        ROfferActivity screen = RechargeScreens.start(ROfferActivity.class, RechargeScreens.next(RechargeScreens.start(DyanmicActivity.class, click(107))));
        Spinner amounts = screen.findViewById(R.id.amt);
        // The amounts come from the backend, so index 1 is chosen only after the list holds more
        // than one entry.
        BackendRule.idleUntil(() -> amounts.getCount() > 1);
        amounts.setSelection(1);
        // Idling the main looper lets the selection listener run before the number is typed and
        // the recharge pressed.
        ShadowLooper.idleMainLooper();
        RechargeScreens.type(screen, R.id.input_prepaidnumber, "9812345678");
        screen.findViewById(R.id.recharge).performClick();
        RechargeScreens.confirm();

        assertEquals("Recharge of \u20B9 500 for 9812345678 on Google Play is successful.", RechargeScreens.message().getContentText());
        // The 500 payment takes the wallet from 2500.00 to 2000.00.
        assertEquals(new BigDecimal("2000.00"), agent.balance);
    }

    @Test
    public void theViewBillTileShowsTheBillOfTheChosenBoard() throws Exception {
        ViewBillActivity viewer = RechargeScreens.start(ViewBillActivity.class, RechargeScreens.next(RechargeScreens.start(DyanmicActivity.class, click(19))));
        Spinner boards = viewer.findViewById(R.id.operator);
        // Index 2 is picked only once the board list has more than two entries, so that position
        // exists.
        BackendRule.idleUntil(() -> boards.getCount() > 2);
        boards.setSelection(2);
        ShadowLooper.idleMainLooper();
        RechargeScreens.type(viewer, R.id.input_accountnumber, "210045678");
        viewer.findViewById(R.id.view_bill).performClick();
        // The bill comes back in a dialog built after the fetch, so the test waits for the latest
        // dialog to hold the amount view before reading it.
        BackendRule.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bill_amt) != null);

        assertEquals("Bill Amount : \u20B9 860.00\n", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.bill_amt)).getText().toString());
    }

    @Test
    public void theRefreshBringsTheBackendsBalanceAndLastRecharge() throws Exception {
        // The last-recharge panel is hidden while no recharge exists.
        assertEquals(android.view.View.GONE, home.findViewById(R.id.rep).getVisibility());
        backend.backend.store.record(Start.MOBILE, Store.MAIN, Store.RECHARGE, "500.00", "0", "500.00", "SUCCESS",
                "operator", "Airtel", "number", "9812345678");
        // Recording in the store moves the agent's balance at once (2500.00 less 500.00), while
        // the home keeps its old figure until refreshed.
        assertEquals(new BigDecimal("2000.00"), agent.balance);

        home.findViewById(R.id.refresh_fab).performClick();

        // After the refresh the home shows the backend's 2000.00, and the last-recharge panel
        // shows the recorded operator and number.
        BackendRule.idleUntil(() -> home.balanceText.getText().toString().equals("\u20B9 2000.00"));
        assertEquals("Airtel 9812345678", ((TextView) home.findViewById(R.id.recharge_provider)).getText() + " "
                + ((TextView) home.findViewById(R.id.recharge_mn)).getText());
    }

    @Test
    public void theEkoPayTileOpensEkoPayWithThePartnerKey() throws Exception {
        // The return value is ignored: this screen is started for a result only after a wait, so
        // it is read once peekNextStartedActivityForResult sees it.
        click(1000);
        BackendRule.idleUntil(() -> org.robolectric.Shadows.shadowOf(home).peekNextStartedActivityForResult() != null);

        Intent ekoPay = Start.next(home);
        assertEquals(EkoPayActivity.class.getName(), ekoPay.getComponent().getClassName());
        // The initiator_id extra carries the signed-in mobile number.
        assertEquals(Start.MOBILE, ekoPay.getStringExtra("initiator_id"));
    }

    @Test
    public void signingOutFromTheServicesMenuEndsTheSessionAtTheBackend() throws Exception {
        ReportServicesActivity menu = Robolectric.buildActivity(ReportServicesActivity.class).setup().get();
        GridView entries = menu.findViewById(R.id.gridviewtabmore);
        // The second-to-last entry of the services grid is the sign-out entry.
        entries.performItemClick(null, entries.getAdapter().getCount() - 2, 0);

        // Signing out finishes the home; the test then follows to the login screen and checks that
        // the backend cleared the agent's token.
        BackendRule.idleUntil(home::isFinishing);
        Start.follow(home, LoginActivity.class);
        assertNull(agent.apiToken);
    }
}
