/*
 * Fills a location detail screen from a Meteo object passed under "meteo_info". The screen shows
 * names, geo data, ephemerides, current conditions and a favourite state, and has buttons that
 * open report, webcam and air quality screens. A small radar map is embedded only when remote
 * config enables it. The map is created lazily by startAnimationMapRadar, not in onCreateView, and
 * is centred once its listener fires. Tapping it opens InteractiveRadarMapFragment with this
 * location's coordinates.
 */
package com.calterel.android.calterel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.manager.AirQualityManager;
import com.calterel.android.calterel.manager.FirebaseRemoteConfigManager;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.DBUtils;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.utils.AnalyticsUtils;
import com.calterel.android.calterel.utils.MeteoResourceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked", "deprecation"})
public class LocationDetailFragment extends Fragment {

    // Parsed from the location map in onCreateView; they key the favourites lookup, the geo info
    // query and the analytics label.
    private int currentLid, currentType;
    private OverlayTileRadarMapFragment overlayTileRadarMapFragment;
    private Meteo meteoInfo;

    // Replaces the map container with a new child; the listener is set on the same instance, so
    // setupMapCenter runs when that child reports.
    private void initInterativeMap() {
        overlayTileRadarMapFragment = new OverlayTileRadarMapFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.interactiveRadarMapFragmentContainer, overlayTileRadarMapFragment).commit();
        overlayTileRadarMapFragment.setOnMapListener(this::setupMapCenter);
    }

    // The timestamps are not read here; the call only marks that the map is ready to be centred.
    public void setupMapCenter(ArrayList timestamps) {
        try {
            if (meteoInfo.getLocalita() != null) {
                // Coordinates may use a comma as the decimal separator, so "45,46" becomes "45.46"
                // and then 45.46f; an unparsable value skips centring without any error.
                float latitude = Float.parseFloat(meteoInfo.getLocalita().get("lat").replaceAll(",", "."));
                float longitude = Float.parseFloat(meteoInfo.getLocalita().get("lon").replaceAll(",", "."));
                overlayTileRadarMapFragment.setCenterMap(latitude, longitude, 8f);
            }
        } catch (NumberFormatException ex) {
        }

        // Runs even when centring failed or the location map was null.
        overlayTileRadarMapFragment.setEyeMenuSettings();
    }

    // Unlike setupMapCenter this parse has no catch, so the location's "lat" and "lon" must be
    // numeric strings here.
    public void openInteractiveRadar(View v) {

        final float latitude = Float.parseFloat(meteoInfo.getLocalita().get("lat").replaceAll(",", "."));
        final float longitude = Float.parseFloat(meteoInfo.getLocalita().get("lon").replaceAll(",", "."));

        // show interactive map fragment (a new instance each time, with the current coordinates)
        FragmentsManager.getInstance().setContentFragmentAndAddToBackStack(InteractiveRadarMapFragment.newInstance(latitude, longitude));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_location_detail, container, false);

        // The arguments must hold a Meteo under "meteo_info"; every later read in this method
        // depends on it.
        meteoInfo = (Meteo) getArguments().getSerializable("meteo_info");
        // "lid" and "type" go through Integer.parseInt, so both must be numeric strings.
        currentLid = Integer.parseInt(meteoInfo.getLocalita().get("lid"));
        currentType = Integer.parseInt(meteoInfo.getLocalita().get("type"));

        ImageButton favButton = (ImageButton) root.findViewById(R.id.fav_button);
        if (DBUtils.isFavourites(getActivity(), currentLid, currentType)) {
            favButton.setImageResource(R.drawable.header_fav_icon_new_sel);
        } else {
            favButton.setImageResource(R.drawable.header_fav_icon_new);
        }

        // mostriamo il container con il bottone per il nuovo radar interattivo
        // controllato dalla configurazione di FirebaseRemoteConfig
        boolean enable = FirebaseRemoteConfigManager.getInstance().isEnabledInteractiveRadarMap();
        // The container stays as the layout defines it unless the flag is on; the flag is checked
        // again in startAnimationMapRadar.
        if (enable) {
            root.findViewById(R.id.containerInteractiveRadar).setVisibility(View.VISIBLE);
        }

        root.findViewById(R.id.report_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report and webcam buttons read FragmentsManager's current Meteo rather than
                // this fragment's meteoInfo, and do nothing if it is null.
                Meteo info = FragmentsManager.getInstance().getCurrentMeteoInfo();
                if (info == null) {
                    return;
                }
                Fragment destinationFragment = new ReportsListFragment();
                Bundle args = new Bundle();
                args.putSerializable("meteo_info", info);
                destinationFragment.setArguments(args);
                FragmentsManager.getInstance().setContentFragment(destinationFragment, false);
            }
        });

        root.findViewById(R.id.webcam_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Meteo info = FragmentsManager.getInstance().getCurrentMeteoInfo();
                if (info == null) {
                    return;
                }
                AnalyticsUtils.getInstance().sendEvent("occhiello", "apertura webcam", "città-" + currentLid);
                Fragment f = new WebcamsListFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("meteo_info", info);
                f.setArguments(bundle);
                FragmentsManager.getInstance().setContentFragment(f, false);
            }
        });

        View button = root.findViewById(R.id.air_quality_button);
        // -1 marks "no index"; only a positive result from AirQualityManager keeps the button, so
        // an index of 0 hides it as well.
        int airQualityIndex = -1;
        try {
            // The label is taken from the first item of the first forecast list; a missing list,
            // wrong type or null along this path throws and is swallowed.
            Map forecastElement = ((Map) ((List) meteoInfo.getForecast().get(0)).get(0));
            String label = (String) forecastElement.get("aria_iqa");
            airQualityIndex = AirQualityManager.getAirIndexFromLabel(label);
        } catch (Exception ignos) {
            // in questo modo se c'è una qualunque eccezione il bottone lo nascondiamo
        }
        if (airQualityIndex > 0) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment destinationFragment = new AirQualityFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("meteo_info", meteoInfo);
                    destinationFragment.setArguments(args);
                    FragmentsManager.getInstance().setContentFragment(destinationFragment, false);
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }

        TextView locationLabel = (TextView) root.findViewById(R.id.location_label);
        locationLabel.setText(meteoInfo.getLocalita().get("nome"));

        // Builds two lines from optional fields, each skipped when null or empty. Province "AB",
        // region "R", country "N", CAP "00100" and population "500" give "AB, R, N\nCAP 00100, 500
        // abitanti".
        String info = "";
        Map<String, String> locationGeoInfo = DBUtils.getLocationGeoInfo(getActivity(), currentLid + "");

        if (locationGeoInfo.get("prov_sigla") != null && !locationGeoInfo.get("prov_sigla").isEmpty()) {
            info += locationGeoInfo.get("prov_sigla") + ", ";
        }

        if (locationGeoInfo.get("regione") != null && !locationGeoInfo.get("regione").isEmpty()) {
            info += locationGeoInfo.get("regione") + ", ";
        }

        if (locationGeoInfo.get("nazione") != null && !locationGeoInfo.get("nazione").isEmpty()) {
            info += locationGeoInfo.get("nazione") + "\n";
        }

        if (meteoInfo.getLocalita().get("cap") != null && !meteoInfo.getLocalita().get("cap").equalsIgnoreCase("")) {
            info += "CAP " + meteoInfo.getLocalita().get("cap") + ", ";
        }

        if (meteoInfo.getLocalita().get("abitanti") != null && !meteoInfo.getLocalita().get("abitanti").equalsIgnoreCase("")) {
            info += meteoInfo.getLocalita().get("abitanti") + " abitanti";
        }

        TextView infoLabel = (TextView) root.findViewById(R.id.location_info_label);
        infoLabel.setText(info);

        // Day, month name and year are formatted separately so that only the month part goes
        // through DBUtils.UpCase; all three use the default locale.
        SimpleDateFormat sdf1 = new SimpleDateFormat("d ");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MMMM ");
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy");

        Date date = new Date();

        String dateStr = sdf1.format(date) + DBUtils.UpCase(sdf2.format(date)) + sdf3.format(date);
        TextView dateLabel = (TextView) root.findViewById(R.id.date_label);
        dateLabel.setText(dateStr);


        String coordinate = "Lat: " + meteoInfo.getLocalita().get("lat") + "º Lon: " + meteoInfo.getLocalita().get("lon") + "º";
        TextView coordinateLabel = (TextView) root.findViewById(R.id.coordinate_label);
        coordinateLabel.setText(coordinate);

        String altitude = meteoInfo.getLocalita().get("alt") + " metri s.l.m.";
        TextView altitudeLabel = (TextView) root.findViewById(R.id.altitude_label);
        altitudeLabel.setText(altitude);

        String sun = meteoInfo.getEffemeridi().get("sole_sorge") + " / " + meteoInfo.getEffemeridi().get("sole_tramonta");
        TextView sunLabel = (TextView) root.findViewById(R.id.sun_label);
        sunLabel.setText(sun);

        String moon = meteoInfo.getEffemeridi().get("luna_leva") + " / " + meteoInfo.getEffemeridi().get("luna_cala");
        TextView moonLabel = (TextView) root.findViewById(R.id.moon_label);
        moonLabel.setText(moon);

        String phase = meteoInfo.getEffemeridi().get("fase_lunare");
        TextView moonPhaseLabel = (TextView) root.findViewById(R.id.moon_phase_label);
        moonPhaseLabel.setText(phase);

        String situationTime = "Situazione ore " + meteoInfo.getLastUpdate();
        TextView situtationTimeLabel = (TextView) root.findViewById(R.id.situation_time_label);
        situtationTimeLabel.setText(situationTime);

        String situationStr = meteoInfo.getDescrizione();
        TextView situationStrLabel = (TextView) root.findViewById(R.id.situation_label);
        situationStrLabel.setText(DBUtils.UpCase(situationStr));

        // Any failure while reading the current situation leaves the icon and the four value
        // labels as the layout set them.
        try {
            Map situation = meteoInfo.getSituazione();
            ImageView situationImageHolder = (ImageView) root.findViewById(R.id.situation_image);
            situationImageHolder.setImageResource(MeteoResourceUtil.getWeatherIcon(getActivity(), (String) situation.get("simbolo")));

            TextView temp = (TextView) root.findViewById(R.id.temp_label);
            temp.setText(MeteoResourceUtil.getPrefferedTemp(getActivity(), situation, "temperatura"));
            TextView hum = (TextView) root.findViewById(R.id.hum_label);
            hum.setText((String) situation.get("umidita"));
            TextView pres = (TextView) root.findViewById(R.id.pressure_label);
            pres.setText((String) situation.get("pressione"));
            TextView wind = (TextView) root.findViewById(R.id.wind_label);
            wind.setText(MeteoResourceUtil.getPrefferedWind(getActivity(), situation, "wind"));

        } catch (Exception e) {
            // ignore
        }

        root.findViewById(R.id.interactiveMapTouch).setOnClickListener(this::openInteractiveRadar);
        return root;
    }

    // Creates the map on the first call, and only while remote config allows it; later calls reuse
    // the existing child.
    public void startAnimationMapRadar() {
        if (overlayTileRadarMapFragment == null) {

            boolean enable = FirebaseRemoteConfigManager.getInstance().isEnabledInteractiveRadarMap();
            if (enable) {
                initInterativeMap();
            }
        }

        // Stays false when the flag is off, so the call then does nothing.
        if (overlayTileRadarMapFragment != null) {
            overlayTileRadarMapFragment.startAnimation();
        }
    }

    // Does nothing if the map was never created.
    public void stopAnimationMapRadar() {
        if (overlayTileRadarMapFragment != null) {
            overlayTileRadarMapFragment.stopAnimation();
        }
    }
}
