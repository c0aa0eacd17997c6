/*
 * Opens the operator grid for the prepaid type and checks that a typed number narrows it to one
 * operator. Tapping that operator starts the prepaid screen with the operator's code and the
 * number pre-filled. The grid holds three operators once the backend answers.
 */
package com.ellavex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.ellavex.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.AppConstants;
import testing.BackendRule;
import testing.RechargeScreens;

/** The operator grid of a service type, narrowed by a typed number. */
@RunWith(RobolectricTestRunner.class)
public class OperatorsActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void signIn() throws Exception {
        RechargeScreens.signIn();
    }

    @Test
    public void aNumberNarrowsTheGridToItsOperatorWhichOpensThePrepaidScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OperatorsActivity.class);
        intent.putExtra(AppConstants.EXTRA_TITLE, "Mobile");
        intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.PREPAID);
        OperatorsActivity screen = RechargeScreens.start(OperatorsActivity.class, intent);
        GridView grid = screen.findViewById(R.id.gridview);
        // The adapter count is 3 only after the operators arrive, so this wait also marks the
        // first load.
        BackendRule.idleUntil(() -> grid.getAdapter().getCount() == 3);

        RechargeScreens.type(screen, R.id.number, "9812345678");
        screen.findViewById(R.id.check).performClick();
        BackendRule.idleUntil(() -> grid.getAdapter().getCount() == 1);
        // getView with a null convertView builds a row from the adapter itself, without laying out
        // the grid.
        TextView only = grid.getAdapter().getView(0, null, grid).findViewById(R.id.android_gridview_text);
        assertEquals("Airtel", only.getText().toString());

        // Position 0 is the only remaining operator. The started intent is taken from the shadow,
        // not launched.
        grid.performItemClick(null, 0, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrepaidActivity.class.getName(), opened.getComponent().getClassName());
        // The provider extra carries the operator's code, and the number typed before the check is
        // passed on.
        assertEquals("AT", opened.getStringExtra(AppConstants.EXTRA_PROVIDER_CODE));
        assertEquals("9812345678", opened.getStringExtra(AppConstants.EXTRA_PREFILL_NUMBER));
    }
}
