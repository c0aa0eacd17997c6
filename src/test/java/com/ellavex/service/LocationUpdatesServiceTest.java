/*
 * Checks that the location service keeps the last position it received in the session. The service
 * is created, bound and started under Robolectric, and its binder must hand back that same
 * instance. A location result passed straight to the service's callback must then appear in
 * SessionManager as latitude and longitude strings.
 */
package com.ellavex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.location.Location;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.location.LocationResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class LocationUpdatesServiceTest {

    @Test
    public void receivedPositionIsStoredInTheSession() {
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class)
                .create().bind().startCommand(0, 1).get();
        Intent intent = new Intent(service, LocationUpdatesService.class);
        assertSame(service, ((LocationUpdatesService.LocalBinder) service.onBind(intent)).getService());

        Location location = new Location("fused");
        location.setLatitude(12.9716);
        location.setLongitude(77.5946);
        // The callback field is called directly, so no location provider takes part. The
        // coordinates are then read back as strings with the same digits.
        service.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(location)));

        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertEquals("12.9716", session.getLatitude());
        assertEquals("77.5946", session.getLongitude());
    }
}
