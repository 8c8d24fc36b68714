/*
 * Opens sea, surf, snow and motorway places from the favourites list and checks their forecast
 * rows and refreshes, with the server up and down. It also follows the drill-down into days,
 * motorway sections and toll booths, and checks that the ephemeris entry refuses a snow place.
 * Favourites are written with DBUtils.putFavourites, and openFavourite finds the list position by
 * matching the same id and type as read back from DBUtils.getFavourites. Freshness is controlled
 * by aging the forecast files kept in AppConfiguration.DATA_PATH, so a pull-to-refresh goes to the
 * server again; request counts then show whether it did. Several checks reuse meteo, shownPage and
 * pressEphemerisEntry from ForecastDetailTest.
 */
package com.calterel.android.calterel;

import static com.calterel.android.calterel.ForecastDetailTest.meteo;
import static com.calterel.android.calterel.ForecastDetailTest.shownPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.calterel.android.calterel.fragment.FavouritesFragment;
import com.calterel.android.calterel.fragment.HighwayDetailForecastFragment;
import com.calterel.android.calterel.fragment.HighwayForecastFragment;
import com.calterel.android.calterel.fragment.HomeFragment;
import com.calterel.android.calterel.fragment.SeaSnowFragment;
import com.calterel.android.calterel.fragment.SnowDetailPagerFragment;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.DBUtils;

import com.calterel.android.calterel.config.AppConfiguration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.Map;

/** Sea, surf and snow places and motorways, opened from the favourites. */
public class PlaceForecastTest extends AppTestBase {

    /** The favourites list, then the row of that place. */
    private void openFavourite(MainActivity main, int id, int type) {
        // The favourites screen is reached through the active menu fragment. The index used for
        // the click comes from the stored favourites order, which must match the ListView's
        // positions for the right place to open.
        FragmentsManager.getInstance().getActualMenuFragment().showFavouritesList();
        waitForScreen(FavouritesFragment.class);
        List<Map<String, String>> favourites = DBUtils.getFavourites(app, false);
        // Ids and types are compared as strings, e.g. 5914 as "5914". Every row that matches both
        // is clicked; with no match, nothing is clicked.
        for (int i = 0; i < favourites.size(); i++) {
            if (favourites.get(i).get("id").equals(String.valueOf(id)) && favourites.get(i).get("type").equals(String.valueOf(type))) {
                ((ListView) main.findViewById(R.id.favourite_list)).performItemClick(null, i, 0);
            }
        }
    }

    /**
     * Waits until the content is the expected fragment class, has a view, and its header label
     * names the place. Checking the label keeps a previous place's fragment, still on screen, from
     * passing. Only then is that view's day list returned.
     */
    private static ListView loaded(MainActivity main, Class<?> screen, String place) {
        waitFor(place, () -> screen.isInstance(content()) && content().getView() != null
                && place.equals(text(content().getView(), R.id.home_header_location_label)));
        return content().getView().findViewById(R.id.home_days_list);
    }

    /**
     * Builds the row view through the adapter with no recycled view, so rows outside the screen
     * can be read too.
     */
    private static String row(ListView list, int position) {
        return text(list.getAdapter().getView(position, null, list), R.id.row_title);
    }

    /** Some time later: the forecast the app keeps for this place is older than its ten minutes. */
    private static void later(int id, int type) {
        // Kept files are named with the prefix calterel.<id>.<type>., e.g. calterel.5914.1. for id
        // 5914 type 1. Every such file is set 11 minutes into the past, one minute beyond the ten;
        // the assertion fails if the file system refuses the new time.
        for (File kept : new File(AppConfiguration.DATA_PATH).listFiles((dir, name) -> name.startsWith("calterel." + id + "." + type + "."))) {
            assertTrue(kept.setLastModified(System.currentTimeMillis() - 11 * 60 * 1000));
        }
    }

    private static void pullToRefresh(MainActivity main) {
        // setRefreshing(true) comes first so the wait below has a state to see cleared. The
        // listener is read from the private mListener field and called directly, with no swipe
        // gesture.
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        waitFor("the refresh", () -> !swipe.isRefreshing());
    }

