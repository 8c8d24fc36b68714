/*
 * Checks the drawer menu. SCREENS maps each MenuItem type to the fragment its entry must open.
 * eachEntryOpensItsScreen goes through every list position, skips types without a mapping, opens
 * the drawer without animation, clicks the entry and waits until that fragment is the resumed
 * content. It then requires as many clicks as there are mapped types. The badge test sets a
 * remote-config default before the app starts and reads the badge from freshly bound rows before
 * and after the entry is pressed and the menu is reloaded.
 */
package com.calterel.android.calterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calterel.android.calterel.fragment.ChronologyFragment;
import com.calterel.android.calterel.fragment.EarthquakeFragment;
import com.calterel.android.calterel.fragment.FavouritesFragment;
import com.calterel.android.calterel.fragment.ForecastItalyFragment;
import com.calterel.android.calterel.fragment.HomeFragment;
import com.calterel.android.calterel.fragment.HomeNewsFragment;
import com.calterel.android.calterel.fragment.InfoFragment;
import com.calterel.android.calterel.fragment.InteractiveRadarMapFragment;
import com.calterel.android.calterel.fragment.LocationsListFragment;
import com.calterel.android.calterel.fragment.MeteoAlertFragment;
import com.calterel.android.calterel.fragment.PolliniFragment;
import com.calterel.android.calterel.fragment.SatelliteListFragment;
import com.calterel.android.calterel.fragment.SettingsFragment;
import com.calterel.android.calterel.fragment.SnowFragment;
import com.calterel.android.calterel.fragment.TrafficListFragment;
import com.calterel.android.calterel.fragment.VideoListFragment;
import com.calterel.android.calterel.fragment.search.SearchFragment;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.MenuItem;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Drawer menu: each entry opens its screen; a remote-config tag shows its badge. */
public class MenuTest extends AppTestBase {

    /**
     * Keys are the values typeAt returns from MenuItem.getType; 17 types map to 17 fragment
     * classes.
     */
    private static final Map<Integer, Class<?>> SCREENS = new HashMap<>();

    static {
        SCREENS.put(0, SettingsFragment.class);
        SCREENS.put(1, HomeFragment.class);
        SCREENS.put(6009, ForecastItalyFragment.class);
        SCREENS.put(2, FavouritesFragment.class);
        SCREENS.put(3, SearchFragment.class);
        SCREENS.put(4, LocationsListFragment.class);
        SCREENS.put(5, ChronologyFragment.class);
        SCREENS.put(7, HomeNewsFragment.class);
        SCREENS.put(8, EarthquakeFragment.class);
        SCREENS.put(9, SnowFragment.class);
        SCREENS.put(12, SatelliteListFragment.class);
        SCREENS.put(13, MeteoAlertFragment.class);
        SCREENS.put(11, InteractiveRadarMapFragment.class);
        SCREENS.put(16, PolliniFragment.class);
        SCREENS.put(17, TrafficListFragment.class);
        SCREENS.put(10, VideoListFragment.class);
        SCREENS.put(15, InfoFragment.class);
    }

    private static int typeAt(ListView list, int position) {
        MenuItem item = (MenuItem) list.getAdapter().getItem(position);
        // A position whose adapter item is null reads as type 0.
        return item == null ? 0 : item.getType();
    }

    @Test
    public void eachEntryOpensItsScreen() {
        MainActivity main = startApp();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        ListView list = main.findViewById(R.id.menu_list);
        int opened = 0;
        for (int position = 0; position < list.getCount(); position++) {
            Class<?> screen = SCREENS.get(typeAt(list, position));
            if (screen == null) continue;
            // With animation off the drawer is open at once, so the next assertion can check it
            // without running the looper.
            drawer.openDrawer(GravityCompat.START, false);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            // The clicked view is a fresh one from the adapter, as the list would bind it at that
            // position.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
            // Both conditions are needed: the fragment may be the content before it reaches the
            // resumed state.
            waitFor(screen.getSimpleName(), () -> screen.isInstance(content()) && content().isResumed());
            opened++;
        }
        // This compares a count of clicks, so an entry type appearing twice would count twice.
        assertEquals(SCREENS.size(), opened);
    }

    private static int positionOf(ListView list, int type) {
        // The search starts at position 1, so position 0 is never returned.
        for (int position = 1; position < list.getCount(); position++) {
            if (typeAt(list, position) == type) return position;
        }
        throw new AssertionError("no entry " + type);
    }

    /**
     * The badge is read from a newly bound row, so it reflects the adapter's current data rather
     * than a cached view. The result is a View visibility constant.
     */
    private static int badge(ListView list, int position) {
        return list.getAdapter().getView(position, null, list).findViewById(R.id.menuNewsContainer).getVisibility();
    }

    @Test
    public void aHighlightTagShowsItsBadgeUntilPressed() {
        // The default is set before startApp so the menu is built with it. The JSON is keyed by
        // the menu type "8", the earthquake entry in SCREENS, and its expiry is well ahead.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("app_menu_highlight_tags",
                "{\"8\":{\"expire_date\":\"31-12-2099\",\"creation_date\":1,\"show_count\":1}}"));
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.menu_list);
        int quakes = positionOf(list, 8);
        assertEquals(View.VISIBLE, badge(list, quakes));
        // Type 7 has no tag, so its badge stays hidden.
        assertEquals(View.GONE, badge(list, positionOf(list, 7)));

        list.performItemClick(list.getAdapter().getView(quakes, null, list), quakes, 0);
        waitForScreen(EarthquakeFragment.class);
        // Pressing the entry does not redraw the badge by itself; reloading the menu rebuilds the
        // rows from the updated state.
        FragmentsManager.getInstance().getActualMenuFragment().reloadMenu();
        assertEquals(View.GONE, badge(list, quakes));
    }
}
