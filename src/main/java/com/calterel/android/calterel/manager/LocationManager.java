package com.calterel.android.calterel.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.LocationServices;
import com.calterel.android.calterel.services.ServicesAvailability;

/**
 * Holds the device's last position, asked from Google's fused location, or Huawei's when Google's
 * services are missing. Callers poll getCurrentLocation from timer threads until a fix comes; while
 * there is none, each poll asks again. Every fix is also saved in the "user_location" preferences,
 * where the home-screen widgets read it when they get no position of their own.
 */
public class LocationManager {

    private static final String TAG = "LocationManager";

    private static LocationManager instance;

    private final Context context;
    private volatile Location currentLocation;

    private LocationManager(Context context) {
        this.context = context;
    }

    public static void createInstance(Context context) {
        if (instance == null) {
            instance = new LocationManager(context.getApplicationContext());
        }
    }

    public static LocationManager getInstance() {
        return instance;
    }

    /**
     * Asks for the position. Without the location permission nothing is asked and nothing throws.
     */
    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {
        try {
            if (ServicesAvailability.isGoogleServicesAvailable(context)) {
                LocationServices.getFusedLocationProviderClient(context).getLastLocation()
                        .addOnSuccessListener(new GmsLocationListener(this));
            } else if (ServicesAvailability.isHuaweiServicesAvailable(context)) {
                com.huawei.hms.location.LocationServices.getFusedLocationProviderClient(context).getLastLocation()
                        .addOnSuccessListener(new HmsLocationListener(this));
            }
        } catch (SecurityException e) {
            Log.d(TAG, "No location permission");
        }
    }

    public Location getCurrentLocation() {
        if (currentLocation == null) {
            startLocationUpdates();
        }
        return currentLocation;
    }

    void onGmsLocationSuccess(Location location) {
        onLocation(location);
    }

    void onHmsLocationSuccess(Location location) {
        onLocation(location);
    }

    private void onLocation(Location location) {
        if (location == null) {
            return;
        }
        currentLocation = location;
        SharedPreferences prefs = context.getSharedPreferences("user_location", Context.MODE_PRIVATE);
        prefs.edit()
                .putFloat("last_location_latitude", (float) location.getLatitude())
                .putFloat("last_location_longitude", (float) location.getLongitude())
                .apply();
    }
}
