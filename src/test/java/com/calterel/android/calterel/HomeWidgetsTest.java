/*
 * Drives the home list and its customisation screen through Robolectric, and checks the ski-resort
 * report on a snow place's home. The first test counts the home's rows with HomeTest's helpers,
 * taps the customise button, and builds the customisation activity from the intent the home
 * started. It then moves widgets between the on and off lists and turns the news off. After
 * closing that screen it brings the home back and waits for the rows to change. The second test
 * opens Livigno, checks the report's fields and the resort request, and follows the report's link.
 */
package com.calterel.android.calterel;

import static com.calterel.android.calterel.HomeTest.row;
import static com.calterel.android.calterel.HomeTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calterel.android.calterel.adapter.FooterBannerNewsAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Home customisation; the ski-resort report on a snow place's home. */
public class HomeWidgetsTest extends AppTestBase {

    /** The customisation screen's row showing that label. */
    private static View widgetRow(RecyclerView list, String label) {
        // Only the RecyclerView's attached children are searched, so a row that is not laid out is
        // not found and the AssertionError is thrown.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.customize_widget_item_label);
            if (label.equals(text.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void theWidgetsAndTheNewsTurnedOnAndOffShowOnTheHome() {
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.home_days_list);
        assertEquals(1, rows(list, FooterBannerNewsAdapter.CHARTS_WIDGET_ROW));
        assertEquals(1, rows(list, FooterBannerNewsAdapter.NEWS_ROW));

        // Robolectric records started activities but does not launch them, so the intent is taken
        // from the recorded starts and the customisation activity is built from it. The home is
        // paused and stopped first, as it would be when another screen covers it.
        row(list, FooterBannerNewsAdapter.CUSTOMIZE_HOME_BUTTON).performClick();
        Intent open = nextStarted(CustomizeHomeWidgetActivity.class);
        mainController.pause().stop();
        ActivityController<CustomizeHomeWidgetActivity> customize = Robolectric.buildActivity(CustomizeHomeWidgetActivity.class, open).setup();
        RecyclerView enabled = customize.get().findViewById(R.id.enabled_widget_recycler_view);
        RecyclerView disabled = customize.get().findViewById(R.id.disabled_widget_recycler_view);
        // Tapping a row's icon in the "on" list moves that widget to the "off" list.
        widgetRow(enabled, app.getString(R.string.widget_name_chart)).findViewById(R.id.customize_widget_icon).performClick();
        customize.get().findViewById(R.id.customize_news_switch).performClick();
        assertTrue(!((SwitchCompat) customize.get().findViewById(R.id.customize_news_switch)).isChecked());
        // Two rows off means the charts joined the radar, which starts off and is switched on
        // next.
        waitFor("the charts among the widgets off", () -> disabled.getChildCount() == 2);
        widgetRow(disabled, app.getString(R.string.widget_name_radar)).findViewById(R.id.customize_widget_icon).performClick();
        // After the radar moves on, the single row left off must be the charts; the next line
        // throws if it is not.
        waitFor("the radar among the widgets on", () -> disabled.getChildCount() == 1);
        widgetRow(disabled, app.getString(R.string.widget_name_chart));

        customize.get().findViewById(R.id.close_btn).performClick();
        assertTrue(customize.get().isFinishing());
        // The customisation activity is torn down before the home is restarted and resumed,
        // matching the order of returning from a closed screen.
        customize.pause().stop().destroy();
        mainController.restart().resume();
        waitFor("the home without charts and news", () -> list.getVisibility() == View.VISIBLE
                && rows(list, FooterBannerNewsAdapter.CHARTS_WIDGET_ROW) == 0 && rows(list, FooterBannerNewsAdapter.NEWS_ROW) == 0);
        // Air quality and the radar now have one row each; the radar appears only because it was
        // switched on above.
        assertEquals(1, rows(list, FooterBannerNewsAdapter.AIR_QUALITY_ROW));
        assertEquals(1, rows(list, FooterBannerNewsAdapter.INTERACTIVE_RADAR_WIDGET_ROW));
    }

    @Test
    public void aSnowPlacesHomeShowsItsResortsReport() {
        MainActivity main = startApp();
        // Livigno (3481) is resort 401 in the remote-config map, and a highlighted resort
        main.onNewIntent(new Intent(app, MainActivity.class).putExtra("widget_place_id", 3481));
        home(main, "Livigno");
        ListView list = main.findViewById(R.id.home_days_list);
        assertEquals(1, rows(list, FooterBannerNewsAdapter.SNOW_ROW));
        // 401 is the resort id given in the comment above, so the report must have been fetched by
        // that id.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /externalservice/resort/401/combinedreport")));

        View report = row(list, FooterBannerNewsAdapter.SNOW_ROW);
        assertEquals("115 Km", text(report, R.id.kmPistes));
        assertTrue(text(report, R.id.elevationBase).contains("1816"));
        assertTrue(text(report, R.id.moreInformationTxt).contains("Livigno"));
        // the highlighted resort's own link is an in-app one, so the report's profile page opens
        report.findViewById(R.id.moreInformationContainer).performClick();
        // Other started intents are skipped until the first ACTION_VIEW one, which carries the
        // profile page's address.
        Intent opened = shadowOf(app).getNextStartedActivity();
        while (opened != null && !Intent.ACTION_VIEW.equals(opened.getAction())) opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse(server.baseUrl() + "/skiinfo/401"), opened.getData());
    }
}
