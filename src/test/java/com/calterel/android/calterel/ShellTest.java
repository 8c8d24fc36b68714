/*
 * Checks the main shell. Home fills the content frame, a day detail opens and back returns to
 * home, and destroying the activity clears the FragmentsManager singleton. After the activity is
 * recreated, back must leave the fragment in content_frame and the manager's current content
 * fragment as one and the same object.
 */
package com.calterel.android.calterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.calterel.android.calterel.fragment.ChartsFragment;
import com.calterel.android.calterel.fragment.DayDetailPagerFragment;
import com.calterel.android.calterel.fragment.HomeFragment;
import com.calterel.android.calterel.manager.FragmentsManager;

import org.junit.Test;

/** Main shell: home in the content, back, the shell's end (widget and push intents: FavouriteStarTest, WidgetsTest, PushTest). */
public class ShellTest extends AppTestBase {

    @Test
    public void homeOpensAndBackReturnsToIt() {
        MainActivity main = startApp();
        assertTrue(content() instanceof HomeFragment);
        assertEquals("Roma", shownPlace(main));

        ListView days = main.findViewById(R.id.home_days_list);
        // Passing the child view at index 1 with position 1 opens a day detail.
        days.performItemClick(days.getChildAt(1), 1, 0);
        waitFor("the day detail", () -> content() instanceof DayDetailPagerFragment);
        main.onBackPressed();
        waitFor("home again", () -> content() instanceof HomeFragment && main.findViewById(R.id.home_days_list) != null);
        assertEquals("Roma", shownPlace(main));

        // After pause, stop and destroy, getInstance returns null.
        mainController.pause().stop().destroy();
        assertNull(FragmentsManager.getInstance());
    }

    @Test
    public void afterTheShellIsRebuiltBackLeavesTheScreenOnTop() {
        MainActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.action_graphs);
        waitForScreen(ChartsFragment.class);
        // recreate builds a new activity, and back is pressed on that one rather than on the old
        // instance.
        mainController.recreate();
        MainActivity rebuilt = mainController.get();
        rebuilt.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(rebuilt.getSupportFragmentManager().findFragmentById(R.id.content_frame), FragmentsManager.getInstance().getActualContentFragment());
    }
}
