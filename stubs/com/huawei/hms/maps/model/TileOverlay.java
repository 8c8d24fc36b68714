// Stand-in for com.huawei.hms.maps.model.TileOverlay (Huawei Map Kit), compile-level (the HMS path
// does not run here): a layer made by HuaweiMap.addTileOverlay. Nothing is drawn, so its provider is
// never asked for tiles, and neither its transparency nor the layer itself is kept.
package com.huawei.hms.maps.model;

public final class TileOverlay {
    public void setTransparency(float transparency) {
    }

    public void remove() {
    }
}
