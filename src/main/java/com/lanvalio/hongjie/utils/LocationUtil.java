/*
 * Keeps one process-wide last GPS fix in a static field that any caller reads through
 * getLastLocation. getLocation seeds it from the provider's cached fix and then registers this
 * listener for updates spaced at least 10 s and 10 m apart, after which onLocationChanged
 * overwrites it. removeUpdates does nothing until getLocation has set the manager.
 */
package com.lanvalio.hongjie.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Follows the GPS while started and keeps the last fix for MyHttp.uploadLocation.
 */
public class LocationUtil implements LocationListener {
    /**
     * Null until a cached or live fix arrives, so readers must handle null.
     */
    private static Location sLastLocation;
    private LocationManager mManager;

    public static Location getLastLocation() {
        return sLastLocation;
    }

    @SuppressLint("MissingPermission")
    public void getLocation(Activity activity) {
        mManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            // A SecurityException thrown here or by the update request is caught below, and it
            // leaves the stored fix unchanged.
            Location last = mManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // A missing cached fix keeps any earlier value instead of clearing it.
            if (last != null) {
                sLastLocation = last;
            }
            mManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, this);
        } catch (SecurityException e) {
            DebugLog.e("no location permission");
        }
    }

    public void removeUpdates() {
        if (mManager != null) {
            mManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        sLastLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
