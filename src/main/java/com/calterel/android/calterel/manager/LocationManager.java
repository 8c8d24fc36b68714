package com.calterel.android.calterel.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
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

    private final LocationCallback gmsUpdates = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            onLocation(result.getLastLocation());
        }
    };

    private final com.huawei.hms.location.LocationCallback hmsUpdates = new com.huawei.hms.location.LocationCallback() {
        @Override
        public void onLocationResult(com.huawei.hms.location.LocationResult result) {
            onLocation(result.getLastLocation());
        }
    };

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
     * Asks for the position, and takes the phone's later fixes as they come, so the position follows
     * the phone. Without the location permission nothing is asked and nothing throws.
     */
    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {
        try {
            if (ServicesAvailability.isGoogleServicesAvailable(context)) {
                FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
                client.getLastLocation().addOnSuccessListener(new GmsLocationListener(this));
                client.requestLocationUpdates(LocationRequest.create(), gmsUpdates, Looper.getMainLooper());
            } else if (ServicesAvailability.isHuaweiServicesAvailable(context)) {
                com.huawei.hms.location.FusedLocationProviderClient client =
                        com.huawei.hms.location.LocationServices.getFusedLocationProviderClient(context);
                client.getLastLocation().addOnSuccessListener(new HmsLocationListener(this));
                client.requestLocationUpdates(com.huawei.hms.location.LocationRequest.create(), hmsUpdates, Looper.getMainLooper());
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
