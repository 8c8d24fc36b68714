// Stand-in for com.google.android.gms.maps.model.TileOverlay (Google Play services maps): a layer of
// tiles on a GoogleMap. It keeps the tiles its TileProvider gave, by zoom/x/y, so each tile is asked
// for once until remove().
package com.google.android.gms.maps.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TileOverlay {
    /** What the map does when one of its overlays changes or goes away. */
    public interface Owner {
        void onTileOverlayChanged(TileOverlay overlay);

        void onTileOverlayRemoved(TileOverlay overlay);
    }

    private final Owner owner;
    private final TileProvider tileProvider;
    private final Map<String, Tile> tiles = new ConcurrentHashMap<>();
    private volatile float transparency;
    private volatile boolean removed;

    public TileOverlay(TileOverlayOptions options, Owner owner) {
        if (options.getTileProvider() == null) {
            throw new IllegalArgumentException("no tile provider in tile overlay options");
        }
        this.owner = owner;
        this.tileProvider = options.getTileProvider();
        this.transparency = options.getTransparency();
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
        owner.onTileOverlayChanged(this);
    }

    public float getTransparency() {
        return transparency;
    }

    public void remove() {
        if (removed) return;
        removed = true;
        tiles.clear();
        owner.onTileOverlayRemoved(this);
    }

    /** The tile already given for zoom/x/y, or null when it was not asked for yet. */
    public Tile getCachedTile(int x, int y, int zoom) {
        return tiles.get(zoom + "/" + x + "/" + y);
    }

    /** Asks the provider for tile (x, y, zoom) unless it was given already; true when it asked. */
    public boolean loadTile(int x, int y, int zoom) {
        String key = zoom + "/" + x + "/" + y;
        if (removed || tiles.containsKey(key)) return false;
        Tile tile = tileProvider.getTile(x, y, zoom);
        if (tile != null && !removed) tiles.put(key, tile);
        return true;
    }
}