    @Test
    public void seaSurfAndSnowPlacesShowTheirRowsRefreshAndOpenTheirDays() {
        MainActivity main = startApp();
        DBUtils.putFavourites(5914, app, false, 1);
        DBUtils.putFavourites(301, app, false, 3);
        DBUtils.putFavourites(3481, app, false, 4);

        openFavourite(main, 5914, 1);
        ListView sea = loaded(main, SeaSnowFragment.class, "Fiumicino");
        // Three place rows come before five day rows. The surf and snow counts below follow the
        // same split, and position 3 + 2 later lands on day index 2.
        assertEquals(3 + 5, sea.getCount());
        assertEquals(app.getString(R.string.sea_wind), row(sea, 0));
        assertEquals(app.getString(R.string.sea_temp_water), row(sea, 2));
        // The forecast held by the app has the favourite's type, 1.
        assertEquals("1", meteo().getLocalita().get("type"));
        later(5914, 1);
        pullToRefresh(main);
        assertEquals(View.VISIBLE, sea.getVisibility());
        // Two requests for this place: the first load, and the refresh after the kept file aged
        // past ten minutes.
        assertEquals(2, requests("situationAndForecast&type=1&id=5914&"));

        openFavourite(main, 301, 3);
        ListView rows = loaded(main, SeaSnowFragment.class, "Fregene");
        // Surf adds a fourth row before the days, found at index 3.
        assertEquals(4 + 5, rows.getCount());
        assertEquals(app.getString(R.string.sea_surf), row(rows, 3));

        openFavourite(main, 3481, 4);
        rows = loaded(main, SeaSnowFragment.class, "Livigno");
        assertEquals(3 + 5, rows.getCount());
        assertEquals(app.getString(R.string.snow_snow), row(rows, 0));
        // The third snow row shows the update field of the snow data.
        assertEquals(meteo().getNeve().get("update"), row(rows, 2));
        // Position 3 + 2 skips the three snow rows and opens day index 2, which the day pager then
        // shows as its current item.
        rows.performItemClick(null, 3 + 2, 0);
        waitForScreen(SnowDetailPagerFragment.class);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.day_pager)).getCurrentItem());
        waitFor("the day's rows", () -> shownPage(main) != null);
        // The page lists one row for each entry of that day's forecast.
        assertEquals(meteo().getForecast().get(2).size(), shownPage(main).getCount());
    }

    @Test
    public void aMotorwayOpensItsSectionsASectionItsTollsAndATollItsHome() {
        MainActivity main = startApp();
        DBUtils.putFavourites(1, app, false, 5);
        openFavourite(main, 1, 5);
        ListView sections = loaded(main, HighwayForecastFragment.class, "Milano-Napoli");
        assertEquals(3, sections.getCount());
        assertEquals("Firenze-Roma", text(sections.getAdapter().getView(1, null, sections), R.id.day_label));

        sections.performItemClick(null, 1, 0);
        // The tolls ListView can exist before its adapter is set, so the wait checks both.
        waitFor("the section", () -> content() instanceof HighwayDetailForecastFragment && main.findViewById(R.id.tolls_list) != null
                && ((ListView) main.findViewById(R.id.tolls_list)).getAdapter() != null);
        assertEquals("Firenze-Roma", main.getSupportActionBar().getTitle());
        assertEquals("A1", text(content().getView(), R.id.highway_header_code));
        // Each of the five day tiles, found through getIdentifier by the names f_day_0 to f_day_4,
        // must show some weather text.
        for (int day = 0; day < 5; day++) {
            assertTrue(text(main.findViewById(app.getResources().getIdentifier("f_day_" + day, "id", app.getPackageName())), R.id.w_text).length() > 0);
        }
        // a day tile opens that day's hourly rows of the section
        main.findViewById(R.id.f_day_1).performClick();
        waitForScreen(com.calterel.android.calterel.fragment.DayDetailPagerFragment.class);
        // The section's day detail shows eight hourly rows.
        waitFor("the section's hours", () -> shownPage(main) != null && shownPage(main).getCount() == 8);
        main.onBackPressed();
        // After back the section is rebuilt, so the tolls list is waited for again and looked up
        // afresh.
        waitFor("the section again", () -> content() instanceof HighwayDetailForecastFragment && main.findViewById(R.id.tolls_list) != null
                && ((ListView) main.findViewById(R.id.tolls_list)).getAdapter() != null);
        ListView tolls = main.findViewById(R.id.tolls_list);
        assertEquals("Roma Nord", text(tolls.getAdapter().getView(2, null, tolls), R.id.row_title));

        tolls.performItemClick(null, 2, 0);
        // Waiting on lid 706 keeps an earlier home forecast from passing. The toll booth's home
        // then has type 7 and keeps the motorway code in its header.
        waitFor("the toll booth's home", () -> content() instanceof HomeFragment && "706".equals(meteo().getLocalita().get("lid")));
        loaded(main, HomeFragment.class, "Roma Nord");
        assertEquals("7", meteo().getLocalita().get("type"));
        assertEquals("A1", text(content().getView(), R.id.highway_header_code));
    }

    @Test
    public void aRefreshWithTheServerDownShowsTheKeptForecastAndTheStarOpensTheFavourites() {
        MainActivity main = startApp();
        DBUtils.putFavourites(5914, app, false, 1);
        openFavourite(main, 5914, 1);
        ListView rows = loaded(main, SeaSnowFragment.class, "Fiumicino");
        // With the server stopped and the kept file aged, the refresh fails. The eight rows stay,
        // and only the first load's request is counted.
        server.stop();
        later(5914, 1);
        pullToRefresh(main);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(8, rows.getCount());
        assertEquals(1, requests("situationAndForecast&type=1&id=5914&"));
        assertEquals("Fiumicino", text(content().getView(), R.id.home_header_location_label));

        // The star opens the favourites, which hold one more entry than this test added.
        main.findViewById(R.id.action_favourite).performClick();
        waitForScreen(FavouritesFragment.class);
        assertEquals(2, DBUtils.getFavourites(app, false).size());
        assertTrue(main.findViewById(R.id.favourite_list).isShown());
    }

    @Test
    public void theEphemerisEntryNeedsACityForecast() {
        MainActivity main = startApp();
        DBUtils.putFavourites(3481, app, false, 4);
        openFavourite(main, 3481, 4);
        loaded(main, SeaSnowFragment.class, "Livigno");
        // On a snow place the ephemeris entry only shows the error toast, and no child fragment is
        // added under the menu fragment.
        ForecastDetailTest.pressEphemerisEntry(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.effemeridi_error), ShadowToast.getTextOfLatestToast());
        assertTrue(FragmentsManager.getInstance().getActualMenuFragment().getChildFragmentManager().getFragments().isEmpty());
    }
}
