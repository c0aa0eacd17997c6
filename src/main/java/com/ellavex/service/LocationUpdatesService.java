/*
 * Gets one device position and saves it in the session as a latitude,longitude string, then stops
 * itself. onCreate builds the fused provider client, the callback and the request settings, and
 * asks for the last known location. A bound client reaches the instance through LocalBinder and
 * calls requestLocationUpdates, which starts the service and registers the callback. The first
 * result is written to the session, and removeLocationUpdates then unregisters the callback and
 * stops the service, so each request stores a single position.
 */
package com.ellavex.service;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.ellavex.R;

import session.SessionManager;

import config.AppConstants;

/**
 * Service that requests the device location and stores the received position in the session.
 */
public class LocationUpdatesService extends Service {

    public static final String TAG = LocationUpdatesService.class.getSimpleName();

    /**
     * Returned from onBind; getService gives clients direct access to this instance.
     */
    public final IBinder binder = new LocalBinder();

    public NotificationManager notificationManager;

    /**
     * Contains parameters used by {@link FusedLocationProviderClient}
     * for your location requests.
     */
    public LocationRequest locationRequest;

    /**
     * Provides access to the Fused Location Provider API.
     */
    public FusedLocationProviderClient fusedLocationClient;

    /**
     * Callback for changes in location.
     */
    public LocationCallback locationCallback;

    /**
     * Runs on the HandlerThread started in onCreate; onDestroy only clears its pending messages.
     */
    public Handler handler;

    /**
     * The current location.
     */
    public Location lastLocation;

    /**
     * Set true on a configuration change and reset to false whenever a client binds or rebinds.
     */
    public boolean changingConfiguration = false;

    @Override
    public void onCreate() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                // A new SessionManager is created for each result. For example, latitude 12.5 and
                // longitude 77.25 are saved as 12.5,77.25, with no space.
                SessionManager sessionManager = new SessionManager(getApplicationContext());
                sessionManager.setLocation(locationResult.getLastLocation().getLatitude() + "," + locationResult.getLastLocation().getLongitude());

                if (AppConstants.DEBUG) {
                    Log.e(TAG, "Location = " + locationResult.getLastLocation().getLatitude() + ", " + locationResult.getLastLocation().getLongitude());
                }

                // Unregisters right after the first result and stops the service, so each
                // requestLocationUpdates call stores only one position.
                removeLocationUpdates();
            }
        };

        createLocationRequest();
        // Asynchronous: lastLocation stays null until the task completes, and stays null if the
        // provider has no known location.
        requestLastLocation();

        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Android O requires a Notification Channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later, channel_01 is registered with the app name as its label.
            CharSequence name = getString(R.string.app_name);
            // Create the channel for the notification
            NotificationChannel mChannel =
                    new NotificationChannel("channel_01", name, NotificationManager.IMPORTANCE_DEFAULT);
            // Set the Notification Channel for the Notification Manager.
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (AppConstants.DEBUG) {
            Log.e(TAG, "Service started");
        }

        // When started with this extra set to true, updates are removed and the service stops at
        // once; a plain start only logs.
        boolean startedFromNotification = intent.getBooleanExtra("com.ellavex.started_from_notification", false);

        if (startedFromNotification) {
            removeLocationUpdates();
            stopSelf();
        }
        // Tells the system to not try to recreate the service after it has been killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changingConfiguration = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (AppConstants.DEBUG) {
            Log.e(TAG, "in onBind()");
        }

        // Any foreground state is dropped while a client is bound, and the configuration flag is
        // cleared.
        stopForeground(true);
        changingConfiguration = false;
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        if (AppConstants.DEBUG) {
            Log.e(TAG, "in onRebind()");
        }

        stopForeground(true);
        changingConfiguration = false;
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (AppConstants.DEBUG) {
            Log.e(TAG, "Last client unbound from service");
        }
        return true; // Ensures onRebind() is called when a client re-binds.
    }

    @Override
    public void onDestroy() {
        // Only pending handler messages are cleared here; location updates are removed in
        // removeLocationUpdates.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sets the location request parameters.
     */
    public final void createLocationRequest() {
        // Asks for updates every 10 000 ms, never faster than every 5 000 ms, at high accuracy;
        // the callback stops after the first result anyway.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Makes a request for the last known location.
     */
    @SuppressLint("MissingPermission")
    public final void requestLastLocation() {
        try {
            // Permission is not checked before the call. A SecurityException is caught and logged
            // only when AppConstants.DEBUG is set.
            fusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    if (task.isSuccessful() && task.getResult() != null) {
                        lastLocation = task.getResult();
                    } else {
                        Log.w(TAG, "Failed to get location.");
                    }
                }
            });
        } catch (SecurityException unlikely) {
            if (AppConstants.DEBUG) {
                Log.e(TAG, "Lost location permission." + unlikely);
            }
        }
    }

    /**
     * Removes location updates and stops the service.
     */
    public void removeLocationUpdates() {
        if (AppConstants.DEBUG) {
            Log.e(TAG, "Removing location updates");
        }
        try {
            fusedLocationClient.removeLocationUpdates(locationCallback);
            // stopSelf is reached only if unregistering did not throw SecurityException.
            stopSelf();
        } catch (SecurityException unlikely) {
            if (AppConstants.DEBUG) {
                Log.e(TAG, "Lost location permission. Could not remove updates. " + unlikely);
            }
        }
    }

    /**
     * Requests location updates from the fused location provider.
     */
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates() {
        if (AppConstants.DEBUG) {
            Log.e(TAG, "Requesting location updates");
        }

        // Started as well as bound, so the service keeps running after clients unbind until
        // removeLocationUpdates stops it.
        startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
        try {
            // Looper.myLooper() is the calling thread's looper, so location results are delivered
            // on that thread.
            fusedLocationClient.requestLocationUpdates(locationRequest,
                    locationCallback, Looper.myLooper());
        } catch (SecurityException unlikely) {
            if (AppConstants.DEBUG) {
                Log.e(TAG, "Lost location permission. Could not request updates. " + unlikely);
            }
        }
    }

    /**
     * Class used for the client Binder.
     */
    public class LocalBinder extends Binder {
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }
}
