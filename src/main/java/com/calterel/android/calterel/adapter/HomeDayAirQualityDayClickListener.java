package com.calterel.android.calterel.adapter;

import android.view.View;

/**
 * The day number is fixed when the listener is created. A click reports that stored value, not the
 * row's current position.
 */
public final class HomeDayAirQualityDayClickListener implements View.OnClickListener {
    public final HomeDayAdapter adapter;
    public final int dayNumber;

    public HomeDayAirQualityDayClickListener(HomeDayAdapter adapter, int dayNumber) {
        this.adapter = adapter;
        this.dayNumber = dayNumber;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.openAirQualityDay(this.dayNumber, view);
    }
}
