// Stand-in for com.huawei.hms.maps.HuaweiMap (Huawei Map Kit), compile-level: Huawei's services are
// absent on this host, so the app never runs its Huawei map paths. It keeps the camera the app moves
// (within the zoom limits and target bounds it sets) and hands it back; it draws nothing, so it keeps
// no map type, markers or tile overlays and asks no tile provider for tiles. Camera moves end at
// once: the move-started listener hears of them before, the idle listener after (posted on the main
// looper).
package com.huawei.hms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.LatLngBounds;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;
import com.huawei.hms.maps.model.TileOverlay;
import com.huawei.hms.maps.model.TileOverlayOptions;

public final class HuaweiMap {
    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    private final Fragment fragment;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private float minZoom = 2f;
    private float maxZoom = 21f;
    private LatLngBounds targetBounds;
    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;

    HuaweiMap(Fragment fragment) {
        this.fragment = fragment;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Zoom limits and target bounds hold for the moves made after they are set. */
    public void moveCamera(CameraUpdate update) {
        if (onCameraMoveStartedListener != null) {
            onCameraMoveStartedListener.onCameraMoveStarted(3); // REASON_DEVELOPER_ANIMATION
        }
        LatLng target = update.target;
        if (targetBounds != null) {
            target = new LatLng(clamp(target.latitude, targetBounds.southwest.latitude, targetBounds.northeast.latitude),
                    clamp(target.longitude, targetBounds.southwest.longitude, targetBounds.northeast.longitude));
        }
        camera = new CameraPosition(target, (float) clamp(update.zoom, minZoom, maxZoom));
        final OnCameraIdleListener listener = onCameraIdleListener;
        if (listener != null) new Handler(Looper.getMainLooper()).post(listener::onCameraIdle);
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Camera moves end at once, so there is never an animation left to stop. */
    public void stopAnimation() {
    }

    public void setMinZoomPreference(float minZoomPreference) {
        minZoom = minZoomPreference;
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        maxZoom = maxZoomPreference;
    }

    /** Keeps the camera target inside {@code bounds} (null lifts the limit). */
    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        targetBounds = bounds;
    }

    public Projection getProjection() {
        return new Projection(camera, fragment.getView());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
    }

    /** Showing the user's position needs a location permission, as on the phone. */
    public void setMyLocationEnabled(boolean enabled) {
        Context context = fragment.requireContext();
        if (enabled
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker();
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return new TileOverlay();
    }

    /** No marker or tile overlay is kept, so there is nothing to remove. */
    public void clear() {
    }
}
