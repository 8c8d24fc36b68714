// Stand-in for com.huawei.hms.maps.model.MarkerOptions (Huawei Map Kit), compile-level (the HMS path
// does not run here): what a new marker looks like and where it goes, collected before
// HuaweiMap.addMarker. None of it is kept, since nothing is drawn.
package com.huawei.hms.maps.model;

public final class MarkerOptions {
    public MarkerOptions position(LatLng latLng) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }

    public MarkerOptions anchorMarker(float u, float v) {
        return this;
    }

    public MarkerOptions alpha(float alpha) {
        return this;
    }
}
