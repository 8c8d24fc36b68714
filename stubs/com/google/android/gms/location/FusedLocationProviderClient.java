// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (Google Play services
// location). The fused location is what android.location.LocationManager knows: the last known fix
// of the GPS provider, else of the network provider (null when neither has one); updates come from
// both providers. Without a location permission the task fails with a SecurityException, as on the
// phone. Tasks are play-services-tasks' own.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static final Map<LocationCallback, LocationListener> LISTENERS =
            Collections.synchronizedMap(new HashMap<LocationCallback, LocationListener>());

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private boolean hasPermission() {
        return context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private static SecurityException noPermission() {
        return new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission to perform any location operations.");
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        if (!hasPermission()) return Tasks.forException(noPermission());
        LocationManager manager = locationManager();
        if (manager == null) return Tasks.forResult(null);
        try {
            for (String provider : PROVIDERS) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) return Tasks.forResult(location);
            }
            return Tasks.forResult(null);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    /** Delivers every new fix of the GPS and network providers to {@code callback} on {@code looper}. */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        if (!hasPermission()) return Tasks.forException(noPermission());
        LocationManager manager = locationManager();
        if (manager == null) return Tasks.forException(new IllegalStateException("no location service"));
        removeLocationUpdates(callback);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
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
        };
        Looper target = looper != null ? looper : Looper.getMainLooper();
        boolean registered = false;
        for (String provider : PROVIDERS) {
            try {
                manager.requestLocationUpdates(provider, request.getFastestInterval(), 0f, listener, target);
                registered = true;
            } catch (IllegalArgumentException noSuchProvider) {
                // this device lacks that provider; the other one may serve
            } catch (SecurityException e) {
                return Tasks.forException(e);
            }
        }
        if (!registered) return Tasks.forException(new IllegalStateException("no location provider"));
        LISTENERS.put(callback, listener);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = LISTENERS.remove(callback);
        LocationManager manager = locationManager();
        if (listener != null && manager != null) manager.removeUpdates(listener);
        return Tasks.forResult(null);
    }
}
