// Stand-in for com.huawei.hms.maps.model.Marker (Huawei Map Kit), compile-level (the HMS path does
// not run here): a marker kept in its HuaweiMap's list with the MarkerOptions it was made from;
// remove() takes it off.
package com.huawei.hms.maps.model;

import java.util.List;

public final class Marker {
    private final MarkerOptions options;
    private final List<Marker> onMap;
    private Object tag;

    public Marker(MarkerOptions options, List<Marker> onMap) {
        this.options = options;
        this.onMap = onMap;
        onMap.add(this);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void remove() {
        onMap.remove(this);
    }
}
