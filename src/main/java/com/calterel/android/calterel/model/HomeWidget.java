/*
 * Describes one configurable home-screen widget by a type constant, a display position and an
 * enabled flag. The default set is stored in the app's default SharedPreferences as a JSON list
 * under SETTINGS_KEY. initDefaultWidgets writes that set only while a separate boolean flag is
 * unset, so a list saved earlier is not replaced on later calls. isWidgetEnabled and getLabel read
 * values back from a list or from one instance.
 */
package com.calterel.android.calterel.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.calterel.android.calterel.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeWidget implements Serializable {

    public static final String SETTINGS_KEY = "widget_customization_settings";
    /**
     * These type ids are what the saved JSON stores, so changing a value would misread lists
     * already saved.
     */
    public static final int AIR_QUALITY = 1;
    public static final int CHARTS = 2;
    public static final int MARINE = 3;
    public static final int RADAR = 4;
    public static final int SNOW = 5;
    private int type;
    private int position;
    private boolean enabled;

    public HomeWidget(int type, int position, boolean enabled) {
        this.type = type;
        this.position = position;
        this.enabled = enabled;
    }

    public static void initDefaultWidgets(Context c) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);

        // Once this flag is true the method returns at once and leaves the saved list untouched.
        boolean initialized = sp.getBoolean("widget_initialized_v1", false);

        if (initialized)
            return;

        ArrayList<HomeWidget> list = new ArrayList<>();
        // Defaults are placed at positions 0 to 4 in this order, and RADAR is the only one
        // disabled.
        list.add(new HomeWidget(MARINE, 0, true));
        list.add(new HomeWidget(SNOW, 1, true));
        list.add(new HomeWidget(AIR_QUALITY, 2, true));
        list.add(new HomeWidget(CHARTS, 3, true));
        list.add(new HomeWidget(RADAR, 4, false));

        String preferenceSaveString = new Gson().toJson(list);

        SharedPreferences.Editor editor = sp.edit();
        // The flag and the list go through the same editor and are applied together.
        editor.putBoolean("widget_initialized_v1", true);
        editor.putString(SETTINGS_KEY, preferenceSaveString);
        editor.apply();

    }

    /**
     * Returns the enabled flag of the first widget with the given type, or false when no widget
     * matches or the list is empty.
     */
    public static boolean isWidgetEnabled(List<HomeWidget> homeWidgets, int type) {
        for (HomeWidget w : homeWidgets)
            if (w.getType() == type)
                return w.isEnabled();
        return false;
    }

    /**
     * Maps the type to its string resource; an unknown type id returns an empty string instead of
     * throwing.
     */
    public String getLabel(Context c) {

        String result = "";

        switch (type) {
            case AIR_QUALITY: {
                result = c.getString(R.string.widget_name_air_quality);
                break;
            }
            case CHARTS: {
                result = c.getString(R.string.widget_name_chart);
                break;
            }
            case MARINE: {
                result = c.getString(R.string.widget_name_marine);
                break;
            }
            case RADAR: {
                result = c.getString(R.string.widget_name_radar);
                break;
            }
            case SNOW: {
                result = c.getString(R.string.widget_name_snow);
                break;
            }
        }

        return result;

    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setType(int type) {
        this.type = type;
    }

}
