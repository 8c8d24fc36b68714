// Stand-in for com.huawei.hms.analytics.HiAnalytics (Huawei Analytics Kit): gives the analytics
// instance of the application a context belongs to.
package com.huawei.hms.analytics;

import android.content.Context;

public final class HiAnalytics {
    private static Context instanceContext;
    private static HiAnalyticsInstance instance;

    private HiAnalytics() {
    }

    public static synchronized HiAnalyticsInstance getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instanceContext != app) {
            instance = new HiAnalyticsInstance();
            instanceContext = app;
        }
        return instance;
    }
}
