/*
 * Home activity. It sets the title from the session's name, shows the balance and the sign-in
 * notices, and adds HomeFragment once. It registers itself in AppConstants, so that balance
 * refreshes reach it through onRechargeResult.
 */
package com.ellavex.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ellavex.R;
import com.ellavex.model.NoticeBean;
import com.ellavex.model.RechargeBean;

import app.home.HomeFragment;
import config.AppConstants;
import data.AppData;
import listener.RechargeListener;
import session.SessionManager;

/**
 * The home screen: the agent's name and wallet balance over the home's tiles (HomeFragment), and
 * the notices of the sign-in. The home tells it when the balance has been fetched again.
 */
public class CustomActivity extends AppCompatActivity implements RechargeListener {

    public TextView balanceText;
    public TextView noticeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom);
        SessionManager session = new SessionManager(getApplicationContext());
        Toolbar toolbar = findViewById(R.id.toolbar);
        // First and last name are joined by a space, and trim drops that space when either is
        // empty: "" and "A" give " A", which trims to "A".
        toolbar.setTitle((session.getFirstName() + " " + session.getLastName()).trim());
        setSupportActionBar(toolbar);
        balanceText = findViewById(R.id.balance);
        noticeText = findViewById(R.id.notices);
        // Both static fields now point at this activity, for code that reaches it through
        // AppConstants.
        AppConstants.LOGIN_ACTIVITY = this;
        AppConstants.rechargeCallback = this;
        showBalance(session);
        StringBuilder notices = new StringBuilder();
        for (NoticeBean notice : AppData.notices) {
            // A newline goes only between notices, not before the first; an empty list leaves the
            // text empty.
            notices.append(notices.length() > 0 ? "\n" : "").append(notice.getMessage());
        }
        noticeText.setText(notices);
        // On recreation the fragment manager restores HomeFragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.home_container, new HomeFragment()).commit();
        }
    }

    private void showBalance(SessionManager session) {
        // The stored balance string is shown as it is, after the currency prefix, with no number
        // formatting.
        balanceText.setText(AppConstants.CURRENCY + session.getBalance());
    }

    @Override
    public void onRechargeResult(SessionManager session, RechargeBean bean, String tag, String value) {
        // Only the session is read; any call simply redraws the balance.
        showBalance(session);
    }
}
