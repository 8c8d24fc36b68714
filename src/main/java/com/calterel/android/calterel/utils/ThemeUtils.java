/*
 * Derives theme, colors and themed URLs from the "theme_style" preference, which counts as dark
 * when missing. isDarkModeOn is the one test that every other method calls, so changing the
 * preference changes their results on the next call. setCurrentTheme only affects views inflated
 * after it runs. adjustFontScale forces a fixed text scale on the activity's base resources.
 */
package com.calterel.android.calterel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.manager.FragmentsManager;

/**
 * Class to manage theme of the application.
 *
 */
public class ThemeUtils {

    /**
     *  method to increase font scale size
     */
    public static void adjustFontScale(Activity activity, Configuration configuration) {
        // Overrides the user's system font scale with a fixed 1.1.
        configuration.fontScale = 1.1f;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // Text scale follows font scale times density. For example, density 2.0 gives
        // scaledDensity 2.2, so 14sp text is drawn at 30.8px.
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        // Pushes the changed configuration and metrics into the base context's resources, so later
        // resource lookups use the new text scale.
        activity.getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    public static int getHeaderColor(Context context) {
        if (!isDarkModeOn(context)) {
            return context.getResources().getColor(R.color.header_background);
        }

        return context.getResources().getColor(R.color.header_background_dark);
    }

    /**
     * forceLight lets a caller keep the light bar color even in dark mode.
     */
    public static int getRainChartBarColor(Context context, boolean forceLight) {
        if (forceLight || !isDarkModeOn(context)) {
            return context.getResources().getColor(R.color.rain_chart_bar_color_light);
        }

        return context.getResources().getColor(R.color.rain_chart_bar_color);
    }

    public static int getTextBaseColor(Context context) {
        if (isDarkModeOn(context)) {
            return Color.WHITE;
        }
        return Color.BLACK;
    }

    public static String getThemedWebViewUrl(Context context, String baseUrl) {
        StringBuilder sb = new StringBuilder();

        // The query starts with '?'. For example, baseUrl "radar" becomes "radar?theme=dark" in
        // dark mode.
        sb.append(baseUrl).append("?theme=");

        if (ThemeUtils.isDarkModeOn(context))
            sb.append("dark");
        else
            sb.append("light");

        return sb.toString();
    }

    public static boolean isDarkModeOn(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing preference counts as dark. Any stored value other than "dark" (any case)
        // counts as light.
        String themeStyle = sharedPref.getString("theme_style", "dark");

        return themeStyle.equalsIgnoreCase("dark");
    }

    public static void setCurrentTheme(Context context) {
        if(ThemeUtils.isDarkModeOn(context)) {
            context.setTheme(R.style.calteRel_Theme_Dark);
        } else {
            context.setTheme(R.style.calteRel_Theme_Light);
        }
    }

    /**
     * Precondition: FragmentsManager must already hold the main activity and its fake action bar
     * view. The color is written straight onto that view.
     */
    public static void setHeaderBackgroundColor(Context context) {
        if (!ThemeUtils.isDarkModeOn(context)) {
            FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setBackgroundColor(context.getResources().getColor(R.color.header_background));
        } else {
            FragmentsManager.getInstance().getMainActivity().getFakeAbBG().setBackgroundColor(context.getResources().getColor(R.color.header_background_dark));
        }
    }
}
