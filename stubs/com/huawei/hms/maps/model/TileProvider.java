// Stand-in for com.huawei.hms.maps.model.TileProvider (Huawei Map Kit), compile-level (the HMS path
// does not run here): gives the image of tile (x, y) at a zoom.
package com.huawei.hms.maps.model;

public interface TileProvider {
    /** Returned when a tile has no image at all (nothing is drawn there). */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
