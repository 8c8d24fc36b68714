/*
 * Click listener that holds only a HomeDayAdapter and forwards each click's view to its
 * openClimateCopernicus.
 */
package com.calterel.android.calterel.adapter;

import android.view.View;

public final class HomeDayAirQualitySourceClickListener implements View.OnClickListener {
    public final HomeDayAdapter adapter;

    public HomeDayAirQualitySourceClickListener(HomeDayAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.openClimateCopernicus(view);
    }
}
