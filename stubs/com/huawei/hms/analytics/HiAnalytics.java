// Stand-in for com.huawei.hms.analytics.HiAnalytics (Huawei Analytics Kit): gives the analytics
// instance (one for all, as it keeps nothing).
package com.huawei.hms.analytics;

import android.content.Context;

public final class HiAnalytics {
    private static final HiAnalyticsInstance INSTANCE = new HiAnalyticsInstance();

    private HiAnalytics() {
    }

    public static HiAnalyticsInstance getInstance(Context context) {
        return INSTANCE;
    }
}
