package com.calterel.android.calterel.gcm;

import android.app.Notification;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.calterel.android.calterel.helpers.NotificationHelper;

/**
 * Receives the push messages of the topics GcmManager subscribes to and shows each as a
 * notification. A message carries "message" (the text shown), "type" (a number, the kind of
 * page) and "id" (the page's id); tapping the notification opens MainActivity on that page.
 */
public class PushListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        String type = data.getString("type");
        String id = data.getString("id");
        if (message == null || type == null || id == null) {
            return;
        }

        NotificationHelper helper = NotificationHelper.getInstance(getApplicationContext());
        Notification notification = helper.getNotificationGeneal(message, type, id);
        // null below Android 8, where the helper builds no notification
        if (notification != null) {
            helper.notify(id.hashCode(), notification);
        }
    }
}
