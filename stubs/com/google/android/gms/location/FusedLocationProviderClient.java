// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (Google Play services
// location). The fused location is what android.location.LocationManager knows: the last known fix
// of the GPS provider, else of the network provider (null when neither has one); updates are those
// providers' new fixes. Without a
// location permission the task fails with a SecurityException, as on the phone. Tasks are
// play-services-tasks' own.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static final Map<LocationCallback, LocationListener> UPDATES = new ConcurrentHashMap<>();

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

    /** Hands the callback each new fix of the phone's providers on the looper; asked again, it keeps one registration. */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        if (!hasPermission()) return Tasks.forException(noPermission());
        LocationManager manager = locationManager();
        LocationListener listener = location -> callback.onLocationResult(new LocationResult(location));
        if (manager == null || UPDATES.putIfAbsent(callback, listener) != null) return Tasks.forResult(null);
        try {
            for (String provider : PROVIDERS) {
                if (manager.getAllProviders().contains(provider)) manager.requestLocationUpdates(provider, 0, 0, listener, looper);
            }
            return Tasks.forResult(null);
        } catch (SecurityException e) {
            UPDATES.remove(callback);
            return Tasks.forException(e);
        }
    }
}
