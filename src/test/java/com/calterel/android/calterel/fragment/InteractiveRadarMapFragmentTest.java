/*
 * Tests the interactive radar map and the CachingUrlTileProvider that fetches and caches its
 * tiles. The map shows its frames as one tile overlay per timestamp, stepped by a seek bar and a
 * play button. Tile requests are found in the server's request log through tilePath, which lays
 * out the timestamp, zoom and x, y tile, numbered by standard Web Mercator tiling. The frame on
 * screen is identified by comparing the only opaque overlay's cached tile bytes with each frame's
 * tile fetched from the server.
 */
package com.calterel.android.calterel.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.utils.CachingUrlTileProvider;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapOverlays;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileProvider;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InteractiveRadarMapFragmentTest extends MapsTestBase {

    private static String tilePath(long timestamp, int zoom, int x, int y) {
        // Builds the request path for a 512-pixel tile of one frame; every part after the tile's y
        // is the same for all requests.
        return "/v2/radar/" + timestamp + "/512/" + zoom + "/" + x + "/" + y + "/2/1_1.png";
    }

    private boolean requested(String path) {
        return server.requests().contains("GET " + path);
    }

    private GoogleMap map(InteractiveRadarMapFragment radar) {
        // The map sits two fragment levels down: the radar hosts the overlay fragment, which hosts
        // the SupportMapFragment.
        OverlayTileRadarMapFragment overlay = (OverlayTileRadarMapFragment) radar.getChildFragmentManager().findFragmentById(R.id.overlayMapRadar);
        // A one-element array lets the callback, which runs later, hand the map out of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) overlay.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor("the map", () -> map[0] != null);
        return map[0];
    }

    /** The frame shown (the one overlay not transparent), as its index in the timestamps; -1 if none or several. */
    private int shownFrame(GoogleMap map, List<Long> timestamps, int zoom, int x, int y) throws Exception {
        TileOverlay shown = null;
        for (TileOverlay overlay : MapOverlays.of(map)) {
            if (overlay.getTransparency() == 0f) {
                // A second opaque overlay means no single frame is shown.
                if (shown != null) return -1;
                shown = overlay;
            }
        }
        if (shown == null) return -1;
        TileOverlay frame = shown;
        // The overlay's tile loads asynchronously, so it is awaited before any comparison.
        waitFor("its tile", () -> frame.getCachedTile(x, y, zoom) != null);
        for (int i = 0; i < timestamps.size(); i++) {
            // Byte equality with the server's tile for a timestamp identifies the frame; no match
            // gives -1.
            if (Arrays.equals(frame.getCachedTile(x, y, zoom).data, fetch(tilePath(timestamps.get(i), zoom, x, y)))) return i;
        }
        return -1;
    }

    /** The radar of the place in the detail drawer, all its frames loaded. */
    private InteractiveRadarMapFragment openRadar(MainActivity main) {
        openPlaceDetail(main).findViewById(R.id.interactiveMapTouch).performClick();
        InteractiveRadarMapFragment radar = waitForScreen(InteractiveRadarMapFragment.class);
        // timestamps stays null until the frame list is loaded.
        waitFor("the frames", () -> radar.timestamps != null);
        return radar;
    }

    @Test
    public void radarOfThePlacePlaysItsFramesAndSeekPicksOne() throws Exception {
        MainActivity main = startApp();
        InteractiveRadarMapFragment radar = openRadar(main);
        List<Long> timestamps = new ArrayList<>(radar.timestamps);
        // Twelve frames, so the seek bar runs from 0 to 11.
        assertEquals(12, timestamps.size());
        // Roma (41.89 N, 12.48 E) is in tile 136, 95 at zoom 8
        for (long timestamp : timestamps) {
            // Web Mercator at zoom 8 (256 tiles a side): x = (12.48 + 180) / 360 * 256 = 136.9,
            // giving 136, and y = 0.3717 * 256 = 95.1, giving 95.
            waitFor("tiles of " + timestamp, () -> requested(tilePath(timestamp, 8, 136, 95)));
        }
        GoogleMap map = map(radar);
        SeekBar seekBar = main.findViewById(R.id.seekbar);
        assertEquals(11, seekBar.getMax());

        // it plays once all the frames are there: the frame shown follows the seek bar
        int first = seekBar.getProgress();
        // A change of progress shows that playback has started; the click below then pauses it, so
        // the frame stays put while it is checked.
        waitFor("the next frame", () -> seekBar.getProgress() != first);
        main.findViewById(R.id.playPauseButton).performClick();
        // idle applies any pending frame change before the comparison.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(seekBar.getProgress(), shownFrame(map, timestamps, 8, 136, 95));

        // Setting the progress alone must make frame 3 the opaque overlay.
        seekBar.setProgress(3);
        assertEquals(3, shownFrame(map, timestamps, 8, 136, 95));

        main.findViewById(R.id.playPauseButton).performClick();
        waitFor("the frames again", () -> seekBar.getProgress() != 3);
    }

    @Test
    public void centreOnMeShowsTheFramesAroundTheFix() {
        MainActivity main = startApp();
        InteractiveRadarMapFragment radar = openEntry(main, 11, InteractiveRadarMapFragment.class);
        waitFor("the frames", () -> radar.timestamps != null);
        // Index 11 is the last of the twelve frames; at zoom 5 Roma falls at x = 0.5347 * 32 =
        // 17.1 and y = 0.3717 * 32 = 11.9, giving tile 17, 11.
        long last = radar.timestamps.get(11);
        // the whole of Italy at zoom 5: Roma is in tile 17, 11
        waitFor("tiles of Italy", () -> requested(tilePath(last, 5, 17, 11)));

        // the app started at Roma: the map closes in on it, at zoom 9 (tile 273, 190)
        main.findViewById(R.id.locationButton).performClick();
        // At zoom 9: x = 0.5347 * 512 = 273.7 and y = 0.3717 * 512 = 190.3, giving tile 273, 190.
        waitFor("tiles of Roma", () -> requested(tilePath(last, 9, 273, 190)));
        // Re-centring keeps one overlay per frame, 12 in all.
        assertEquals(12, MapOverlays.of(map(radar)).size());
    }

    @Test
    public void aTileIsDownloadedOnceAndAMissingFrameHasNoTile() throws Exception {
        // Seconds are rounded down to a multiple of 600, so 1,799 s gives 1,200.
        long frame = System.currentTimeMillis() / 1000 / 600 * 600;
        String path = tilePath(frame, 8, 136, 95);
        // getTile takes x, y and then zoom, the same tile as tilePath's 136, 95 at zoom 8.
        Tile tile = new CachingUrlTileProvider(app, 512, 512, frame).getTile(136, 95, 8);
        assertArrayEquals(fetch(path), tile.data);
        // The request count is taken before a second provider asks for the same tile; if it is
        // unchanged afterwards, the tile came from the cache and not from the server.
        int asked = server.requests().size();
        assertArrayEquals(tile.data, new CachingUrlTileProvider(app, 512, 512, frame).getTile(136, 95, 8).data);
        assertEquals(asked, server.requests().size());

        // Timestamp 1000 has no frame on the server, which yields NO_TILE rather than null.
        assertSame(TileProvider.NO_TILE, new CachingUrlTileProvider(app, 512, 512, 1000).getTile(136, 95, 8));
        server.stop();
        // Tile 137 was never cached and the server is down, so the result is null, unlike NO_TILE
        // for a missing frame.
        assertNull(new CachingUrlTileProvider(app, 512, 512, frame).getTile(137, 95, 8));
    }
}
