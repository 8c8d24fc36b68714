package com.calterel.android.calterel.model;

import java.util.Map;

/**
 * The row of a list that shows one hour of the marine forecast.
 */
public class MarineForecast {

    private Map<String, String> data;

    public MarineForecast(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
