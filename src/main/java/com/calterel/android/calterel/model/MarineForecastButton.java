package com.calterel.android.calterel.model;

/**
 * The row of a list that leads to the marine forecast. It carries no data.
 */
public class MarineForecastButton {

    public MarineForecastButton() {
    }
}
