/*
 * Tracks whether any activity of the app is visible and reports changes to the SDK manager
 * singleton. handleSdkLifecycleEvents registers an Application lifecycle callback that counts
 * started activities. When the count goes from zero to one it reports foreground, and when a stop
 * brings it back to zero it reports background. Going from activity A to B does not trigger a
 * background report, because B starts (count 2) before A stops (count 1). Each call registers
 * another counter, so calling the method twice would report every change twice.
 */
package com.calterel.android.calterel.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.calterel.android.calterel.manager.AppSDKNielsenManager;

/**
 * Utility class that handles background/foreground states detection
 *
 */
public class NielsenBgFgDetectionUtility {

    private Application app = null;
    public NielsenBgFgDetectionUtility(Application app) {
        this.app = app;
    }

    /**
     * Internally this method uses ActivityLifeCycleCallbacks to trigger the appInForeground() / appInBackground() calls
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void handleSdkLifecycleEvents(){
        // Needs API 14 or higher and a non-null Application. Otherwise it only logs a warning, and
        // no foreground or background reports are ever sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && app != null) {

            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                // Per-registration count of started but not yet stopped activities. Lifecycle
                // callbacks run on the main thread, so it is only touched there.
                private int startedActivityCount = 0;

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {


                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // The zero-to-one step is the only one that reports foreground; other starts
                    // just increment.
                    if (startedActivityCount == 0) {
                        Log.d("SdkBgFgDetectionUtility", "App running in foreground");
                        AppSDKNielsenManager.getInstance().appInForegrund(app.getApplicationContext());
                        startedActivityCount++;
                    } else if (startedActivityCount > 0) {
                        startedActivityCount++;
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // Decrement before the test, so stopping the last visible activity (1 → 0)
                    // triggers the background report.
                    --startedActivityCount;
                    if (startedActivityCount == 0) {
                        AppSDKNielsenManager.getInstance().appInBackground(app.getApplicationContext());
                        Log.d("SdkBgFgDetectionUtility", "App going to background");
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }
            });
        } else {
            Log.w("SdkBgFgDetectionUtility", "Cannot detect background/foreground states automatically as the android version is below ICS(API Level 14)");
        }

    }
}
