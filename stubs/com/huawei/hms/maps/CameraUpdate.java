// Stand-in for com.huawei.hms.maps.CameraUpdate (Huawei Map Kit), compile-level (the HMS path does
// not run here): a camera move made by CameraUpdateFactory, applied by HuaweiMap.moveCamera.
package com.huawei.hms.maps;

import com.huawei.hms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
