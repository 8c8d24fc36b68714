/*
 * Builds an AirQuality summary from a Meteo forecast. The current air index comes from the first
 * forecast entry, and up to three following days come from the daily list; each is kept as a label
 * with its colour flag. Any failure returns null for the whole result, whether it is an invalid
 * remote widget config, a missing entry or a wrong cast.
 */
package com.calterel.android.calterel.manager;

import com.calterel.android.calterel.model.AirQuality;
import com.calterel.android.calterel.model.Meteo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AirQualityManager {

    public static AirQuality getAirQualityWidgetInfo(Meteo meteo, int provider) {
        String rules = FirebaseRemoteConfigManager.getInstance().getAirWidgetConfig();

        try {
            AirQuality airQuality = new AirQuality();
            // Una configurazione non valida fa restituire null
            new JSONObject(rules);

            // Reads aria_iqa from element 0 of element 0 of the forecast list; a shorter list or a
            // non-Map entry throws, and the catch below turns that into null.
            String realTime = (String) ((Map) ((List) meteo.getForecast().get(0)).get(0)).get("aria_iqa");

            int airIndex = getAirIndexFromLabel(realTime);

            // A missing or unknown current label makes the whole result null, whereas an unknown
            // daily label below only leaves that day unset.
            if(airIndex == -1)
                return null;

            airQuality.setRealTimeIndexLabel(realTime);
            airQuality.setRealTimeValueColor((String) ((Map) ((List) meteo.getForecast().get(0)).get(0)).get("aria_iqa_flag"));

            // Daily index 0 is skipped and only days 1 to 3 are read. getAirIndexFromLabel returns
            // 1 to 10 or -1, so airIndex > 0 means the label is recognised.
            String day1Label = (String) ((Map) meteo.getDaily().get(1)).get("aria_iqa");
            airIndex = getAirIndexFromLabel(day1Label);
            if (airIndex > 0) {
                airQuality.setDay1IndexLabel(day1Label);
                airQuality.setDay1ValueColor((String) ((Map) meteo.getDaily().get(1)).get("aria_iqa_flag"));
            }

            String day2Label = (String) ((Map) meteo.getDaily().get(2)).get("aria_iqa");
            airIndex = getAirIndexFromLabel(day2Label);
            if (airIndex > 0) {
                airQuality.setDay2IndexLabel(day2Label);
                airQuality.setDay2ValueColor((String) ((Map) meteo.getDaily().get(2)).get("aria_iqa_flag"));
            }

            String day3Label = (String) ((Map) meteo.getDaily().get(3)).get("aria_iqa");
            airIndex = getAirIndexFromLabel(day3Label);
            if (airIndex > 0) {
                airQuality.setDay3IndexLabel(day3Label);
                airQuality.setDay3ValueColor((String) ((Map) meteo.getDaily().get(3)).get("aria_iqa_flag"));
            }


            return airQuality;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Maps the ten labels to 1 to 10 in the order they are tested, ignoring case, so "Buona" gives
     * 8; null or any other text gives -1.
     */
    public static int getAirIndexFromLabel(String label) {
        if (label == null)
            return -1;

        if (label.equalsIgnoreCase("pessima"))
            return 1;

        if (label.equalsIgnoreCase("molto inquinata"))
            return 2;

        if (label.equalsIgnoreCase("inquinata"))
            return 3;

        if (label.equalsIgnoreCase("scadente"))
            return 4;

        if (label.equalsIgnoreCase("mediocre"))
            return 5;

        if (label.equalsIgnoreCase("accettabile"))
            return 6;

        if (label.equalsIgnoreCase("discreta"))
            return 7;

        if (label.equalsIgnoreCase("buona"))
            return 8;

        if (label.equalsIgnoreCase("molto buona"))
            return 9;

        if (label.equalsIgnoreCase("ottima"))
            return 10;

        return -1;
    }
}
