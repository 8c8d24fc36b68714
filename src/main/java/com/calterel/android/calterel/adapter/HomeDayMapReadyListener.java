/*
 * Map callback for OverlayTileRadarMapFragment: when onMapReady delivers its list, that list and
 * the stored radar widget go to the HomeDayAdapter's configureRadarMap.
 */
package com.calterel.android.calterel.adapter;

import com.calterel.android.calterel.fragment.OverlayTileRadarMapFragment;
import com.calterel.android.calterel.model.InteractiveRadarMapWidget;

import java.util.ArrayList;

public final class HomeDayMapReadyListener implements OverlayTileRadarMapFragment.MapListener {
    public final HomeDayAdapter adapter;
    public final InteractiveRadarMapWidget radarWidget;

    public HomeDayMapReadyListener(HomeDayAdapter adapter, InteractiveRadarMapWidget radarWidget) {
        this.adapter = adapter;
        this.radarWidget = radarWidget;
    }

    @Override
    public final void onMapReady(ArrayList arrayList) {
        this.adapter.configureRadarMap(this.radarWidget, arrayList);
    }
}
