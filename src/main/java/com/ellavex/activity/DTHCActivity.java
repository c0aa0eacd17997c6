/*
 * Opens the DTH form for a new connection: it overwrites the prefilled number and amount extras on
 * its own intent with empty strings before the parent's onCreate runs, then sets the connection
 * title on the action bar.
 */
package com.ellavex.activity;

import android.os.Bundle;

import com.ellavex.R;

import config.AppConstants;

/**
 * A new DTH connection: the DTH form for a connection operator, whose extra fields (customer
 * name, PIN code, …) come from the operator list as for any DTH operator.
 */
public class DTHCActivity extends DthActivity {

    @Override
    public void onCreate(Bundle bundle) {
        // The operator grid sends a connection no number or amount; the form starts empty.
        getIntent().putExtra(AppConstants.EXTRA_PREFILLED_NUMBER, "");
        getIntent().putExtra(AppConstants.EXTRA_PREFILLED_AMOUNT, "");
        super.onCreate(bundle);
        getSupportActionBar().setTitle(getString(R.string.TITLE_DTH_CONN_HOME));
    }
}
