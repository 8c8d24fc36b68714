/*
 * Huawei Mobile Services counterpart of the Google failure callback. When the HMS last-location
 * task fails, the stored widget id is redrawn through updateWidget with whatever handleLocation
 * derives from null: the saved coordinates, or null.
 */
package com.calterel.android.calterel.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hmf.tasks.OnFailureListener;

public final class MiniWidgetHuaweiFailureListener implements OnFailureListener {
    public final AppWidgetManager appWidgetManager;
    public final int appWidgetId;
    public final Context context;

    public MiniWidgetHuaweiFailureListener(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public final void onFailure(@NonNull Exception e) {
        calteRelMiniWidget.updateWidget(context, appWidgetManager, appWidgetId, calteRelMiniWidget.handleLocation(context, null));
    }
}
