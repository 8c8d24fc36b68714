// Stand-in for com.huawei.hms.maps.model.Marker (Huawei Map Kit), compile-level (the HMS path does
// not run here): a marker made by HuaweiMap.addMarker; it keeps the tag the app sets on it. Nothing
// is drawn, so the map keeps no markers and remove() has nothing to take off.
package com.huawei.hms.maps.model;

public final class Marker {
    private Object tag;

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void remove() {
    }
}
