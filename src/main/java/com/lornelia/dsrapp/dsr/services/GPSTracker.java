/*
 * Reads the device's last cached position from the location system service without asking for new
 * fixes, preferring GPS and falling back to the network provider.
 */
package com.lornelia.dsrapp.dsr.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

// the device's last known position, or 0.0 when there is none
public class GPSTracker {
    private final LocationManager locationManager;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private Location getLocation() {
        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each getter fetches the position anew, so latitude and longitude can come from different
     * fixes.
     */
    public double getLatitude() {
        Location location = getLocation();
        return location == null ? 0.0 : location.getLatitude();
    }

    public double getLongitude() {
        Location location = getLocation();
        return location == null ? 0.0 : location.getLongitude();
    }
}
