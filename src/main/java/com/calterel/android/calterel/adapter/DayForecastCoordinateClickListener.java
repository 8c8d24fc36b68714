package com.calterel.android.calterel.adapter;

import android.view.View;

/**
 * Holds no adapter, because the target method is static. Both floats are passed in the order they
 * were given.
 */
public final class DayForecastCoordinateClickListener implements View.OnClickListener {
    public final float primary;
    public final float secondary;

    public DayForecastCoordinateClickListener(float primary, float secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void onClick(View view) {
        DayForecastAdapter.onCoordinateClick(this.primary, this.secondary, view);
    }
}
