/*
 * Reads a cached position once, in the constructor, and never updates it; all the getters read
 * from that one Location.
 */
package location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position from its GPS or network provider, for the screens that send
 * where a transfer was made. {@link #canGetLocation} says whether a provider is on and has a fix.
 */
public class LocationHelper {

    public Location location;

    /**
     * The caller must hold location permission; without it, getLastKnownLocation throws
     * SecurityException.
     */
    @SuppressLint("MissingPermission")
    public LocationHelper(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first. The network provider is asked only if GPS is off or has no cached
        // fix, because location is still null in that case.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (location == null && manager.isProviderEnabled(provider)) {
                location = manager.getLastKnownLocation(provider);
            }
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    /**
     * Call these getters only after canGetLocation returns true; with no fix, location is null and
     * they throw.
     */
    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getAccuracy() {
        return location.getAccuracy();
    }
}
