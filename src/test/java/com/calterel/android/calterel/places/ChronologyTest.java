/*
 * Checks the recent-places list. visit delivers a new intent naming a place id with type 0, as a
 * widget would, and waits for home to show that place. After three visits, the test checks the
 * list order and opens one entry back on home. The trash action with its confirmation then empties
 * the list, shows the empty message and leaves an empty Chronology preference.
 */
package com.calterel.android.calterel.places;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.fragment.ChronologyFragment;
import com.calterel.android.calterel.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Recent places. */
public class ChronologyTest extends PlacesTestBase {

    private void visit(MainActivity main, int lid, String name) {
        mainController.newIntent(new Intent(app, MainActivity.class).putExtra("widget_place_id", lid).putExtra("widget_place_type", 0));
        home(main, name);
    }

    @Test
    public void visitedPlacesNewestFirstThenCleared() {
        MainActivity main = startApp();
        visit(main, 3406, "Milano");
        visit(main, 4403, "Napoli");
        visit(main, 3406, "Milano");
        openEntry(main, 5, ChronologyFragment.class);
        // Roma, the place the app starts on, is the oldest entry and comes last.
        ListView list = main.findViewById(R.id.locations_list);
        // a place seen again moves to the top, once
        assertEquals(Arrays.asList("Milano", "Napoli", "Roma"), texts(list, R.id.location_tv));

        // Row 1 is Napoli, so the tap must open home on that place's id with type 0.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertOpened(HomeFragment.class, 4403, 0);
        home(main, "Napoli");

        openEntry(main, 5, ChronologyFragment.class);
        action(main, R.id.chronology_trash);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the confirmation's work finish before the list is read again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView cleared = main.findViewById(R.id.locations_list);
        assertEquals(0, cleared.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_chronology_tv).getVisibility());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("Chronology", null));
    }
}
