/*
 * Builds the about screen with a back-arrow toolbar and fills in the installed version from the
 * package manager.
 */
package com.ellavex.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ellavex.R;

import crash.CrashReporter;

/**
 * The about screen of the services menu: the app's icon, name and version, and what it is for.
 */
public class AboutUsActivity extends AppCompatActivity {

    public static final String TAG = AboutUsActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_nav_about_us));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // The arrow finishes this activity, returning to whatever screen opened it.
        toolbar.setNavigationOnClickListener(v -> finish());
        try {
            // Asks the package manager about this app's own package. The NameNotFoundException it
            // declares is only logged, which leaves the version text as the layout has it.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            // The tag is logged before the exception, so the crash record names this screen.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }
}
