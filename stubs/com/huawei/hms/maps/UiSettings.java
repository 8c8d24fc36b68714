// Stand-in for com.huawei.hms.maps.UiSettings (Huawei Map Kit), compile-level (the HMS path does not
// run here): the map draws no controls and takes no gestures, so the switches change nothing.
package com.huawei.hms.maps;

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

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
