/*
 * Drives the recharge screens in tests. signIn clears the network2 and fetch singletons before
 * signing in. tapOperator opens OperatorsActivity for a service type, waits for the grid and taps
 * an operator by its label. routed and next then follow the started-activity intents from there,
 * while confirm and message handle the payment dialogs.
 */
package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ellavex.R;
import com.ellavex.activity.OperatorsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;
import config.AppConstants;

/** Helpers of the recharge screens' tests: fresh request singletons, the operator grid, dialogs. */
public final class RechargeScreens {

    private RechargeScreens() {
    }

    /** Forgets what an earlier test loaded and signs the agent in. */
    public static void signIn() throws InterruptedException {
        // Static instances outlive a test, so each is cleared to make the test start from a fresh
        // request.
        app.network2.RechargeRequest.instance = null;
        app.network2.ApiService.instance = null;
        app.network2.OperatorListRequest.instance = null;
        app.network2.BillFetcher.instance = null;
        app.network2.GenericRequest.instance = null;
        app.recharge.fetch.TariffFetcher.instance = null;
        app.recharge.fetch.PlanFetcher.instance = null;
        app.recharge.fetch.DthInfoFetcher.instance = null;
        app.recharge.fetch.DthHistoryFetcher.instance = null;
        BackendRule.signIn(RuntimeEnvironment.getApplication(), "agent", "agent123");
    }

    /**
     * Runs the screen through setup, so it is created, started and resumed with the given intent
     * before it is returned.
     */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Opens the operator grid of a service type as the home screen does, waits for the operator
     * list, taps the named operator and returns the screen that tap opened.
     */
    public static Intent tapOperator(String type, String name) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OperatorsActivity.class);
        intent.putExtra(AppConstants.EXTRA_TITLE, type);
        intent.putExtra(AppConstants.EXTRA_TYPE, type);
        OperatorsActivity operators = start(OperatorsActivity.class, intent);
        GridView grid = operators.findViewById(R.id.gridview);
        BackendRule.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is built fresh from the adapter and matched on its exact label text; the
            // first matching cell is tapped, with its position as its id.
            View cell = grid.getAdapter().getView(i, null, grid);
            if (((TextView) cell.findViewById(R.id.android_gridview_text)).getText().toString().equals(name)) {
                grid.performItemClick(cell, i, i);
                // Takes the intent off the activity's queue, so a later next(operators) would not
                // see it.
                return shadowOf(operators).getNextStartedActivity();
            }
        }
        // Reached when no cell carries that label, for instance when the name is misspelt or the
        // type lists other operators.
        throw new AssertionError("no operator " + name);
    }

    /** Taps an operator whose type the grid sends to DyanmicActivity and returns where that goes. */
    public static Intent routed(String type, String name) throws InterruptedException {
        // Starts DyanmicActivity with the intent the tap produced and returns whatever that
        // activity starts in turn.
        return next(start(com.ellavex.activity.DyanmicActivity.class, tapOperator(type, name)));
    }

    /** The screen a router (or the tap) opened in its turn. */
    public static Intent next(Activity activity) {
        // Takes the intent off the queue; returns null when the activity has started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Presses the confirm button of the payment confirmation. */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_ok).performClick();
    }

    /** Waits for the message dialog of a reply and returns it. */
    public static SweetAlertDialog message() throws InterruptedException {
        // Waits past loaders and other dialogs until the latest dialog is a SweetAlertDialog that
        // is showing.
        BackendRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void assertShown(AppCompatActivity activity, int id) {
        // Fails unless the view is exactly VISIBLE, so INVISIBLE and GONE both fail.
        assertTrue(activity.findViewById(id).getVisibility() == View.VISIBLE);
    }
}
