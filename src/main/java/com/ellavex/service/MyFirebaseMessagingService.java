/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications and keeps the
 * device's registration token. onMessageReceived reads title and body separately from the
 * notification payload and the data payload. It packs each set into a JSON object with a timestamp
 * and an empty icon and hands them to showTextNotification and showImageNotification; a message
 * carrying both payloads goes through both. Each show method posts a notification on the default
 * channel that opens NotificationsActivity with the message as extras. onNewToken saves a new
 * token to shared preferences and the session and announces it with a local broadcast.
 */
package com.ellavex.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import crash.CrashReporter;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ellavex.R;
import com.ellavex.activity.NotificationsActivity;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import session.SessionManager;

import config.AppConstants;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    public Intent notificationIntent;
    /**
     * Incremented before each notification and shown as its number. It belongs to the service
     * instance, so it starts again from 0 when a new instance is created.
     */
    public int notificationCount = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);

        if (remoteMessage == null)
            return;

        // Log the sender of the message.
        if (AppConstants.DEBUG) {
            Log.e("From", " = " + remoteMessage.getFrom());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            if (AppConstants.DEBUG) {
                Log.e("Notification Body: ", " = " + remoteMessage.getNotification().getBody());
            }

            try {
                // Two spaces separate date and time, and the time uses a 12-hour clock with an
                // AM/PM marker, so 15:05 prints as 03:05 PM in the device's default locale.
                String timestamp = new SimpleDateFormat("yyyy-MM-dd  hh:mm aa").format(Calendar.getInstance().getTime());
                String title = remoteMessage.getNotification().getTitle();
                String message = remoteMessage.getNotification().getBody();
                title = title != null ? title : "";
                message = message != null ? message : "";
                String icon = "";

                // A null title or body is stored as an empty string so the show method can read
                // every key.
                JSONObject dataJson = new JSONObject();
                dataJson.put("title", title);
                dataJson.put("body", message);
                dataJson.put("icon", icon);
                dataJson.put("timestamp", timestamp);


                // Both catch blocks below only log, and only when AppConstants.DEBUG is set, so a
                // failure here shows no notification.
                showTextNotification(dataJson);
            } catch (JSONException e) {
                if (AppConstants.DEBUG) {
                    Log.e("Json Exception: ", e.getMessage());
                }
            } catch (Exception e) {
                if (AppConstants.DEBUG) {
                    Log.e("Exception: ", e.getMessage());
                }
            }
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            if (AppConstants.DEBUG) {
                Log.e("Data Payload: ", " = " + remoteMessage.getData().toString());
            }

            try {
                String timestamp = new SimpleDateFormat("yyyy-MM-dd  hh:mm aa").format(Calendar.getInstance().getTime());
                // Missing title or body keys in the data map become empty strings, just as for the
                // notification payload.
                String title = remoteMessage.getData().get("title");
                String message = remoteMessage.getData().get("body");
                title = title != null ? title : "";
                message = message != null ? message : "";
                String icon = "";

                JSONObject dataJson = new JSONObject();
                dataJson.put("title", title);
                dataJson.put("body", message);
                dataJson.put("icon", icon);
                dataJson.put("timestamp", timestamp);


                // Data payloads go to the image variant, but the icon here is empty, so no picture
                // is downloaded.
                showImageNotification(dataJson);
            } catch (Exception e) {
                if (AppConstants.DEBUG) {
                    Log.e("Exception: ", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onNewToken(String s) {
        // Called when a new registration token is generated.
        storeToken(s);
        sendTokenToServer(s);

        // Notify listeners that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        // Sent through LocalBroadcastManager, so only receivers registered inside this app's
        // process get the token.
        registrationComplete.putExtra("token", s);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

        sendTokenToServer(s);
    }

    public final void sendTokenToServer(String token) {
        // Token upload is not implemented.
    }

    public final void storeToken(String token) {
        // saving the token on shared preferences
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ah_firebase", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("regId", token);
        editor.commit();

        // The token is also written to the session, so both stores hold the same value.
        SessionManager manager = new SessionManager(getApplicationContext());
        manager.setFcmToken(token);
    }

    public final void showTextNotification(JSONObject json) {
        try {

            // Parsing the string form gives a separate copy. getString throws JSONException for a
            // missing key, which the catch below logs and reports, and no notification is posted.
            JSONObject data = new JSONObject(json.toString());
            String title = data.getString("title");
            String message = data.getString("body");
            String icon = data.getString("icon");
            String timeStamp = data.getString("timestamp");

            if (AppConstants.DEBUG) {
                Log.e("title: ", "" + title);
                Log.e("body: ", "" + message);
                Log.e("icon: ", "" + icon);
                Log.e("timestamp: ", "" + timeStamp);
            }

            // Kept in a field and overwritten by each message. Note that the timestamp travels
            // under the extra key time, not timestamp.
            notificationIntent = new Intent(this, NotificationsActivity.class);
            notificationIntent.putExtra("title", title);
            notificationIntent.putExtra("body", message);
            notificationIntent.putExtra("time", timeStamp);
            notificationIntent.putExtra("icon", icon);
            // Request code 0, so every notification shares one PendingIntent; FLAG_UPDATE_CURRENT
            // replaces its extras with those of the latest message.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // The builder and the channel created below use the same id, so on O and later the
            // notification posts to a channel that exists.
            String NOTIFICATION_CHANNEL_ID = "default";

            // Build Notification with Notification Manager
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(resultPendingIntent)
                    .setContentInfo("Hello")
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                    .setColor(getResources().getColor(R.color.colorAccent))
                    .setLights(Color.RED, 1000, 300)
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                    .setNumber(++notificationCount)
                    .setSmallIcon(R.mipmap.ic_launcher);

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // If Android Version is Greater Than Oreo, then create Notification Channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Runs on every message; creating a channel whose id already exists does not reset
                // settings the user has changed for it.
                NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "App Notifications", NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.setDescription("Firebase Cloud Messaging");
                mChannel.setShowBadge(true);
                mChannel.canShowBadge();
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
                mNotificationManager.createNotificationChannel(mChannel);
            }
            // Id 0 is used for every notification, so each new one replaces the one already shown
            // instead of stacking.
            mNotificationManager.notify(0, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    public final void showImageNotification(JSONObject json) {
        try {
            JSONObject data = new JSONObject(json.toString());
            String title = data.getString("title");
            String message = data.getString("body");
            String icon = data.getString("icon");
            String timeStamp = data.getString("timestamp");

            if (AppConstants.DEBUG) {
                Log.e("title: ", "" + title);
                Log.e("body: ", "" + message);
                Log.e("icon: ", "" + icon);
                Log.e("timestamp: ", "" + timeStamp);
            }

            notificationIntent = new Intent(this, NotificationsActivity.class);
            notificationIntent.putExtra("title", title);
            notificationIntent.putExtra("body", message);
            notificationIntent.putExtra("time", timeStamp);
            notificationIntent.putExtra("icon", icon);
            // Uses the same request code and flags as the text variant, so both variants share one
            // PendingIntent whose extras follow the latest message.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            String NOTIFICATION_CHANNEL_ID = "default";

            // Build Notification with Notification Manager
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(resultPendingIntent)
                    .setContentInfo("Hello")
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                    .setColor(getResources().getColor(R.color.colorAccent))
                    .setLights(Color.RED, 1000, 300)
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                    .setNumber(++notificationCount)
                    .setSmallIcon(R.mipmap.ic_launcher);

            // Only a non-empty icon is treated as a URL. An IOException while downloading drops
            // just the picture, and the plain notification is still posted.
            if (icon != null) {
                if (!"".equals(icon)) {
                    try {
                        URL url = new URL(icon);
                        // The download runs on the thread calling this method, before notify, so
                        // posting the notification waits until it completes.
                        Bitmap bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                        builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // If Android Version is Greater Than Oreo, then create Notification Channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "App Notifications", NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.setDescription("Firebase Cloud Messaging");
                mChannel.setShowBadge(true);
                mChannel.canShowBadge();
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
                mNotificationManager.createNotificationChannel(mChannel);
            }
            // Uses id 0 like the text variant, so when one message has both payloads, the data
            // notification replaces the text one and only it stays visible.
            mNotificationManager.notify(0, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }
}
