// Stand-in for com.huawei.hms.analytics.HiAnalyticsInstance (Huawei Analytics Kit): while analytics
// is on it keeps what the app reports (events, user profile, current screen), readable through
// getters the real one lacks. Nothing is sent.
package com.huawei.hms.analytics;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HiAnalyticsInstance {
    private boolean enabled = true;
    private final List<Pair<String, Bundle>> events = new ArrayList<>();
    private final Map<String, String> userProfile = new HashMap<>();
    private String currentScreenName;

    HiAnalyticsInstance() {
    }

    public synchronized void setAnalyticsEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void onEvent(String eventId, Bundle params) {
        if (!enabled) return;
        events.add(new Pair<>(eventId, params == null ? null : new Bundle(params)));
    }

    public synchronized void setUserProfile(String name, String value) {
        if (!enabled) return;
        if (value == null) userProfile.remove(name);
        else userProfile.put(name, value);
    }

    public synchronized void setCurrentActivity(Activity activity, String screenName, String screenClassOverride) {
        if (!enabled) return;
        currentScreenName = screenName;
    }

    public synchronized List<Pair<String, Bundle>> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized Map<String, String> getUserProfile() {
        return new HashMap<>(userProfile);
    }

    public synchronized String getCurrentScreenName() {
        return currentScreenName;
    }
}
