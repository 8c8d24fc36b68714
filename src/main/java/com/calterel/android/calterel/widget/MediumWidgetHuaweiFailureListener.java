package com.calterel.android.calterel.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.huawei.hmf.tasks.OnFailureListener;

/**
 * Passes a failed Huawei location task's exception to calteRelClockMediumWidget.access$13200 for
 * the captured widget.
 */
public final class MediumWidgetHuaweiFailureListener implements OnFailureListener {

    public final Context context;
    public final AppWidgetManager appWidgetManager;
    public final int appWidgetId;

    public MediumWidgetHuaweiFailureListener(final Context context,
                                             final AppWidgetManager appWidgetManager,
                                             final int appWidgetId) {
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public final void onFailure(final Exception e) {
        calteRelClockMediumWidget.access$13200(context, appWidgetManager, appWidgetId, e);
    }
}
