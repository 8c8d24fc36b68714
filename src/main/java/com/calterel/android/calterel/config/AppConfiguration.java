/*
 * Holds app-wide constants and static helpers. It builds the two navigation menu lists, whose
 * entries depend on remote config flags, the device maker and the localized language id. It stores
 * the default location and a geo-permission flag in one private preferences file, and derives
 * storage paths from the app's files directory. Everything is static, so the three path fields
 * stay null until setDataPath has run, and any reader of them depends on that call coming first.
 */
package com.calterel.android.calterel.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.manager.FirebaseRemoteConfigManager;
import com.calterel.android.calterel.model.MenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppConfiguration {
    /**
     * Public variables
     * */
    public static int DEFAULT_LOCATION_ID = 5913;

    public static final String WS_VERSION = "4.4";
    public static final String WS_BASE_URL = "http://iphone.weather-service.example/android-app.php?";

    public static String DATABASE_NAME = "calterel.db";
    public static String CACHED_QUERIES_FILE_NAME = "cached_queries.txt";
    public static String DATA_PATH;
    public static String DATABASE_PATH;
    public static String VIDEO_BG_PATH;

    /**
     * Name of the single preferences file shared by every getter and setter below, so keys written
     * by one are read by its counterpart.
     */
    public static final String METEO_PREFERENCES = "meteo_pref";

    /**
     * Public methods
     * */
    public static ArrayList<MenuItem> getHighlightedMenuItems(Context context) {
        // The order of the adds is the display order. With both conditions met the list has six
        // entries; on an Amazon device with the Italy flag off it shrinks to HOME, FAVOURITE,
        // SEARCH and CHRONOLOGY.
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(MenuItem.Type.HOME, R.drawable.menu_home, context.getString(R.string.menu_home)));
        if (FirebaseRemoteConfigManager.getInstance().isWeatherItalyEnabled())
            items.add(new MenuItem(MenuItem.Type.ITALY_FORECAST, R.drawable.menu_italy_forecast, context.getString(R.string.menu_italy_forecast)));
        items.add(new MenuItem(MenuItem.Type.FAVOURITE, R.drawable.menu_favourite_new, context.getString(R.string.menu_favourite)));
        items.add(new MenuItem(MenuItem.Type.SEARCH, R.drawable.menu_search, context.getString(R.string.menu_search)));
        // The position entry is dropped whenever the device maker reports exactly Amazon.
        if (!AppConfiguration.isInstalledOnAmazonDevice())
            items.add(new MenuItem(MenuItem.Type.POSITION, R.drawable.menu_position, context.getString(R.string.menu_position)));
        items.add(new MenuItem(MenuItem.Type.CHRONOLOGY, R.drawable.menu_chronology, context.getString(R.string.menu_chronology)));

        return items;
    }

    public static ArrayList<MenuItem> getMenuItems(Context context) {

        // The language comes from a localized string resource, so the active resource locale
        // decides; the value ita in any letter case counts as Italian.
        boolean IS_ITALIAN_VERSION = context.getString(R.string.languageid).equalsIgnoreCase("ita");

        // Without Italian this yields seven entries; Italian adds VIDEO after SNOW, and POLLINI
        // and TRAFFICO before INFO, for ten.
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(MenuItem.Type.NEWS, R.drawable.menu_news, "News"));
        items.add(new MenuItem(MenuItem.Type.EARTHQUAKE, R.drawable.menu_earthquakes, context.getResources().getString(R.string.menu_earthquake)));
        items.add(new MenuItem(MenuItem.Type.SNOW, R.drawable.menu_reports_snow, context.getResources().getString(R.string.menu_snow)));
        if (IS_ITALIAN_VERSION)
            items.add(new MenuItem(MenuItem.Type.VIDEO, R.drawable.menu_video, context.getString(R.string.menu_video)));
        items.add(new MenuItem(MenuItem.Type.SATELLITE, R.drawable.menu_satellite, context.getString(R.string.menu_satellite)));
        // The radar entry keeps one type and icon; only its label switches when the interactive
        // map flag is on.
        String menuRadarLabel = context.getString(R.string.menu_radar);
        if (FirebaseRemoteConfigManager.getInstance().isEnabledInteractiveRadarMap())
            menuRadarLabel = context.getString(R.string.menu_interactive_radar);
        items.add(new MenuItem(MenuItem.Type.RADAR, R.drawable.menu_radar, menuRadarLabel));
        items.add(new MenuItem(MenuItem.Type.ALERT, R.drawable.menu_alert, context.getString(R.string.menu_alert)));
        if (IS_ITALIAN_VERSION) {
            items.add(new MenuItem(MenuItem.Type.POLLINI, R.drawable.menu_pollini, context.getString(R.string.menu_pollini)));
            items.add(new MenuItem(MenuItem.Type.TRAFFICO, R.drawable.menu_traffico, context.getString(R.string.menu_traffico)));
        }
        items.add(new MenuItem(MenuItem.Type.INFO, R.drawable.menu_info, context.getString(R.string.menu_info)));

        return items;
    }

    public static void setDefaultLocation(Context context, String id, String type) {
        SharedPreferences pref = context.getSharedPreferences(METEO_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Id and type are written in one edit so they stay paired, and commit writes synchronously
        // before the method returns.
        editor.putString("location_id", id);
        editor.putString("location_type", type);
        editor.commit();
    }

    public static void setPermissionGeoDialogShown(Context context, boolean permissionDialogShown) {
        SharedPreferences pref = context.getSharedPreferences(METEO_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("permission_geodialog_shown", permissionDialogShown);
        editor.commit();
    }

    public static Map<String, String> getDefaultLocation(Context context) {
        SharedPreferences pref = context.getSharedPreferences (METEO_PREFERENCES, Context.MODE_PRIVATE);
        Map<String, String> location = new HashMap<>();
        // Values stored under location_id and location_type come back under id and type; with
        // nothing saved the result is the default id as text and type 0.
        location.put("id", pref.getString("location_id", DEFAULT_LOCATION_ID + ""));
        location.put("type", pref.getString("location_type", "0"));
        return location;
    }

    public static boolean permissionGeoDialogShown(Context context) {
        SharedPreferences pref = context.getSharedPreferences(METEO_PREFERENCES, Context.MODE_PRIVATE);
        // Returns false until setPermissionGeoDialogShown has stored a value.
        return pref.getBoolean("permission_geodialog_shown", false);
    }

    public static void setDataPath(Context context) {
        // Uses the parent of the files directory, so for a files dir ending in /files the three
        // paths point at the app root, its databases/ folder and its video_bg/ folder, each ending
        // in a separator.
        DATA_PATH = context.getFilesDir().getParent() + File.separator;
        DATABASE_PATH = DATA_PATH + "databases/";
        VIDEO_BG_PATH = DATA_PATH + "video_bg/";
    }

    public static boolean isInstalledFromAmazon(Context context) {
        try {
            // A null installer name, as for a side-loaded install, throws inside the try and falls
            // through to false, as does any other failure.
            String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            if (installerPackageName.equals("com.amazon.venezia"))
                return true;
        } catch (Exception e) {

        }

        return false;
    }

    public static boolean isInstalledOnAmazonDevice() {
        // Exact, case-sensitive comparison against the Build manufacturer string.
        return Build.MANUFACTURER.equals("Amazon");
    }
}
