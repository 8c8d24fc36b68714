/*
 * Click listener that holds only a HomeDayAdapter and forwards each click's view to its
 * openAirQualityWidgetDetail.
 */
package com.calterel.android.calterel.adapter;

import android.view.View;

public final class HomeDayAirQualityMoreClickListener implements View.OnClickListener {
    public final HomeDayAdapter adapter;

    public HomeDayAirQualityMoreClickListener(HomeDayAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.openAirQualityWidgetDetail(view);
    }
}
