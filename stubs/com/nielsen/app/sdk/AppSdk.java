// Stand-in for com.nielsen.app.sdk.AppSdk (Nielsen App SDK, audience measurement). It measures
// nothing and sends nothing: it keeps what the app tells it (its app info, the metadata loaded, the
// channel played, the playhead, whether playback is stopped or ended, whether the app is in the
// background) and lets it be read through getters the real one lacks. The opt-out address is made
// from the app id and sfcode of the app info.
package com.nielsen.app.sdk;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppSdk {
    public static final int EVENT_STARTUP = 2000;

    private final JSONObject appInfo;
    private final IAppNotifier notifier;
    private final List<JSONObject> loadedMetadata = new ArrayList<>();
    private JSONObject playInfo;
    private long playheadPosition = -1;
    private boolean playing;
    private boolean ended;
    private boolean inBackground;

    public AppSdk(Context context, JSONObject appInfo, IAppNotifier notifier) {
        this.appInfo = appInfo;
        this.notifier = notifier;
        if (notifier != null) notifier.onAppSdkEvent(System.currentTimeMillis(), EVENT_STARTUP, "AppSdk started");
    }

    public synchronized void appInBackground(Context context) {
        inBackground = true;
    }

    public synchronized void appInForeground(Context context) {
        inBackground = false;
    }

    public synchronized void play(JSONObject channelInfo) {
        playInfo = channelInfo;
        playing = true;
        ended = false;
    }

    public synchronized void loadMetadata(JSONObject metadata) {
        loadedMetadata.add(metadata);
    }

    public synchronized void setPlayheadPosition(long position) {
        playheadPosition = position;
    }

    public synchronized void stop() {
        playing = false;
    }

    public synchronized void end() {
        playing = false;
        ended = true;
    }

    public String userOptOutURLString() {
        return new Uri.Builder().scheme("https").authority("optout.nielsen.example").path("/")
                .appendQueryParameter("appid", appInfo.optString("appid"))
                .appendQueryParameter("sfcode", appInfo.optString("sfcode"))
                .build().toString();
    }

    // ---- what the SDK was told

    public JSONObject getAppInfo() {
        return appInfo;
    }

    public synchronized List<JSONObject> getLoadedMetadata() {
        return new ArrayList<>(loadedMetadata);
    }

    public synchronized JSONObject getPlayInfo() {
        return playInfo;
    }

    public synchronized long getPlayheadPosition() {
        return playheadPosition;
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized boolean isEnded() {
        return ended;
    }

    public synchronized boolean isInBackground() {
        return inBackground;
    }
}
