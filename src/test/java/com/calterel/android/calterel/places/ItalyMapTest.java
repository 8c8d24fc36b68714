/*
 * Checks the Italy forecast map. The test opens the entry, waits for five markers and compares
 * each marker's icon with the weather icon its place's forecast gives. daily fetches the same
 * situationDaily answer and keys it by place name, and assertIcons decodes the expected icon at 40
 * by 40 and compares pixels. After that, a day button must redraw the icons for that day, and the
 * locate-me action must bring in nearby places.
 */
package com.calterel.android.calterel.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.fragment.ForecastItalyFragment;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.utils.Dips;
import com.calterel.android.calterel.utils.MeteoResourceUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Italy forecast map (its remote-config switch weather_italy_enabled is on by default). */
public class ItalyMapTest extends PlacesTestBase {

    /** The forecast of the places, as the app reads situationDaily. */
    @SuppressWarnings("unchecked")
    private Map<String, Meteo> daily(List<Integer> lids) {
        Map<String, Meteo> byName = new HashMap<>();
        // Keys each forecast by nome so a marker finds its forecast through its title; the size
        // check fails if names repeat or places are missing.
        for (Meteo meteo : (List<Meteo>) answerOf(ws -> ws.getSituationsDaily(lids, 0))) byName.put(meteo.getLocalita().get("nome"), meteo);
        assertEquals(lids.size(), byName.size());
        return byName;
    }

    private void assertIcons(List<Marker> markers, Map<String, Meteo> forecast, int day) {
        for (Marker marker : markers) {
            Meteo meteo = forecast.get(marker.getTitle());
            // Day 0 uses the symbol of the current situation; any other day uses the daily entry
            // at that index.
            String symbol = day == 0 ? meteo.getSituazione().get("simbolo") : meteo.getDaily().get(day).get("simbolo");
            // sameAs compares pixels, so the expected bitmap is decoded with the same 40 by 40
            // sampling.
            Bitmap expected = Dips.decodeSampledBitmapFromResource(app.getResources(), MeteoResourceUtil.getWeatherIcon(app, symbol), 40, 40);
            assertTrue(marker.getTitle() + " on day " + day, marker.getIconBitmap().sameAs(expected));
        }
    }

    @Test
    public void markersShowTheForecastOfTheChosenDay() {
        MainActivity main = startApp();
        ForecastItalyFragment italy = openEntry(main, 6009, ForecastItalyFragment.class);
        SupportMapFragment mapFragment = (SupportMapFragment) italy.getChildFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        // getMapAsync hands the map to a callback, so a one-element array carries it out of the
        // lambda.
        mapFragment.getMapAsync(m -> map[0] = m);
        waitFor("the markers", () -> map[0] != null && map[0].getMarkers().size() == 5);
        // the five places of the first zoom level, asked in one situationDaily
        assertTrue(asked("method=situationDaily&type=0&id=2701,3406,4403,5913,6201&"));
        Map<String, Meteo> forecast = daily(Arrays.asList(2701, 3406, 4403, 5913, 6201));
        assertIcons(map[0].getMarkers(), forecast, 0);

        main.findViewById(R.id.forecast_day_button_2).performClick();
        assertEquals(5, map[0].getMarkers().size());
        assertIcons(map[0].getMarkers(), forecast, 2);

        // locate-me zooms in on the fix (Rome), where the places come from the bundled database
        action(main, R.id.action_user_location);
        waitFor("the places around the fix", () -> titles(map[0]).contains("Fiumicino"));
    }

    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) titles.add(marker.getTitle());
        return titles;
    }
}
