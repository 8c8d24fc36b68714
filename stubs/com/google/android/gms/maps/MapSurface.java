// Part of the stand-in for Google Play services maps: the plain view a SupportMapFragment shows. It
// paints the GoogleMap it belongs to: a background in the colour of the map type, the tiles its tile
// overlays were given (at their transparency) and its markers at their places.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;

import java.util.List;

final class MapSurface extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GoogleMap map;

    MapSurface(Context context) {
        super(context);
    }

    void setMap(GoogleMap map) {
        this.map = map;
        postInvalidate();
    }

    private static int background(int mapType) {
        switch (mapType) {
            case GoogleMap.MAP_TYPE_SATELLITE: return Color.rgb(0x2E, 0x3B, 0x2C);
            case GoogleMap.MAP_TYPE_TERRAIN: return Color.rgb(0xD8, 0xE4, 0xC4);
            default: return Color.rgb(0xEE, 0xEA, 0xE2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        GoogleMap map = this.map;
        if (map == null) return;
        // The real map draws base map imagery here. This stub paints one flat colour per map type,
        // so satellite and terrain imagery never appear.
        canvas.drawColor(background(map.getMapType()));
        Projection projection = map.getProjection();

        int count = 1 << GoogleMap.tileZoom(projection.getCamera().zoom);
        double tileSize = projection.worldSize() / count;
        List<int[]> visibleTiles = GoogleMap.visibleTiles(projection);
        for (TileOverlay overlay : map.tileOverlays) {
            if (overlay.getTransparency() >= 1f) continue;
            paint.setAlpha(Math.round((1f - overlay.getTransparency()) * 255));
            for (int[] t : visibleTiles) {
                Tile tile = overlay.getCachedTile(t[0], t[1], t[2]);
                if (tile == null || tile.data == null) continue;
                Bitmap bitmap = BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length);
                if (bitmap == null) continue;
                float left = (float) (t[3] * tileSize - projection.originX());
                float top = (float) (t[1] * tileSize - projection.originY());
                canvas.drawBitmap(bitmap, null, new RectF(left, top, (float) (left + tileSize), (float) (top + tileSize)), paint);
            }
        }

        for (Marker marker : map.markers) {
            Point point = projection.toScreenLocation(marker.getPosition());
            paint.setAlpha(Math.round(marker.getAlpha() * 255));
            Bitmap icon = marker.getIconBitmap();
            if (icon != null) {
                canvas.drawBitmap(icon, point.x - marker.getAnchorU() * icon.getWidth(),
                        point.y - marker.getAnchorV() * icon.getHeight(), paint);
            } else {
                // A marker without an icon is drawn as a red dot of 8 dp radius, where the real
                // map draws its default red pin. Marker titles and info windows are never drawn.
                paint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
                paint.setAlpha(Math.round(marker.getAlpha() * 255));
                canvas.drawCircle(point.x, point.y, 8 * projection.getDensity(), paint);
            }
        }
    }
}
