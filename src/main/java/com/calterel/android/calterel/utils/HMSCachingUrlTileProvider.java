package com.calterel.android.calterel.utils;

import android.content.Context;

import com.calterel.android.calterel.manager.retrofit.RetrofitManager;
import com.huawei.hms.maps.model.Tile;
import com.huawei.hms.maps.model.TileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Radar tiles of one radar timestamp (seconds) for the map overlay: the tile image of (x, y, zoom)
 * comes from the radar service through RetrofitManager.getImage and is kept in the app's cache
 * folder, so the animation loops without asking again. A tile that cannot be had gives NO_TILE.
 */
public class HMSCachingUrlTileProvider implements TileProvider {

    private static final String TILE_URL = "https://tilecache.rainviewer.com/v2/radar/%d/%d/%d/%d/%d/2/1_1.png";

    private final File cacheDir;
    private final int tileWidth;
    private final int tileHeight;
    private final long timestamp;

    public HMSCachingUrlTileProvider(Context context, int tileWidth, int tileHeight, long timestamp) {
        this.cacheDir = new File(context.getCacheDir(), "radar");
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.timestamp = timestamp;
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        File file = new File(cacheDir, timestamp + "_" + zoom + "_" + x + "_" + y + ".png");
        try {
            if (file.exists()) {
                return new Tile(tileWidth, tileHeight, Files.readAllBytes(file.toPath()));
            }
            byte[] bytes = new RetrofitManager().getImage(String.format(java.util.Locale.ROOT, TILE_URL, timestamp, tileWidth, zoom, x, y));
            if (bytes == null) {
                return NO_TILE;
            }
            cacheDir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return new Tile(tileWidth, tileHeight, bytes);
        } catch (Exception e) {
            return NO_TILE;
        }
    }
}
