package com.calterel.android.calterel.places;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.fragment.HomeFragment;
import com.calterel.android.calterel.fragment.LocationsListFragment;

import org.junit.Test;

import java.util.Arrays;

/** J26 nearby places. */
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
        tapRow(list, "nome", "Latina");
        assertOpened(HomeFragment.class, 5921, 0);
        home(main, "Latina");
    }
}
