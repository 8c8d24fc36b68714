package com.calterel.android.calterel.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * When a Google Play services location task fails, redraws the captured widget through
 * calteRelClockWidget.updateWidget with the saved location, as handleLocation gives it for no fix.
 */
public final class ClockWidgetGmsFailureListener implements OnFailureListener {

    public final Context context;
    public final AppWidgetManager appWidgetManager;
    public final int appWidgetId;

    public ClockWidgetGmsFailureListener(final Context context,
                                         final AppWidgetManager appWidgetManager,
                                         final int appWidgetId) {
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public final void onFailure(final Exception e) {
        calteRelClockWidget.updateWidget(context, appWidgetManager, appWidgetId, calteRelClockWidget.handleLocation(context, null));
    }
}
