/*
 * Background service that registers for GPS updates when created and posts each new position,
 * tagged "Current", to the staff log-in/out status method, along with the staff ID and
 * authentication code from SharedPrefManager. Once the stored session reports logged out, the next
 * update stops the service, and onDestroy unregisters the listener. postLocation is static and
 * takes its queue as a parameter, so other screens can send a position without this service.
 */
package com.lornelia.dsrapp.dsr.services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lornelia.dsrapp.dsr.database.SharedPrefManager;

import java.util.HashMap;
import java.util.Map;

// reports the staff member's position while logged in, so the manager sees where the staff is
public class LocationGPSService extends Service implements LocationListener {
    /**
     * 5 × 60 × 1000 = 300000 ms. Both this interval and the 50 m distance are passed to the
     * location manager as the minimums between updates.
     */
    private static final long MIN_TIME_MS = 5 * 60 * 1000;
    private static final float MIN_DISTANCE_M = 50;
    private LocationManager locationManager;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        requestQueue = Volley.newRequestQueue(this);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, MIN_DISTANCE_M, this);
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed for memory.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        final SharedPrefManager prefs = SharedPrefManager.getmInstance(this);
        if (!prefs.isLoggedIn()) {
            stopSelf();
            return;
        }
        postLocation(requestQueue, prefs.getStaffId(), prefs.getAuthCode(), location.getLatitude(), location.getLongitude(), "Current");
    }

    // Status is "Login" (from the log-in screen) or "Current" (this service's reports)
    public static void postLocation(RequestQueue requestQueue, final String staffId, final String authCode,
                                    final double latitude, final double longitude, final String status) {
        String url = "https://api.dsrapp.example/webservice.asmx/" + "Status_Login_OR_Logout";
        // Both listeners are null, so the reply and any error are not read. No retry policy is
        // set, so Volley's default applies.
        StringRequest request = new StringRequest(Request.Method.POST, url, null, null) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("staffId", staffId);
                params.put("Latitude", String.valueOf(latitude));
                params.put("Longitude", String.valueOf(longitude));
                params.put("Status", status);
                params.put("AuthenticationCode", authCode);
                return params;
            }
        };
        requestQueue.add(request);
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

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
