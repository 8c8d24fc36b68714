package com.calterel.android.calterel.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * When a Google Play services location task fails, redraws the captured widget through
 * calteRelClockMediumWidget.updateWidget with the saved location, as handleLocation gives it for no fix.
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
        calteRelClockMediumWidget.updateWidget(context, appWidgetManager, appWidgetId, calteRelClockMediumWidget.handleLocation(context, null));
    }
}
