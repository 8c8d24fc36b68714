// Stand-in for com.huawei.hms.maps.model.TileOverlay (Huawei Map Kit), compile-level (the HMS path
// does not run here): a layer kept in its HuaweiMap's list with its options; its provider is never
// asked for tiles. remove() takes it off.
package com.huawei.hms.maps.model;

import java.util.List;

public final class TileOverlay {
    private final TileOverlayOptions options;
    private final List<TileOverlay> onMap;

    public TileOverlay(TileOverlayOptions options, List<TileOverlay> onMap) {
        this.options = options;
        this.onMap = onMap;
        onMap.add(this);
    }

    public void setTransparency(float transparency) {
        options.transparency(transparency);
    }

    public void remove() {
        onMap.remove(this);
    }
}
