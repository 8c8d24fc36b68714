/*
 * Redraws one widget instance once the Google Play services last-location task succeeds. The
 * result is cast to Location and passed through handleLocation, so a null result, which that task
 * can deliver, still falls back to the saved coordinates before updateWidget runs.
 */
package com.calterel.android.calterel.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

public final class MiniWidgetGmsSuccessListener implements OnSuccessListener {
    public final AppWidgetManager appWidgetManager;
    public final int appWidgetId;
    public final Context context;

    public MiniWidgetGmsSuccessListener(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public final void onSuccess(Object object) {
        calteRelMiniWidget.updateWidget(context, appWidgetManager, appWidgetId, calteRelMiniWidget.handleLocation(context, (Location) object));
    }
}
