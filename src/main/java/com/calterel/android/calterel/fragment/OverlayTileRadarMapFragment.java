/*
 * Shows a rain radar as animated tile overlays on whichever map SDK the device offers, trying
 * Google Play services maps first and HMS maps otherwise. Once the view exists it fetches the
 * radar timestamps, inserts the matching child map fragment and waits for onMapReady. The first
 * camera idle, and any idle after a zoom change, rebuilds one hidden tile overlay per timestamp.
 * Playback is a Timer that waits until every overlay has been added, then posts advanceAnimation
 * to the UI thread each tick, turning one frame opaque and the frame before it transparent.
 * Listeners tell the host about map readiness, prefetch completion and each frame change.
 */
package com.calterel.android.calterel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.SupportMapFragment;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.manager.retrofit.ApiCallback;
import com.calterel.android.calterel.manager.retrofit.RetrofitManager;
import com.calterel.android.calterel.services.ServicesAvailability;
import com.calterel.android.calterel.utils.CachingUrlTileProvider;
import com.calterel.android.calterel.utils.HMSCachingUrlTileProvider;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements the ready and camera callbacks of both map SDKs, so this one instance can be passed
 * to either getMapAsync and to either map's listener setters.
 */
public class OverlayTileRadarMapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraIdleListener, com.huawei.hms.maps.OnMapReadyCallback, HuaweiMap.OnCameraMoveStartedListener,
        HuaweiMap.OnCameraIdleListener {

    /**
     * Non-null only while playback runs; stopAnimation uses it as the sign that there is something
     * to stop.
     */
    private Timer animationTimer;
    private com.google.android.gms.maps.SupportMapFragment supportMapFragment;
    private SupportMapFragment hmsSupportMapFragment;
    private AnimationListener animationListener;
    private MapListener mapListener;
    /**
     * Frame order of the animation: index i here is frame i, and each timestamp is also the key of
     * its overlay in layers.
     */
    private ArrayList<Long> timestamps = new ArrayList<>();
    /**
     * Index of the next frame advanceAnimation will show, which may equal timestamps.size();
     * advanceAnimation and changeTile both wrap that case back to 0.
     */
    private int animationPosition = 0;

    private static final String TAG = "OverlayTileRadarMapFrag";

    /**
     * Set when the user touches or recentres the map while playback is off. While set,
     * playStopAnimation only redraws the current frame. Only startAnimation clears it.
     */
    private boolean isStopAnimationFromUserGesture = false;
    private GoogleMap googleMap;
    private HuaweiMap huaweiMap;
    private boolean isAnimationStarted;
    /**
     * True until the first prefetch. It makes the first camera idle load tiles even without a zoom
     * change, and keeps onResume from prefetching before that.
     */
    private boolean firstLoad = true;
    /**
     * Zoom captured when a camera move starts; onCameraIdle compares against it to tell a zoom
     * from a pan.
     */
    private float initialZoom;

    /**
     * Period of the playback Timer, in milliseconds.
     */
    private final long ANIMATION_INTERVAL = 700;
    /**
     * Maps a timestamp to its overlay, which is either a Google or an HMS TileOverlay depending on
     * the map in use. Users check the type or cast to the type of the live map.
     */
    private volatile ConcurrentHashMap<Long, Object> layers = new ConcurrentHashMap<Long, Object>();
    /**
     * Overlays added since the last prefetch. Playback does nothing until this reaches
     * timestamps.size().
     */
    private int prefetchCount = 0;

    public OverlayTileRadarMapFragment() {
        // Required empty public constructor
    }

    //Animazione automatica radar

    private void changeTilePosition() {
        // Runs on the Timer thread. Ticks that arrive before every overlay exists are dropped, so
        // playback effectively starts when prefetching ends. onPlay is called on this thread, not
        // the UI thread.
        if (timestamps != null && prefetchCount == timestamps.size()) {
            if (getActivity() != null) {
                if (animationListener != null) {
                    animationListener.onPlay(animationPosition);
                }
                // Overlay transparency is changed on the UI thread, so the frame step is posted
                // there.
                getActivity().runOnUiThread(() -> advanceAnimation());
            }
        }
    }

    //Cancella i layers dalalla mappa
    private void clearCache(){
        // Holds the same monitor as the synchronized stopAnimation.
        synchronized(this){
            // Walks indices up to the number of stored overlays and finds each overlay by the
            // timestamp at that index. It removes the overlay from whichever map type it belongs
            // to before the cache is emptied.
            for(int i = 0; i < layers.size(); i++){
                long timestamp = timestamps.get(i);
                Object tileOverlay = layers.get(timestamp);
                if (tileOverlay != null) {
                    if(tileOverlay instanceof TileOverlay){
                        ((TileOverlay)tileOverlay).remove();
                    } else if (tileOverlay instanceof com.huawei.hms.maps.model.TileOverlay){
                        ((com.huawei.hms.maps.model.TileOverlay) tileOverlay).remove();
                    }
                }
            }
            layers.clear();
        }
    }

    /**
     * Asks for the map asynchronously; the answer comes through the onMapReady overload for that
     * SDK.
     */
    private void initMap() {
        if (supportMapFragment != null) {
            supportMapFragment.getMapAsync(this);
        } else if (hmsSupportMapFragment != null) {
            hmsSupportMapFragment.getMapAsync(this);
        }
    }

    /**
     * Inserisce il fragment che contiene la mappa in base se è presente GMS o HMS.
     */
    private void insertFragmentMap() {
        // Google services win when both are present. An existing child map fragment is reused
        // rather than recreated.
        if(ServicesAvailability.isGoogleServicesAvailable(getContext())){
            if(supportMapFragment == null){
                supportMapFragment = new com.google.android.gms.maps.SupportMapFragment();
            }
            try {
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Exceptions from the transaction are swallowed. initMap still runs below.
                ft.replace(R.id.map, supportMapFragment).commitAllowingStateLoss();
            } catch(Exception e){
            }
        } else if (ServicesAvailability.isHuaweiServicesAvailable(getContext())){
            if(hmsSupportMapFragment == null){
                hmsSupportMapFragment = new SupportMapFragment();
            }
            try {
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.map, hmsSupportMapFragment).commitAllowingStateLoss();
            } catch(Exception e){
            }
        }
        initMap();
    }

    /**
     * Rebuilds every radar overlay for the current camera. Playback is stopped first so no tick
     * reads layers while they are being replaced.
     */
    private void prefetch(){
        if (this.isAnimationStarted) {
            stopAnimation();
        }
        firstLoad = false;
        clearCache();
        // The counter restarts with the overlays, so onPrefetchFinished fires again once this
        // batch is complete.
        prefetchCount = 0;
        for(int i = 0; i < timestamps.size(); i++){
            long timestamp = timestamps.get(i);
            // Each thread only posts addLayer to the UI thread, where the map must be changed.
            // Overlays can therefore land in any order, and the count, not the order, tells when
            // all are in.
            new Thread() {
                @Override
                public void run() {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> addLayer(timestamp));
                    }
                }

                public void addLayer(long timestamp) {
                    if (ServicesAvailability.isGoogleServicesAvailable(getContext())) {
                        // New overlays start at transparency 1, which is fully invisible, so
                        // nothing shows until a frame is selected.
                        layers.put(timestamp, googleMap.addTileOverlay(
                                        new TileOverlayOptions().tileProvider(new CachingUrlTileProvider(getContext(), 512, 512, timestamp)).transparency(1)));
                    } else if (ServicesAvailability.isHuaweiServicesAvailable(getContext())) {
                        layers.put(timestamp, huaweiMap.addTileOverlay(new com.huawei.hms.maps.model.TileOverlayOptions()
                                        .tileProvider(new HMSCachingUrlTileProvider(getContext(), 512, 512, timestamp)).transparency(1)));
                    }
                    // Counted for every timestamp, even when neither service branch added an
                    // overlay.
                    prefetchCountTile();
                }
            }.start();
        }
    }

    //Far partire manualmente l'animazione sul prossimo

    public void advanceAnimation() {
        // Example with 5 frames and animationPosition 5: secondPosition wraps to 0 and
        // firstPosition becomes 4. Frame 0 is made opaque, frame 4 invisible, and
        // animationPosition becomes 1.
        if (timestamps != null && timestamps.size() != 0) {
            int secondPosition = (animationPosition >= timestamps.size()) ? 0 : animationPosition;
            int firstPosition = (secondPosition - 1 < 0) ? (timestamps.size() - 1) : (secondPosition - 1);
            if (googleMap != null) {
                // The overlay named prevTileOverlay is the frame being shown (transparency 0).
                // tileOverlay is the frame before it, which is hidden.
                TileOverlay prevTileOverlay = (TileOverlay) layers.get(timestamps.get(secondPosition));
                TileOverlay tileOverlay = (TileOverlay) layers.get(timestamps.get(firstPosition));
                if (prevTileOverlay != null) {
                    prevTileOverlay.setTransparency(0.f);
                }
                if (tileOverlay != null) {
                    tileOverlay.setTransparency(1.f);
                }
            } else if (huaweiMap != null){
                com.huawei.hms.maps.model.TileOverlay prevTileOverlay = (com.huawei.hms.maps.model.TileOverlay) layers.get(timestamps.get(secondPosition));
                com.huawei.hms.maps.model.TileOverlay tileOverlay = (com.huawei.hms.maps.model.TileOverlay) layers.get(timestamps.get(firstPosition));
                if (prevTileOverlay != null) {
                    prevTileOverlay.setTransparency(0.f);
                }
                if (tileOverlay != null) {
                    tileOverlay.setTransparency(1.f);
                }
            }
            if (animationListener != null) {
                // Reports the frame just made visible, not the new value of animationPosition.
                animationListener.onPositionChange(timestamps.get(secondPosition), secondPosition);
            }
            animationPosition = secondPosition + 1;
        }
    }

    //Mostra solo il tile del punto temporale animationPosition

    public void changeTile(int animationPosition) {
        // Shows exactly one frame: every overlay is hidden, then the chosen one is made opaque. It
        // does not notify the listener or change playback.
        if (timestamps != null && timestamps.size() != 0) {
            for (Object tile : layers.values()) {
                if(tile instanceof TileOverlay){
                    ((TileOverlay) tile).setTransparency(1.f);
                } else if (tile instanceof com.huawei.hms.maps.model.TileOverlay) {
                    ((com.huawei.hms.maps.model.TileOverlay) tile).setTransparency(1.f);
                }
            }
            // Example with 10 frames: a request for index 12 becomes 0. Negative indexes are not
            // wrapped.
            this.animationPosition = (animationPosition >= timestamps.size()) ? 0 : animationPosition;
            if (layers.get(timestamps.get(this.animationPosition)) != null) {
                Object tileOverlay = layers.get(timestamps.get(this.animationPosition));
                if(tileOverlay instanceof TileOverlay){
                    ((TileOverlay) tileOverlay).setTransparency(0.f);
                } else if (tileOverlay instanceof  com.huawei.hms.maps.model.TileOverlay) {
                    ((com.huawei.hms.maps.model.TileOverlay) tileOverlay).setTransparency(0.f);
                }
            }
        }
    }

    //Ritorna se l'animazione è avviata

    public boolean isAnimationStarted() {
        return this.isAnimationStarted;
    }

    //Metodo che viene chiamato dopo lo zoom. Fa il prefetch delle immagini
    //sulle nuove posizioni

    @Override
    public void onCameraIdle() {
        // With no map yet, zoom equals initialZoom, so only the firstLoad case can trigger a
        // prefetch.
        float zoom;
        if (googleMap != null) {
            zoom = googleMap.getCameraPosition().zoom;
        } else if (huaweiMap != null) {
            zoom = huaweiMap.getCameraPosition().zoom;
        } else {
            zoom = initialZoom;
        }
        // Example: a move that starts at zoom 6 and settles at 6 is a pan and loads nothing. One
        // that settles at 7 reloads every frame.
        boolean zoomIncrement = (zoom != initialZoom);
        if (!zoomIncrement && !firstLoad) {
            return;
        }
        prefetch();
    }

    //Questo metodo viene chiamato all'inizio dell'operazione di zoom. Su gesto dell'utente,
    //se l'animazione non è avviata, segna lo stop da gesto

    @Override
    public void onCameraMoveStarted(int reason) {
        // Every move, including programmatic ones, updates initialZoom for the following
        // onCameraIdle.
        if (googleMap != null) {
            initialZoom=googleMap.getCameraPosition().zoom;
            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                if (!isAnimationStarted) {
                    isStopAnimationFromUserGesture = true;
                    this.stopAnimation();
                }
            }
        } else if (huaweiMap != null) {
            initialZoom=huaweiMap.getCameraPosition().zoom;
            if (reason == 1) {
                if (!isAnimationStarted) {
                    isStopAnimationFromUserGesture = true;
                    this.stopAnimation();
                }
            }
        }
    }

    //Metodo chiamato per inizializzare il fragment

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout has to contain the R.id.map container that insertFragmentMap fills.
        return inflater.inflate(R.layout.overlay_tile_radar_map_view, container, false);
    }

    //Metodo chiamato quando la mappaè pronta ed è stata costruita

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap map) {
        this.googleMap = map;
        try {
            // The camera listeners are registered first, so an exception from the location calls
            // does not skip them.
            googleMap.setOnCameraMoveStartedListener(this);
            googleMap.setOnCameraIdleListener(this);
            // Shows the device location dot but hides its button.
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        } catch (Exception ex) {
        }
        if (mapListener != null) {
            // Receives the same list object held in timestamps.
            mapListener.onMapReady(timestamps);
        }
    }

    @Override
    public void onMapReady(HuaweiMap map) {
        // As in the Google overload, the listeners come before the location calls; zoom controls
        // are also turned off here.
        huaweiMap = map;
        try {
            huaweiMap.setOnCameraMoveStartedListener(this);
            huaweiMap.setOnCameraIdleListener(this);
            huaweiMap.getUiSettings().setZoomControlsEnabled(false);
            huaweiMap.setMyLocationEnabled(true);
            huaweiMap.getUiSettings().setMyLocationButtonEnabled(false);
        } catch (Exception ex) {
        }
        if (mapListener != null) {
            mapListener.onMapReady(timestamps);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the playback Timer before the map is cleared, so no tick works on removed
        // overlays.
        stopAnimation();
        if (ServicesAvailability.isGoogleServicesAvailable(getContext())) {
            if (googleMap != null) {
                googleMap.stopAnimation();
                // clear removes the radar overlays from the map, though layers still holds them.
                // That is why onResume prefetches again once tiles have been loaded before.
                googleMap.clear();
            }
            if (supportMapFragment != null) {
                supportMapFragment.onPause();
                if (supportMapFragment.getView() != null) {
                    supportMapFragment.getView().setVisibility(View.GONE);
                }
            }
        } else if (ServicesAvailability.isHuaweiServicesAvailable(getContext())) {
            if (huaweiMap != null) {
                huaweiMap.stopAnimation();
                huaweiMap.clear();
            }
            if (hmsSupportMapFragment != null) {
                hmsSupportMapFragment.onPause();
                if (hmsSupportMapFragment.getView() != null) {
                    hmsSupportMapFragment.getView().setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (supportMapFragment != null) {
            supportMapFragment.onResume();
            if (supportMapFragment.getView() != null) {
                supportMapFragment.getView().setVisibility(View.VISIBLE);
                // Requests the map again, which runs onMapReady and registers the listeners anew.
                initMap();
            }
        } else if (hmsSupportMapFragment != null) {
            hmsSupportMapFragment.onResume();
            if (hmsSupportMapFragment.getView() != null) {
                hmsSupportMapFragment.getView().setVisibility(View.VISIBLE);
                initMap();
            }
        }
        // Rebuilds the overlays that onPause cleared from the map.
        if (!firstLoad) {
            prefetch();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only one child map fragment exists, so this forwards to whichever was created.
        if (supportMapFragment != null) {
            supportMapFragment.onStop();
        } else if (hmsSupportMapFragment != null) {
            hmsSupportMapFragment.onStop();
        }
    }

    //Dopo che la view è stata costruita si fa la chiamata verso l'API per recuperare
    //tutti i timstamps del radar

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RetrofitManager retrofitManager = new RetrofitManager();
        // On success the timestamps list is replaced and the map is inserted. On failure nothing
        // happens, so no map fragment is added.
        retrofitManager.getRainviewTimestamp(new ApiCallback<ArrayList<Long>>() {

            @Override
            public void failure(String errorMessage) {
            }

            @Override
            public void success(ArrayList<Long> result) {
                timestamps = result;
                insertFragmentMap();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    //Fa partire o stoppa l'animazione automatica radar

    public void playStopAnimation() {
        // Toggle used by the host's play control. When playback is off and the user has moved the
        // map, it redraws the current frame; otherwise it starts playback. When playback is on, it
        // stops it.
        if (!this.isAnimationStarted) {
            if (isStopAnimationFromUserGesture) {
                changeTile(animationPosition);
            } else {
                startAnimation();
            }
        } else {
            stopAnimation();
        }
    }

    /**
     * Called once per timestamp on the UI thread by prefetch. The equality test makes
     * onPrefetchFinished fire once per batch.
     */
    public void prefetchCountTile() {
        this.prefetchCount++;
        if (this.prefetchCount == this.timestamps.size()) {
            if (animationListener != null) {
                animationListener.onPrefetchFinished();
            }
        }
    }

    //Imposta il centro della mappa

    public void setCenterMap(float lat, float lng, float zoom) {
        // An instant camera move still triggers the camera callbacks, so a zoom change here leads
        // to a prefetch.
        if (googleMap != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom);
            googleMap.moveCamera(cameraUpdate);
        } else if (huaweiMap != null) {
            com.huawei.hms.maps.CameraUpdate cameraUpdate = com.huawei.hms.maps.CameraUpdateFactory.newLatLngZoom(new com.huawei.hms.maps.model.LatLng(lat, lng), zoom);
            huaweiMap.moveCamera(cameraUpdate);
        }
    }

    //Imposta il centro della mappa con l'animazione

    public void setCenterMapWithAnimation(float lat, float lng, float zoom) {
        // Makes a later playStopAnimation show the current frame rather than start playback.
        if (!isAnimationStarted) {
            isStopAnimationFromUserGesture = true;
        }
        if (googleMap != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom);
            googleMap.animateCamera(cameraUpdate);
        } else if (huaweiMap != null) {
            com.huawei.hms.maps.CameraUpdate cameraUpdate = com.huawei.hms.maps.CameraUpdateFactory.newLatLngZoom(new com.huawei.hms.maps.model.LatLng(lat, lng), zoom);
            huaweiMap.animateCamera(cameraUpdate);
        }
    }

    @SuppressLint("MissingPermission")
    public void setEyeMenuSettings() {
        // Freezes panning and zooming and turns off the location dot on whichever map is loaded.
        if (googleMap != null) {
            googleMap.getUiSettings().setScrollGesturesEnabled(false);
            googleMap.getUiSettings().setZoomGesturesEnabled(false);
            googleMap.setMyLocationEnabled(false);
        } else if (huaweiMap != null) {
            huaweiMap.getUiSettings().setScrollGesturesEnabled(false);
            huaweiMap.getUiSettings().setZoomGesturesEnabled(false);
            huaweiMap.setMyLocationEnabled(false);
        }
    }

    public void setOnAnimationListener(AnimationListener listener) {
        animationListener = listener;
    }

    public void setOnMapListener(MapListener listener) {
        mapListener = listener;
    }

    //Imposta la mappa con il tipo normale (strade)

    public void setTypeNormalMap() {
        if (googleMap != null) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else if (huaweiMap != null) {
            huaweiMap.setMapType(1);
        }
    }

    //Imposta la mappa con il tipo satellite

    public void setTypeSatelliteMap() {
        if (googleMap != null) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        } else if (huaweiMap != null) {
            huaweiMap.setMapType(2);
        }
    }

    //Imposta la mappa con il tipo terreno

    public void setTypeTerrainMap() {
        if (googleMap != null) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        } else if (huaweiMap != null) {
            huaweiMap.setMapType(3);
        }
    }

    //Fa partire l'animazione

    public void startAnimation() {
        isAnimationStarted = true;
        isStopAnimationFromUserGesture = false;
        // Each call makes a new Timer. The first tick comes at once (delay 0), then one every
        // ANIMATION_INTERVAL milliseconds.
        animationTimer = new Timer();
        animationTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                changeTilePosition();
            }
        }, 0, ANIMATION_INTERVAL);
    }

    //Stoppa l'animazione

    public synchronized void stopAnimation() {
        // Does nothing when no Timer exists, so calling it while stopped sends no onPause.
        if (animationTimer != null) {
            animationTimer.cancel();
            animationTimer = null;
            isAnimationStarted = false;
            if (animationListener != null) {
                animationListener.onPause(animationPosition);
            }
        }
    }

    //Listener per i cambiamenti dell'animazione

    public interface AnimationListener {
        /**
         * Called when playback stops, with the index of the next frame to show.
         */
        void onPause(int animationPosition);

        /**
         * Called from the Timer thread before each frame step.
         */
        void onPlay(int animationPosition);

        /**
         * Gives the timestamp and index of the frame that was just made visible.
         */
        void onPositionChange(long timestamp, int position);

        /**
         * Fired once all overlays of a prefetch batch have been added.
         */
        void onPrefetchFinished();
    }

    //Listener per l'inserimento della mappa

    public interface MapListener {
        /**
         * Called each time a map becomes ready, with the current timestamp list.
         */
        void onMapReady(ArrayList<Long> timestampList);
    }
}
