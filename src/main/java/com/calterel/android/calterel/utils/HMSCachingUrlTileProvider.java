package com.calterel.android.calterel.utils;

import android.content.Context;

import com.huawei.hms.maps.model.Tile;
import com.huawei.hms.maps.model.TileProvider;

/**
 * The radar tiles of CachingUrlTileProvider (same frame, download and cache folder; NO_TILE and
 * null alike) for a tile overlay of the Huawei map.
 */
public class HMSCachingUrlTileProvider implements TileProvider {

    private final CachingUrlTileProvider tiles;

    public HMSCachingUrlTileProvider(Context ctx, int tileWidth, int tileHeight, long timestamp) {
        tiles = new CachingUrlTileProvider(ctx, tileWidth, tileHeight, timestamp);
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        com.google.android.gms.maps.model.Tile tile = tiles.getTile(x, y, zoom);
        return tile == null ? null : tile == CachingUrlTileProvider.NO_TILE ? NO_TILE : new Tile(tile.width, tile.height, tile.data);
    }
}
