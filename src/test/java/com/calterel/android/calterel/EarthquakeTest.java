/*
 * Tests the earthquake screen against the test server. The app starts at Rome, the drawer entry of
 * menu type 8 opens the list, and each test checks the requests the server logged and what the
 * screen shows. One test narrows the list by magnitude and follows a quake to its news page and to
 * a place's forecast. Another toggles push notifications on the info screen and reads the device's
 * topics back from the server. The last stops the server and checks that a failed filter keeps the
 * earlier list.
 */
package com.calterel.android.calterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.calterel.android.calterel.fragment.EarthquakeFragment;
import com.calterel.android.calterel.fragment.EarthquakeInfoFragment;
import com.calterel.android.calterel.fragment.HomeFragment;

import org.junit.Test;

/** Earthquakes above a magnitude, the earthquake push toggle. */
public class EarthquakeTest extends AppTestBase {

    @Test
    public void listsTheQuakesAboveTheMagnitudeAndOpensTheNearestPlace() {
        MainActivity main = startApp();
        openEntry(main, 8, EarthquakeFragment.class);
        RecyclerView list = main.findViewById(R.id.eart_recycler_view);
        // The first load asks with magmin=0, and the list must hold six rows before the asserts
        // run.
        waitFor("the quakes", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        assertTrue(asked("method=terremoti") && asked("magmin=0"));

        main.findViewById(R.id.eart_four_magnitudo).performClick();
        waitFor("the strong quakes", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 2);
        assertTrue(asked("magmin=4"));
        // Position 1 is the second of the two strong quakes; findViewHolderForAdapterPosition
        // returns null unless that row is laid out, so both rows must fit on screen.
        View quake = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Rocca di Cambio (AQ)", text(quake, R.id.eart_item_loc_name));
        assertEquals("Profondità: 22 km", text(quake, R.id.eart_item_sub_profondita));
        assertEquals(View.VISIBLE, quake.findViewById(R.id.eart_item_sub_icon_distance).getVisibility());

        quake.findViewById(R.id.eart_item_sub_container).performClick();
        // The detail activity gets the quake's page on the test server as an extra, built from the
        // server's base URL and the quake id.
        assertEquals(server.baseUrl() + "/terremoto?id=6", nextStarted(NewsDetailActivity.class).getStringExtra(NewsDetailActivity.TERREMOTO_URL));
        quake.findViewById(R.id.eart_item_sub_icon_weather).performClick();
        // The weather icon replaces the content with a home screen, whose place id 1346 shows up
        // both in a request and in the fragment's arguments.
        waitFor("the nearest place's forecast", () -> content() instanceof HomeFragment && asked("id=1346"));
        assertEquals(1346, content().getArguments().getInt("lid"));
    }

    @Test
    public void theInfoToggleLeavesAndJoinsTheEarthquakeTopic() {
        MainActivity main = startApp();
        openEntry(main, 8, EarthquakeFragment.class);
        shadowOf(main).clickMenuItem(R.id.menu_item_info);
        waitForScreen(EarthquakeInfoFragment.class);
        Switch toggle = main.findViewById(R.id.eart_info_switch_notifiche);
        assertTrue(toggle.isChecked());
        // The switch starts on, but the subscription is made asynchronously, so the test waits
        // until the server's topic list holds it before toggling.
        waitFor("the subscription", () -> topics().contains("\"terremoto\""));

        toggle.performClick();
        // Leaving must go out as a DELETE and drop only this topic: the general topic must stay.
        waitFor("the topic left", () -> asked("DELETE /subscriber/") && !topics().contains("\"terremoto\""));
        assertTrue(topics().contains("\"generale\""));
        toggle.performClick();
        waitFor("the topic joined again", () -> topics().contains("\"terremoto\""));
    }

    @Test
    public void aFilterThatFailsKeepsTheQuakesShown() {
        MainActivity main = startApp();
        openEntry(main, 8, EarthquakeFragment.class);
        RecyclerView list = main.findViewById(R.id.eart_recycler_view);
        waitFor("the quakes", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        // With the server stopped, the filter request fails; the progress view going back to GONE
        // marks that the failure was handled.
        server.stop();
        main.findViewById(R.id.eart_two_magnitudo).performClick();
        waitFor("the failed answer", () -> main.findViewById(R.id.eart_progress).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(6, list.getAdapter().getItemCount());
    }
}
