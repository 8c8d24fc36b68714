package com.calterel.android.calterel.adapter;

import android.view.View;

/**
 * Holds no adapter, because the target method is static. The latitude and longitude are passed
 * in the order they were given.
 */
public final class DayForecastCoordinateClickListener implements View.OnClickListener {
    public final float lat;
    public final float lon;

    public DayForecastCoordinateClickListener(float lat, float lon) {
        this.lat = lat;
        this.lon = lon;
    }

    @Override
    public final void onClick(View view) {
        DayForecastAdapter.onCoordinateClick(this.lat, this.lon, view);
    }
}
