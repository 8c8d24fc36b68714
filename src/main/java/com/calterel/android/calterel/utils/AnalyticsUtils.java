/*
 * Singleton that sends analytics to Firebase Analytics when Google services are available, and
 * otherwise to Huawei HiAnalytics when Huawei services are available. When neither is available
 * the calls send nothing. setApplicationContext must be called before the other methods, which
 * pass the stored Application to the availability checks and SDK getInstance calls. Events carry
 * optional Bundle parameters, screens are reported as current-screen calls, and user properties
 * map to Firebase user properties or Huawei user profiles. Most named methods wrap the generic
 * sendEvent or repeat the same Google-then-Huawei branch.
 */
package com.calterel.android.calterel.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.huawei.hms.analytics.HiAnalytics;
import com.calterel.android.calterel.services.ServicesAvailability;

import java.util.UUID;

@SuppressLint("MissingPermission")
public class AnalyticsUtils {

    /**
     * Holds the single instance, which keeps the Application context for the life of the process;
     * the lint warning about static contexts is suppressed for it.
     */
    @SuppressLint("StaticFieldLeak")
    private static AnalyticsUtils mInstance;

    private Application mApplicationContext = null;

    /**
     * Fixed event and screen names sent to the analytics providers; changing one changes the name
     * reported from then on.
     */
    private final String SCREENSHOT_EVENT_KEY = "screenshot_gesture";
    private final String CONNECTION_ERROR_ALERT_SCREEN_KEY = "connection_error_alert";
    private final String TODAY_INTERSTITIAL_COUNT_EVENT = "interstitial_impression";
    private final String SESSION_START_MORE_THAN_4_DAILY_EVENT = "session_start_more_than_4_daily";
    private final String SESSION_START_MORE_THAN_2_WEEKLY = "session_start_more_than_2_weekly";
    private final String PREDICTION_SESSION_START_MORE_THAN_4_DAILY = "pred_session_start_more_than_4_daily";
    private final String PREDICTION_SESSION_START_MORE_THAN_2_WEEKLY = "pred_session_start_more_than_2_weekly";
    private final String SNOW_VIEW_SCREEN = "neve.montagna.new";
    private final String INTERSTITIAL_REQUEST = "interstitial_request";

    private AnalyticsUtils() {

    }

    /**
     * Creates the instance on first call and returns that same one afterwards.
     */
    public static AnalyticsUtils getInstance() {
        if (mInstance == null) {
            mInstance = new AnalyticsUtils();
        }
        return mInstance;
    }

    /**
     * Enables collection for exactly one provider and disables it for the other, and Google wins
     * when both are available. Any exception thrown here is caught and discarded.
     */
    public void enableAvailableAnalyticsService() {
        try {
            if (ServicesAvailability.isGoogleServicesAvailable(mApplicationContext)) {
                FirebaseAnalytics.getInstance(mApplicationContext).setAnalyticsCollectionEnabled(true);
                HiAnalytics.getInstance(mApplicationContext).setAnalyticsEnabled(false);
            } else if (ServicesAvailability.isHuaweiServicesAvailable(mApplicationContext)) {
                FirebaseAnalytics.getInstance(mApplicationContext).setAnalyticsCollectionEnabled(false);
                HiAnalytics.getInstance(mApplicationContext).setAnalyticsEnabled(true);
            }
        } catch (Exception e) {

        }
    }

    /**
     * On Google this is recorded as a screen, while on Huawei it goes out as an event with the
     * same key and no parameters.
     */
    public void sendConnectionErrorAlertScreen(Activity activity) {
        if (ServicesAvailability.isGoogleServicesAvailable(mApplicationContext)) {
            FirebaseAnalytics.getInstance(mApplicationContext)
                    .setCurrentScreen(activity, CONNECTION_ERROR_ALERT_SCREEN_KEY, null);
        } else if (ServicesAvailability.isHuaweiServicesAvailable(mApplicationContext)) {
            HiAnalytics.getInstance(mApplicationContext)
                    .onEvent(CONNECTION_ERROR_ALERT_SCREEN_KEY, null);
        }
    }

    public void sendEvent(String event, String action) {
        sendEvent(event, action, null);
    }

