/*
 * Exercises the radar and satellite image lists reached from drawer entries, and the viewer they
 * open. openList opens an entry and waits for its adapter, and title reads an item's title by
 * building its row. assertViewerShows checks the viewer's title, the loaded picture, the hidden
 * progress view and the loadImage request for the given type. The last test stops the server
 * before a tap and expects an error toast and no picture.
 */
package com.calterel.android.calterel.fragment;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MeteoImagesTest extends MapsTestBase {

    private static String title(ListView list, int position) {
        // The adapter is asked for a new row with nothing to recycle, so the text comes from the
        // data at that position and not from a row the list has already laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.item_title)).getText().toString();
    }

    /** The list of a drawer entry, once loaded. */
    private static ListView openList(MainActivity main, int menuType, Class<? extends Fragment> screen, int listId) {
        openEntry(main, menuType, screen);
        ListView list = main.findViewById(listId);
        waitFor("the images", () -> list.getAdapter() != null);
        return list;
    }

    private void assertViewerShows(MainActivity main, String title, String type) {
        waitForScreen(MeteoImageDetailFragment.class);
        assertEquals(title, main.getSupportActionBar().getTitle().toString());
        ImageView image = main.findViewById(R.id.meteo_image);
        waitFor("the picture", () -> image.getDrawable() != null);
        assertEquals(View.GONE, main.findViewById(R.id.progress_view).getVisibility());
        // The trailing ampersand keeps the type from matching as the prefix of a longer type
        // value.
        assertTrue(asked("method=loadImage&type=" + type + "&"));
    }

    @Test
    public void radarListsItsImagesAndOneOpensInTheViewer() {
        remoteConfig("interactive_radar_enabled", "false");
        MainActivity main = startApp();
        ListView list = openList(main, 11, RadarListFragment.class, R.id.radar_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Nord Italia", title(list, 1));
        // Position 1 is the second entry, whose title was checked just above.
        list.performItemClick(null, 1, 1);
        assertViewerShows(main, "Nord Italia", "radar_nord");
    }

    @Test
    public void satelliteListsItsLiveImagesAndOneOpensInTheViewer() {
        MainActivity main = startApp();
        ListView list = openList(main, 12, SatelliteListFragment.class, R.id.satellite_list);
        // the image that is not live is left out
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Italia", title(list, 1));
        list.performItemClick(null, 1, 1);
        assertViewerShows(main, "Italia", "sat_it");
    }

    @Test
    public void aPictureThatCannotBeHadIsSaid() {
        MainActivity main = startApp();
        ListView list = openList(main, 12, SatelliteListFragment.class, R.id.satellite_list);
        // The server is stopped only after the list has loaded, so the picture request is the one
        // that fails.
        server.stop();
        list.performItemClick(null, 0, 0);
        waitFor("the message", () -> main.getString(R.string.xmldataparse_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, main.findViewById(R.id.progress_view).getVisibility());
        assertNull(((ImageView) main.findViewById(R.id.meteo_image)).getDrawable());
    }
}
