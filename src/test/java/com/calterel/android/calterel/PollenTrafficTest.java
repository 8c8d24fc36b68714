/*
 * Checks two screens opened from menu entries. The pollen WebView loads a remote-config URL with a
 * theme parameter and hides its spinner once the page finishes. In the motorway traffic list, the
 * A1 row leads to a list of its events. Rows of both traffic lists are read as string maps from
 * their adapters.
 */
package com.calterel.android.calterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.calterel.android.calterel.fragment.PolliniFragment;
import com.calterel.android.calterel.fragment.TrafficDetailFragment;
import com.calterel.android.calterel.fragment.TrafficListFragment;
import com.calterel.android.calterel.manager.FirebaseRemoteConfigManager;

import org.junit.Test;

import java.util.Map;

/** The pollen page, motorway traffic. */
public class PollenTrafficTest extends AppTestBase {

    @Test
    public void pollenOpensItsPage() {
        MainActivity main = startApp();
        openEntry(main, 16, PolliniFragment.class);
        String url = FirebaseRemoteConfigManager.getInstance().getPolliniUrl();
        // The URL must not be empty; otherwise the loaded-URL check would compare only the theme
        // suffix.
        assertFalse(url.isEmpty());
        WebView page = main.findViewById(R.id.webview);
        assertEquals(url + "?theme=dark", shadowOf(page).getLastLoadedUrl());
        // onPageFinished is called by hand because Robolectric's WebView loads nothing. It is this
        // call that hides the progress view.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertEquals(View.GONE, main.findViewById(R.id.progress_view).getVisibility());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> rowAt(ListView list, int position) {
        return (Map<String, String>) list.getAdapter().getItem(position);
    }

    @Test
    public void trafficListsTheMotorwaysAndOneShowsItsEvents() {
        MainActivity main = startApp();
        openEntry(main, 17, TrafficListFragment.class);
        ListView motorways = main.findViewById(R.id.traffic_list);
        int a1 = 0;
        while (!"A1".equals(rowAt(motorways, a1).get("sigla"))) a1++;
        // The scan stops at the first row whose sigla is A1. With no such row, the index runs past
        // the end of the adapter.
        motorways.performItemClick(null, a1, 0);

        waitForScreen(TrafficDetailFragment.class);
        // The detail screen reuses the traffic_list id, so the lookup comes after waitForScreen.
        ListView events = main.findViewById(R.id.traffic_list);
        waitFor("the events", () -> events.getAdapter() != null);
        assertTrue(asked("sigla=A1"));
        assertEquals("A1", main.getSupportActionBar().getTitle());
        assertEquals(3, events.getCount());
        assertEquals("A1 km 512 Orte - Magliano Sabina", rowAt(events, 0).get("title"));
        // The image field holds a drawable resource id written as a string.
        assertEquals(String.valueOf(R.drawable.traffic_incidente), rowAt(events, 0).get("image"));
    }
}
