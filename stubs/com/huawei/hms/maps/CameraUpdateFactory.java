// Stand-in for com.huawei.hms.maps.CameraUpdateFactory (Huawei Map Kit), compile-level (the HMS path
// does not run here): makes the camera moves the app asks for.
package com.huawei.hms.maps;

import com.huawei.hms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
