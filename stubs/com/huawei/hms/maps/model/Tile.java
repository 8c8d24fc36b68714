// Stand-in for com.huawei.hms.maps.model.Tile (Huawei Map Kit), compile-level (the HMS path does not
// run here): one image of a tile overlay, as its width, height and encoded bytes. The map never asks
// for tiles, so none of it is kept.
package com.huawei.hms.maps.model;

public final class Tile {
    public Tile(int width, int height, byte[] data) {
    }
}
