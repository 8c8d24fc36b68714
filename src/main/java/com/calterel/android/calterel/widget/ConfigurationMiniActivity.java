package com.calterel.android.calterel.widget;

import android.appwidget.AppWidgetManager;

/**
 * Configuration screen for the mini widget. It redraws that widget once settings are saved. Unlike
 * the clock widgets, the mini widget works on every Android version, so no version check is made.
 */
public class ConfigurationMiniActivity extends ConfigurationActivity {

    @Override
    public void startWidget() {
        // Preferences must be saved before the redraw so the update uses them.
        super.startWidget();

        // It is the responsibility of the configuration activity to update the app widget
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        calteRelMiniWidget.updateAppWidget(getApplicationContext(), appWidgetManager, mAppWidgetId);
        finish();
    }
}
