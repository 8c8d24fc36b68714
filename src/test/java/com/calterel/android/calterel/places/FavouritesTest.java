/*
 * Drives the favourites screen with two favourites added through DBUtils beside the one already
 * there. showsConditions builds a row and looks for a visible temperature with a degree sign.
 * longPress opens a row's menu and picks an item by position. favourites reads the stored list,
 * and its flag selects the default one. The tests check that the conditions load, that a city and
 * a beach open their own screens, how choices from the menu change the list, and that the only
 * favourite stays.
 */
package com.calterel.android.calterel.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.fragment.FavouritesFragment;
import com.calterel.android.calterel.fragment.HomeFragment;
import com.calterel.android.calterel.fragment.SeaSnowFragment;
import com.calterel.android.calterel.model.DBUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

/** Favourites list. */
public class FavouritesTest extends PlacesTestBase {

    private static boolean showsConditions(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        TextView temperature = view.findViewById(R.id.fav_temp_label);
        // The degree sign shows that the conditions have arrived, not just that the label is
        // visible.
        return temperature.getVisibility() == View.VISIBLE && temperature.getText().toString().contains("\u00b0");
    }

    private static void longPress(ListView list, int row, int choice) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, 0);
        // Items are picked by their position in the dialog list, so reordering the menu changes
        // what these tests press.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
    }

    private List<Map<String, String>> favourites(boolean predefined) {
        return DBUtils.getFavourites(app, predefined);
    }

    @Test
    public void listShowsConditionsOpensAndChanges() {
        MainActivity main = startApp();
        // The last argument matches the type that assertOpened checks later: 0 opens home and 1
        // opens the sea and snow screen.
        DBUtils.putFavourites(3406, app, false, 0);
        DBUtils.putFavourites(4460, app, false, 1);
        openEntry(main, 2, FavouritesFragment.class);
        ListView list = main.findViewById(R.id.favourite_list);
        assertEquals("Milano", ((Map<?, ?>) favourites(false).get(0)).get("citta"));
        // Three rows: the favourite present at start plus the two just added.
        waitFor("the conditions of each favourite", () -> showsConditions(list, 0) && showsConditions(list, 1) && showsConditions(list, 2));
        assertTrue(asked("method=situation&"));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertOpened(HomeFragment.class, 3406, 0);
        home(main, "Milano");

        openEntry(main, 2, FavouritesFragment.class);
        ListView again = main.findViewById(R.id.favourite_list);
        again.performItemClick(again.getAdapter().getView(2, null, again), 2, 0);
        assertOpened(SeaSnowFragment.class, 4460, 1);

        openEntry(main, 2, FavouritesFragment.class);
        ListView last = main.findViewById(R.id.favourite_list);
        // deleting the beach, which is not the default, leaves the default (Roma) where it is
        longPress(last, 2, 0);
        assertEquals(2, favourites(false).size());
        assertEquals("5913", favourites(true).get(0).get("id"));
        longPress(last, 0, 0);
        assertEquals("3406", favourites(true).get(0).get("id"));
    }

    @Test
    public void theOnlyFavouriteIsNotDeleted() {
        MainActivity main = startApp();
        openEntry(main, 2, FavouritesFragment.class);
        ListView list = main.findViewById(R.id.favourite_list);
        longPress(list, 0, 1);
        // The dialog still showing and the unchanged count show that the choice was refused for
        // the only favourite.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(1, favourites(false).size());
    }
}
