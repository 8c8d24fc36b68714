package com.calterel.android.calterel.utils;

import android.content.Context;

import com.huawei.hms.maps.model.Tile;
import com.huawei.hms.maps.model.TileProvider;

/**
 * The radar tiles of CachingUrlTileProvider for a tile overlay of the Huawei map: same frame,
 * same download and same cache folder.
 */
public class HMSCachingUrlTileProvider implements TileProvider {

    private final Context context;
    private final int tileWidth;
    private final int tileHeight;
    private final long timestamp;

    public HMSCachingUrlTileProvider(Context ctx, int tileWidth, int tileHeight, long timestamp) {
        this.context = ctx.getApplicationContext();
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.timestamp = timestamp;
    }

    /**
     * NO_TILE when the service has no image for it, null when it could not be reached (the map
     * asks again later).
     */
    @Override
    public Tile getTile(int x, int y, int zoom) {
        byte[] bytes;
        try {
            bytes = CachingUrlTileProvider.getTileBytes(context, tileWidth, timestamp, x, y, zoom);
        } catch (RuntimeException e) {
            return NO_TILE;
        }
        return bytes == null ? null : new Tile(tileWidth, tileHeight, bytes);
    }
}
