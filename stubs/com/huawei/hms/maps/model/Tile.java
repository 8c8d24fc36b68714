// Stand-in for com.huawei.hms.maps.model.Tile (Huawei Map Kit): one image of a
// tile overlay, as its width, height and encoded bytes (PNG, JPEG...).
package com.huawei.hms.maps.model;

public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
