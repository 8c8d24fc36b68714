/*
 * Shows a map with a weather icon per location, using either the Google or the Huawei map library
 * depending on which services the device offers. Once the map fragment reports ready, location
 * lists are parsed from remote config JSON and icon bitmaps are decoded; after that, every camera
 * idle maps the zoom to one of four levels. Levels 0 to 2 filter a preloaded list by the visible
 * region, while level 3 first asks the web service for locations around the map center. Forecasts
 * are fetched in batches, each location is flagged as loaded while its request is pending, and
 * responses add markers into per-level lists. Four day buttons choose which of four forecast
 * symbols every marker shows; pausing clears the map and resuming requests it again, which
 * rebuilds all of this state.
 */
package com.calterel.android.calterel.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.huawei.hms.maps.HuaweiMap;
import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.manager.FirebaseRemoteConfigManager;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.manager.LocationManager;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.model.MeteoLocation;
import com.calterel.android.calterel.services.ServicesAvailability;
import com.calterel.android.calterel.utils.ActionButton;
import com.calterel.android.calterel.utils.AnalyticsUtils;
import com.calterel.android.calterel.utils.Dips;
import com.calterel.android.calterel.utils.MeteoResourceUtil;
import com.calterel.android.calterel.utils.ThemeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class ForecastItalyFragment manage the view for forecast italy fragment
 *
 */
public class ForecastItalyFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnCameraIdleListener, com.huawei.hms.maps.OnMapReadyCallback, HuaweiMap.OnCameraIdleListener{

    final static private String TAG = "ForecastItaly";

    // View map
    private ViewGroup progressBar;
    /**
     * Only one of the two map fragments is created, chosen in insertFragmentMap; the other stays
     * null, and every later branch tests the Google map first and the Huawei map second.
     */
    private SupportMapFragment supportMapFragment;
    private com.huawei.hms.maps.SupportMapFragment hmsSupportMapFragment;
    private GoogleMap googleMap;
    private HuaweiMap huaweiMap;

    /**
     * The start bounds limit the camera target at zoom level 0; the zoomed bounds are used at
     * every closer level and when jumping to the user's location.
     */
    private LatLngBounds startMapBounds;
    private LatLngBounds zoomedMapBounds;

    private com.huawei.hms.maps.model.LatLngBounds hmsStartMapBounds;
    private com.huawei.hms.maps.model.LatLngBounds hmsZoomedMapBounds;

    // Zoom levels
    private static float ZOOM_LEVEL_1 = 12f;
    /**
     * Larger values are closer. Level 1 (12) is also the maximum zoom and level 5 (5.3) the
     * minimum, so the camera zoom stays within 5.3..12 and onCameraIdle splits that range into
     * four bands at 6.7, 8.5 and 10.5.
     */
    private static float ZOOM_LEVEL_2 = 10.5f;
    private static float ZOOM_LEVEL_3 = 8.5f ;
    private static float ZOOM_LEVEL_4 = 6.7f ;
    private static float ZOOM_LEVEL_5 = 5.3f;

    /**
     * No computed level (0..3) equals -1, so the first onCameraIdle always counts as a zoom change
     * and sets the camera bounds.
     */
    private int currentZoomLevel = -1;
    /**
     * Index 0..3 into each LocationMarker.forecastSymbols: 0 is the current situation and 1..3 are
     * the following days, matching day buttons 0..3.
     */
    private int currentSelectedDay = 0;

    /**
     * Keyed by weather symbol code as a string, "1".."24" and "101".."124", filled in
     * loadMapAfterReady and read when a marker is drawn.
     */
    private HashMap<String, Bitmap> markersImages;

    // Day buttons
    private TextView dayButton0;
    private TextView dayButton1;
    private TextView dayButton2;
    private TextView dayButton3;

    // Map markers (Google or Huawei) currently shown, per zoom level
    private ArrayList<Object>[] visibleMarkers;

    /**
     * The lowest list is filled at runtime by LocationsRequest for level 3 and emptied on every
     * level change; the other three come from remote config in initLocations.
     */
    private ArrayList<LocationMarker> lowestLevelLocations;
    private ArrayList<LocationMarker> lowLevelLocations;
    private ArrayList<LocationMarker> mediumLevelLocations;
    private ArrayList<LocationMarker> highLevelLocations;

