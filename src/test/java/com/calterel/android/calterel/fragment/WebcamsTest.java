/*
 * Checks the place's webcams. openSecondWebcam opens the list from the place detail, expects two
 * entries and taps the second, which lands on a pager. One test checks that the pager starts on
 * that index, that each page sets the action bar title, and that the picture is fetched. The other
 * checks that refresh fetches the picture again and that going back leaves no detail pages behind.
 */
package com.calterel.android.calterel.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;

import org.junit.Test;

import java.util.Collections;

public class WebcamsTest extends MapsTestBase {

    /** The pager of the place's webcams, open on the second one (Monte Mario, Roma). */
    private static ViewPager openSecondWebcam(MainActivity main) {
        openPlaceDetail(main).findViewById(R.id.webcam_button).performClick();
        waitForScreen(WebcamsListFragment.class);
        ListView list = main.findViewById(R.id.webcams_list);
        waitFor("the list", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        waitForScreen(WebcamDetailPagerFragment.class);
        return main.findViewById(R.id.webcams_pager);
    }

    @Test
    public void webcamsOfThePlaceListAndOneOpensInThePager() {
        MainActivity main = startApp();
        ViewPager pager = openSecondWebcam(main);
        // The tapped list position becomes the pager's current item.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Monte Mario", main.getSupportActionBar().getTitle().toString());
        waitFor("its picture", () -> server.requests().contains("GET /img/webcam/5913/2.png"));

        pager.setCurrentItem(0);
        assertEquals("Colosseo", main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void refreshDownloadsThePictureAgain() {
        MainActivity main = startApp();
        openSecondWebcam(main);
        String picture = "GET /img/webcam/5913/2.png";
        waitFor("its picture", () -> server.requests().contains(picture));
        // Occurrences are counted, not just checked, because the picture is already in the log
        // before the refresh.
        int before = Collections.frequency(server.requests(), picture);
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        waitFor("its picture again", () -> Collections.frequency(server.requests(), picture) > before);

        // back to the list: the pages go with the pager
        main.onBackPressed();
        waitForScreen(WebcamsListFragment.class);
        // Searches the activity's own fragment list for any webcam detail page left behind.
        assertFalse(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof WebcamsDetailFragment));
    }
}
