package com.calterel.android.calterel.adapter;

import android.view.View;

/**
 * The position is fixed when the listener is created. A click reports that stored value, not the
 * row's current position.
 */
public final class HomeDayPositionClickListener implements View.OnClickListener {
    public final HomeDayAdapter adapter;
    public final int position;

    public HomeDayPositionClickListener(HomeDayAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.openAirQualityDay(this.position, view);
    }
}
