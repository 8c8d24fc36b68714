// Stand-in for com.huawei.hms.maps.model.CameraPosition (Huawei Map Kit), compile-level (the HMS path
// does not run here): where the map camera looks (target) and how close (zoom).
package com.huawei.hms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
