package com.calterel.android.calterel.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.huawei.hmf.tasks.OnFailureListener;

/**
 * When a Huawei location task fails, redraws the captured widget through
 * calteRelClockWidget.updateWidget with the saved location, as handleLocation gives it for no fix.
 */
public final class ClockWidgetHuaweiFailureListener implements OnFailureListener {

    public final Context context;
    public final AppWidgetManager appWidgetManager;
    public final int appWidgetId;

    public ClockWidgetHuaweiFailureListener(final Context context,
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
