package com.calterel.android.calterel.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Passes the location from a Google Play services task to calteRelClockWidget.updateWidget, along
 * with the widget context, manager and id captured at construction.
 */
public final class ClockWidgetGmsSuccessListener implements OnSuccessListener {

    public final Context context;
    public final AppWidgetManager appWidgetManager;
    public final int appWidgetId;

    public ClockWidgetGmsSuccessListener(final Context context,
                                         final AppWidgetManager appWidgetManager,
                                         final int appWidgetId) {
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public final void onSuccess(final Object currentLocation) {
        // The task result must be a Location, or the cast throws ClassCastException.
        calteRelClockWidget.updateWidget(context, appWidgetManager, appWidgetId, calteRelClockWidget.handleLocation(context, (Location) currentLocation));
    }
}
