// Stand-in for com.google.android.gms.gcm.GcmReceiver (Google Cloud Messaging): the receiver the
// manifest names for com.google.android.c2dm.intent.RECEIVE. It hands the message on, unchanged, to
// the app's service that listens for that action (its GcmListenerService).
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!GcmListenerService.ACTION_RECEIVE.equals(intent.getAction())) return;
        Intent service = new Intent(intent);
        service.setComponent(null);
        service.setPackage(context.getPackageName());
        context.startService(service);
    }
}
