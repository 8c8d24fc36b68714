// Stand-in for com.google.android.gms.common.GoogleApiAvailability (Google Play services base): tells
// whether Google Play services can serve the app. Here the stand-ins in stubs/ are those services,
// so they are always there.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
