// Stand-in for com.huawei.hms.location.FusedLocationProviderClient (Huawei Location Kit): the last
// location is the one the Google Play services stand-in's fused client gives (LocationManager's last
// known fix; a SecurityException without a location permission), handed on as a Huawei task.
package com.huawei.hms.location;

import android.content.Context;
import android.location.Location;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

public class FusedLocationProviderClient {
    private final com.google.android.gms.location.FusedLocationProviderClient fused;

    FusedLocationProviderClient(Context context) {
        fused = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(context);
    }

    /** The Google task is already complete: it answers at once. */
    public Task<Location> getLastLocation() {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        com.google.android.gms.tasks.Task<Location> last = fused.getLastLocation();
        if (last.isSuccessful()) source.setResult(last.getResult());
        else source.setException(last.getException());
        return source.getTask();
    }
}
