// Stand-in for com.huawei.hms.maps.model.VisibleRegion (Huawei Map Kit), compile-level (the HMS path
// does not run here): the bounds of the area the map view shows.
package com.huawei.hms.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
