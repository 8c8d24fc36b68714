package com.calterel.android.calterel.places;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.fragment.HomeFragment;
import com.calterel.android.calterel.fragment.LocationsListFragment;

import org.junit.Test;

import java.util.Arrays;

/** Nearby places. */
public class PositionTest extends PlacesTestBase {

    @Test
    public void listsTheNearestPlacesOfTheFix() {
        MainActivity main = startApp();
        openEntry(main, 4, LocationsListFragment.class);
        ListView list = main.findViewById(R.id.locations_list);
        waitFor("the places near Rome", () -> list.getAdapter() != null);
        // nearest first; the sea areas of the bundled database are no places to list
        assertEquals(Arrays.asList("Roma", "Fiumicino", "Latina", "Sabaudia", "L'Aquila"),
                texts(list, R.id.location_item_title).subList(0, 5));
        // the phone moves to Milan: a refresh lists the places around the new fix
        locateAt(45.46, 9.19);
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        waitFor("the places near Milan", () -> "Milano".equals(texts(list, R.id.location_item_title).get(0)));
        tapRow(list, "nome", "Milano");
        assertOpened(HomeFragment.class, 3406, 0);
        home(main, "Milano");
    }
}
