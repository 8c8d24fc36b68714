// Stand-in for com.google.android.gms.location.LocationCallback (Google Play services location):
// told each new fix while its updates are requested.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
