// Stand-in for com.google.android.gms.location.LocationResult (Google Play services location): the
// fix a location update hands on.
package com.google.android.gms.location;

import android.location.Location;

public final class LocationResult {
    private final Location location;

    LocationResult(Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return location;
    }
}
