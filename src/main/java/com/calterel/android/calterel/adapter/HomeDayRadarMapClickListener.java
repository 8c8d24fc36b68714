package com.calterel.android.calterel.adapter;

import android.view.View;

import com.calterel.android.calterel.model.InteractiveRadarMapWidget;

/**
 * Holds no adapter, because openInteractiveRadarMap is static. Only the radar widget is captured.
 */
public final class HomeDayRadarMapClickListener implements View.OnClickListener {
    public final InteractiveRadarMapWidget radarWidget;

    public HomeDayRadarMapClickListener(InteractiveRadarMapWidget radarWidget) {
        this.radarWidget = radarWidget;
    }

    @Override
    public final void onClick(View view) {
        HomeDayAdapter.openInteractiveRadarMap(this.radarWidget, view);
    }
}
