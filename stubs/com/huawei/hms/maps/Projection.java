// Stand-in for com.huawei.hms.maps.Projection (Huawei Map Kit), compile-level (the HMS path does not
// run here): the area a map view of its size shows around the camera (Web Mercator, a world 256 dp
// wide at zoom 0; nothing when the view is not laid out).
package com.huawei.hms.maps;

import android.content.res.Resources;
import android.view.View;

import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.LatLngBounds;
import com.huawei.hms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final View view;

    Projection(CameraPosition camera, View view) {
        this.camera = camera;
        this.view = view;
    }

    public VisibleRegion getVisibleRegion() {
        double world = 256 * Resources.getSystem().getDisplayMetrics().density * Math.pow(2, camera.zoom);
        double halfWidth = (view == null ? 0 : view.getWidth()) / 2.0 / world;
        double halfHeight = (view == null ? 0 : view.getHeight()) / 2.0 / world;
        double sin = Math.sin(Math.toRadians(camera.target.latitude));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI); // 0 north edge, 1 south edge
        double lng = camera.target.longitude;
        return new VisibleRegion(new LatLngBounds(
                new LatLng(latitudeAt(Math.min(1, y + halfHeight)), Math.max(-180, lng - halfWidth * 360)),
                new LatLng(latitudeAt(Math.max(0, y - halfHeight)), Math.min(180, lng + halfWidth * 360))));
    }

    private static double latitudeAt(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
