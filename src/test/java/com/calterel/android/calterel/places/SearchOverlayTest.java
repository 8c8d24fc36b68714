/*
 * Tests the search overlay that the toolbar search action shows over a content screen. find types
 * a name, waits for the cursor-backed results and taps the first one. Opened over the places list,
 * the overlay shows the chosen place and then closes. Opened from the search screen that the
 * favourites add action led to, the same choice is also stored as a favourite.
 */
package com.calterel.android.calterel.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.fragment.FavouritesFragment;
import com.calterel.android.calterel.fragment.HomeFragment;
import com.calterel.android.calterel.fragment.LocationsListFragment;
import com.calterel.android.calterel.fragment.search.SearchFragment;
import com.calterel.android.calterel.model.DBUtils;

import org.junit.Test;

/** Search overlay over the content screens. */
public class SearchOverlayTest extends PlacesTestBase {

    /** Types a name in the open overlay and taps the first place found. */
    private static void find(MainActivity main, String name) {
        ((EditText) main.findViewById(R.id.search_field)).setText(name);
        ListView results = main.findViewById(R.id.results_list);
        // The list only counts as ready once its adapter is a SimpleCursorAdapter with at least
        // one row. This keeps the tap off an empty list or an adapter of another kind.
        waitFor("the places found", () -> results.getAdapter() instanceof SimpleCursorAdapter && results.getAdapter().getCount() > 0);
        // The first result is taken whatever its name, so the typed prefix must bring the wanted
        // place up first.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
    }

    @Test
    public void findsAPlaceAndOpensIt() {
        MainActivity main = startApp();
        openEntry(main, 4, LocationsListFragment.class);
        action(main, R.id.action_search);
        assertEquals(View.VISIBLE, main.findViewById(R.id.search_view_container).getVisibility());
        find(main, "Nap");
        assertOpened(HomeFragment.class, 4403, 0);
        home(main, "Napoli");
        assertEquals(View.GONE, main.findViewById(R.id.search_view_container).getVisibility());
        // Opening a place from the plain overlay leaves the favourites as they were.
        assertFalse(DBUtils.isFavourites(app, 4403, 0));
    }

    @Test
    public void searchStartedToAddAFavouriteAddsThePlace() {
        MainActivity main = startApp();
        openEntry(main, 2, FavouritesFragment.class);
        action(main, R.id.action_plus);
        waitForScreen(SearchFragment.class);
        // The overlay is opened over the search screen that the add action led to, and that origin
        // is what makes the pick add a favourite.
        action(main, R.id.action_search);
        find(main, "Nap");
        assertOpened(HomeFragment.class, 4403, 0);
        assertTrue(DBUtils.isFavourites(app, 4403, 0));
    }
}
