/*
 * Displays the web page named by the intent extras in a WebView, using the title extra as the
 * toolbar title. A non-cancelable progress dialog opens when each page load starts and closes when
 * it finishes, through the WebViewClient hooks. Links are loaded inside the same WebView instead
 * of another app, and Back closes the screen.
 */
package com.ellavex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.ellavex.R;

import config.AppConstants;

import session.SessionManager;

public class PolicyActivity extends AppCompatActivity {

    public Context mContext;

    /**
     * Static accessors that let the inner web client reach the dialog and its show and dismiss
     * helpers through an activity reference.
     */
    public static ProgressDialog getProgressDialog(PolicyActivity policyActivity) {
        return policyActivity.progressDialog;
    }

    public Toolbar toolbar;
    public String title, url;
    public SessionManager session;
    public WebView webView;
    public ProgressDialog progressDialog;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Finishes right away; Back does not step back through pages visited inside the WebView.
     */
    @Override
    public void onBackPressed() {
        PolicyActivity.this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_policy);

        mContext = this;
        session = new SessionManager(getApplicationContext());

        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);

        try{
            // When there are no extras, title and url stay null. A wrong-typed extra throws at the
            // cast, and the exception is only logged.
            Bundle bundle = getIntent().getExtras();
            if(bundle != null){
                title = (String) bundle.get(AppConstants.EXTRA_TITLE);
                url = (String) bundle.get(AppConstants.EXTRA_URL);
            }
        }catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView = (WebView)findViewById(R.id.content);
        webView.setWebViewClient(new PolicyWebViewClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Starts the first load, which fires onPageStarted and so shows the dialog.
        webView.loadUrl(url);

    }

    private void dismissProgressDialog() {
        // The isShowing checks make repeated show or dismiss calls harmless, for example when
        // redirects fire several start and finish events.
        if(progressDialog.isShowing()) progressDialog.dismiss();
    }

    private void showProgressDialog() {
        if(! progressDialog.isShowing()) progressDialog.show();
    }

    public static void dismissProgress(PolicyActivity policyActivity) {
        policyActivity.dismissProgressDialog();
    }

    public static void showProgress(PolicyActivity policyActivity) {
        policyActivity.showProgressDialog();
    }

    public class PolicyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissProgress(PolicyActivity.this);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            getProgressDialog(PolicyActivity.this).setMessage(AppConstants.LOADING_MESSAGE);
            showProgress(PolicyActivity.this);
        }

        /**
         * Loads the link in this view and returns true to mark the navigation as handled. Each new
         * load therefore triggers the start and finish hooks again.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
