/*
 * Drives the three home screen widget providers as a launcher and a user would, with Robolectric's
 * widget manager in the launcher's place. place binds a new id and opens the configuration
 * activity that the provider's metadata names. choose taps the activity's rows and dialog entries,
 * and the pickers' results are handed back by hand. The tests then read the drawn widget views and
 * compare texts and drawable resource names with what the weather data gives for the same place.
 * They also cover refresh, resize, opening the app from a widget, editing a placed widget, the
 * case with no position, and the battery prompt at launch.
 */
package com.calterel.android.calterel.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calterel.android.calterel.AppTestBase;
import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.DBUtils;
import com.calterel.android.calterel.model.Meteo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xmlpull.v1.XmlPullParser;

/** Mini widget, clock widget, medium clock widget, their configuration, battery prompt. */
public class WidgetsTest extends AppTestBase {

    private AppWidgetManager manager() {
        return AppWidgetManager.getInstance(app);
    }

    private View widget(int id) {
        return shadowOf(manager()).getViewFor(id);
    }

    /** "" until the widget is first drawn. */
    private String text(int id, int view) {
        // Returning "" rather than failing lets waitFor keep polling before the first draw.
        return widget(id) == null ? "" : ((TextView) widget(id).findViewById(view)).getText().toString();
    }

    private String drawable(int id, int view) {
        android.graphics.drawable.Drawable shown = widget(id) == null ? null : ((ImageView) widget(id).findViewById(view)).getDrawable();
        // getCreatedFromResId is 0 when the drawable came from no resource. That case also maps to
        // "", so a missing widget, an empty image and an unnamed drawable all read the same.
        int res = shown == null ? 0 : shadowOf(shown).getCreatedFromResId();
        return res == 0 ? "" : app.getResources().getResourceEntryName(res);
    }

    /**
     * Ids are handed out in order from 1, one per call of place, so widgets placed in one test
     * never share an id.
     */
    private static int nextId = 1;

    /**
     * The launcher places a widget: it binds a new id to the provider, then opens the
     * configuration activity the provider's xml names, which answers APPWIDGET_CONFIGURE. The
     * widget shows what that activity draws when it is done.
     */
    private ConfigurationActivity place(Class<? extends AppWidgetProvider> provider) throws Exception {
        int id = nextId++;
        shadowOf(manager()).bindAppWidgetId(id, new ComponentName(app, provider));
        ActivityInfo receiver = app.getPackageManager().getReceiverInfo(new ComponentName(app, provider), PackageManager.GET_META_DATA);
        // The receiver's metadata points at the provider xml. The loop skips parser events up to
        // the appwidget-provider tag so that its attributes can be read.
        XmlResourceParser xml = app.getResources().getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        while (xml.next() != XmlPullParser.START_TAG || !xml.getName().equals("appwidget-provider")) ;
        // The configure attribute is read in the android namespace and must be a fully qualified
        // class name, because Class.forName loads it below.
        String configure = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "configure");
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage(app.getPackageName());
        // Checks that the named activity is registered for APPWIDGET_CONFIGURE in the app's
        // package, as a launcher needs, before the test starts it directly by class name.
        assertTrue(app.getPackageManager().queryIntentActivities(intent, 0).stream().anyMatch(r -> r.activityInfo.name.equals(configure)));
        intent.setClassName(app, configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // asSubclass fails at once if the named activity is not a ConfigurationActivity. setup
        // then takes it through create, start and resume, with the widget id in its intent.
        return (ConfigurationActivity) Robolectric.buildActivity(Class.forName(configure).asSubclass(ConfigurationActivity.class), intent).setup().get();
    }

