// Stand-in for com.huawei.hms.maps.model.MarkerOptions (Huawei Map Kit), compile-level (the HMS path
// does not run here): where a new marker goes, collected before HuaweiMap.addMarker. Its look (icon,
// title, anchor, alpha) is not kept, since nothing is drawn.
package com.huawei.hms.maps.model;

public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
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
