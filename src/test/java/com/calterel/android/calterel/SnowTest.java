/*
 * Walks the snow section: regions, a region's resorts with a text filter, highlighted resorts in a
 * pager, a search overlay, a region without resorts and an unreachable ski service. Resorts come
 * from the ski_info_resorts_map remote-config entry, so tests set it before opening the screen. A
 * chosen resort opens the home forecast of its lid. waitForForecastOf checks that lid both in the
 * fragment's arguments and in the forecast FragmentsManager holds.
 */
package com.calterel.android.calterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calterel.android.calterel.fragment.HomeFragment;
import com.calterel.android.calterel.fragment.SnowFragment;
import com.calterel.android.calterel.fragment.SnowLocalityFragment;
import com.calterel.android.calterel.manager.FragmentsManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Snow/ski browser. */
public class SnowTest extends AppTestBase {

    /**
     * Each test sets it first; openSnow and openLombardy read it.
     */
    private MainActivity main;

    private static View row(RecyclerView list, int position) {
        // Scrolling first gives the target row a view holder, and idling lets the layout run
        // before the lookup.
        list.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The forecast of this place on screen, loaded. */
    private void waitForForecastOf(int lid) {
        // Both the fragment argument and the loaded data must name the lid, so a home still
        // showing an earlier place does not pass.
        waitFor("the forecast of " + lid, () -> content() instanceof HomeFragment && content().getArguments().getInt("lid") == lid
                && String.valueOf(lid).equals(FragmentsManager.getInstance().getCurrentMeteoInfo().getLocalita().get("lid")));
    }

    private RecyclerView openSnow() {
        openEntry(main, 9, SnowFragment.class);
        return main.findViewById(R.id.regionsRecyclerView);
    }

    /** Two Lombardy resorts (Livigno and, moved there, Madonna di Campiglio). */
    private void twoResortsInLombardy() {
        // Keys are lids and the id fields are resort ids, and the request check later looks for
        // 401 and 404. Courmayeur is in VDA, so Lombardy lists two resorts.
        remoteConfig("ski_info_resorts_map", "{\"3481\":{\"id\":401,\"name\":\"Livigno\",\"province\":\"SO\",\"region\":\"LOM\"},"
                + "\"2256\":{\"id\":404,\"name\":\"Madonna di Campiglio\",\"province\":\"\",\"region\":\"LOM\"},"
                + "\"118\":{\"id\":403,\"name\":\"Courmayeur\",\"province\":\"AO\",\"region\":\"VDA\"}}");
    }

    private RecyclerView openLombardy() {
        RecyclerView regions = openSnow();
        assertEquals("Lombardia", text(row(regions, 0), R.id.regionName));
        row(regions, 0).performClick();
        // The resort list counts as ready once the progress bar is no longer shown.
        waitFor("the Lombardy resorts", () -> content() instanceof SnowLocalityFragment
                && main.findViewById(R.id.progressBar) != null && !main.findViewById(R.id.progressBar).isShown());
        return main.findViewById(R.id.recyclerView);
    }

    @Test
    public void regionsResortsFilterAndForecast() {
        main = startApp();
        twoResortsInLombardy();
        RecyclerView resorts = openLombardy();
        // One combinedreport request names both Lombardy resort ids.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("combinedreport") && r.contains("resortId=401") && r.contains("resortId=404")));
        assertEquals(2, resorts.getAdapter().getItemCount());
        // A province is shown in parentheses; the empty one of Madonna di Campiglio shows the name
        // alone.
        assertEquals("Livigno (SO)", text(row(resorts, 0), R.id.locality));
        assertEquals("Madonna di Campiglio", text(row(resorts, 1), R.id.locality));
        assertTrue(text(row(resorts, 0), R.id.opens).endsWith("di 31"));

        ((EditText) main.findViewById(R.id.localitySearchName)).setText("CAMPI");
        // The filter ignores case: CAMPI matches Campiglio and leaves one row.
        waitFor("the filtered list", () -> resorts.getAdapter().getItemCount() == 1);
        assertEquals("Madonna di Campiglio", text(row(resorts, 0), R.id.locality));

        row(resorts, 0).performClick();
        waitForForecastOf(2256);
    }

    @Test
    public void highlightedLiftsOpenTheirPages() {
        main = startApp();
        openSnow();
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertTrue(main.findViewById(R.id.highlightedLiftsListView).isShown());
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("Livigno", text(pager, R.id.highlighted_lifts_name));
        // the default entry links inside the app: the resort's forecast
        pager.findViewById(R.id.container).performClick();
        waitForForecastOf(3481);

        // With two highlights the snow screen's pager has two pages. A region's own pager keeps
        // only the highlights of its region.
        remoteConfig("ski_info_highlight_resorts", "[{\"lid\":3481,\"region\":\"LOM\",\"name\":\"Livigno\",\"click_url\":\"" + server.baseUrl() + "/skiinfo/401\"},"
                + "{\"lid\":118,\"region\":\"VDA\",\"name\":\"Courmayeur\",\"click_url\":\"" + server.baseUrl() + "/skiinfo/403\"}]");
        RecyclerView regions = openSnow();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());
        // a region shows only its own
        row(regions, 2).performClick();
        // This resort has a click_url, so its page starts an ACTION_VIEW intent instead of opening
        // a forecast.
        waitFor("the Aosta Valley resorts", () -> content() instanceof SnowLocalityFragment && content().getView() != null
                && !content().getView().findViewById(R.id.progressBar).isShown());
        ViewPager regionPager = content().getView().findViewById(R.id.viewPager);
        assertEquals(1, regionPager.getAdapter().getCount());
        assertEquals("Courmayeur", text(regionPager, R.id.highlighted_lifts_name));
        regionPager.findViewById(R.id.container).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(server.baseUrl() + "/skiinfo/403", web.getDataString());
    }

    @Test
    public void skiSearchOverlayOpensAResort() {
        main = startApp();
        openSnow();
        main.findViewById(R.id.localitySearchName).performClick();
        waitFor("the ski search", () -> main.findViewById(R.id.search_snow_view_container).isShown()
                && main.findViewById(R.id.search_list) != null);
        ((EditText) main.findViewById(R.id.search_field)).setText("cour");
        // The query cour matches only Courmayeur.
        RecyclerView results = main.findViewById(R.id.search_list);
        waitFor("the matches", () -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1);
        row(results, 0).performClick();
        waitForForecastOf(118);
        // Choosing a result also hides the overlay.
        assertFalse(main.findViewById(R.id.search_snow_view_container).isShown());
    }

    @Test
    public void aRegionWithoutResortsStaysOnTheRegions() {
        main = startApp();
        // Only Livigno is in the map, so region row 1 has no resorts: a toast appears and
        // SnowFragment stays.
        remoteConfig("ski_info_resorts_map", "{\"3481\":{\"id\":401,\"name\":\"Livigno\",\"province\":\"SO\",\"region\":\"LOM\"}}");
        RecyclerView regions = openSnow();
        row(regions, 1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.skiinfo_no_locality_message), ShadowToast.getTextOfLatestToast());
        assertTrue(content() instanceof SnowFragment);
    }

    @Test
    public void anUnreachableSkiServiceShowsItsMessage() {
        main = startApp();
        // With the server stopped the resort list never gets an adapter, and the toast's error
        // text names the loopback address 127.0.0.1.
        server.stop();
        RecyclerView resorts = openLombardy();
        assertNull(resorts.getAdapter());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
    }
}