    /** Taps a row of the configuration (0 place, 1 colour, 2 finish), then an entry of its dialog. */
    private static void choose(ConfigurationActivity config, int row, int entry) {
        // The row is passed as both position and id, with no view. In these tests, entry 1 of the
        // place row opens the favourites picker and entry 2 opens the search picker. Entries 2 and
        // 4 of the colour row give the blue and red backgrounds.
        config.getListView().performItemClick(null, row, row);
        // An entry of -1 is used for the finish row, which opens no dialog. Otherwise the latest
        // dialog's item is clicked and the main looper is idled so that posted work runs.
        if (entry >= 0) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int widgetId(ConfigurationActivity config) {
        // Gives 0 when the intent carries no widget id, the same value as
        // AppWidgetManager.INVALID_APPWIDGET_ID.
        return config.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
    }

    /** Picks the favourite with this name in the favourites picker the configuration opened. */
    private void pickFavourite(ConfigurationActivity config, String name) {
        // The configuration started the picker for a result. Building the picker from that same
        // intent, and later calling receiveResult, does what the system does between the two
        // activities.
        Intent opened = shadowOf(config).getNextStartedActivityForResult().intent;
        FavouriteListActivity picker = Robolectric.buildActivity(FavouriteListActivity.class, opened).setup().get();
        ListView list = picker.findViewById(R.id.favourite_list);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched against getFavourites by index, so this expects the picker to list
            // favourites in that same order. Every matching row is clicked, not only the first.
            if (name.equals(DBUtils.getFavourites(app, false).get(i).get("citta"))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // The picker must finish on a pick; otherwise no result would be ready to hand back.
        assertTrue(picker.isFinishing());
        shadowOf(config).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Searches a place by name in the search picker the configuration opened and picks the first result. */
    private void pickSearched(ConfigurationActivity config, String name) {
        Intent opened = shadowOf(config).getNextStartedActivityForResult().intent;
        SearchActivity picker = Robolectric.buildActivity(SearchActivity.class, opened).setup().get();
        // The picker's search action is tapped and the looper idled before the field is filled in,
        // in the same way the app's overlay is opened.
        shadowOf(picker).clickMenuItem(R.id.action_search);
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) picker.findViewById(R.id.search_field)).setText(name);
        ListView results = picker.findViewById(R.id.results_list);
        waitFor("the search results", () -> results.getAdapter() != null && results.getCount() > 0);
        results.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        shadowOf(config).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private Meteo situation(int lid) throws Exception {
        // Fetches the weather for the same place the widget shows, so the expected values follow
        // the data rather than fixed strings.
        return new com.calterel.android.calterel.model.MeteoData().getSituazione(lid, true, app, 0);
    }

    private static String degrees(String temperature) {
        // Keeps digits, comma, dot and minus, turns a decimal comma into a dot, and cuts the
        // fraction toward zero. For example, "12,7 °C" gives 12.7 and then "12°", and "-3.4" gives
        // "-3°".
        return (int) Double.parseDouble(temperature.replaceAll("[^0-9,.-]", "").replace(',', '.')) + "\u00b0";
    }

    @Test
    public void aMiniWidgetShowsItsFavouriteRefreshesAndOpensTheApp() throws Exception {
        startApp();
        // Milano is stored as a favourite first so that the favourites picker has a row to pick.
        DBUtils.putFavourites(3406, app, false, 0);
        ConfigurationActivity config = place(calteRelMiniWidget.class);
        int id = widgetId(config);
        choose(config, 0, 1);
        pickFavourite(config, "Milano");
        choose(config, 2, -1);
        assertTrue(config.isFinishing());
        // RESULT_OK from the configuration activity tells the launcher to keep the placed widget.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(config).getResultCode());

        waitFor("Milano on the widget", () -> "Milano".equals(text(id, R.id.location)));
        Meteo milano = situation(3406);
        assertEquals(degrees(milano.getSituazione().get("temperatura")), text(id, R.id.temp));
        // The icon is checked by resource name: cartoonw followed by the symbol of the current
        // situation.
        assertEquals("cartoonw" + milano.getSituazione().get("simbolo"), drawable(id, R.id.icon));
        assertEquals(milano.getDaily().get(0).get("max"), text(id, R.id.high));

        // an hour on, refresh asks the server again
        anHourLater();
        // The count is taken before the tap, so the wait sees only the requests the refresh made.
        long asked = requests("id=3406");
        widget(id).findViewById(R.id.Refresh).performClick();
        waitFor("a new request", () -> requests("id=3406") > asked);

        // a tap opens the app on that place
        widget(id).findViewById(R.id.widget).performClick();
        // The widget tap starts MainActivity with the place id as an extra. newIntent delivers
        // that intent to the main activity that is already running.
        Intent open = nextStarted(MainActivity.class);
        assertEquals(3406, open.getIntExtra("widget_place_id", 0));
        mainController.newIntent(open);
        waitFor("Milano in the app", () -> FragmentsManager.getInstance().getCurrentMeteoInfo() != null
                && "Milano".equals(FragmentsManager.getInstance().getCurrentMeteoInfo().getLocalita().get("nome")));
    }

    @Test
    public void theClockWidgetShowsThePlaceWhereThePhoneIsAndKeepsItOnResize() throws Exception {
        // The position is set before the widget is placed, and no place is chosen in the
        // configuration, so the widget must get Milano from the fix.
        locateAt(45.46, 9.19);
        ConfigurationActivity config = place(calteRelClockWidget.class);
        int id = widgetId(config);
        choose(config, 1, 2);
        choose(config, 2, -1);
        waitFor("Milano on blue", () -> "Milano".equals(text(id, R.id.TextCity)) && "widget_background_blue".equals(drawable(id, R.id.background)));
        // This clock uses a 24 hour format that shows hours only; the medium widget below shows
        // hours and minutes.
        assertEquals("HH", ((android.widget.TextClock) widget(id).findViewById(R.id.txtClockHour)).getFormat24Hour().toString());
        assertEquals(degrees(situation(3406).getSituazione().get("temperatura")), text(id, R.id.TextTemperature));

        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 180);
        anHourLater();
        long asked = server.requests().size();
        // A resize arrives as an options-changed broadcast sent to the provider, with the widget
        // id and the new options as extras.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setComponent(new ComponentName(app, calteRelClockWidget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
        // The wait needs a new server request as well as the redraw, so a resize must fetch again
        // and not only repaint. The refresh icon and, below, the blue background must survive it.
        waitFor("the redraw", () -> server.requests().size() > asked && "Milano".equals(text(id, R.id.TextCity))
                && "widget_refresh".equals(drawable(id, R.id.Refresh)));
        assertEquals("widget_background_blue", drawable(id, R.id.background));
    }

    @Test
    public void theMediumClockWidgetShowsTheSearchedPlaceAndTheTime() throws Exception {
        startApp();
        ConfigurationActivity config = place(calteRelClockMediumWidget.class);
        int id = widgetId(config);
        choose(config, 0, 2);
        pickSearched(config, "Napoli");
        choose(config, 2, -1);
        waitFor("Napoli on the clock", () -> "Napoli".equals(text(id, R.id.TextCity)));
        assertEquals("HH:mm", ((android.widget.TextClock) widget(id).findViewById(R.id.WidgetTime)).getFormat24Hour().toString());
        assertEquals(situation(4403).getDescrizione(), text(id, R.id.TextWeather));
    }

    @Test
    public void theSettingsButtonEditsAPlacedWidgetAndKeepsItsPlace() throws Exception {
        startApp();
        DBUtils.putFavourites(4403, app, false, 0);
        // Each of the three providers goes through the same place-then-edit round. city holds the
        // id of the view that shows the place, which differs for the mini widget.
        for (Class<? extends AppWidgetProvider> provider : java.util.List.of(calteRelMiniWidget.class, calteRelClockWidget.class, calteRelClockMediumWidget.class)) {
            ConfigurationActivity config = place(provider);
            int id = widgetId(config);
            int city = provider == calteRelMiniWidget.class ? R.id.location : R.id.TextCity;
            choose(config, 0, 1);
            pickFavourite(config, "Napoli");
            choose(config, 2, -1);
            waitFor("Napoli on the widget", () -> "Napoli".equals(text(id, city)));

            // the widget's own settings intent opens its configuration on the place it shows
            widget(id).findViewById(R.id.Settings).performClick();
            // The settings button starts a configuration activity. Its class is read from the
            // started intent, so each provider opens its own.
            Intent edit = shadowOf(app).getNextStartedActivity();
            ConfigurationActivity editor = Robolectric.buildActivity(Class.forName(edit.getComponent().getClassName())
                    .asSubclass(ConfigurationActivity.class), edit).setup().get();
            // The first row, the place, already shows Napoli before anything is chosen, so the
            // editor starts from the widget's saved place.
            assertEquals("Napoli", ((TextView) editor.getListView().getAdapter()
                    .getView(0, null, editor.getListView()).findViewById(R.id.text2)).getText().toString());
            // Only the colour is changed, to entry 4, and the place must still be Napoli after the
            // redraw.
            choose(editor, 1, 4);
            choose(editor, 2, -1);
            waitFor("the red widget", () -> "widget_background_red".equals(drawable(id, R.id.background)));
            assertEquals("Napoli", text(id, city));
        }
    }

    @Test
    public void withoutThePositionPermissionTheAutomaticClockWidgetSaysSo() throws Exception {
        // There is no locateAt call and no app start here. Finishing at once leaves the widget
        // with no chosen place, so it has to rely on a position it cannot get.
        ConfigurationActivity config = place(calteRelClockWidget.class);
        int id = widgetId(config);
        choose(config, 2, -1);
        waitFor("the location error", () -> app.getString(R.string.widget_location_error_title).equals(text(id, R.id.TextCity)));
        assertEquals(app.getString(R.string.widget_location_error_message), text(id, R.id.TextWeather));
        // With no place there is no temperature to draw, so that view stays empty.
        assertEquals("", text(id, R.id.TextTemperature));
    }

    @Test
    public void aPlacedWidgetMakesTheSplashAskForTheBatterySettings() throws Exception {
        ConfigurationActivity config = place(calteRelMiniWidget.class);
        choose(config, 2, -1);
        // The splash is launched only after a widget exists, and the prompt it shows is found as
        // the latest alert dialog.
        launchSplash();
        assertEquals(app.getString(R.string.battery_saving_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
