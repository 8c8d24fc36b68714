/*
 * Wraps one process-wide Nielsen AppSdk behind a lazily created singleton. initAppSDK must run
 * first: most methods throw IllegalArgumentException while the SDK is null, and the foreground and
 * background calls use it without checking. A flag lets stop reach the SDK only once; play, the
 * metadata loads, end and resetStopIsAlready clear the flag so that the next stop goes through.
 */
package com.calterel.android.calterel.manager;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.nielsen.app.sdk.AppSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSDKNielsenManager {

    private static final String TAG = "AppSDKNielsenManager";
    private static AppSDKNielsenManager INSTANCE;
    /**
     * Static and created at most once, by initAppSDK.
     */
    private static AppSdk sAppSdk;
    private boolean isStoppedAlready = false;

    private AppSDKNielsenManager() {

    }

    /**
     * Not synchronized; the instance is created on the first call.
     */
    public static AppSDKNielsenManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AppSDKNielsenManager();
        }
        return INSTANCE;
    }

    /**
     * Unlike the other SDK calls, this method and appInForegrund don't check for initialization,
     * so initAppSDK must already have run.
     */
    public void appInBackground(Context context) {
        sAppSdk.appInBackground(context);
    }

    public void appInForegrund(Context context) {
        sAppSdk.appInForeground(context);
    }

    public void end() {
        if (sAppSdk == null)
            throw new IllegalArgumentException("L'appSdk non è inizializzato");
        isStoppedAlready = false;
        sAppSdk.end();
    }

    public String getOptOutURL() {
        if (sAppSdk == null)
            throw new IllegalArgumentException("L'appSdk non è inizializzato");

        return sAppSdk.userOptOutURLString();
    }

    public void initAppSDK(Context context) {
        // Later calls keep the existing SDK, so the first context and app info stay in effect.
        if (sAppSdk == null) {
            try {
                JSONObject appInfo = new JSONObject().
                        put("appid", "YOUR_NIELSEN_APP_ID").
                        put("appversion", "2.24.2").
                        put("appname", "app.example").
                        put("sfcode", "it");
                sAppSdk = new AppSdk(context, appInfo, null);

            } catch (JSONException e) {
                Log.e(TAG, "Couldn't prepare JSONObject for appSdkConfig", e);
            }
        }
    }

    /**
     * This is how we begin playback.
     * For video, the channelName should enable us to distinguish
     * between multiple virtual broadcast streams within the same app.
     */
    public void play(String channelName) {
        if (sAppSdk == null)
            throw new IllegalArgumentException("L'appSdk non è inizializzato");
        try {
            JSONObject appinfo = new JSONObject().put("channelName", channelName);
            // The flag is cleared only after play returns, so a JSONException leaves it unchanged.
            sAppSdk.play(appinfo);
            isStoppedAlready = false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void playHeadPosition(long millis) {
        if (sAppSdk == null)
            throw new IllegalArgumentException("L'appSdk non è inizializzato");

        sAppSdk.setPlayheadPosition(millis);
    }

    public void resetStopIsAlready() {
        isStoppedAlready = false;
    }

    /**
     * Loads content metadata for a video with fixed full-episode, ad-load and program values;
     * length and airdate are passed through as given.
     */
    public void sendContentType(String videoId, String title, String length, String airdate) {
        if (sAppSdk == null)
            throw new IllegalArgumentException("L'appSdk non è inizializzato");
        try {
            isStoppedAlready = false;
            JSONObject metadata = new JSONObject();
            metadata.put("type", "content");
            metadata.put("assetid", videoId);
            metadata.put("title", title);
            metadata.put("isfullepisode", "y");
            metadata.put("adloadtype", "2");
            metadata.put("program", "Previsioni del tempo");
            metadata.put("length", length);
            metadata.put("airdate", airdate);
            sAppSdk.loadMetadata(metadata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static metadata uses a fixed section and prefixes the id with lid-, so id 42 becomes assetid
     * lid-42.
     */
    public void sendStaticType(@NonNull String videoId) {
        if (sAppSdk == null)
            throw new IllegalArgumentException("L'appSdk non è inizializzato");

        try {
            isStoppedAlready = false;
            JSONObject metadata = new JSONObject();
            metadata.put("type", "static");
            metadata.put("section", "home_ilmeteoplus_android");
            metadata.put("assetid", "lid-" + videoId);
            sAppSdk.loadMetadata(metadata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (sAppSdk == null)
            throw new IllegalArgumentException("L'appSdk non è inizializzato");
        // After the first stop, later calls do nothing until play, a metadata load, end or
        // resetStopIsAlready clears the flag.
        if (!isStoppedAlready) {
            isStoppedAlready = true;
            sAppSdk.stop();
        }
    }
}
