// Stand-in for com.nielsen.app.sdk.AppSdk (Nielsen App SDK, audience measurement). It measures
// nothing and sends nothing: it keeps what the app tells it (its app info, the metadata loaded,
// whether playback is stopped or ended, whether the app is in the background) and lets tests read it
// through getters the real one lacks; the channel played and the playhead are not kept. The opt-out
// address is made from the app id and sfcode of the app info.
package com.nielsen.app.sdk;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppSdk {
    public static final int EVENT_STARTUP = 2000;

    private final JSONObject appInfo;
    private final List<JSONObject> loadedMetadata = new ArrayList<>();
    private boolean playing;
    private boolean ended;
    private boolean inBackground;

    public AppSdk(Context context, JSONObject appInfo, IAppNotifier notifier) {
        this.appInfo = appInfo;
        if (notifier != null) notifier.onAppSdkEvent(System.currentTimeMillis(), EVENT_STARTUP, "AppSdk started");
    }

    public synchronized void appInBackground(Context context) {
        inBackground = true;
    }

    public synchronized void appInForeground(Context context) {
        inBackground = false;
    }

    public synchronized void play(JSONObject channelInfo) {
        playing = true;
        ended = false;
    }

    public synchronized void loadMetadata(JSONObject metadata) {
        loadedMetadata.add(metadata);
    }

    public void setPlayheadPosition(long position) {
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

    public synchronized List<JSONObject> getLoadedMetadata() {
        return new ArrayList<>(loadedMetadata);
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
