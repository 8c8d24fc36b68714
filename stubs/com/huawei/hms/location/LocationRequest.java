// Stand-in for com.huawei.hms.location.LocationRequest (Huawei Location Kit): the
// fused client's stand-in takes every fix the phone's providers give, so a request holds no settings.
package com.huawei.hms.location;

public class LocationRequest {
    public static LocationRequest create() {
        return new LocationRequest();
    }
}
