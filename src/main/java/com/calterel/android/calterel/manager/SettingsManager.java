package com.calterel.android.calterel.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.calterel.android.calterel.config.AppConfiguration;

/**
 * Timestamps of the locations table, kept in the app's "meteo_pref" preferences.
 * The database timestamp names the locations table in use; the last-update timestamp names an
 * update under way ("0" when none is). Both read "0" until written, so the first forecast that
 * names a database timestamp starts a download.
 */
public class SettingsManager {

    private static final String DATABASE_TIMESTAMP = "database_timestamp";
    private static final String DATABASE_LAST_UPDATE_TIMESTAMP = "database_last_update_timestamp";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(AppConfiguration.METEO_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getDatabaseTimestamp(Context context) {
        return getPreferences(context).getString(DATABASE_TIMESTAMP, "0");
    }

    public static void setDatabaseTimestamp(Context context, String timestamp) {
        getPreferences(context).edit().putString(DATABASE_TIMESTAMP, timestamp).commit();
    }

    public static String getDatabaseLastUpdateTimestamp(Context context) {
        return getPreferences(context).getString(DATABASE_LAST_UPDATE_TIMESTAMP, "0");
    }

    public static void setDatabaseLastUpdateTimestamp(Context context, String timestamp) {
        getPreferences(context).edit().putString(DATABASE_LAST_UPDATE_TIMESTAMP, timestamp).commit();
    }
}
