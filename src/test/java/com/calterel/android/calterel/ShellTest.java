package com.calterel.android.calterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.calterel.android.calterel.fragment.DayDetailPagerFragment;
import com.calterel.android.calterel.fragment.HomeFragment;
import com.calterel.android.calterel.fragment.StandardNotificationFragment;
import com.calterel.android.calterel.manager.FragmentsManager;

import org.junit.Test;

/** J5 main shell: home in the content, back, widget and push intents. */
public class ShellTest extends AppTestBase {

    @Test
    public void homeOpensAndBackReturnsToIt() {
        MainActivity main = startApp();
        assertTrue(content() instanceof HomeFragment);
        assertEquals("Roma", shownPlace(main));

        ListView days = main.findViewById(R.id.home_days_list);
        days.performItemClick(days.getChildAt(1), 1, 0);
        waitFor("the day detail", () -> content() instanceof DayDetailPagerFragment);
        main.onBackPressed();
        waitFor("home again", () -> content() instanceof HomeFragment && main.findViewById(R.id.home_days_list) != null);
        assertEquals("Roma", shownPlace(main));
    }

    @Test
    public void widgetAndPushIntentsOpenTheirScreens() {
        MainActivity main = startApp();
        Intent widget = new Intent(app, MainActivity.class).putExtra("widget_place_id", 3406).putExtra("widget_place_type", 0);
        main.onNewIntent(widget);
        home(main, "Milano");

        Intent push = new Intent(app, MainActivity.class).setAction("gcm_notification").putExtra("not_type", "1").putExtra("not_id", "42");
        main.onNewIntent(push);
        waitFor("the push page", () -> content() instanceof StandardNotificationFragment);
        assertEquals("42", content().getArguments().getString("page_id"));

        mainController.pause().stop().destroy();
        assertNull(FragmentsManager.getInstance());
    }
}
