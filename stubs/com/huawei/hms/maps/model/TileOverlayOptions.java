// Stand-in for com.huawei.hms.maps.model.TileOverlayOptions (Huawei Map Kit), compile-level (the HMS
// path does not run here): the provider and transparency of a tile overlay, collected before
// HuaweiMap.addTileOverlay.
package com.huawei.hms.maps.model;

public final class TileOverlayOptions {
    private TileProvider tileProvider;
    private float transparency;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }
}
