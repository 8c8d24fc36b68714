/*
 * Implements the OverlayTileRadarMapFragment map callback; when the map reports ready, the raw
 * ArrayList it delivers goes unchanged to InteractiveRadarMapFragment.showTimestamps on the held
 * fragment.
 */
package com.calterel.android.calterel.fragment;

import java.util.ArrayList;

public final class InteractiveRadarMapReadyListener implements OverlayTileRadarMapFragment.MapListener {
    public final InteractiveRadarMapFragment fragment;

    public InteractiveRadarMapReadyListener(InteractiveRadarMapFragment interactiveRadarMapFragment) {
        this.fragment = interactiveRadarMapFragment;
    }

    @Override
    public final void onMapReady(ArrayList arrayList) {
        this.fragment.showTimestamps(arrayList);
    }
}
