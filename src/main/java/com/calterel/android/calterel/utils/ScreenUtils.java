/*
 * Sets an activity's orientation from the boolean resource R.bool.isTablet. Phones are locked to
 * portrait, while tablets follow the user's rotation preference.
 */
package com.calterel.android.calterel.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.calterel.android.calterel.R;

/**
 * Class to adapt screen layout to mobile or tablet.
 *
 */
public class ScreenUtils {
    public ScreenUtils() {
        // NOP
    }

    public static void setOrientationByDevice(Activity activity) {
        boolean isTablet = activity.getResources().getBoolean(R.bool.isTablet);

        if(!isTablet){
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }
}