    /**
     * A non-null action is sent as the "action" parameter; with a null action the event is logged
     * with no parameters.
     */
    public void sendEvent(String event, String action, String label) {
        Bundle params = null;
        if (action != null) {
            params = new Bundle();
            params.putString("action", action);
        }
        if (ServicesAvailability.isGoogleServicesAvailable(mApplicationContext)) {
            FirebaseAnalytics.getInstance(mApplicationContext).logEvent(event, params);
        } else if (ServicesAvailability.isHuaweiServicesAvailable(mApplicationContext)) {
            HiAnalytics.getInstance(mApplicationContext).onEvent(event, params);
        }
    }

    /**
     * The prediction and session variants differ only in the event name they send, each with no
     * parameters.
     */
    public void sendPredictionStartMoreThanFourDailyEvent() {
        sendEvent(PREDICTION_SESSION_START_MORE_THAN_4_DAILY, null);
    }

    public void sendPredictionStartMoreThanTwoWeeklyEvent() {
        sendEvent(PREDICTION_SESSION_START_MORE_THAN_2_WEEKLY, null);
    }

    /**
     * Availability is checked against the given activity here, but the SDK instances still come
     * from the stored Application.
     */
    public void sendScreenView(Activity activity, String screenName) {
        if (ServicesAvailability.isGoogleServicesAvailable(activity)) {
            FirebaseAnalytics.getInstance(mApplicationContext).setCurrentScreen(activity, screenName, null);
        } else if (ServicesAvailability.isHuaweiServicesAvailable(activity)) {
            HiAnalytics.getInstance(mApplicationContext).setCurrentActivity(activity, screenName, null);
        }
    }

    public void sendScreenshotGestureEvent() {
        sendEvent(SCREENSHOT_EVENT_KEY, null);
    }

    public void sendSessionStartMoreThanFourDailyEvent() {
        sendEvent(SESSION_START_MORE_THAN_4_DAILY_EVENT, null);
    }

    public void sendSessionStartMoreThanTwoWeeklyEvent() {
        sendEvent(SESSION_START_MORE_THAN_2_WEEKLY, null);
    }

    public void sendSnowSectionScreen(Activity activity) {
        if (ServicesAvailability.isGoogleServicesAvailable(mApplicationContext)) {
            FirebaseAnalytics.getInstance(mApplicationContext).setCurrentScreen(activity, SNOW_VIEW_SCREEN, null);
        } else if (ServicesAvailability.isHuaweiServicesAvailable(mApplicationContext)) {
            HiAnalytics.getInstance(mApplicationContext).setCurrentActivity(activity, SNOW_VIEW_SCREEN, null);
        }
    }

    /**
     * Sends today's interstitial impression count as an integer parameter.
     */
    public void sendTodayInterstitialCountEvent(int count) {
        Bundle params = new Bundle();
        params.putInt("daily_impression_count", count);
        if (ServicesAvailability.isGoogleServicesAvailable(mApplicationContext)) {
            FirebaseAnalytics.getInstance(mApplicationContext).logEvent(TODAY_INTERSTITIAL_COUNT_EVENT, params);
        } else if (ServicesAvailability.isHuaweiServicesAvailable(mApplicationContext)) {
            HiAnalytics.getInstance(mApplicationContext).onEvent(TODAY_INTERSTITIAL_COUNT_EVENT, params);
        }
    }

    public void setApplicationContext(Application applicationContext) {
        mApplicationContext = applicationContext;
    }

    /**
     * The Huawei branch gets its instance from the activity, whereas the Google branch uses the
     * stored Application.
     */
    public void setUserProperty(Activity activity, String propertyName, String propertyValue) {
        if (ServicesAvailability.isGoogleServicesAvailable(activity)) {
            FirebaseAnalytics.getInstance(mApplicationContext).setUserProperty(propertyName, propertyValue);
        } else if (ServicesAvailability.isHuaweiServicesAvailable(activity)) {
            HiAnalytics.getInstance(activity).setUserProfile(propertyName, propertyValue);
        }
    }

