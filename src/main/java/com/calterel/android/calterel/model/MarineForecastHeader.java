package com.calterel.android.calterel.model;

/**
 * The header row of the marine forecast in a list. It carries no data.
 */
public class MarineForecastHeader {

    public MarineForecastHeader() {
    }
}
