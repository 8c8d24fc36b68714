// Stand-in for com.huawei.hms.location.LocationResult (Huawei Location Kit): the
// fix a location update hands on.
package com.huawei.hms.location;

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
