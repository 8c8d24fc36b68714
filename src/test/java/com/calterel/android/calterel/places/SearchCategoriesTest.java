/*
 * Drives the category search the way a user would. Each test opens the drawer's search entry, taps
 * rows by the value one key holds in the row's map, and checks which screen each tap leads to. A
 * chain ends in HomeFragment or SeaSnowFragment, whose arguments assertOpened checks for a place
 * id and type. The snow and highway chains end in their own screens, where only the screen class
 * is checked.
 */
package com.calterel.android.calterel.places;

import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.fragment.HighwayForecastFragment;
import com.calterel.android.calterel.fragment.HomeFragment;
import com.calterel.android.calterel.fragment.SeaSnowFragment;
import com.calterel.android.calterel.fragment.SnowFragment;
import com.calterel.android.calterel.fragment.search.SearchFragment;
import com.calterel.android.calterel.fragment.search.SearchHighwayFragment;
import com.calterel.android.calterel.fragment.search.SearchItalyCitiesFragment;
import com.calterel.android.calterel.fragment.search.SearchItalyFragment;
import com.calterel.android.calterel.fragment.search.SearchWorldFragment;
import com.calterel.android.calterel.fragment.search.SearchWorldStatesFragment;

import org.junit.Test;

/** Search by category, from the drawer's Search. */
public class SearchCategoriesTest extends PlacesTestBase {

    /** Taps a row of the list on screen and waits for the next screen. */
    private static void tap(String key, String text, Class<? extends Fragment> next) {
        // tapRow clicks the first row whose map holds text under key, and fails with an
        // AssertionError naming text when no row does. The wait comes afterwards so that the
        // following tap reads the menu_list of the new screen and not the one just left.
        tapRow(content().getView().findViewById(R.id.menu_list), key, text);
        waitForScreen(next);
    }

    @Test
    public void italyAndWorldLeadToATown() {
        MainActivity main = startApp();
        openEntry(main, 3, SearchFragment.class);
        // Each list names its rows under its own key: the category menu under title, regions,
        // provinces and states under nome, and towns under citta.
        tap("title", "Italia", SearchItalyFragment.class);
        // A region leads to SearchItalyFragment again, the same class that listed the regions; a
        // province then leads to the cities list.
        tap("nome", "Lazio", SearchItalyFragment.class);
        tap("nome", "Latina", SearchItalyCitiesFragment.class);
        // The last row is tapped with tapRow, not tap, because assertOpened waits for HomeFragment
        // itself and then checks that its arguments carry this place id and type.
        tapRow(content().getView().findViewById(R.id.menu_list), "citta", "Sabaudia");
        assertOpened(HomeFragment.class, 5927, 0);
        home(main, "Sabaudia");

        // Opening the search entry again starts a second chain from the category menu in the same
        // app run, this time through the world list.
        openEntry(main, 3, SearchFragment.class);
        tap("title", "Mondo", SearchWorldFragment.class);
        tap("nome", "Europa", SearchWorldStatesFragment.class);
        // As with Italy, a state leads to the same fragment class as the continent did.
        tap("nome", "Francia", SearchWorldStatesFragment.class);
        tapRow(content().getView().findViewById(R.id.menu_list), "citta", "Parigi");
        assertOpened(HomeFragment.class, 9101, 0);
        home(main, "Parigi");
    }

    @Test
    public void seaLeadsToSeasBeachesAndSurfSpots() {
        MainActivity main = startApp();
        openEntry(main, 3, SearchFragment.class);
        // The sea category lists states first. Italy then opens the region screen, while Spain
        // below stays on the states class and lists its beaches under citta.
        tap("title", "Mari e spiagge", SearchWorldStatesFragment.class);
        tap("nome", "Italia", SearchItalyFragment.class);
        // the seas are places of their own among the regions
        tapRow(content().getView().findViewById(R.id.menu_list), "nome", "Mar Ligure");
        // A sea and a beach open SeaSnowFragment rather than HomeFragment, each with its own type
        // argument.
        assertOpened(SeaSnowFragment.class, 201, 2);

        openEntry(main, 3, SearchFragment.class);
        tap("title", "Mari e spiagge", SearchWorldStatesFragment.class);
        tap("nome", "Spagna", SearchWorldStatesFragment.class);
        tapRow(content().getView().findViewById(R.id.menu_list), "citta", "Barceloneta");
        assertOpened(SeaSnowFragment.class, 304, 3);
    }

    @Test
    public void snowAndRoadsOpenTheirScreens() {
        MainActivity main = startApp();
        openEntry(main, 3, SearchFragment.class);
        // Snow opens its screen straight from the category menu, so the chain ends there. The
        // highway category lists its roads under the key sigla.
        tap("title", "Neve", SnowFragment.class);
        openEntry(main, 3, SearchFragment.class);
        tap("title", "Autostrade", SearchHighwayFragment.class);
        tapRow(content().getView().findViewById(R.id.menu_list), "sigla", "A24");
        // The highway forecast screen is only waited for; unlike the place screens, its arguments
        // are not checked.
        waitForScreen(HighwayForecastFragment.class);
    }
}
