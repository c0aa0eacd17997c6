/*
 * Shows the user's notifications in a pull-to-refresh list and clears them on request. Each entry
 * point first checks the session: the user id must be non-null and not "0", and the login state
 * must not be "logout"; otherwise only a toast appears. loadNotifications sends the list request
 * and clearNotifications sends the clear request. Both replies come to onResponse, where "ND"
 * builds the list from AppData.notifications and "SUCCESS" fetches it again. The swipe spinner
 * serves as the busy indicator: it is turned on before a request and turned off when any reply
 * arrives.
 */
package com.ellavex.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import crash.CrashReporter;

import com.ellavex.R;

import java.util.HashMap;
import java.util.Map;

import app.network2.NotificationsRequest;
import app.network2.CallStatusRequest;

import session.SessionManager;

import listener.RecyclerItemTouchListener;
import listener.ResponseListener;
import listener.ActionListener;

import config.AppConstants;
import common.NetworkUtils;

import androidx.appcompat.app.AppCompatDelegate;

import adapter.NotificationAdapter;

import data.AppData;

import dialog.MessageDialog;

/**
 * Activity class for Notifications
 */
public class NotificationsActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, ActionListener {
    public static final String TAG = "NotificationsActivity";
    public Toolbar toolbar;
    /**
     * A new adapter replaces this one each time showNotifications runs.
     */
    public NotificationAdapter notificationAdapter;
    public Context context;
    public SwipeRefreshLayout swipeRefreshLayout;
    public SessionManager session;
    /**
     * Always this activity, so replies to both requests come back to onResponse.
     */
    public ResponseListener responseListener;
    /**
     * Also this activity. It is handed to NotificationAdapter so that item actions reach onAction.
     */
    public ActionListener adapterListener;

    static {
        // Runs once when the class is loaded. It turns on vector drawables from resources for
        // the whole process, not just this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        context = NotificationsActivity.this;
        responseListener = this;
        adapterListener = this;
        session = new SessionManager(getApplicationContext());
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        // The spinner cycles through these three colors while refreshing.
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.NOTIFICATIONS_TITLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            // Loads the list as soon as the screen opens when the login check passes. Otherwise
            // nothing is requested and the list is never built.
            if (session.getUserId() != null && !session.getUserId().equals("0") && !session.getLoginState().equals("logout"))
                loadNotifications();
            else {
                Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
            }
            // A pull to refresh goes through the same login check before it calls
            // loadNotifications.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (session.getUserId() != null && !session.getUserId().equals("0") && !session.getLoginState().equals("logout"))
                        refreshNotifications(NotificationsActivity.this);
                    else {
                        Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
        findViewById(R.id.btn_clear).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_clear) {
                // The clear button uses the same login check before it sends anything.
                if (session.getUserId() != null && !session.getUserId().equals("0") && !session.getLoginState().equals("logout"))
                    clearNotifications();
                else {
                    Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onResponse(String type, String message) {
        try {
            // The spinner stops for every reply, whatever its type.
            swipeRefreshLayout.setRefreshing(false);
            // For "ND", the list is read from the shared AppData.notifications, not from the
            // message.
            if (type.equals("ND")) {
                showNotifications();
            } else if (type.equals("SUCCESS")) {
                // After "SUCCESS" the list is requested again through loadNotifications, under the
                // same login check.
                if (session.getUserId() != null && !session.getUserId().equals("0") && !session.getLoginState().equals("logout"))
                    loadNotifications();
                else {
                    Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                }
            } else {
                // Any other type shows the server message in a warning dialog.
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops))
                        .setMessage(message).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Send clear notifications request to server
     */
    public final void clearNotifications() {
        try {
            if (NetworkUtils.Companion.isConnected(getApplicationContext())) {
                // The spinner is turned on before sending. It is turned off in onResponse, or
                // right away on the offline branch.
                swipeRefreshLayout.setRefreshing(true);
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USER_ID, session.getUserId());
                params.put(AppConstants.KEY_NOTIFICATION_ID, "");
                params.put(AppConstants.KEY_REQUEST_TYPE, AppConstants.CLIENT_ANDROID);
                // The clear request goes through CallStatusRequest, and its reply arrives in
                // onResponse.
                CallStatusRequest.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.ACTION_CLEAR_NOTIFICATIONS, params);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Send notifications request to server
     */
    public final void loadNotifications() {
        try {
            if (NetworkUtils.Companion.isConnected(getApplicationContext())) {
                // The spinner is turned off in onResponse. On the offline branch it is
                // turned off right away.
                swipeRefreshLayout.setRefreshing(true);
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USER_ID, session.getUserId());
                params.put(AppConstants.KEY_REQUEST_TYPE, AppConstants.CLIENT_ANDROID);
                NotificationsRequest.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.ACTION_GET_NOTIFICATIONS, params);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public void showNotifications() {
        try {
            // Sets the shared AppConstants flag on every call, even when the list is empty.
            AppConstants.NOTIFICATIONS_LOADED = true;
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            // An empty list shows the bell drawable as the RecyclerView background in place of
            // rows. Any items switch the background to plain gray.
            if (AppData.notifications.size() > 0) recyclerView.setBackgroundResource(R.color.gray);
            else recyclerView.setBackgroundResource(R.drawable.ic_bell);
            // Each call builds a new adapter over the shared AppData.notifications list and passes
            // it adapterListener, so item actions reach onAction.
            notificationAdapter = new NotificationAdapter(NotificationsActivity.this, AppData.notifications, adapterListener);
            // Tells RecyclerView that the view's own size does not depend on how many items the
            // adapter holds.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(notificationAdapter);
            recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new RecyclerItemTouchListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onAction(String action, final String status, final String result) {
        try {
            if (session.getUserId() != null && !session.getUserId().equals("0") && !session.getLoginState().equals("logout"))
                loadNotifications();
            else {
                Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Adds no login check of its own. The swipe listener makes that check before calling it.
     */
    public static void refreshNotifications(NotificationsActivity activity) {
        activity.loadNotifications();
    }

    /**
     * Returns the activity's session field unchanged.
     */
    public static SessionManager getSession(NotificationsActivity activity) {
        return activity.session;
    }
}
