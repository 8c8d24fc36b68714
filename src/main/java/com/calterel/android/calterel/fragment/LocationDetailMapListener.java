/*
 * Implements the OverlayTileRadarMapFragment map callback for LocationDetailFragment: the
 * ArrayList delivered when the map is ready goes unchanged to setupMapCenter.
 */
package com.calterel.android.calterel.fragment;

import java.util.ArrayList;

public final class LocationDetailMapListener implements OverlayTileRadarMapFragment.MapListener {
    public final LocationDetailFragment fragment;

    public LocationDetailMapListener(LocationDetailFragment locationDetailFragment) {
        this.fragment = locationDetailFragment;
    }

    @Override
    public final void onMapReady(ArrayList arrayList) {
        this.fragment.setupMapCenter(arrayList);
    }
}
