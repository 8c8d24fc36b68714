// Stand-in for com.huawei.hms.location.FusedLocationProviderClient (Huawei Location Kit): the last
// location and its updates are the ones the Google Play services stand-in's fused client gives
// (LocationManager's fixes; a SecurityException without a location permission), handed on as Huawei's.
package com.huawei.hms.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FusedLocationProviderClient {
    private static final Map<LocationCallback, com.google.android.gms.location.LocationCallback> RELAYS = new ConcurrentHashMap<>();
    private final com.google.android.gms.location.FusedLocationProviderClient fused;

    FusedLocationProviderClient(Context context) {
        fused = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(context);
    }

    public Task<Location> getLastLocation() {
        return handOn(fused.getLastLocation());
    }

    /** Updates come from the Google stand-in's client, each fix handed on as a Huawei result. */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        com.google.android.gms.location.LocationCallback relay = RELAYS.computeIfAbsent(callback, c -> new com.google.android.gms.location.LocationCallback() {
            @Override
            public void onLocationResult(com.google.android.gms.location.LocationResult result) {
                c.onLocationResult(new LocationResult(result.getLastLocation()));
            }
        });
        return handOn(fused.requestLocationUpdates(com.google.android.gms.location.LocationRequest.create(), relay, looper));
    }

    /** The Google task is already complete: it answers at once. */
    private static <T> Task<T> handOn(com.google.android.gms.tasks.Task<T> google) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        if (google.isSuccessful()) source.setResult(google.getResult());
        else source.setException(google.getException());
        return source.getTask();
    }
}
