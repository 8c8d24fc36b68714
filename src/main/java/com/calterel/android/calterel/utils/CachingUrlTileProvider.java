package com.calterel.android.calterel.utils;

import android.content.Context;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.calterel.android.calterel.manager.retrofit.RetrofitManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Radar tiles of one frame of the radar service (timestamp in Unix seconds, as maps.json lists
 * them) for a tile overlay of the Google map. The map asks for the tiles on a worker thread. Each
 * tile is downloaded once through RetrofitManager and kept in the app's cache folder under its
 * timestamp, zoom, x and y, so the looping animation and later openings read it from there.
 */
public class CachingUrlTileProvider implements TileProvider {

    // timestamp, tile size, zoom, x, y; a path on the host of RetrofitManager's radar service
    private static final String TILE_URL = "/v2/radar/%d/%d/%d/%d/%d/2/1_1.png";

    private final Context context;
    private final int tileWidth;
    private final int tileHeight;
    private final long timestamp;

    public CachingUrlTileProvider(Context ctx, int tileWidth, int tileHeight, long timestamp) {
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
            bytes = getTileBytes(context, tileWidth, timestamp, x, y, zoom);
        } catch (RuntimeException e) {
            // an answer without a body (a tile the service does not have)
            return NO_TILE;
        }
        return bytes == null ? null : new Tile(tileWidth, tileHeight, bytes);
    }

    /**
     * The image of tile (x, y, zoom) of the frame: from the cache folder, else downloaded and
     * kept there. Null when the download failed.
     */
    private static byte[] getTileBytes(Context context, int size, long timestamp, int x, int y, int zoom) {
        File file = new File(context.getCacheDir(), "radar" + File.separator + timestamp + File.separator + zoom + "_" + x + "_" + y + ".png");
        if (file.exists()) {
            try {
                return read(file);
            } catch (IOException e) {
                file.delete();
            }
        }

        byte[] bytes = new RetrofitManager().getImage(String.format(Locale.US, TILE_URL, timestamp, size, zoom, x, y));
        if (bytes == null) {
            return null;
        }

        // Written to a temporary file first, so a tile asked for twice at once is never read half
        // written.
        File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
        try {
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(tmp);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
        } catch (IOException e) {
            // not kept: it is downloaded again next time
            tmp.delete();
        }
        return bytes;
    }

    private static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
