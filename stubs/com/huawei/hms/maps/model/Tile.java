// Stand-in for com.huawei.hms.maps.model.Tile (Huawei Map Kit), compile-level (the HMS path does not
// run here): one image of a tile overlay, as its width, height and encoded bytes.
package com.huawei.hms.maps.model;

public final class Tile {
    final int width;
    final int height;
    final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
