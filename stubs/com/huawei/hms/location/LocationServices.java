// Stand-in for com.huawei.hms.location.LocationServices (Huawei Location Kit): gives the fused
// location client, which answers from the phone's own LocationManager.
package com.huawei.hms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
