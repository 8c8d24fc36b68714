// Stand-in for com.huawei.hms.maps.model.TileOverlayOptions (Huawei Map Kit), compile-level (the HMS
// path does not run here): the provider and transparency of a tile overlay, given before
// HuaweiMap.addTileOverlay. Neither is kept, since nothing is drawn.
package com.huawei.hms.maps.model;

public final class TileOverlayOptions {
    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        return this;
    }

    public TileOverlayOptions transparency(float transparency) {
        return this;
    }
}
