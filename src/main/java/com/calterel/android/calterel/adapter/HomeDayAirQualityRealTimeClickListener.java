/*
 * Click listener that holds only a HomeDayAdapter and forwards each click's view to its
 * openAirQualityWidget.
 */
package com.calterel.android.calterel.adapter;

import android.view.View;

public final class HomeDayAirQualityRealTimeClickListener implements View.OnClickListener {
    public final HomeDayAdapter adapter;

    public HomeDayAirQualityRealTimeClickListener(HomeDayAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.openAirQualityWidget(view);
    }
}