    /**
     * Reports light or dark according to ThemeUtils.isDarkModeOn for the stored Application.
     */
    public void setUserPropertyAppTheme() {
        if (ServicesAvailability.isGoogleServicesAvailable(mApplicationContext)) {
            FirebaseAnalytics.getInstance(mApplicationContext).setUserProperty("app_ui_theme",
                    !ThemeUtils.isDarkModeOn(mApplicationContext) ? "light" : "dark");
        } else if (ServicesAvailability.isHuaweiServicesAvailable(mApplicationContext)) {
            HiAnalytics.getInstance(mApplicationContext).setUserProfile("app_ui_theme",
                    !ThemeUtils.isDarkModeOn(mApplicationContext) ? "light" : "dark");
        }
    }

    /**
     * Set only for Google; nothing is sent when only Huawei services are available.
     */
    public void setUserPropertyGMapsFixed() {
        if (ServicesAvailability.isGoogleServicesAvailable(mApplicationContext)) {
            FirebaseAnalytics.getInstance(mApplicationContext).setUserProperty("gmaps_fixed", "fixed");
        }
    }

    /**
     * Maps the Android location permission and the PermissionChecker result to fixed strings
     * before sending; for example ACCESS_FINE_LOCATION with PERMISSION_DENIED becomes
     * and_fine_location set to permission_denied. Any other permission or result value throws
     * IllegalArgumentException, and nothing is sent.
     */
    public void setUserPropertyLocationPermission(@NonNull String permission, int permissionResult) {
        String permissionStr = null;
        switch (permission) {
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                permissionStr = "and_coarse_location";
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                permissionStr = "and_fine_location";
                break;
        }
        if (permissionStr == null) {
            throw new IllegalArgumentException("PermissionStr is null");
        }
        String permissionResultStr = null;
        switch (permissionResult) {
            case PermissionChecker.PERMISSION_GRANTED:
                permissionResultStr = "permission_granted";
                break;
            case PermissionChecker.PERMISSION_DENIED:
                permissionResultStr = "permission_denied";
                break;
            case PermissionChecker.PERMISSION_DENIED_APP_OP:
                permissionResultStr = "permission_denied_app_not_allowed";
                break;
        }
        if (permissionResultStr == null) {
            throw new IllegalArgumentException("PermissionResultStr is null");
        }
        if (ServicesAvailability.isGoogleServicesAvailable(mApplicationContext)) {
            FirebaseAnalytics.getInstance(mApplicationContext).setUserProperty(permissionStr, permissionResultStr);
        } else if (ServicesAvailability.isHuaweiServicesAvailable(mApplicationContext)) {
            HiAnalytics.getInstance(mApplicationContext).setUserProfile(permissionStr, permissionResultStr);
        }
    }

    /**
     * Reads a UUID from the default shared preferences, and on first use generates a random one
     * and saves it. Later calls therefore report the same value until the app's data is cleared.
     */
    public void setUserPropertyUUID() {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);

        String currentUserUUID = prefer.getString("user_uuid", null);

        if (currentUserUUID == null) {
            currentUserUUID = UUID.randomUUID().toString();
            // apply writes to disk in the background, but later reads through the preferences
            // already see the new value.
            prefer.edit().putString("user_uuid", currentUserUUID).apply();
        }

        if (ServicesAvailability.isGoogleServicesAvailable(mApplicationContext)) {
            FirebaseAnalytics.getInstance(mApplicationContext).setUserProperty("user_uuid", currentUserUUID);
        } else if (ServicesAvailability.isHuaweiServicesAvailable(mApplicationContext)) {
            HiAnalytics.getInstance(mApplicationContext).setUserProfile("user_uuid", currentUserUUID);
        }
    }

    /**
     * Logs one interstitial request with its daily session index, its request index within the
     * session and whether the request was filled.
     */
    public void trackInterstitialRequest(int sessionsDailyIndex, int requestSessionsIndex, boolean isFilled) {
        Bundle params = new Bundle();
        params.putInt("session_daily_index", sessionsDailyIndex);
        params.putInt("request_session_index", requestSessionsIndex);
        params.putBoolean("filled", isFilled);
        if (ServicesAvailability.isGoogleServicesAvailable(mApplicationContext)) {
            FirebaseAnalytics.getInstance(mApplicationContext).logEvent(INTERSTITIAL_REQUEST, params);
        } else if (ServicesAvailability.isHuaweiServicesAvailable(mApplicationContext)) {
            HiAnalytics.getInstance(mApplicationContext).onEvent(INTERSTITIAL_REQUEST, params);
        }
    }
}
