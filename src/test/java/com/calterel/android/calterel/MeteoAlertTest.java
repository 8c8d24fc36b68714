/*
 * Tests the personal weather alerts screens against the test server. openAlertsWithOneSaved starts
 * the app, posts one rain alert over Rome straight through WSManager, waits for that add request
 * and opens the alerts list from the menu. It also sets the main field, which the other helpers
 * read, so every test calls it first. The tests add, edit, toggle, refresh and delete alerts
 * through the list, the detail screen and its dialogs. serverAlerts then reads back what the
 * server stored, using the same MeteoData call the app makes.
 */
package com.calterel.android.calterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calterel.android.calterel.fragment.MeteoAlertDetailFragment;
import com.calterel.android.calterel.fragment.MeteoAlertFragment;
import com.calterel.android.calterel.fragment.MeteoAlertRefreshListener;
import com.calterel.android.calterel.fragment.search.SearchFragment;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.model.MeteoAlert;
import com.calterel.android.calterel.model.MeteoData;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Personal weather alerts. */
public class MeteoAlertTest extends AppTestBase {

    /**
     * Assigned only in openAlertsWithOneSaved; alertList and saveAndWaitForTheList use it.
     */
    private MainActivity main;

    /** The alerts the server keeps for this device, read as the app reads them. */
    private ArrayList<MeteoAlert> serverAlerts() throws Exception {
        String pid = pushId();
        // With no push id the device is identified by the stored user_uuid preference, which reads
        // as null if it was never set.
        if (pid.isEmpty()) {
            pid = PreferenceManager.getDefaultSharedPreferences(app).getString("user_uuid", null);
        }
        return new MeteoData().getMeteoAlerts(pid, app);
    }

    /** The app with one alert saved before: rain over Rome. */
    private ListView openAlertsWithOneSaved() {
        // Level "2" shows as "(Pioggia moderata)" in the list row and as "Moderata" on the alert
        // screen.
        return openAlertsWithOneSaved("2");
    }

    /** With a null level the alert is saved without one. */
    private ListView openAlertsWithOneSaved(String level) {
        main = startApp();
        MeteoAlert rain = new MeteoAlert();
        rain.setName("Pioggia a Roma");
        rain.setLocation("5913");
        rain.setLocationType("0");
        rain.setType("Pioggia");
        // When the level is null setQ is never called, so the alert keeps whatever default
        // MeteoAlert has.
        if (level != null) rain.setQ(level);
        new WSManager(app, null).saveMeteoAlertItem(rain, false);
        // Exactly one add request must have reached the server before the list opens; later tests
        // count add and edit requests from this baseline.
        waitFor("the alert saved", () -> requests("method=meteoAlert&op=add") == 1);
        // 13 is the menu type MenuTest maps to MeteoAlertFragment.
        openEntry(main, 13, MeteoAlertFragment.class);
        waitFor("the alert list", () -> alertList().getAdapter() != null);
        return alertList();
    }

    private ListView alertList() {
        return main.findViewById(R.id.alert_list);
    }

    private View alertScreenRow(int id) {
        // Rows are looked up in the current content fragment's view, so this works only while the
        // detail screen is shown.
        return content().getView().findViewById(id);
    }

    private void openAlertScreen(Runnable tap) {
        tap.run();
        waitForScreen(MeteoAlertDetailFragment.class);
    }

    private void saveAndWaitForTheList(int alerts) {
        shadowOf(main).clickMenuItem(R.id.action_save_alert);
        // The null checks are needed because, while the detail screen is still shown, the list
        // view and its adapter may not exist yet.
        waitFor("the list of " + alerts, () -> content() instanceof MeteoAlertFragment && alertList() != null
                && alertList().getAdapter() != null && alertList().getAdapter().getCount() == alerts);
    }

    @Test
    public void alertsListedAndOneAdded() throws Exception {
        ListView list = openAlertsWithOneSaved();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Pioggia a Roma", text(row, R.id.name_tv));
        assertEquals("Roma", text(row, R.id.location_tv));
        assertEquals("(Pioggia moderata)", text(row, R.id.settings_tv));

        openAlertScreen(() -> shadowOf(main).clickMenuItem(R.id.action_add_alert));
        ((EditText) content().getView().findViewById(R.id.alert_name)).setText("Neve a Milano");
        // the place, through the search screens: the categories, then the search over them
        alertScreenRow(R.id.alert_place_row).performClick();
        // Tapping the place row leaves the detail screen for the search categories; the search
        // field appears only after the search action.
        waitForScreen(SearchFragment.class);
        shadowOf(main).clickMenuItem(R.id.action_search);
        waitFor("the search field", () -> main.findViewById(R.id.search_field) != null);
        ((EditText) main.findViewById(R.id.search_field)).setText("Milano");
        ListView found = main.findViewById(R.id.results_list);
        waitFor("Milano found", () -> found.getAdapter().getCount() > 0);
        // Column 1 of the result cursor holds the place name.
        assertEquals("Milano", ((Cursor) found.getAdapter().getItem(0)).getString(1));
        found.performItemClick(null, 0, 0);
        // Choosing a result returns to the same detail screen with the name typed earlier kept, as
        // the next two assertions check.
        waitForScreen(MeteoAlertDetailFragment.class);
        assertEquals("Milano", text(alertScreenRow(R.id.alert_place_row), R.id.row_value));
        assertEquals("Neve a Milano", ((EditText) content().getView().findViewById(R.id.alert_name)).getText().toString());
        // the type, in the types dialog
        alertScreenRow(R.id.alert_type_row).performClick();
        ListView types = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(8, types.getAdapter().getCount());
        // Position 2 in the list of 8 types is "Neve".
        types.performItemClick(null, 2, 2);
        assertEquals("Neve", text(alertScreenRow(R.id.alert_type_row), R.id.row_value));

        saveAndWaitForTheList(2);
        // Index 1 is the new alert, after the one saved at setup. Its location "3406" is Milano's
        // id, and state "1" means a new alert starts on.
        MeteoAlert added = serverAlerts().get(1);
        assertEquals("Neve a Milano", added.getName());
        assertEquals("3406", added.getLocation());
        assertEquals("0", added.getLocationType());
        assertEquals("Neve", added.getType());
        assertEquals("1", added.getState());
    }

