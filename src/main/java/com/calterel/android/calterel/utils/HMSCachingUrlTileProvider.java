package com.calterel.android.calterel.utils;

import android.content.Context;

import com.huawei.hms.maps.model.Tile;
import com.huawei.hms.maps.model.TileProvider;

/**
 * Placeholder so that the radar map compiles: issue 11 writes this class (radar tiles of a
 * timestamp, fetched and cached). Meanwhile it gives no tiles.
 */
public class HMSCachingUrlTileProvider implements TileProvider {

    public HMSCachingUrlTileProvider(Context context, int tileWidth, int tileHeight, long timestamp) {
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        return NO_TILE;
    }
}
