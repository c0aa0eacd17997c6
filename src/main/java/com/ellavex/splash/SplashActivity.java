/*
 * Routes at start-up: it reads the stored sign-in state and token, starts the home or the sign-in
 * screen, and finishes so back does not return here.
 */
package com.ellavex.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ellavex.R;
import com.ellavex.activity.CustomActivity;
import com.ellavex.activity.LoginActivity;

import session.SessionManager;

/**
 * The first screen after the lock: a signed-in agent (the sign-in kept, with the token the
 * backend issued) goes on to the home, any other to the sign-in screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        SessionManager session = new SessionManager(getApplicationContext());
        // Both parts must hold: the state must equal "login" exactly, and an empty token sends the
        // agent to sign in even when the state says signed in.
        boolean signedIn = session.getLoginState().equals("login") && !session.getApiToken().isEmpty();
        startActivity(new Intent(this, signedIn ? CustomActivity.class : LoginActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
    }
}