    @Test
    public void alertsEditedDeletedAndRefreshed() throws Exception {
        ListView list = openAlertsWithOneSaved();
        openAlertScreen(() -> list.performItemClick(null, 0, 0));
        assertEquals("Roma", text(alertScreenRow(R.id.alert_place_row), R.id.row_value));
        assertEquals("Moderata", text(alertScreenRow(R.id.alert_settings_row), R.id.row_value));
        // a stronger threshold and a notice of two days
        alertScreenRow(R.id.alert_settings_row).performClick();
        // Position 2 of the threshold dialog is stored as q "3", one step above the setup's "2".
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        alertScreenRow(R.id.alert_notice_row).performClick();
        // The notice dialog is shown only after the main looper runs. It is then read with
        // getLatestDialog because its days list is a custom view found by R.id.list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView days = ShadowAlertDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals(7, days.getAdapter().getCount());
        // Position 1 of the 7 entries is two days, saved as notice time "2" and notice type
        // "Giorni".
        days.performItemClick(null, 1, 1);
        assertEquals("2 Giorni", text(alertScreenRow(R.id.alert_notice_row), R.id.row_value));
        saveAndWaitForTheList(1);
        MeteoAlert edited = serverAlerts().get(0);
        assertEquals("3", edited.getQ());
        assertEquals("2", edited.getNoticeTime());
        assertEquals("Giorni", edited.getNoticeType());

        long fetches = requests("GET /android-app.php?method=meteoAlert");
        Object shown = alertList().getAdapter();
        MeteoAlertRefreshListener.INSTANCE.onRefresh();
        // The adapter is compared by identity: a refresh must both fetch once more and install a
        // new adapter.
        waitFor("the list fetched again", () -> requests("GET /android-app.php?method=meteoAlert") == fetches + 1
                && alertList().getAdapter() != shown);

        // The long-click listener is called directly for position 0. Its confirm dialog's positive
        // button then deletes the alert on the server, leaving the empty view shown.
        alertList().getOnItemLongClickListener().onItemLongClick(alertList(), null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the empty list", () -> alertList().getAdapter().getCount() == 0);
        assertTrue(main.findViewById(R.id.alert_empty).isShown());
        assertTrue(serverAlerts().isEmpty());
    }

    @Test
    public void theStateButtonTurnsAnAlertOffAndOn() throws Exception {
        ListView list = openAlertsWithOneSaved();
        // getChildAt needs the list to be laid out. After each toggle the row is read again at
        // 495, because the list is redrawn.
        View row = list.getChildAt(0);
        row.findViewById(R.id.state_img).performClick();
        // Turning the alert off or on posts one edit each, so the edit count goes from 1 to 2
        // across the test.
        waitFor("the alert off", () -> requests("method=meteoAlert&op=edit") == 1);
        waitFor("the list redrawn", () -> "0".equals(((MeteoAlert) alertList().getAdapter().getItem(0)).getState()));
        assertEquals("0", serverAlerts().get(0).getState());
        alertList().getChildAt(0).findViewById(R.id.state_img).performClick();
        waitFor("the alert on", () -> requests("method=meteoAlert&op=edit") == 2);
        waitFor("the list redrawn", () -> "1".equals(((MeteoAlert) alertList().getAdapter().getItem(0)).getState()));
        assertEquals("1", serverAlerts().get(0).getState());
    }

    @Test
    public void anIncompleteAlertIsNotPosted() {
        openAlertsWithOneSaved();
        openAlertScreen(() -> shadowOf(main).clickMenuItem(R.id.action_add_alert));
        ((EditText) content().getView().findViewById(R.id.alert_name)).setText("Senza luogo");
        alertScreenRow(R.id.alert_type_row).performClick();
        // A type is chosen but no place, which makes the alert incomplete.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3);
        shadowOf(main).clickMenuItem(R.id.action_save_alert);
        // Running the looper lets the missing-fields toast show before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.meteo_alert_missing_fields), ShadowToast.getTextOfLatestToast());
        // The prefix matches both add and edit, so a count of 1 means only the setup's add reached
        // the server.
        assertEquals(1, requests("method=meteoAlert&op="));
        assertTrue(content() instanceof MeteoAlertDetailFragment);
    }

    @Test
    public void aFailedSaveKeepsTheAlertScreen() {
        ListView list = openAlertsWithOneSaved();
        openAlertScreen(() -> list.performItemClick(null, 0, 0));
        // The server stops after the detail screen is open, so only the save request fails.
        server.stop();
        shadowOf(main).clickMenuItem(R.id.action_save_alert);
        waitFor("the error", () -> main.getString(R.string.xmldataparse_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(content() instanceof MeteoAlertDetailFragment);
    }

    @Test
    public void aRainAlertWithoutALevelShowsItsTypeAlone() {
        ListView list = openAlertsWithOneSaved(null);
        // Without a level the row shows the type alone, unlike "(Pioggia moderata)" for level "2".
        assertEquals("(Pioggia)", text(list.getAdapter().getView(0, null, list), R.id.settings_tv));
    }
}
