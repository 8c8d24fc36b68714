// Stand-in for com.huawei.hms.location.LocationCallback (Huawei Location Kit):
// told each new fix while its updates are requested.
package com.huawei.hms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
