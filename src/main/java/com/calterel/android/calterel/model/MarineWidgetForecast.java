package com.calterel.android.calterel.model;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Data of the home marine widget, taken from the marine forecast of a Meteo: the sea state now and
 * on the next three days, each as a label and a wave drawable id. A day without data has the icon
 * -1, and the widget hides it.
 */
public class MarineWidgetForecast {

    private Meteo meteoInfo = null;

    private String realTimeHourLabel = null;
    private String realTimeValueLabel = null;
    private int realTimeValueIconName = -1;

    private String day1ValueLabel = null;
    private int day1ValueIconName = -1;

    private String day2ValueLabel = null;
    private int day2ValueIconName = -1;

    private String day3ValueLabel = null;
    private int day3ValueIconName = -1;

    /**
     * The real-time values come from the first row of today's marine forecast, the days from the
     * row of days 1 to 3 nearest midday. Returns null when the Meteo has no marine forecast for
     * today, so the widget is left out.
     */
    public static MarineWidgetForecast buildFromMeteoInfo(Context context, Meteo meteo) {
        try {
            List<List<Map<String, String>>> marine = meteo.getMarine();
            Map<String, String> now = marine.get(0).get(0);

            MarineWidgetForecast forecast = new MarineWidgetForecast();
            forecast.meteoInfo = meteo;
            forecast.realTimeHourLabel = now.get("ora");
            forecast.realTimeValueLabel = now.get("descrizione");
            forecast.realTimeValueIconName = getWaveIcon(context, now);

            Map<String, String> day = getDayRow(marine, 1);
            if (day != null) {
                forecast.day1ValueLabel = getLabel(day);
                forecast.day1ValueIconName = getWaveIcon(context, day);
            }
            day = getDayRow(marine, 2);
            if (day != null) {
                forecast.day2ValueLabel = getLabel(day);
                forecast.day2ValueIconName = getWaveIcon(context, day);
            }
            day = getDayRow(marine, 3);
            if (day != null) {
                forecast.day3ValueLabel = getLabel(day);
                forecast.day3ValueIconName = getWaveIcon(context, day);
            }
            return forecast;
        } catch (Exception e) {
            return null;
        }
    }

    private static String getLabel(Map<String, String> row) {
        return row.get("descrizione") != null ? row.get("descrizione") : "";
    }

    /**
     * The row of the given day whose hour is nearest 12, or null when the day has no rows. Rows
     * with no readable hour count as farthest.
     */
    private static Map<String, String> getDayRow(List<List<Map<String, String>>> marine, int dayIndex) {
        if (marine.size() <= dayIndex || marine.get(dayIndex) == null || marine.get(dayIndex).isEmpty()) {
            return null;
        }
        Map<String, String> best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (Map<String, String> row : marine.get(dayIndex)) {
            int distance = Integer.MAX_VALUE - 1;
            try {
                distance = Math.abs(Integer.parseInt(row.get("ora")) - 12);
            } catch (NumberFormatException e) {
                // keeps the row as the last choice
            }
            if (distance < bestDistance) {
                best = row;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * "mareDet3" gives the id of drawable "wave3", as the marine hour rows do; 0 (no image) when
     * the row has no sea icon or there is no such drawable.
     */
    private static int getWaveIcon(Context context, Map<String, String> row) {
        if (row.get("sea_ico") == null) {
            return 0;
        }
        String value = row.get("sea_ico").replaceAll("mareDet", "");
        return context.getResources().getIdentifier("wave" + value, "drawable", context.getPackageName());
    }

    public int getDay1ValueIconName() {
        return day1ValueIconName;
    }

    public String getDay1ValueLabel() {
        return day1ValueLabel;
    }

    public int getDay2ValueIconName() {
        return day2ValueIconName;
    }

    public String getDay2ValueLabel() {
        return day2ValueLabel;
    }

    public int getDay3ValueIconName() {
        return day3ValueIconName;
    }

    public String getDay3ValueLabel() {
        return day3ValueLabel;
    }

    public Meteo getMeteoInfo() {
        return meteoInfo;
    }

    public String getRealTimeHourLabel() {
        return realTimeHourLabel;
    }

    public int getRealTimeValueIconName() {
        return realTimeValueIconName;
    }

    public String getRealTimeValueLabel() {
        return realTimeValueLabel;
    }
}
