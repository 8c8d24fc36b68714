// Stand-in for com.huawei.hms.maps.CameraUpdate (Huawei Map Kit): a camera move
// made by CameraUpdateFactory, applied by HuaweiMap.moveCamera/animateCamera.
package com.huawei.hms.maps;

import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** The position this update moves a camera at {@code from} to. */
    CameraPosition applyTo(CameraPosition from) {
        return new CameraPosition(target != null ? target : from.target,
                Float.isNaN(zoom) ? from.zoom : zoom, from.tilt, from.bearing);
    }
}
