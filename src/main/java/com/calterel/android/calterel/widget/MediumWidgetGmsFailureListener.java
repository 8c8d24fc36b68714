package com.calterel.android.calterel.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Passes a failed Google Play services location task's exception to
 * calteRelClockMediumWidget.access$7800 for the captured widget.
 */
public final class MediumWidgetGmsFailureListener implements OnFailureListener {

    public final Context context;
    public final AppWidgetManager appWidgetManager;
    public final int appWidgetId;

    public MediumWidgetGmsFailureListener(final Context context,
                                          final AppWidgetManager appWidgetManager,
                                          final int appWidgetId) {
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public final void onFailure(final Exception e) {
        calteRelClockMediumWidget.access$7800(context, appWidgetManager, appWidgetId, e);
    }
}
