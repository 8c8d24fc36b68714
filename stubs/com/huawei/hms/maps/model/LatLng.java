// Stand-in for com.huawei.hms.maps.model.LatLng (Huawei Map Kit), compile-level (the HMS path does
// not run here): a point on the earth, in degrees.
package com.huawei.hms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
