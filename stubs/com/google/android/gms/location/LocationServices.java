// Stand-in for com.google.android.gms.location.LocationServices (Google Play services location):
// gives the fused location client, which answers from the phone's own LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
