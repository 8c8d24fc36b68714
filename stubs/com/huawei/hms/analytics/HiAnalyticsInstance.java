// Stand-in for com.huawei.hms.analytics.HiAnalyticsInstance (Huawei Analytics Kit): it takes what
// the app reports (the analytics switch, events, user profile, current screen) and keeps and sends
// nothing.
package com.huawei.hms.analytics;

import android.app.Activity;
import android.os.Bundle;

public class HiAnalyticsInstance {
    HiAnalyticsInstance() {
    }

    public void setAnalyticsEnabled(boolean enabled) {
    }

    public void onEvent(String eventId, Bundle params) {
    }

    public void setUserProfile(String name, String value) {
    }

    public void setCurrentActivity(Activity activity, String screenName, String screenClassOverride) {
    }
}
