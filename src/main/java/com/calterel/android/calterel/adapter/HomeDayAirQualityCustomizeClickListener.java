package com.calterel.android.calterel.adapter;

import android.view.View;

/**
 * Holds only the adapter. Each click passes the clicked view to openCustomizeHomeSection.
 */
public final class HomeDayAirQualityCustomizeClickListener implements View.OnClickListener {
    public final HomeDayAdapter adapter;

    public HomeDayAirQualityCustomizeClickListener(HomeDayAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.openCustomizeHomeSection(view);
    }
}
