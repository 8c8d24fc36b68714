// Stand-in for com.google.android.gms.maps.GoogleMap (Google Play services maps). It keeps what the
// app sets on the map (camera, zoom limits, camera-target bounds, map type, markers, tile overlays)
// and draws it plainly in the SupportMapFragment's view. Camera moves happen at once: the
// move-started listener hears of them before the change, the idle listener after it (posted on the
// main looper). Each tile overlay's TileProvider is asked, on a worker thread, for the tiles that
// cover the visible area at the camera's zoom, whenever an overlay is added or the camera comes to
// rest.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GoogleMap {
    /**
     * These values match the library's, which also has MAP_TYPE_NONE (0) and MAP_TYPE_HYBRID (4);
     * those two are not declared here.
     */
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;

    /**
     * Fixed limits here, while in the library the highest zoom that can be reached depends on the
     * map type and the place shown.
     */
    private static final float LOWEST_ZOOM = 2f;
    private static final float HIGHEST_ZOOM = 21f;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        /**
         * Values match the library's, which also has REASON_API_ANIMATION (2) between these two.
         */
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService tileWorker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "map-tiles");
        thread.setDaemon(true);
        return thread;
    });
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new CopyOnWriteArrayList<>();
    final List<TileOverlay> tileOverlays = new CopyOnWriteArrayList<>();
    private MapSurface surface;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), LOWEST_ZOOM);
    private float minZoom = LOWEST_ZOOM;
    private float maxZoom = HIGHEST_ZOOM;
    private LatLngBounds cameraTargetBounds;
    private int mapType = MAP_TYPE_NORMAL;
    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private boolean idlePending;

    private final Marker.Owner markerOwner = new Marker.Owner() {
        @Override
        public void onMarkerRemoved(Marker marker) {
            markers.remove(marker);
            redraw();
        }
    };

    private final TileOverlay.Owner overlayOwner = new TileOverlay.Owner() {
        @Override
        public void onTileOverlayChanged(TileOverlay overlay) {
            redraw();
        }

        @Override
        public void onTileOverlayRemoved(TileOverlay overlay) {
            tileOverlays.remove(overlay);
            redraw();
        }
    };

    GoogleMap(Context context) {
        this.context = context;
    }

    void attachSurface(MapSurface surface) {
        this.surface = surface;
        surface.setMap(this);
    }

    void detachSurface() {
        if (surface != null) surface.setMap(null);
        surface = null;
    }

    // ---- camera

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * The library throws IllegalStateException when called off the main thread; no thread check is
     * made here, nor in any other method of this class.
     */
    public void moveCamera(CameraUpdate update) {
        if (onCameraMoveStartedListener != null) {
            onCameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        camera = constrain(update.applyTo(camera));
        redraw();
        if (!idlePending) {
            idlePending = true;
            mainHandler.post(() -> {
                idlePending = false;
                requestVisibleTiles();
                if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
            });
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Camera moves end at once, so there is never an animation left to stop. */
    public void stopAnimation() {
    }

    private CameraPosition constrain(CameraPosition position) {
        float zoom = Math.max(minZoom, Math.min(maxZoom, position.zoom));
        LatLng target = position.target;
        if (cameraTargetBounds != null && !cameraTargetBounds.contains(target)) {
            double lat = Math.max(cameraTargetBounds.southwest.latitude,
                    Math.min(cameraTargetBounds.northeast.latitude, target.latitude));
            double lng = target.longitude;
            double west = cameraTargetBounds.southwest.longitude;
            double east = cameraTargetBounds.northeast.longitude;
            if (west <= east && (lng < west || lng > east)) {
                lng = (Math.abs(lng - west) < Math.abs(lng - east)) ? west : east;
            } else if (west > east && lng < west && lng > east) {
                lng = (west - lng < lng - east) ? west : east;
            }
            target = new LatLng(lat, lng);
        }
        if (zoom == position.zoom && target == position.target) return position;
        return new CameraPosition(target, zoom);
    }

    public void setMinZoomPreference(float minZoomPreference) {
        minZoom = Math.max(LOWEST_ZOOM, Math.min(HIGHEST_ZOOM, minZoomPreference));
        if (maxZoom < minZoom) maxZoom = minZoom;
        camera = constrain(camera);
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        maxZoom = Math.max(LOWEST_ZOOM, Math.min(HIGHEST_ZOOM, maxZoomPreference));
        if (minZoom > maxZoom) minZoom = maxZoom;
        camera = constrain(camera);
    }

    /** Keeps the camera target inside {@code bounds} (null lifts the limit). */
    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        cameraTargetBounds = bounds;
        camera = constrain(camera);
        redraw();
    }

    public Projection getProjection() {
        int width = surface != null ? surface.getWidth() : 0;
        int height = surface != null ? surface.getHeight() : 0;
        if (width <= 0 || height <= 0) {
            width = context.getResources().getDisplayMetrics().widthPixels;
            height = context.getResources().getDisplayMetrics().heightPixels;
        }
        return new Projection(camera, width, height, context.getResources().getDisplayMetrics().density);
    }

    // ---- settings

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
        redraw();
    }

    public int getMapType() {
        return mapType;
    }

    /** Showing the user's position needs a location permission, as on the phone. */
    public void setMyLocationEnabled(boolean enabled) {
        // Only the permission check is kept: enabling stores and draws nothing, while the library
        // shows the user's position and a my-location button.
        if (enabled
                && context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED
                && context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    // ---- markers and overlays

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markerOwner);
        markers.add(marker);
        redraw();
        return marker;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options, overlayOwner);
        tileOverlays.add(overlay);
        requestTiles(overlay);
        redraw();
        return overlay;
    }

    /** Read-back for tests (not in the real API): the markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** Removes every marker and tile overlay. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) marker.remove();
        for (TileOverlay overlay : new ArrayList<>(tileOverlays)) overlay.remove();
    }

    // ---- tiles

    /** The tile zoom used for the camera's zoom. */
    static int tileZoom(float zoom) {
        return (int) Math.max(0, Math.min(HIGHEST_ZOOM, Math.floor(zoom)));
    }

    /** x, y of every tile at {@code tileZoom} that the view shows; x wraps round the world. */
    static List<int[]> visibleTiles(Projection projection) {
        List<int[]> tiles = new ArrayList<>();
        int zoom = tileZoom(projection.getCamera().zoom);
        int count = 1 << zoom;
        double tileSize = projection.worldSize() / count;
        double left = projection.originX();
        double top = projection.originY();
        int firstX = (int) Math.floor(left / tileSize);
        int lastX = (int) Math.floor((left + projection.getWidth() - 1) / tileSize);
        int firstY = Math.max(0, (int) Math.floor(top / tileSize));
        int lastY = Math.min(count - 1, (int) Math.floor((top + projection.getHeight() - 1) / tileSize));
        if (lastX - firstX + 1 > count) lastX = firstX + count - 1;
        for (int y = firstY; y <= lastY; y++) {
            for (int x = firstX; x <= lastX; x++) {
                tiles.add(new int[]{((x % count) + count) % count, y, zoom, x});
            }
        }
        return tiles;
    }

    private void requestVisibleTiles() {
        for (TileOverlay overlay : tileOverlays) requestTiles(overlay);
    }

    private void requestTiles(TileOverlay overlay) {
        final List<int[]> tiles = visibleTiles(getProjection());
        tileWorker.execute(() -> {
            boolean loaded = false;
            for (int[] tile : tiles) {
                try {
                    loaded |= overlay.loadTile(tile[0], tile[1], tile[2]);
                } catch (RuntimeException e) {
                    android.util.Log.w("GoogleMap", "tile provider failed", e);
                }
            }
            if (loaded) mainHandler.post(this::redraw);
        });
    }

    private void redraw() {
        if (surface != null) surface.postInvalidate();
    }
}
