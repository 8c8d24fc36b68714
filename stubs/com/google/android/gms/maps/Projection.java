// Stand-in for com.google.android.gms.maps.Projection (Google Play services maps): turns the camera
// and the size of the map view into the area shown (Web Mercator, 256 dp wide world at zoom 0).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Only the camera's target and zoom are used. The real projection also takes bearing and tilt into
 * account, so rotated or tilted cameras give other screen points and visible regions than here.
 */
public final class Projection {
    private static final double MAX_LATITUDE = 85.05112878;

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final float density;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    /** Width of the whole world in pixels at the camera's zoom. */
    double worldSize() {
        return 256.0 * density * Math.pow(2.0, camera.zoom);
    }

    static double worldX(LatLng latLng, double world) {
        return (latLng.longitude + 180.0) / 360.0 * world;
    }

    static double worldY(LatLng latLng, double world) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latLng.latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }

    private static double latitudeAt(double y, double world) {
        double n = Math.PI * (1 - 2 * y / world);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    /** Left/top of the view in world pixels. */
    double originX() {
        return worldX(camera.target, worldSize()) - width / 2.0;
    }

    double originY() {
        return worldY(camera.target, worldSize()) - height / 2.0;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    float getDensity() {
        return density;
    }

    CameraPosition getCamera() {
        return camera;
    }

    public Point toScreenLocation(LatLng location) {
        double world = worldSize();
        double x = worldX(location, world) - originX();
        // the point nearest to the view among its copies one world apart
        double centre = width / 2.0;
        while (x - centre > world / 2) x -= world;
        while (centre - x > world / 2) x += world;
        double y = worldY(location, world) - originY();
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public VisibleRegion getVisibleRegion() {
        double world = worldSize();
        double top = Math.max(0, originY());
        double bottom = Math.min(world, originY() + height);
        double north = latitudeAt(top, world);
        double south = latitudeAt(bottom, world);
        if (width >= world) {
            return new VisibleRegion(new LatLngBounds(new LatLng(south, -180.0), new LatLng(north, 179.99999999)));
        }
        double west = originX() / world * 360.0 - 180.0;
        double east = (originX() + width) / world * 360.0 - 180.0;
        return new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }
}
