package com.google.android.gms.maps;

import com.google.android.gms.maps.model.TileOverlay;

import java.util.ArrayList;
import java.util.List;

/** Test access to the tile overlays the app put on a map of the maps stand-in. */
public final class MapOverlays {
    private MapOverlays() {
    }

    public static List<TileOverlay> of(GoogleMap map) {
        return new ArrayList<>(map.tileOverlays);
    }
}
