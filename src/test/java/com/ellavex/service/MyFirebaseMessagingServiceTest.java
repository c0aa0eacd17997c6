/*
 * Tests the push-message service. A received message is posted as a notification, and tapping it
 * opens the notifications screen with the message in its extras. A new token is saved in two
 * preference files and announced by a local broadcast. Each message is built from a bundle:
 * gcm.n.e set to 1 marks it as carrying a notification, and gcm.n.title and gcm.n.body carry its
 * text. The second test runs the first test's steps first, on the same service field.
 */
package com.ellavex.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ellavex.activity.NotificationsActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The push-message service: a received message becomes a notification; a new token is kept. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * JUnit makes a new test-class instance for each test, so each test gets a freshly created
     * service.
     */
    private final MyFirebaseMessagingService service =
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    @Test
    public void messagePostsANotificationThatOpensTheNotificationsScreen() {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Cashback");
        bundle.putString("gcm.n.body", "Two percent extra on DTH today.");
        service.onMessageReceived(new RemoteMessage(bundle));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with id 0 is read. The second test expects the later message under the
        // same id, so the later message replaces the first.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Cashback", shadowOf(notification).getContentTitle().toString());
        assertEquals("Two percent extra on DTH today.", shadowOf(notification).getContentText().toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationsActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("Cashback", opens.getStringExtra("title"));
        assertEquals("Two percent extra on DTH today.", opens.getStringExtra("body"));
        // The message has no icon, and the icon extra is then an empty string, not null.
        assertEquals("", opens.getStringExtra("icon"));
        // Only the length of the time extra, 20 characters, is checked, because its value depends
        // on the clock.
        assertEquals(20, opens.getStringExtra("time").length());
    }

    @Test
    public void aLaterMessageWithoutATitleIsShownAndOpensItsOwnBody() {
        // Runs the first test's steps first, so this untitled message arrives after a titled one
        // on the same service.
        messagePostsANotificationThatOpensTheNotificationsScreen();
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.body", "Your KYC is approved.");
        service.onMessageReceived(new RemoteMessage(bundle));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Your KYC is approved.", shadowOf(notification).getContentText().toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        // The untitled message gives an empty title extra, so the earlier title "Cashback" does
        // not carry over.
        assertEquals("", opens.getStringExtra("title"));
        assertEquals("Your KYC is approved.", opens.getStringExtra("body"));
    }

    @Test
    public void newTokenIsStoredAndAnnounced() {
        // A one-element array lets the anonymous receiver hand the token back to the test, because
        // a local variable it captures must be effectively final.
        String[] announced = new String[1];
        LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced[0] = intent.getStringExtra("token");
            }
        }, new IntentFilter("registrationComplete"));

        service.onNewToken("device-token-1");
        // LocalBroadcastManager delivers on the main looper, so the looper is idled before the
        // receiver's result is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The token must be saved twice: under regId in ah_firebase and under fcmToken in session.
        assertEquals("device-token-1", service.getSharedPreferences("ah_firebase", 0).getString("regId", null));
        assertEquals("device-token-1", service.getSharedPreferences("session", 0).getString("fcmToken", null));
        assertEquals("device-token-1", announced[0]);
    }
}
