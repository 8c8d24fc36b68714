/*
 * Drives app startup through the splash screen: the remote-config defaults and image loader set up
 * at launch, the bundled locations database being copied, and the choice of place the main screen
 * opens with. Most tests launch the splash, take the MainActivity intent it started with
 * nextStarted, and read its extras. meteo_info carries a Meteo whose getLocalita map holds the
 * place, and current_location_id holds the chosen id. The place comes from a GPS fix, the first
 * favourite, or a default when location is denied, and no extras are set when the server cannot be
 * reached.
 */
package com.calterel.android.calterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.calterel.android.calterel.config.AppConfiguration;
import com.calterel.android.calterel.manager.DataBaseHelper;
import com.calterel.android.calterel.manager.FirebaseRemoteConfigManager;
import com.calterel.android.calterel.manager.SettingsManager;
import com.calterel.android.calterel.model.DBUtils;
import com.calterel.android.calterel.model.Meteo;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;


/** App start, splash, locations update. */
public class StartupTest extends AppTestBase {

    @Test
    public void appStartLoadsRemoteConfigDefaults() {
        FirebaseRemoteConfigManager config = FirebaseRemoteConfigManager.getInstance();
        // These values are present right after app start, before any fetch, so they come from the
        // configured defaults.
        assertEquals("http://www.weather-site.example/pollini", config.getPolliniUrl());
        assertTrue(config.isSkiinfoEnabled());
        assertTrue(config.isEnabledInteractiveRadarMap());
        // getWSCacheTTL defaults to 10; the unit is not checked here.
        assertEquals(10, config.getWSCacheTTL());
        assertTrue(ImageLoader.getInstance().isInited());
    }

    @Test
    public void splashShowsVersionAndCopiesTheDatabase() {
        SplashActivity splash = launchSplash();
        assertEquals("by skycast.example - v. 2.24.2", ((TextView) splash.findViewById(R.id.splash_version_label)).getText().toString());
        // The copy runs asynchronously; db_version in db_preference reads 0 until the copy
        // finishes, and 11 afterwards.
        waitFor("the database", () -> app.getSharedPreferences("db_preference", 0).getInt("db_version", 0) == 11);
        assertEquals("Roma", DBUtils.getCity(app, "5913").get("citta"));
    }

    @Test
    public void withoutLocationPermissionTheDefaultPlaceOpens() {
        SplashActivity splash = launchSplash();
        // The denial can only be answered after the splash has recorded a permission request,
        // hence the wait.
        waitFor("the permission request", () -> org.robolectric.Shadows.shadowOf(splash).getLastRequestedPermission() != null);
        // All three permissions are denied, which brings up the alert; its neutral button
        // continues startup with the default place.
        splash.onRequestPermissionsResult(7, new String[]{"android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

        Intent main = nextStarted(MainActivity.class);
        assertEquals("5913", ((Meteo) main.getSerializableExtra("meteo_info")).getLocalita().get("lid"));
        // The default place is also saved as the first favourite.
        assertEquals("5913", DBUtils.getFavourites(app, false).get(0).get("id"));
    }

    @Test
    public void aGpsFixOpensTheNearestPlace() {
        // A fix near Milano is supplied before launch; the nearest place in the database, id 3406,
        // is expected to open.
        locateAt(45.47, 9.20);
        launchSplash();
        Intent main = nextStarted(MainActivity.class);
        assertEquals("3406", main.getStringExtra("current_location_id"));
        assertEquals("Milano", ((Meteo) main.getSerializableExtra("meteo_info")).getLocalita().get("nome"));
        // The fix is stored as last_location_latitude in user_location; the float compare allows
        // 0.001 of rounding.
        assertEquals(45.47f, app.getSharedPreferences("user_location", 0).getFloat("last_location_latitude", 0), 0.001f);
    }

    @Test
    public void withAutomaticLocationOffTheFavouriteOpens() throws Exception {
        // The database has to exist before putFavourites can write to it, since the splash that
        // would copy it has not run yet.
        new DataBaseHelper(app).createDataBase();
        DBUtils.putFavourites(4403, app, false, 0);
        // commit writes synchronously, so automatic_location is already false when the splash
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("automatic_location", false).commit();
        launchSplash();
        Intent main = nextStarted(MainActivity.class);
        assertEquals("4403", main.getStringExtra("current_location_id"));
        assertEquals("Napoli", ((Meteo) main.getSerializableExtra("meteo_info")).getLocalita().get("nome"));
    }

    @Test
    public void serverUnreachableStillOpensMainWithoutExtras() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("automatic_location", false).commit();
        // With the server stopped no forecast can be loaded, yet startup must still reach the main
        // screen.
        server.stop();
        launchSplash();
        Intent main = nextStarted(MainActivity.class);
        assertFalse(main.hasExtra("meteo_info"));
        assertFalse(main.hasExtra("current_location_id"));
    }

    @Test
    public void aNewerDatabaseTimestampReplacesTheLocations() throws Exception {
        new DataBaseHelper(app).createDataBase();
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                AppConfiguration.DATABASE_PATH + AppConfiguration.DATABASE_NAME, null, 0);
        // Deleting Milano (3406) lets the test tell whether the update replaced the table: the
        // place comes back only if a new database was downloaded.
        db.execSQL("DELETE FROM localita WHERE _id = ?", new Object[]{3406});
        db.close();
        assertTrue(DBUtils.getCity(app, "3406").isEmpty());
        // This value is expected to be reported back as the new database timestamp; the wait below
        // ends only when the app has stored it.
        System.setProperty("standin.db.timestamp", "1800000000");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("automatic_location", false).commit();

        launchSplash();
        nextStarted(MainActivity.class);
        // The update runs after main has started, so the test polls until getDatabaseTimestamp
        // returns the new value.
        waitFor("the locations update", () -> "1800000000".equals(SettingsManager.getDatabaseTimestamp(app)));
        assertEquals("Milano", DBUtils.getCity(app, "3406").get("citta"));
        assertTrue(asked("method=getDB"));
    }
}
