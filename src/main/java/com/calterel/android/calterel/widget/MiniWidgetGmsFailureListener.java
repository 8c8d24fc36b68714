/*
 * Redraws one widget instance when the Google Play services last-location task fails. It passes a
 * null location, so calteRelMiniWidget.handleLocation falls back to the coordinates saved under
 * user_location. The three fields carry the widget's context and id into the callback.
 */
package com.calterel.android.calterel.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

public final class MiniWidgetGmsFailureListener implements OnFailureListener {
    public final AppWidgetManager appWidgetManager;
    public final int appWidgetId;
    public final Context context;

    public MiniWidgetGmsFailureListener(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public final void onFailure(@NonNull Exception e) {
        calteRelMiniWidget.updateWidget(context, appWidgetManager, appWidgetId, calteRelMiniWidget.handleLocation(context, null));
    }
}
