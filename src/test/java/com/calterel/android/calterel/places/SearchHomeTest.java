/*
 * Tests the quick search activity that the home screen starts. Each test opens it over the running
 * main activity, acts in it, and hands control back before checking which place the home screen
 * shows. openSearch and backToMain take both activities through the lifecycle steps Android gives
 * them when one covers and then uncovers the other. The search controller field carries the search
 * activity from the first helper to the second. One test picks a typed result; the other asks for
 * the device position, first with no fix at all and then with one near Milan.
 */
package com.calterel.android.calterel.places;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.SearchHomeActivity;
import com.calterel.android.calterel.fragment.HomeFragment;
import com.calterel.android.calterel.manager.LocationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Quick search screen, opened from the home header. */
public class SearchHomeTest extends PlacesTestBase {

    /**
     * Set by openSearch and used by backToMain to tear the same activity down, so backToMain must
     * follow an openSearch call.
     */
    private ActivityController<SearchHomeActivity> search;

    private SearchHomeActivity openSearch(MainActivity main) {
        main.openSearchActivity(main.findViewById(R.id.search_button));
        // The activity is built from the intent that nextStarted returns for the tap on the search
        // button, so it gets whatever extras the app put in that intent.
        search = Robolectric.buildActivity(SearchHomeActivity.class, nextStarted(SearchHomeActivity.class));
        // Main is paused and stopped before the search activity is set up, which is the order
        // Android uses when a new activity covers the old one.
        mainController.pause().stop();
        return search.setup().get();
    }

    /** Back from the search screen once it has finished. */
    private void backToMain(SearchHomeActivity activity) {
        // Waiting for isFinishing ensures a choice has been made before the search activity is
        // destroyed and main is restarted, started and resumed, as on a real return.
        waitFor("the search screen to close", activity::isFinishing);
        search.pause().stop().destroy();
        mainController.restart().start().resume();
    }

    @Test
    public void typedNameListsPlacesAndOpensTheChosenOne() {
        MainActivity main = startApp();
        SearchHomeActivity activity = openSearch(main);
        ((EditText) activity.findViewById(R.id.searchPlaceEditText)).setText("Mil");
        RecyclerView results = activity.findViewById(R.id.searchListRecyclerView);
        waitFor("the places found", () -> results.getAdapter() != null && results.findViewHolderForAdapterPosition(0) != null);
        View first = results.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Milano", text(first, R.id.place));
        first.findViewById(R.id.mainContainer).performClick();
        backToMain(activity);
        assertOpened(HomeFragment.class, 3406, 0);
        home(main, "Milano");
    }

    @Test
    public void locateMeWaitsForTheFixAgainAfterATimeout() {
        MainActivity main = startApp();
        // no fix known any more: the device has to find one
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, null);
        // Clearing the app manager's static instance and creating a new one stops it from keeping
        // a position it read earlier, so it also starts with no fix.
        ReflectionHelpers.setStaticField(LocationManager.class, "instance", null);
        LocationManager.createInstance(app);

        SearchHomeActivity activity = openSearch(main);
        activity.findViewById(R.id.locationButton).performClick();
        String noPlace = app.getString(R.string.no_location_found);
        // The toast is the only visible sign that the poll gave up.
        waitFor("the poll to give up", () -> noPlace.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting the toasts here means the later count of zero covers only the second tap.
        ShadowToast.reset();

        locateAt(45.46, 9.19);
        activity.findViewById(R.id.locationButton).performClick();
        backToMain(activity);
        assertEquals(0, ShadowToast.shownToastCount());
        assertOpened(HomeFragment.class, 3406, 0);
        home(main, "Milano");
    }
}
