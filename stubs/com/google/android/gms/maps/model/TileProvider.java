// Stand-in for com.google.android.gms.maps.model.TileProvider (Google Play services maps): gives the
// image of tile (x, y) at a zoom; the map calls it on a worker thread.
package com.google.android.gms.maps.model;

public interface TileProvider {
    /** Returned when a tile has no image at all (nothing is drawn there). */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
