/*
 * Shows the app's settings screen from an XML resource picked by device type and fills each
 * entry's summary from the default shared preferences when the fragment is created. After that,
 * onSharedPreferenceChanged keeps the summaries in step, but it is registered only between onStart
 * and onStop. Most changes also send an analytics event. Some changes also write companion flags,
 * switch the stored theme style and recreate the activity, or call GcmManager registration. The
 * view is colored and padded for the current theme, and the location entry either requests the
 * fine-location permission or is shown disabled once that permission is held.
 */
package com.calterel.android.calterel.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.config.AppConfiguration;
import com.calterel.android.calterel.gcm.GcmManager;
import com.calterel.android.calterel.manager.FragmentsManager;
import com.calterel.android.calterel.model.DBUtils;
import com.calterel.android.calterel.utils.AnalyticsUtils;
import com.calterel.android.calterel.utils.Dips;
import com.calterel.android.calterel.utils.PreferenceFragment;
import com.calterel.android.calterel.utils.ThemeUtils;

import java.io.File;
import java.io.FilenameFilter;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener{

    public static final String SETTINGS_ACTION = "com.calterel.android.calterel.SETTINGS_ACTION";
    public static final String SETTINGS_CHRONOLOGY = "Chronology";

    public static final int SETTINGS_REQUEST_CODE = 1002;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Se siamo su un dispositivo Amazon usiamo le preferenze kindle
        if (AppConfiguration.isInstalledOnAmazonDevice()) {
            addPreferencesFromResource(R.xml.preferences_kindle);
        } else {
            addPreferencesFromResource(R.xml.preferences);
        }
        // This is the same default store that onStart registers the change listener on, so the
        // summaries set here and those set later read the same values.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        Preference pref = findPreference("automatic_location");
        // The defaults passed to getBoolean and getString here must match those used in
        // onSharedPreferenceChanged, or a key that was never stored would show a different summary
        // at start than after a change.
        if (prefs.getBoolean("automatic_location", true)) {
            pref.setSummary(R.string.settings_auto_location_on);
        } else {
            pref.setSummary(R.string.settings_auto_location_off);
        }

        pref = findPreference("weather_icon_style");
        String iconStyle = prefs.getString("weather_icon_style", "cartoon");

        // The summary is the stored style name passed through DBUtils.UpCase, and the default is
        // "cartoon" when nothing is stored.
        pref.setSummary(DBUtils.UpCase(iconStyle));
        if (Build.VERSION.SDK_INT >= 11) {

            // "simple" maps to simplew5 and "real" maps to realw5; any other value, including the
            // default "cartoon", falls through to cartoonw5.
            pref.setIcon(iconStyle.equalsIgnoreCase("simple") ? R.drawable.simplew5 :
                    (iconStyle.equalsIgnoreCase("real") ? R.drawable.realw5 : R.drawable.cartoonw5));
        }

        pref = findPreference("temp_unit");
        // Only "c" (in any letter case) shows Celsius, and every other stored value shows
        // Fahrenheit.
        if (prefs.getString("temp_unit", "c").equalsIgnoreCase("c")){
            pref.setSummary(R.string.settings_celsius);
        } else {
            pref.setSummary(R.string.settings_fahrenheit);
        }

        pref = findPreference("wind_unit");
        if (prefs.getString("wind_unit","km").equalsIgnoreCase("km")){
            pref.setSummary(R.string.settings_kmh);
        } else {
            pref.setSummary(R.string.settings_kn);
        }

        pref = findPreference("sea_wind_unit");
        // The default here is "kn" but the test is against "km", so an unset key shows knots and
        // only an explicit "km" shows km/h.
        if (prefs.getString("sea_wind_unit","kn").equalsIgnoreCase("km")) {
            pref.setSummary(R.string.settings_kmh);
        } else {
            pref.setSummary(R.string.settings_kn);
        }

        pref = findPreference("calterel_cache");
        // Deletes only the files ending in ".cache" that sit directly in DATA_PATH. The result of
        // each delete is ignored, so the toast appears even if the folder is missing or nothing
        // was removed. Returning true marks the click as handled.
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                File cacheDir = new File(AppConfiguration.DATA_PATH);
                if (cacheDir.exists() && cacheDir.isDirectory()) {
                    String[] files = cacheDir.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if (filename.endsWith(".cache")) {
                                return true;
                            }
                            return false;
                        }
                    });
                    for (String file : files) {
                        File dirFile = new File(cacheDir,file);
                        dirFile.delete();
                    }
                }
                Toast.makeText(getActivity(), R.string.cache_deleted, Toast.LENGTH_LONG).show();
                return true;
            }
        });

        PreferenceCategory generalCategory = (PreferenceCategory) findPreference("pref_general_category");

        // The video background entry is taken off the screen when it is not allowed, so
        // findPreference for it can return null later; onSharedPreferenceChanged checks for that.
        if (!prefs.getBoolean("can_activate_weather_video_bg", true)) {
            generalCategory.removePreference(findPreference("show_weather_video_bg"));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (ThemeUtils.isDarkModeOn(getContext())) {
            view.setBackgroundResource(R.color.base_background_dark);
            ((ListView) view).setDivider(new ColorDrawable(Color.WHITE));
        } else {
            view.setBackgroundColor(Color.WHITE);
        }

        TypedValue tv = new TypedValue();
        // When the theme defines actionBarSize, its height becomes the top padding so the list
        // starts below the toolbar, with 25 raw pixels at each side. Otherwise a fixed 55 dp is
        // used with no side padding.
        if( getActivity().getTheme().resolveAttribute( android.R.attr.actionBarSize, tv, true ) )
        {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            view.setPadding(25, actionBarHeight, 25, 0);
        } else {
            view.setPadding(0, Dips.dipsToIntPixels(55,getActivity()), 0, 0);
        }
        FragmentsManager.getInstance().getMainActivity().getSupportActionBar().setTitle(getString(R.string.menu_settings));  //setta titolo toolbar
        ThemeUtils.setHeaderBackgroundColor(getActivity()); //imposta sfondo della toolbar
        AnalyticsUtils.getInstance().sendScreenView(getActivity(), "impostazioni");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shows the fake action bar background again and reapplies the header color when the view
        // is torn down.
        FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setVisibility(View.VISIBLE);
        ThemeUtils.setHeaderBackgroundColor(getActivity());
    }

    @Override
    @SuppressLint("NewApi")
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // This can be null for keys that have no entry on screen, such as theme_style or the
        // _is_user_modified flags written below. Those keys match no branch that uses pref, so the
        // null is never dereferenced.
        Preference pref = findPreference(key);
        if (key.equalsIgnoreCase("automatic_location")) {
            if (prefs.getBoolean(key, true)) {
                pref.setSummary(R.string.settings_auto_location_on);
            } else {
                pref.setSummary(R.string.settings_auto_location_off);
            }
        } else if (key.equalsIgnoreCase("show_weather_bg")) {
            if(prefs.getBoolean(key, true)) {
                AnalyticsUtils.getInstance().sendEvent("sfondi meteo","on");
            } else {
                AnalyticsUtils.getInstance().sendEvent("sfondi meteo","off");
            }
            CheckBoxPreference showBGpref = (CheckBoxPreference)pref;
            CheckBoxPreference showBGvideo = (CheckBoxPreference)findPreference("show_weather_video_bg");
            if (showBGvideo!=null) {
                // When the value changes, setChecked stores it, and that store fires this listener
                // again with key show_weather_video_bg. That second call sends the
                // animated-background event and marks the video setting as user-modified.
                showBGvideo.setChecked(showBGpref.isChecked());
            }
        } else if (key.equalsIgnoreCase("show_weather_video_bg")) {
            if(prefs.getBoolean(key, true)) {
                AnalyticsUtils.getInstance().sendEvent("sfondi animati meteo","on");
            } else {
                AnalyticsUtils.getInstance().sendEvent("sfondi animati meteo","off");
            }
            // Records that the user set the video background choice, separately from its value.
            prefs.edit().putBoolean("show_weather_video_bg_is_user_modified", true).apply();
        } else if (key.equalsIgnoreCase("news_enabled")) {
            if(prefs.getBoolean(key, true)) {
                AnalyticsUtils.getInstance().sendEvent("abilita notizie","on");
            } else {
                AnalyticsUtils.getInstance().sendEvent("abilita notizie","off");
            }
        } else if (key.equalsIgnoreCase("weather_icon_style")) {
            String iconStyle = prefs.getString(key, "cartoon");
            pref.setSummary(DBUtils.UpCase(iconStyle));
            if(iconStyle.equalsIgnoreCase("simple")) {
                AnalyticsUtils.getInstance().sendEvent("tema icone","simple");
            } else if(iconStyle.equalsIgnoreCase("real")) {
                AnalyticsUtils.getInstance().sendEvent("tema icone","real");
            } else {
                AnalyticsUtils.getInstance().sendEvent("tema icone","cartoon");
            }
            if (Build.VERSION.SDK_INT >= 11) {
                pref.setIcon(iconStyle.equalsIgnoreCase("simple") ? R.drawable.simplew5 :
                        (iconStyle.equalsIgnoreCase("real") ? R.drawable.realw5 : R.drawable.cartoonw5));
            }
        } else if (key.equalsIgnoreCase("dark_mode_enabled")) {
            // Maps the switch to theme_style "dark" or "light". apply updates the in-memory store
            // at once, so the activity recreated on the next step reads the new style. Writing
            // theme_style calls this listener again, but that key matches no branch.
            boolean useDarkMode = prefs.getBoolean("dark_mode_enabled", false);
            SharedPreferences.Editor editor = prefs.edit();
            if (useDarkMode) {
                editor.putString("theme_style", "dark");
            } else {
                editor.putString("theme_style", "light");
            }
            editor.apply();
            getActivity().recreate();
        } else if (key.equalsIgnoreCase("temp_unit")) {
            if (prefs.getString(key, "c").equalsIgnoreCase("c")) {
                pref.setSummary(R.string.settings_celsius);
                AnalyticsUtils.getInstance().sendEvent("temperatura","C");
            } else {
                pref.setSummary(R.string.settings_fahrenheit);
                AnalyticsUtils.getInstance().sendEvent("temperatura","F");
            }
        } else if (key.equalsIgnoreCase("wind_unit")) {
            if (prefs.getString(key, "km").equalsIgnoreCase("km")) {
                pref.setSummary(R.string.settings_kmh);
                AnalyticsUtils.getInstance().sendEvent("velocità vento","km/h");
            } else {
                pref.setSummary(R.string.settings_kn);
                AnalyticsUtils.getInstance().sendEvent("velocità vento","nodi");
            }
        } else if (key.equalsIgnoreCase("sea_wind_unit")) {
            // Uses the same "kn" default and "km" test as onCreate, so both places pick the same
            // unit.
            if (prefs.getString(key, "kn").equalsIgnoreCase("km")) {
                pref.setSummary(R.string.settings_kmh);
                AnalyticsUtils.getInstance().sendEvent("velocità vento marine","km/h");
            } else {
                pref.setSummary(R.string.settings_kn);
                AnalyticsUtils.getInstance().sendEvent("velocità vento marine","nodi");
            }
        } else if (key.equalsIgnoreCase("notification_enabled")) {
            if(prefs.getBoolean(key, true)) {
                AnalyticsUtils.getInstance().sendEvent("notifiche","on");
            } else {
                AnalyticsUtils.getInstance().sendEvent("notifiche","off");
            }
            // Registration runs for both on and off, and a new GcmManager is created on each
            // toggle.
            GcmManager gcmManager = new GcmManager(getActivity());
            gcmManager.registerDeviceForGCM();
        } else if (key.equalsIgnoreCase("show_reliability_index")) {
            // Only the user-modified flag is written here; this entry has no summary to update.
            prefs.edit().putBoolean("show_reliability_index_is_user_modified", true).apply();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means changes stored while the fragment is
        // stopped do not update the summaries.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Preference pref = findPreference("calterel_position");

        // Runtime permissions apply only above LOLLIPOP_MR1. On older releases the entry is shown
        // as already enabled and turned off.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int hasFineLocationPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (hasFineLocationPermission == PackageManager.PERMISSION_GRANTED) {
                pref.setTitle(getString(R.string.settings_position_enabled));
                pref.setEnabled(false);
            } else {
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Request code 7 goes to the activity's permission callback, because the
                        // request is made on the activity. The title and enabled state here are
                        // not refreshed after a grant until the view is created again.
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 7);
                        return false;
                    }
                });
            }
        } else {
            pref.setTitle(getString(R.string.settings_position_enabled));
            pref.setEnabled(false);
        }

    }

}
