/*
 * Builds and posts app notifications through one shared instance that wraps the first context it
 * is given. Creating the instance registers the general channel on Android O and later.
 * getNotificationGeneal then builds notifications on that channel, and tapping one opens
 * MainActivity with the notification type and id as extras; notify passes them to the system
 * notification manager.
 */
package com.calterel.android.calterel.helpers;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;

public class NotificationHelper extends ContextWrapper {
    private NotificationManager notificationManager;
    public static final String GENERAL_CHANNEL = "com.calterel.android.channel.general";
    /**
     * Created by whichever of initialize or getInstance runs first; that call fixes the wrapped
     * context, and the base argument of later calls is ignored.
     */
    private static NotificationHelper instance;

    private NotificationHelper(Context base) {
        super(base);
        // Runs at construction, so the channel exists before any notification built on
        // GENERAL_CHANNEL can be posted.
        createChannels();
    }

    private void createChannels() {
        // Notification channels exist only from API 26; on older releases no channel is
        // registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // create android channel
            NotificationChannel normalChannel = new NotificationChannel(
                    GENERAL_CHANNEL,
                    getResources().getString(R.string.general_channel),
                    NotificationManager.IMPORTANCE_HIGH);
            normalChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            normalChannel.enableVibration(true);

            getManager().createNotificationChannel(normalChannel);
        }
    }

    public static void initialize(Context base) {
        if (instance == null) instance = new NotificationHelper(base);
    }

    public static NotificationHelper getInstance(Context base) {
        if (instance == null) instance = new NotificationHelper(base);
        return instance;
    }

    private NotificationManager getManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public Notification getNotificationGeneal(String title, String type, String id) {
        // The app name shown as the content title is fixed here, and the caller's title becomes
        // the content text.
        return getNotificationGeneal("WeatherApp", title, type, id);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public Notification getNotificationGeneal(String appName, String title, String type, String id) {
        // Below API 26 no notification is built and null is returned, so callers must check the
        // result before passing it to notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creo l'intent di destinazione con tanto di extra
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setAction("gcm_notification");
            // type is also the PendingIntent request code and must parse as an int, or parseInt
            // throws NumberFormatException. With FLAG_UPDATE_CURRENT, two notifications of type
            // "3" share one PendingIntent, so the later one's not_id replaces the earlier one's.
            notificationIntent.putExtra("not_type", type);
            notificationIntent.putExtra("not_id", id);
            // CLEAR_TOP brings back an existing MainActivity in the task and closes the activities
            // above it, rather than stacking another copy.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Una volta intercettato il clic va eseguito l'intent specificato
            PendingIntent contentIntent = PendingIntent.getActivity(this, Integer.
                    parseInt(type), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Configuro il Builder per la creazione della notifica
            Notification.Builder builder = new Notification.Builder(this.getApplicationContext(), GENERAL_CHANNEL)
                    .setSmallIcon(getSmallIcon())
                    .setContentTitle(appName)
                    .setContentText(title)
                    .setAutoCancel(true)
                    .setColor(getApplicationContext().getColor(R.color.notification_color))
                    .setContentIntent(contentIntent);

            // Creo la notifica
            return builder.build();
        } else return null;

    }

    public int getSmallIcon() {
        return R.drawable.ic_notification_icon;
    }

    public void notify(int notificationId, Notification notification) {
        // Below Jelly Bean nothing is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getManager().notify(notificationId, notification);
        }
    }
}
