package com.calterel.android.calterel.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calterel.android.calterel.calteRelApp;

/**
 * Process-wide holder; setApplicationContext must be given the calteRelApp instance before any send
 * method, because the Google Analytics calls cast it to calteRelApp to get the tracker.
 */
public class GAUtils {

    private static GAUtils mInstance;
    private Application mApplicationContext = null;

    //Actions
    private final String SCREENSHOT_EVENT_KEY = "screenshot_gesture";
    // Custom events
    private final String CONNECTION_ERROR_ALERT_SCREEN_KEY = "connection_error_alert";

    private final String TODAY_INTERSTITIAL_COUNT_EVENT = "interstitial_impression";

    // Permission result reported when the permission is denied by an app op
    private static final int PERMISSION_DENIED_APP_OP = -2;


    private GAUtils(){}

    public static GAUtils getInstance(){
        if ( mInstance == null ) {
            mInstance = new GAUtils();
        }
        return mInstance;
    }

    public void sendConnectionErrorAlertScreen( Activity currentActivity ) {
        // The Google Analytics part swallows its errors, but the Firebase call below is outside
        // any try and can throw.
        sendScreenView( CONNECTION_ERROR_ALERT_SCREEN_KEY );

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mApplicationContext);
        mFirebaseAnalytics.setCurrentScreen(currentActivity, CONNECTION_ERROR_ALERT_SCREEN_KEY, CONNECTION_ERROR_ALERT_SCREEN_KEY);
    }

    /**
     * Method that simplifies sending Google Analytics events;
     * @param category: usually identifies the class that sends the event
     * @param action: usually it identifies an event method
     */
    public void sendEvent( String category, String action) {
        sendEvent( category, action, null);
    }

    public void sendScreenView( String screenName ) {
        //Google Analytics
        try{
            // Get tracker.
            Tracker t = ((calteRelApp )mApplicationContext).getTracker();
            // Set screen name.

            t.setScreenName(screenName);

            // Send a screen view.
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }catch(Exception ex){

        }
    }


    public void sendScreenshotGestureEvent() {
        // sendEvent already logs a Firebase event named SCREENSHOT_EVENT_KEY carrying an "action"
        // param, so this adds a second Firebase event of the same name with no params.
        sendEvent( SCREENSHOT_EVENT_KEY, SCREENSHOT_EVENT_KEY );
        // Firebase
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mApplicationContext);
        mFirebaseAnalytics.logEvent( SCREENSHOT_EVENT_KEY, null );
    }

    public void sendTodayInterstitialCountEvent( int count ) {
        // Firebase
        Bundle params = new Bundle();
        params.putInt( "daily_impression_count", count );

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mApplicationContext);
        mFirebaseAnalytics.logEvent( TODAY_INTERSTITIAL_COUNT_EVENT, params );
    }

    public void sendUserPropertyLocationPermission( String permissionStr, int permissionResult ) {
        String finePermissionTag = null;
        // A null permissionStr makes this switch throw NullPointerException.
        switch ( permissionStr ) {
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                finePermissionTag = "and_coarse_location";
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                finePermissionTag = "and_fine_location";
                break;
        }
        // Any permission other than coarse or fine location ends here with an exception, whatever
        // the message says.
        if ( finePermissionTag == null ) {
            throw new IllegalArgumentException( "PermissionStr is null" );
        }
        String permissionResultStr = null;
        switch ( permissionResult ) {
            case PackageManager.PERMISSION_DENIED:
                permissionResultStr = "permission_denied";
                break;
            case PackageManager.PERMISSION_GRANTED:
                permissionResultStr = "permission_granted";
                break;
            case PERMISSION_DENIED_APP_OP:
                permissionResultStr = "permission_denied_app_not_allowed";
                break;
        }
        // Any result code other than the three handled ones is rejected.
        if ( permissionResultStr == null ) {
            throw new IllegalArgumentException( "PermissionResultStr is null" );
        }

        // Get Firebase Analytics instance
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mApplicationContext);
        mFirebaseAnalytics.setUserProperty( finePermissionTag, permissionResultStr );
    }


    //Setter methods
    public void setApplicationContext( Application context ) {
        // If this is left null or is not an calteRelApp, the Google Analytics parts fail inside
        // their try blocks and are silently skipped.
        this.mApplicationContext = context;
    }

    public void sendEvent( String category, String action, String label) {

        //Google Analytics
        try{
            // Get tracker.
            Tracker tracker = ((calteRelApp) mApplicationContext).getTracker();

            // Build and send an event.
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action);

            if(label != null){
                eventBuilder.setLabel(label);
            }

            tracker.send(eventBuilder.build());

            // Firebase
            Bundle firebaseBundle = new Bundle();
            // Only the action goes to Firebase; the label is sent only to Google Analytics.
            // Because this is in the same try, nothing reaches Firebase if the tracker send
            // throws.
            firebaseBundle.putString("action", action);

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mApplicationContext);

            // The category becomes the Firebase event name.
            mFirebaseAnalytics.logEvent( category, firebaseBundle );


        }catch(Exception ex){

        }
    }
}
