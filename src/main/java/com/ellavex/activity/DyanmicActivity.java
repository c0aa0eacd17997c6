/*
 * Works as a router with no layout of its own: onCreate reads the service type and provider code
 * extras, picks the target screen through screenFor, forwards every extra unchanged, and finishes
 * so that back navigation skips it.
 */
package com.ellavex.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ellavex.R;

import config.AppConstants;

/**
 * Opens the payment screen of the service type its caller names, for the operator the caller
 * chose, with the caller's extras (type, operator code, icon, name and title), and closes: data
 * card, landline, gas and insurance have their own screens, wallets (Google Play) pay one of the
 * operator's fixed amounts, and every other bill (electricity, postpaid, water, …) goes to the
 * bill screen, which fetches the bill with the operator's fields. Electricity without an operator
 * opens the bill viewer, which lets the agent pick the board.
 */
public class DyanmicActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra(AppConstants.EXTRA_SERVICE_TYPE_NAME);
        String code = getIntent().getStringExtra(AppConstants.EXTRA_PROVIDER_CODE_NAME);
        Intent intent = new Intent(this, screenFor(type, code));
        // Copies every extra of the incoming intent, so the target receives the type, code, icon,
        // name and title its caller set.
        intent.putExtras(getIntent());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        finish();
    }

    /**
     * The constants are compared first, so a null type falls through to ElectricityActivity, as
     * does any type that matches nothing. Only electricity looks at the code: with type
     * ELECTRICITY, code "" or null gives ViewBillActivity, while any other code gives
     * ElectricityActivity.
     */
    static Class<?> screenFor(String type, String code) {
        if (AppConstants.DATACARD.equals(type)) {
            return DataCardActivity.class;
        } else if (AppConstants.LANDLINE.equals(type)) {
            return LandlineActivity.class;
        } else if (AppConstants.GAS.equals(type)) {
            return GasActivity.class;
        } else if (AppConstants.INSURANCE.equals(type)) {
            return InsuranceActivity.class;
        } else if (AppConstants.WALLET.equals(type)) {
            return ROfferActivity.class;
        } else if (AppConstants.ELECTRICITY.equals(type) && (code == null || code.isEmpty())) {
            return ViewBillActivity.class;
        }
        return ElectricityActivity.class;
    }
}
