package com.sonyericsson.extras.liveware.extension.clockisw2;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The phone's last known location, taken once from the first enabled provider that has one.
 */
public class GPSTracker {

    private Location mLocation = null;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : locationManager.getProviders(true)) {
                mLocation = locationManager.getLastKnownLocation(provider);
                if (mLocation != null) break;
            }
        } catch (SecurityException e) {
            // Without the location permission no location can be had.
        }
    }

    public boolean canGetLocation() {
        return mLocation != null;
    }

    public Location getLocation() {
        return mLocation;
    }
}
