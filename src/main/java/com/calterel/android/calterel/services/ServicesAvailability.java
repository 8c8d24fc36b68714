package com.calterel.android.calterel.services;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.huawei.hms.api.HuaweiApiAvailability;

/**
 * Tells whether Google's or Huawei's mobile services are on the device. Callers ask Google first,
 * then Huawei. The answers are kept after the first question, since they are asked very often. A
 * null context (a fragment already detached) gets false and is not kept.
 */
public class ServicesAvailability {

    private static Boolean googleServicesAvailable;
    private static Boolean huaweiServicesAvailable;

    public static boolean isGoogleServicesAvailable(Context context) {
        if (context == null) {
            return false;
        }
        if (googleServicesAvailable == null) {
            googleServicesAvailable = GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        }
        return googleServicesAvailable;
    }

    public static boolean isHuaweiServicesAvailable(Context context) {
        if (context == null) {
            return false;
        }
        if (huaweiServicesAvailable == null) {
            huaweiServicesAvailable = HuaweiApiAvailability.getInstance()
                    .isHuaweiMobileServicesAvailable(context) == com.huawei.hms.api.ConnectionResult.SUCCESS;
        }
        return huaweiServicesAvailable;
    }
}
