// Stand-in for com.google.android.gms.location.LocationRequest (Google Play services location): the
// fused client's stand-in takes every fix the phone's providers give, so a request holds no settings.
package com.google.android.gms.location;

public class LocationRequest {
    public static LocationRequest create() {
        return new LocationRequest();
    }
}