    /**
     * Batch requests that have not answered yet; onCameraIdle stops them all when the zoom level
     * changes. LocationsRequest instances are never added here.
     */
    private ArrayList<BaseForecastRequest> currentForecastRequest;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the day buttons, header and title; the map itself is added later in
        // onViewCreated.
        View rootView = inflater.inflate(R.layout.fragment_forecast_italy, container, false);

        ((MainActivity)getActivity()).updateSearchButtonVisibility(false);

        FragmentsManager.getInstance().getMainActivity().getToolbar().setNavigationIcon(R.drawable.header_menu_icon_grey);
        FragmentsManager.getInstance().getMainActivity().getDrawerToggle().setDrawerIndicatorEnabled(true);
        AnalyticsUtils.getInstance().sendScreenView(getActivity(), "forecast.italy");

        progressBar = (ViewGroup)rootView.findViewById(R.id.progressBar);

        /* Create day buttons */
        dayButton0 = (TextView)rootView.findViewById(R.id.forecast_day_button_0);
        dayButton0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dayButtonSelected(view);
            }
        });

        // "EEEE d" gives the full weekday name followed by the day of the month in the default
        // locale. Button 0 gets no text here, so its label is whatever the layout sets.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE d");
        Calendar calendar = Calendar.getInstance();

        dayButton1 = (TextView)rootView.findViewById(R.id.forecast_day_button_1);
        // The calendar is advanced by one day before each of buttons 1..3, so they show the next
        // three days in order, matching forecastSymbols indexes 1..3.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        dayButton1.setText(sdf.format(calendar.getTime()));
        dayButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dayButtonSelected(view);
            }
        });

        dayButton2 = (TextView)rootView.findViewById(R.id.forecast_day_button_2);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        dayButton2.setText(sdf.format(calendar.getTime()));
        dayButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dayButtonSelected(view);
            }
        });

        dayButton3 = (TextView)rootView.findViewById(R.id.forecast_day_button_3);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        dayButton3.setText(sdf.format(calendar.getTime()));
        dayButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dayButtonSelected(view);
            }
        });
        // Needed for onCreateOptionsMenu to be called, which adds the user-location action.
        setHasOptionsMenu(true);

        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);
        ThemeUtils.setHeaderBackgroundColor(getActivity());
        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(getString(R.string.menu_italy_forecast));

        return rootView;
    }

    /**
     * Manage the feedback when a day button is selected
     * @param view the selected button
     */
    private void dayButtonSelected(View view){
        // All four buttons are reset first, so exactly one ends up highlighted.
        dayButton0.setBackground(null);
        dayButton0.setTextColor(ThemeUtils.getTextBaseColor(getContext()));

        dayButton1.setBackground(null);
        dayButton1.setTextColor(ThemeUtils.getTextBaseColor(getContext()));

        dayButton2.setBackground(null);
        dayButton2.setTextColor(ThemeUtils.getTextBaseColor(getContext()));

        dayButton3.setBackground(null);
        dayButton3.setTextColor(ThemeUtils.getTextBaseColor(getContext()));

        TextView selectedButton;
        if(view == dayButton0) {
            currentSelectedDay = 0;
            selectedButton = dayButton0;
        } else if(view == dayButton1) {
            currentSelectedDay = 1;
            selectedButton = dayButton1;
        } else if(view == dayButton2) {
            currentSelectedDay = 2;
            selectedButton = dayButton2;
        } else {
            // Any view other than buttons 0..2 is treated as button 3.
            currentSelectedDay = 3;
            selectedButton = dayButton3;
        }

        selectedButton.setBackgroundResource(R.drawable.forecast_italy_button_selected);
        selectedButton.setTextColor(Color.WHITE);

        if (visibleMarkers == null) // the map is not ready yet, no markers to update
            return;

        // now change the icons images for all already visible markers
        for(int i=0; i<4; i++){
            // Each marker is removed from the map and a new one is inserted at the same index j,
            // so the list keeps its order; the new marker reads its icon from
            // forecastSymbols[currentSelectedDay], which was just updated above.
            for(int j=0; j<visibleMarkers[i].size(); j++){
                if (googleMap != null) {
                    // The cast holds because visibleMarkers only receives markers from whichever
                    // map is active.
                    Marker marker = (Marker) visibleMarkers[i].get(j);
                    LocationMarker locationMarker = (LocationMarker) marker.getTag();
                    marker.remove();
                    visibleMarkers[i].remove(j);
                    if (locationMarker != null) {
                        visibleMarkers[i].add(j, locationMarker.addMarkerOnMap());
                    }
                } else if (huaweiMap != null) {
                    com.huawei.hms.maps.model.Marker marker = (com.huawei.hms.maps.model.Marker) visibleMarkers[i].get(j);
                    LocationMarker locationMarker = (LocationMarker) marker.getTag();
                    marker.remove();
                    visibleMarkers[i].remove(j);
                    if (locationMarker != null) {
                        visibleMarkers[i].add(j, locationMarker.addHMSMarkerOnMap());
                    }
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // loadMapAfterReady runs before the camera listener is set, so the location lists and
        // marker lists exist before onCameraIdle can use them.
        this.googleMap = googleMap;
        this.loadMapAfterReady();

        // setMyLocationEnabled throws without location permission, so it is kept apart from the
        // rest of the setup below.
        try {
            this.googleMap.setMyLocationEnabled(true);
        }catch (Exception ignored){}

        // An exception anywhere in this block skips the remaining setup, but the progress bar is
        // still hidden below.
        try {
            this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            this.googleMap.getUiSettings().setMapToolbarEnabled(false);

            this.googleMap.setOnCameraIdleListener(this);
            this.googleMap.setMaxZoomPreference(ZOOM_LEVEL_1);
            this.googleMap.setMinZoomPreference(ZOOM_LEVEL_5);

            // The first bounds are narrower and constrain the camera target at level 0; the
            // second, wider bounds apply at closer zoom levels.
            startMapBounds = new LatLngBounds(new LatLng(38.998008, 08.840850), new LatLng(44.522621, 16.395100));
            zoomedMapBounds = new LatLngBounds(new LatLng(35.449304, 05.335301), new LatLng(48.007071, 19.123668));

            // Opens at a fixed center at the minimum zoom, so the first camera idle computes level
            // 0.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(41.90278244018555, 12.496365547180176), ZOOM_LEVEL_5);
            this.googleMap.moveCamera(cameraUpdate);

        }catch (Exception ignored){}

        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onMapReady(HuaweiMap huaweiMap) {
        this.huaweiMap = huaweiMap;
        // Same setup as the Google map callback. The same rule applies: if permission is missing,
        // only enabling the location layer is skipped.
        this.loadMapAfterReady();

        try {
            this.huaweiMap.setMyLocationEnabled(true);
        }catch (Exception ignored){}

        try {
            this.huaweiMap.getUiSettings().setMyLocationButtonEnabled(false);
            this.huaweiMap.getUiSettings().setMapToolbarEnabled(false);
            this.huaweiMap.getUiSettings().setZoomControlsEnabled(false);

            this.huaweiMap.setOnCameraIdleListener(this);
            this.huaweiMap.setMaxZoomPreference(ZOOM_LEVEL_1);
            this.huaweiMap.setMinZoomPreference(ZOOM_LEVEL_5);

            hmsStartMapBounds = new com.huawei.hms.maps.model.LatLngBounds(new com.huawei.hms.maps.model.LatLng(38.998008, 08.840850), new com.huawei.hms.maps.model.LatLng(44.522621, 16.395100));
            hmsZoomedMapBounds = new com.huawei.hms.maps.model.LatLngBounds(new com.huawei.hms.maps.model.LatLng(35.449304, 05.335301), new com.huawei.hms.maps.model.LatLng(48.007071, 19.123668));

            com.huawei.hms.maps.CameraUpdate cameraUpdate = com.huawei.hms.maps.CameraUpdateFactory.newLatLngZoom(new com.huawei.hms.maps.model.LatLng(41.90278244018555, 12.496365547180176), ZOOM_LEVEL_5);
            this.huaweiMap.moveCamera(cameraUpdate);

        }catch (Exception ignored){}

        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        insertFragmentMap();
    }

    /** Add map fragment */
    private void insertFragmentMap() {
        // Google services win when both are available. When neither is available, no map fragment
        // is added, initMap finds both fragments null, and the progress bar stays visible.
        if (ServicesAvailability.isGoogleServicesAvailable(getContext())) {
            // The existing instance is reused if the view is created again, so the fields still
            // point to the fragment that is attached.
            if (supportMapFragment == null)
                supportMapFragment = new SupportMapFragment();

            try {
                getChildFragmentManager().beginTransaction().replace(R.id.map, supportMapFragment).commit();
            } catch (Exception ignored) {
            }
        } else if (ServicesAvailability.isHuaweiServicesAvailable(getContext())) {
            if (hmsSupportMapFragment == null)
                hmsSupportMapFragment = new com.huawei.hms.maps.SupportMapFragment();

            try {
                getChildFragmentManager().beginTransaction().replace(R.id.map, hmsSupportMapFragment).commit();
            } catch (Exception ignored) {
            }
        }

        // initMap asks the chosen fragment for its map; the map arrives later through one of the
        // onMapReady callbacks.
        initMap();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.forecast_italy_actions, menu);

        // If the action view is missing or is not an ActionButton, the exception is swallowed and
        // the menu is still inflated.
        try {
            ((ActionButton) menu.findItem(R.id.action_user_location).getActionView()).setMenuData(menu, R.id.action_user_location);
        } catch (Exception ignored){ }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /** Load the italy map */
    private void initMap() {
        // Mirrors insertFragmentMap's choice, because only the fragment that was created is
        // non-null.
        if (supportMapFragment != null)
            supportMapFragment.getMapAsync(this);
        else if (hmsSupportMapFragment != null)
            hmsSupportMapFragment.getMapAsync(this);
    }

    /** Load map data such as markers or location list */
    private void loadMapAfterReady(){
        // Every list is recreated, so markers and locations from a previous map are forgotten;
        // after onPause has cleared the map, this rebuilds everything from scratch when onMapReady
        // runs again.
        highLevelLocations = new ArrayList<>();
        mediumLevelLocations = new ArrayList<>();
        lowLevelLocations = new ArrayList<>();
        lowestLevelLocations = new ArrayList<>();
        currentForecastRequest = new ArrayList<>();

        // One marker list per zoom level, indexes 0..3.
        visibleMarkers = new ArrayList[4];
        for(int i=0; i<4; i++) visibleMarkers[i] = new ArrayList<>();

        initLocations();

        markersImages = new HashMap<>();

        // The key is the number as text, so 7 becomes "7"; each icon is decoded at a 40 by 40
        // sample size.
        for(int i=1; i<25; i++) markersImages.put(i+"",
                Dips.decodeSampledBitmapFromResource(getResources(), MeteoResourceUtil.getWeatherIcon(getContext(), i+""), 40, 40));

        for(int i=101; i<125; i++) markersImages.put(i+"",
                Dips.decodeSampledBitmapFromResource(getResources(), MeteoResourceUtil.getWeatherIcon(getContext(), i+""), 40, 40));
    }

    /**
     * Load the locations list from Firebase
     * Those locations are used for displaying forecasts on the map
     */
    private void initLocations(){
        // Expects a JSON object with "high" and "medium" arrays. A parse error ends reading of
        // this string but keeps the entries already added; for example, a missing "medium" array
        // still leaves the full "high" list.
        String lastestLoaded = FirebaseRemoteConfigManager.getInstance().getForecastItalyLocationsMap();
        try{
            JSONObject jsonData = new JSONObject(lastestLoaded);
            JSONArray jsonArray = jsonData.getJSONArray("high");
            for(int i=0; i<jsonArray.length(); i++){
                LocationMarker locationMarker = new LocationMarker(jsonArray.getJSONObject(i));
                highLevelLocations.add(locationMarker);
            }

            jsonArray = jsonData.getJSONArray("medium");
            for(int i=0; i<jsonArray.length(); i++){
                LocationMarker locationMarker = new LocationMarker(jsonArray.getJSONObject(i));
                mediumLevelLocations.add(locationMarker);
            }

        }catch (JSONException ignored){ }

        // The "low" list comes from a separate remote config string, so a failure in one string
        // does not affect the other.
        String lowLevelLoaded = FirebaseRemoteConfigManager.getInstance().getForecastItalyLocationsMapLow();
        try{
            JSONObject jsonData = new JSONObject(lowLevelLoaded);
            JSONArray jsonArray = jsonData.getJSONArray("low");
            for(int i=0; i<jsonArray.length(); i++){
                LocationMarker locationMarker = new LocationMarker(jsonArray.getJSONObject(i));
                lowLevelLocations.add(locationMarker);
            }

        }catch (JSONException ignored) {
        }
    }

    /** When the map is reset its position or the zoom, reload data for visible locations */
    @Override
    public void onCameraIdle() {
        // Without a map, the zoom defaults to the minimum, which gives level 0.
        float currentZoom = 0;
        if (googleMap != null) {
            currentZoom = googleMap.getCameraPosition().zoom;
        } else if (huaweiMap != null) {
            currentZoom = huaweiMap.getCameraPosition().zoom;
        } else {
            currentZoom = ZOOM_LEVEL_5;
        }
        int zoomLevel;
        // Worked cases: zoom 6.0 gives level 0; 7.0 gives level 1 (at least 6.7, below 8.5); 10.5
        // gives level 2 because that bound is inclusive; 11 gives level 3.
        if(currentZoom >= ZOOM_LEVEL_5 && currentZoom < ZOOM_LEVEL_4)
            zoomLevel = 0;
        else if(currentZoom >= ZOOM_LEVEL_4 && currentZoom < ZOOM_LEVEL_3)
            zoomLevel = 1;
        else if(currentZoom >= ZOOM_LEVEL_3 && currentZoom <= ZOOM_LEVEL_2)
            zoomLevel = 2;
        else
            zoomLevel = 3;

        // zoom has changed !
        if(zoomLevel != currentZoomLevel){

            // Stopping marks each pending request so its late response adds no markers for the old
            // level, and it resets isLoaded on its locations.
            for(BaseForecastRequest forecastRequest : currentForecastRequest)
                forecastRequest.stopRequest();

            currentForecastRequest.clear();

            currentZoomLevel = zoomLevel;

            // Level 0 confines the camera target to the narrow start bounds; every closer level
            // allows the wider bounds.
            if (currentZoomLevel == 0) {
                if (googleMap != null) {
                    googleMap.setLatLngBoundsForCameraTarget(startMapBounds);
                } else if (huaweiMap != null) {
                    huaweiMap.setLatLngBoundsForCameraTarget(hmsStartMapBounds);
                }
            } else {
                if (googleMap != null) {
                    googleMap.setLatLngBoundsForCameraTarget(zoomedMapBounds);
                } else if (huaweiMap != null) {
                    huaweiMap.setLatLngBoundsForCameraTarget(hmsZoomedMapBounds);
                }
            }

            // remove not needed markers
            for(int i=zoomLevel+1; i<4; i++){
                for(Object marker : visibleMarkers[i]){
                    if (googleMap != null) {
                        Marker gMarker = (Marker) marker;
                        LocationMarker locationMarker = (LocationMarker) gMarker.getTag();
                        if (locationMarker != null)
                            locationMarker.isLoaded = false;
                        gMarker.remove();
                    } else if (huaweiMap != null) {
                        com.huawei.hms.maps.model.Marker gMarker = (com.huawei.hms.maps.model.Marker) marker;
                        LocationMarker locationMarker = (LocationMarker) gMarker.getTag();
                        if (locationMarker != null)
                            locationMarker.isLoaded = false;
                        gMarker.remove();
                    }
                }

                visibleMarkers[i].clear();
            }

            // Level 3 locations are fetched again on the next level 3 request, so the contains
            // check in LocationsRequest starts from an empty list.
            lowestLevelLocations.clear();
        }

        // Runs on every idle, not only after a level change, so panning loads forecasts for newly
        // visible locations.
        loadForecast();
    }

    /** Load the forecast according to the zoom level */
    private void loadForecast(){
        // Level 3 has no preloaded list.
        if (currentZoomLevel == 3) {
            // we need first to get locations of the current map position
            // and then get for those locations the forecast
            new LocationsRequest().startRequest();
        } else {
            ArrayList<LocationMarker> locationsToUse;
            if (currentZoomLevel == 0) {
                locationsToUse = highLevelLocations;
            } else if (currentZoomLevel == 1) {
                locationsToUse = mediumLevelLocations;
            } else {
                locationsToUse = lowLevelLocations;
            }

            ArrayList<LocationMarker> locationsToLoad = new ArrayList<>();

            if (googleMap != null) {
                LatLngBounds mapLatLngBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
                for (LocationMarker locationMarker : locationsToUse) {
                    // The isLoaded test skips locations that are already shown or still pending,
                    // so repeated idles do not request them again.
                    if (mapLatLngBounds.contains(locationMarker.latLng) && !locationMarker.isLoaded)
                        locationsToLoad.add(locationMarker);
                }
            } else if (huaweiMap != null) {
                com.huawei.hms.maps.model.LatLngBounds mapLatLngBounds = huaweiMap.getProjection().getVisibleRegion().latLngBounds;
                for (LocationMarker locationMarker : locationsToUse) {
                    if (mapLatLngBounds.contains(locationMarker.hmsLatLng) && !locationMarker.isLoaded)
                        locationsToLoad.add(locationMarker);
                }
            }

            // Nothing visible and unloaded means no request is made.
            if(locationsToLoad.size() == 0)
                return;

            this.loadForecastsForLocations(locationsToLoad);
        }
    }

    private void loadForecastsForLocations(ArrayList<LocationMarker> locationsToLoad) {
        // Sorted by ascending lid through compareTo, so the ids go to the web service in that
        // order.
        Collections.sort(locationsToLoad);

        // The zoom level at request time decides which visibleMarkers list receives the resulting
        // markers.
        BatchForecastRequest request = new BatchForecastRequest(locationsToLoad, currentZoomLevel);
        currentForecastRequest.add(request);

        request.startRequest();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_user_location){
            // When no current location is available, the tap does nothing beyond the super call.
            Location nowLocation = LocationManager.getInstance().getCurrentLocation();
            if(nowLocation != null) {
                if (googleMap != null) {
                    // The bounds are widened first because the level 0 start bounds could hold the
                    // target away from the user's position. Zooming to ZOOM_LEVEL_1 then gives
                    // level 3, so the following camera idle fetches nearby locations.
                    googleMap.setLatLngBoundsForCameraTarget(zoomedMapBounds);
                    CameraUpdate cameraUpdate = CameraUpdateFactory
                            .newLatLngZoom(new LatLng(nowLocation.getLatitude(), nowLocation.getLongitude()), ZOOM_LEVEL_1);
                    googleMap.animateCamera(cameraUpdate);
                } else if (huaweiMap != null) {
                    huaweiMap.setLatLngBoundsForCameraTarget(hmsZoomedMapBounds);

                    com.huawei.hms.maps.CameraUpdate cameraUpdate = com.huawei.hms.maps.CameraUpdateFactory
                            .newLatLngZoom(new com.huawei.hms.maps.model.LatLng(nowLocation.getLatitude(), nowLocation.getLongitude()), ZOOM_LEVEL_1);
                    huaweiMap.animateCamera(cameraUpdate);
                }
            }
        }
        // The super result is returned for every item, including the handled location action.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the map fragment has a view, it is shown again and initMap requests the map, which
        // calls onMapReady and reloads the data that onPause cleared off the map.
        if (supportMapFragment != null) {
            supportMapFragment.onResume();
            if (supportMapFragment.getView() != null) {
                supportMapFragment.getView().setVisibility(View.VISIBLE);
                initMap();
            }
        } else if (hmsSupportMapFragment != null) {
            hmsSupportMapFragment.onResume();
            if (hmsSupportMapFragment.getView() != null) {
                hmsSupportMapFragment.getView().setVisibility(View.VISIBLE);
                initMap();
            }
        }
    }

    /** On pause, let's remove all the markers and stop animations */
    @Override
    public void onPause() {
        super.onPause();
        // clear() removes every marker from the map; the visibleMarkers lists keep those removed
        // markers until onMapReady replaces the lists.
        if (ServicesAvailability.isGoogleServicesAvailable(getContext())) {
            if (googleMap != null) {
                googleMap.stopAnimation();
                googleMap.clear();
            }
            if (supportMapFragment != null) {
                supportMapFragment.onPause();
                if (supportMapFragment.getView() != null)
                    supportMapFragment.getView().setVisibility(View.GONE);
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

    /** A location shown on the map with its forecast symbols
     * Implements (@link Comparable)
     */
    private class LocationMarker implements Comparable<LocationMarker>{
        /**
         * Both coordinate forms are kept so the same marker can be drawn on either map library.
         */
        private LatLng latLng;
        private com.huawei.hms.maps.model.LatLng hmsLatLng;
        private String name;
        private int lid;
        /**
         * True from the moment a batch request starts until it is stopped, fails, or its marker is
         * removed at a level change; loadForecast skips loaded locations.
         */
        private boolean isLoaded;
        private String[] forecastSymbols;

        /**
         * Used for locations from the web service, whose coordinates are filled in later from the
         * forecast response.
         */
        LocationMarker(){
            latLng = null;
            hmsLatLng = null;
            isLoaded = false;
            forecastSymbols = new String[4];
        }

        LocationMarker(JSONObject jsonLoc) throws JSONException {
            this();
            this.lid = jsonLoc.getInt("lid");
            this.name = jsonLoc.getString("nome");

            // The coordinates are narrowed to float before the LatLng objects are built, so they
            // keep only about seven significant digits.
            float lat = (float)jsonLoc.getDouble("lat");
            float lon =(float) jsonLoc.getDouble("lon");
            latLng = new LatLng(lat, lon);
            hmsLatLng = new com.huawei.hms.maps.model.LatLng(lat, lon);
        }

        /** Generate and add a marker on the map*/
        Marker addMarkerOnMap(){
            // The icon is looked up by the symbol for the selected day. Tagging the marker with
            // this lets dayButtonSelected and onCameraIdle get back to the LocationMarker, and the
            // 0.5 anchor centers the icon on the point.
            Bitmap icon = markersImages.get(forecastSymbols[currentSelectedDay]);
            Marker marker = googleMap.addMarker(new MarkerOptions().position(latLng)
                        .icon(BitmapDescriptorFactory.fromBitmap(icon))
                        .title(name)
                        .anchor(0.5f, 0.5f)
                        .alpha(0.8f));
            marker.setTag(this);
            return marker;
        }

        com.huawei.hms.maps.model.Marker addHMSMarkerOnMap() {
            Bitmap icon = markersImages.get(forecastSymbols[currentSelectedDay]);
            com.huawei.hms.maps.model.Marker marker = huaweiMap.addMarker(new com.huawei.hms.maps.model.MarkerOptions().position(hmsLatLng)
                    .icon(com.huawei.hms.maps.model.BitmapDescriptorFactory.fromBitmap(icon))
                    .title(name)
                    .anchorMarker(0.5f, 0.5f)
                    .alpha(0.8f));
            marker.setTag(this);
            return marker;
        }

        @Override
        public int compareTo(@NonNull LocationMarker locationMarker) {
            // Orders locations by ascending lid.
            return lid - locationMarker.lid;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            // Equality by lid alone is what the contains check in LocationsRequest relies on.
            return (obj instanceof LocationMarker) && lid == ((LocationMarker)obj).lid;
        }
    }

    /** Abstract class that manage the forecast request */
    private abstract class BaseForecastRequest implements WSManager.WSManagerListener{
        /**
         * Fixed at creation, so a response is filed under the level it was requested for, even if
         * the zoom has changed since.
         */
        int requestedZoomLevel;
        /**
         * Set by stopRequest and checked at the start of onWSResponse.
         */
        boolean isStopped = false;

        abstract void startRequest();
        abstract void stopRequest();
    }

    /** Class that manage the batch forecast request
     * Extends (@link BaseForecastRequest)
     * Implements (@link WSManager.WSManagerListener}
     */
    private class BatchForecastRequest extends BaseForecastRequest implements WSManager.WSManagerListener{

        private ArrayList<LocationMarker> locationList;

        BatchForecastRequest(ArrayList<LocationMarker> locations, int zoomLevel){
            this.locationList = locations;
            this.requestedZoomLevel = zoomLevel;
        }

        @Override
        void startRequest(){
            // Locations are marked loaded before the response arrives, so idles in the meantime do
            // not request them again.
            ArrayList<Integer> locationsID = new ArrayList<>();
            for(LocationMarker locationMarker : locationList){
                locationsID.add(locationMarker.lid);
                locationMarker.isLoaded = true;
            }

            WSManager wsManager = new WSManager(getContext(), this);
            wsManager.getSituationsDaily(locationsID, 0);
        }

        @Override
        void stopRequest(){
            isStopped = true;

            for(LocationMarker locationMarker : locationList)
                locationMarker.isLoaded = false;
        }

        @Override
        public void onWSConnectionError() {

            // On connection or service errors the flags are reset, so the next camera idle retries
            // these locations.
            for(LocationMarker locationMarker : locationList)
                locationMarker.isLoaded = false;
        }

        @Override
        public void onWSError(Exception e) {

            for(LocationMarker locationMarker : locationList)
                locationMarker.isLoaded = false;
        }

        @Override
        public void onWSResponse(Object response) {
            if(isStopped) // the request was stopped, its results are no longer needed
                return;

            @SuppressWarnings("unchecked")
            List<Meteo> locations = (List<Meteo>)response;
            // Each returned forecast is matched to its LocationMarker by lid.
            for(Meteo location : locations) {
                for(LocationMarker locationMarker : locationList){
                    try {
                        // Any exception for a pair, such as a missing key or a daily list shorter
                        // than four entries, skips only that pair.
                        int lid = Integer.parseInt(location.getLocalita().get("lid"));
                        if(locationMarker.lid != lid)
                            continue;

                        Map situation = location.getSituazione();
                        // Index 0 holds the current situation symbol and indexes 1..3 take daily
                        // entries 1..3; daily entry 0 is not read.
                        locationMarker.forecastSymbols[0] = (String) situation.get("simbolo");

                        List<Map<String, String>> dailyList = location.getDaily();
                        locationMarker.forecastSymbols[1] = dailyList.get(1).get("simbolo");
                        locationMarker.forecastSymbols[2] = dailyList.get(2).get("simbolo");
                        locationMarker.forecastSymbols[3] = dailyList.get(3).get("simbolo");

                        // Only markers built by LocationsRequest lack coordinates. A decimal comma
                        // is turned into a point before parsing, so "45,46" parses as 45.46.
                        if(locationMarker.latLng == null) {
                            locationMarker.latLng = new LatLng(Double.parseDouble(location.getLocalita().get("lat").replace(",", ".")),
                                    Double.parseDouble(location.getLocalita().get("lon").replace(",", ".")));
                            locationMarker.hmsLatLng = new com.huawei.hms.maps.model.LatLng(Double.parseDouble(location.getLocalita().get("lat").replace(",", ".")),
                                    Double.parseDouble(location.getLocalita().get("lon").replace(",", ".")));
                        }

                        // The marker goes into the list for requestedZoomLevel, which is where
                        // onCameraIdle will later remove it.
                        if (googleMap != null)
                                visibleMarkers[requestedZoomLevel].add(locationMarker.addMarkerOnMap());
                        else if (huaweiMap != null) {
                            visibleMarkers[requestedZoomLevel].add(locationMarker.addHMSMarkerOnMap());
                        }

                    }catch (Exception ignored){ }
                }
            }

            // Removal only happens after a successful response; BaseForecastRequest defines no
            // equals, so the match is by identity.
            currentForecastRequest.remove(this);
        }
    }

    /** Class that manage the locations request to use when zoom level is at the maximum */
    private class LocationsRequest implements WSManager.WSManagerListener{

        /**
         * Errors are ignored; while the zoom stays at level 3, the next camera idle sends a new
         * request.
         */
        @Override
        public void onWSConnectionError() {

        }

        @Override
        public void onWSError(Exception e) {

        }

        @Override
        public void onWSResponse(Object response) {
            if (currentZoomLevel != 3) // the zoom changed while the request was pending
                return;

            // The location service response is expected to be a MeteoLocation here.
            MeteoLocation meteoLocation = (MeteoLocation)response;

            // An empty result adds nothing and starts no forecast request.
            if(meteoLocation.getLocations().size() > 0){
                ArrayList<LocationMarker> toLoad = new ArrayList<>();
                for(Map<String, String> map : meteoLocation.getLocations()){
                    LocationMarker locationMarker = new LocationMarker();
                    locationMarker.lid  = Integer.parseInt(map.get("id"));
                    locationMarker.name = map.get("nome");
                    // Locations with a lid already in lowestLevelLocations are skipped, so
                    // repeated idles at level 3 only request forecasts for new ones.
                    if(!lowestLevelLocations.contains(locationMarker))
                        toLoad.add(locationMarker);
                }

                // Added before their forecasts arrive, so an idle in the meantime will not request
                // them again.
                lowestLevelLocations.addAll(toLoad);
                loadForecastsForLocations(toLoad);
            }
        }

        /** Load locations from the web service  */
        void startRequest(){
            // Locations are searched around the camera target, which is the center of the visible
            // map.
            if (googleMap != null) {
                LatLng latLng = googleMap.getCameraPosition().target; // this is the center of the visible map
                WSManager wsManager = new WSManager(getContext(), this);
                wsManager.getLocations(latLng.latitude, latLng.longitude, true);
            } else if (huaweiMap != null) {
                com.huawei.hms.maps.model.LatLng latLng = huaweiMap.getCameraPosition().target; // this is the center of the visible map
                WSManager wsManager = new WSManager(getContext(), this);
                wsManager.getLocations(latLng.latitude, latLng.longitude, true);
            }
        }
    }
}
