/*
 * Application subclass whose onCreate sets up app-wide services once per process: SDK lifecycle
 * handling, image loader defaults, the data path, analytics, Firebase, and crash reporting through
 * Crashlytics or AGConnect depending on which device services are present. It then deletes a fixed
 * set of files once, loads Remote Config defaults and starts a fetch. The static on… methods log
 * or react to those Remote Config tasks, and onRemoteConfigFetched activates what was fetched.
 */
package com.calterel.android.calterel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.huawei.agconnect.crash.AGConnectCrash;
import com.calterel.android.calterel.config.AppConfiguration;
import com.calterel.android.calterel.manager.AppSDKNielsenManager;
import com.calterel.android.calterel.manager.FirebaseRemoteConfigManager;
import com.calterel.android.calterel.services.ServicesAvailability;
import com.calterel.android.calterel.utils.AnalyticsUtils;
import com.calterel.android.calterel.utils.NielsenBgFgDetectionUtility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;

@SuppressLint("Registered")
public class calteRelAppBase extends MultiDexApplication {
    private static final String TAG = "calteRelAppBase";
    private static int cacheExpirationTimeWS=-1;

    static void onRemoteConfigActivated(Task task) {
        Log.d(TAG, "Remote config fetch activated");
    }

    static void onRemoteConfigDefaultsLoaded(Task task) {
        Log.d(TAG, "Remote config defaults loaded");
    }

    // Once the fetch completes, activate the fetched values
    static void onRemoteConfigFetched(FirebaseRemoteConfig config, Task task) {
        // Fetched values stay inactive until activate() completes;
        // RemoteConfigActivatedListener.instance is attached to that completion.
        config.activate().addOnCompleteListener(RemoteConfigActivatedListener.instance);
    }

    /**
     * Reads the WS cache TTL from FirebaseRemoteConfigManager on every call.
     */
    public static int getCacheExpirationTimeWS() {
        return FirebaseRemoteConfigManager.getInstance().getWSCacheTTL();
    }

    public  static void setCacheExpirationWS(int time){
        cacheExpirationTimeWS = time;
    }

    public boolean isInDebugMode() {
        // True when the app is built debuggable, i.e. the FLAG_DEBUGGABLE bit is set in the
        // application flags.
        return  (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        NielsenBgFgDetectionUtility nielsenBgFgDetectionUtility = new NielsenBgFgDetectionUtility(this);
        nielsenBgFgDetectionUtility.handleSdkLifecycleEvents();

        AppSDKNielsenManager.getInstance().initAppSDK(getApplicationContext());

        // RGB_565 uses 2 bytes per pixel and drops alpha, halving bitmap memory against ARGB_8888;
        // the fade-in runs over 500 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .delayBeforeLoading(0)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();


        // memoryCacheExtraOptions caps decoded images kept in the memory cache at 5000 by 5000
        // pixels.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(5000,5000)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // ImageLoader is a singleton and must be initialised before any image is displayed through
        // it.
        ImageLoader.getInstance().init(config);

        AppConfiguration.setDataPath(this);

        AnalyticsUtils.getInstance().setApplicationContext(this);
        AnalyticsUtils.getInstance().enableAvailableAnalyticsService();

        // Initialised before the Crashlytics and Remote Config instances below are requested.
        FirebaseApp.initializeApp(this);

        //CRASHLYTICS
        try {
            //manage crash firebase
            if (ServicesAvailability.isGoogleServicesAvailable(this)) {
                // Google services win when both are present; with neither, both collectors keep
                // their existing setting.
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
                AGConnectCrash.getInstance().enableCrashCollection(false);
            } else if (ServicesAvailability.isHuaweiServicesAvailable(this)) {
                // Reached only without Google services: AGConnect crash collection on, Crashlytics
                // off.
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
                AGConnectCrash.getInstance().enableCrashCollection(true);
            }
        }catch (Exception e){}

        // One-time deletion of these data files, remembered by the "fixed" preference
        try {
            final SharedPreferences preference = getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE);
            if (!preference.contains("fixed")) {
                File[] files = new File[4];
                files[0] = new File(getFilesDir(), "ZoomTables.data");
                files[1] = new File(getFilesDir(), "SavedClientParameters.data.cs");
                files[2] = new File(getFilesDir(), "DATA_ServerControlledParametersManager.data." + getBaseContext().getPackageName());
                files[3] = new File(getFilesDir(), "DATA_ServerControlledParametersManager.data.v1." + getBaseContext().getPackageName());


                // delete returns false for a missing file and the loop ignores it, so the flag is
                // still set when none of the files exist.
                for (File file : files) {
                    file.delete();
                }
                // apply() writes asynchronously; once stored, contains("fixed") is true on later
                // launches and the whole block is skipped.
                preference.edit().putBoolean("fixed", true).apply();
            }
        }catch (Exception e)
        {
        }

        AnalyticsUtils.getInstance().setUserPropertyGMapsFixed();




        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        AnalyticsUtils.getInstance().setUserPropertyUUID();

        // Defaults from the XML resource back every key until fetched values are activated.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
                .addOnCompleteListener(RemoteConfigDefaultsListener.instance);

        // 3 * 3600 = 10800 seconds is the minimum interval before fetch goes back to the server
        // instead of reusing cached values.
        long cacheExpiration = 3 * 3600;//3 ore
        if (isInDebugMode()) {
            // Zero in debuggable builds so every fetch reaches the server.
            cacheExpiration = 0;
        }

        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new RemoteConfigCompleteListener(mFirebaseRemoteConfig));
    }

}
