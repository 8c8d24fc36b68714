/*
 * Exercises the info screen, the contact form and the settings list inside MainActivity. The info
 * tests click rows and inspect the next started activity, the identifiers dialog and the
 * clipboard. The contact form is submitted again and again, each try bringing up the next
 * validation alert until the mail is posted. The settings tests find preferences in the settings
 * ListView by key with positionOf, press or choose them, and then check the home screen, the cache
 * files, the theme (which recreates the main activity) and the location permission.
 */
package com.calterel.android.calterel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calterel.android.calterel.AppTestBase;
import com.calterel.android.calterel.BuildConfig;
import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.config.AppConfiguration;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

/** Info, contact form, settings. */
public class InfoSettingsTest extends AppTestBase {

    @Test
    public void infoShowsTheVersionOpensItsPagesAndTheIdentifiers() {
        MainActivity main = startApp();
        InfoFragment info = openEntry(main, 15, InfoFragment.class);
        View view = info.getView();
        // The label follows the build's version name, so it matches whatever version is built.
        assertEquals("Versione " + BuildConfig.VERSION_NAME, text(view, R.id.info_version));

        view.findViewById(R.id.info_privacy_policy).performClick();
        // getNextStartedActivity removes the intent it returns, so the next click's intent is read
        // on its own.
        assertEquals("http://www.weather-site.example/privacy", shadowOf(main).getNextStartedActivity().getDataString());
        view.findViewById(R.id.info_nielsen).performClick();
        // Only the prefix is checked, so the rest of the opt-out address can vary.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("https://optout.nielsen.example/"));

        // a long press shows the identifiers; a tap copies one
        assertTrue(view.findViewById(R.id.info_version_row).performLongClick());
        // The dialog is added through the child fragment manager and appears only after that
        // transaction runs, hence the wait on its tag.
        waitFor("the identifiers", () -> info.getChildFragmentManager().findFragmentByTag("uuid_dialog") != null);
        InfoFragment.UUIDDialogFragment dialog = (InfoFragment.UUIDDialogFragment) info.getChildFragmentManager().findFragmentByTag("uuid_dialog");
        // The first identifier listed must be the user_uuid kept in default preferences.
        String uuid = PreferenceManager.getDefaultSharedPreferences(app).getString("user_uuid", null);
        View first = ((android.view.ViewGroup) dialog.getView().findViewById(R.id.uuid_list)).getChildAt(0);
        assertEquals(uuid, text(first, R.id.uuid_value));
        first.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the row puts its value into the primary clip.
        assertEquals(uuid, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        dialog.getView().findViewById(R.id.uuid_close_button).performClick();
        // Closing is asynchronous too: the fragment leaves the manager only once the dismissal
        // runs.
        waitFor("the dialog closed", () -> info.getChildFragmentManager().findFragmentByTag("uuid_dialog") == null);

        view.findViewById(R.id.info_contact_us).performClick();
        waitForScreen(ContactUsFragment.class);
        // Back pops the contact form and returns to info.
        main.onBackPressed();
        waitForScreen(InfoFragment.class);
    }

    @Test
    public void withoutAPrivacyAddressInfoSaysSoAndOpensNothing() {
        MainActivity main = startApp();
        View view = openEntry(main, 15, InfoFragment.class).getView();
        // An empty privacy_policy_url default is set after info opened; the click still picks it
        // up, so the address is read at tap time.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("privacy_policy_url", ""));
        view.findViewById(R.id.info_privacy_policy).performClick();
        assertEquals(app.getString(R.string.privacy_url_not_available), ShadowToast.getTextOfLatestToast());
        // A null next activity shows nothing was started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static String alert() {
        // The message of the latest alert; each failed send replaces it.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void theContactFormChecksEachFieldThenPostsTheMail() {
        MainActivity main = startApp();
        openEntry(main, 15, InfoFragment.class).getView().findViewById(R.id.info_contact_us).performClick();
        View form = waitForScreen(ContactUsFragment.class).getView();
        View send = form.findViewById(R.id.button_send);

        // Fields are checked in a fixed order (name, email, text, then the privacy box), and
        // filling one moves the alert to the next.
        send.performClick();
        assertEquals(app.getString(R.string.insert_valid_name), alert());
        ((EditText) form.findViewById(R.id.name_et)).setText("Mario");
        send.performClick();
        assertEquals(app.getString(R.string.insert_valid_email), alert());
        ((EditText) form.findViewById(R.id.email_et)).setText("mario@example.org");
        send.performClick();
        assertEquals(app.getString(R.string.insert_text), alert());
        ((EditText) form.findViewById(R.id.text_et)).setText("Ciao");
        send.performClick();
        assertEquals(app.getString(R.string.check_privacy_policy), alert());
        // No mail request is made while any check fails.
        assertFalse(asked("sendMail"));

        form.findViewById(R.id.privacy_policy_checkbox).performClick();
        send.performClick();
        // On success the form closes back to info before the request and the toast are checked.
        waitForScreen(InfoFragment.class);
        assertTrue(server.requests().contains("POST /android-app.php? method=sendMail"));
        // trim lets the toast carry surrounding whitespace.
        assertEquals("Messaggio inviato, grazie!", ShadowToast.getTextOfLatestToast().trim());
    }

    /**
     * Linear scan of the adapter's items, skipping any that are not a Preference; a missing key
     * fails the test with AssertionError instead of returning -1.
     */
    static int positionOf(ListView list, String key) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) return i;
        }
        throw new AssertionError("no preference " + key);
    }

    static void press(ListView list, String key) {
        int position = positionOf(list, key);
        // The position doubles as the row id, and a fresh row view is built for the click.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Picks an entry of a list preference's dialog. */
    private static void choose(ListView list, String key, int entry) {
        press(list, key);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(entry);
        // the preference then dismisses its dialog (storing the choice) from the dialog window's
        // queue, which runs once the window is attached: Robolectric attaches no dialog window
        dialog.dismiss();
        // idle runs the work queued on the main looper, so the choice is stored before the caller
        // checks it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static double homeTemperature(MainActivity main) {
        TextView label = main.findViewById(R.id.home_header_temp_label);
        // A missing label gives an empty string; the degree sign is removed and a decimal comma
        // becomes a point, so 21,5° reads as 21.5.
        String text = label == null ? "" : label.getText().toString().replace("\u00b0", "").replace(',', '.');
        // NaN means no temperature; any comparison with it is false, so a wait on it keeps
        // polling.
        return text.isEmpty() ? Double.NaN : Double.parseDouble(text);
    }

    @Test
    public void settingsChangeWhatTheHomeShowsAndClearTheCache() {
        MainActivity main = startApp();
        // Read before the unit changes, in Celsius, as the baseline for the Fahrenheit check.
        double celsius = homeTemperature(main);
        ListView list = (ListView) openEntry(main, 0, SettingsFragment.class).getView();

        // Entry 1 of temp_unit is expected to be Fahrenheit and entry 1 of weather_icon_style the
        // simple icons, as the checks below show.
        choose(list, "temp_unit", 1);
        choose(list, "weather_icon_style", 1);
        assertEquals("Simple", ((Preference) list.getAdapter().getItem(positionOf(list, "weather_icon_style"))).getSummary());

        // forecasts are cached in files the cache button removes
        File dataPath = new File(AppConfiguration.DATA_PATH);
        // The forecasts loaded at start must already be cached as .cache files in DATA_PATH, or
        // the deletion below would prove nothing.
        assertTrue(dataPath.list((dir, name) -> name.endsWith(".cache")).length > 0);
        press(list, "calterel_cache");
        assertEquals(0, dataPath.list((dir, name) -> name.endsWith(".cache")).length);
        assertEquals(app.getString(R.string.cache_deleted), ShadowToast.getTextOfLatestToast());

        openEntry(main, 1, HomeFragment.class);
        // The baseline converted: 20 °C gives 20 * 9 / 5 + 32 = 68 °F; the tolerance of 1 allows
        // for display rounding.
        waitFor("the home in Fahrenheit", () -> Math.abs(homeTemperature(main) - (celsius * 9 / 5 + 32)) < 1);
        int icon = shadowOf(((android.widget.ImageView) main.findViewById(R.id.home_header_weather_icon)).getDrawable()).getCreatedFromResId();
        // The style is read from the drawable's resource name: simple icons start with simplew.
        assertTrue(main.getResources().getResourceEntryName(icon).startsWith("simplew"));
    }

    @Test
    public void theDarkThemeSwitchStartsOnAndTurnsTheThemeLight() {
        MainActivity main = startApp();
        ListView list = (ListView) openEntry(main, 0, SettingsFragment.class).getView();
        // a fresh install has the dark theme, and the switch says so
        assertTrue(((CheckBoxPreference) list.getAdapter().getItem(positionOf(list, "dark_mode_enabled"))).isChecked());
        // The colour of getFakeAbBG's background shows which theme is active.
        assertEquals(main.getColor(R.color.header_background_dark), ((ColorDrawable) main.getFakeAbBG().getBackground()).getColor());

        press(list, "dark_mode_enabled");
        // Turning the switch recreates MainActivity, so the wait needs a new instance with the
        // settings fragment shown and resumed.
        waitFor("the settings again", () -> FragmentsManager.getInstance().getMainActivity() != main
                && content() instanceof SettingsFragment
                && content().isResumed());
        MainActivity light = FragmentsManager.getInstance().getMainActivity();
        assertEquals("light", PreferenceManager.getDefaultSharedPreferences(app).getString("theme_style", null));
        assertEquals(light.getColor(R.color.header_background), ((ColorDrawable) light.getFakeAbBG().getBackground()).getColor());
        // The old list belonged to the destroyed activity, so it is read again from the new
        // content.
        list = (ListView) content().getView();
        assertFalse(((CheckBoxPreference) list.getAdapter().getItem(positionOf(list, "dark_mode_enabled"))).isChecked());
    }

    @Test
    public void thePositionButtonAsksForThePermissionAndShowsItGranted() {
        MainActivity main = startApp();
        // Denying the permission first keeps the position preference enabled, so pressing it asks
        // for the permission.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ListView list = (ListView) openEntry(main, 0, SettingsFragment.class).getView();
        Preference position = (Preference) list.getAdapter().getItem(positionOf(list, "calterel_position"));
        assertTrue(position.isEnabled());

        press(list, "calterel_position");
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric shows no permission dialog, so the grant is set on the shadow and the result
        // is delivered by hand.
        main.onRequestPermissionsResult(7, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(app.getString(R.string.settings_position_enabled), position.getTitle().toString());
        // Once granted, the row is disabled and its title says position is enabled.
        assertFalse(position.isEnabled());
    }
}
