/*
 * Checks the place detail that the home's drawer action slides in from the right. The first test
 * checks that its labels show the current place and its sun and moon data, that a small radar
 * fetches tiles, and that each of four buttons opens its own screen with the drawer closed. The
 * second turns the interactive radar off through remote config before start. It then checks that
 * the detail holds no map fragment and never requests the map list.
 */
package com.calterel.android.calterel.fragment;

import static org.junit.Assert.*;

import android.view.View;

import androidx.core.view.GravityCompat;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;

import org.junit.Test;

public class LocationDetailFragmentTest extends MapsTestBase {

    @Test
    public void drawerActionShowsThePlaceAndItsButtonsOpenItsScreens() {
        MainActivity main = startApp();
        View detail = openPlaceDetail(main);
        assertEquals("Roma", text(detail, R.id.location_label));
        assertTrue(text(detail, R.id.location_info_label).startsWith("RM, Lazio, Italia\nCAP 00100"));
        // Two clock times joined by a slash, such as 06:12 / 18:47; only the two-digit shape is
        // checked, not the values.
        assertTrue(text(detail, R.id.sun_label).matches("\\d\\d:\\d\\d / \\d\\d:\\d\\d"));
        assertFalse(text(detail, R.id.moon_phase_label).isEmpty());
        // the small radar runs while the drawer is open
        waitFor("radar tiles", () -> server.requests().stream().anyMatch(r -> r.startsWith("GET /v2/radar/")));

        Class<?>[] screens = {ReportsListFragment.class, WebcamsListFragment.class, AirQualityFragment.class, InteractiveRadarMapFragment.class};
        int[] buttons = {R.id.report_button, R.id.webcam_button, R.id.air_quality_button, R.id.interactiveMapTouch};
        for (int i = 0; i < buttons.length; i++) {
            // Once a button has replaced home, back returns there and the drawer is opened again,
            // so a fresh detail view is used for the next button.
            if (i > 0) {
                main.onBackPressed();
                waitForScreen(HomeFragment.class);
                detail = openPlaceDetail(main);
            }
            detail.findViewById(buttons[i]).performClick();
            Class<?> screen = screens[i];
            waitFor(screen.getSimpleName(), () -> screen.isInstance(content()));
            assertFalse(main.getDrawerLayout().isDrawerOpen(GravityCompat.END));
        }
    }

    @Test
    public void withoutTheInteractiveRadarTheDetailHasNoMap() {
        remoteConfig("interactive_radar_enabled", "false");
        MainActivity main = startApp();
        View detail = openPlaceDetail(main);
        assertEquals(View.GONE, detail.findViewById(R.id.containerInteractiveRadar).getVisibility());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.right_drawer).getChildFragmentManager().getFragments().isEmpty());
        assertFalse(server.requests().contains("GET /api/maps.json"));
    }
}
