// Stand-in for com.google.android.gms.maps.UiSettings (Google Play services maps): the map's
// controls and gestures the app switches on or off. The stand-in map has no controls and takes no
// gestures, so the switches change nothing.
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
