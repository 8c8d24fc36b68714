/*
 * Covers push messaging under Robolectric. The first test starts with notifications off and checks
 * that registration stores a GCM token and a push id with no topics. It then toggles the setting
 * through the settings list and watches the subscribed topics follow. The second broadcasts a GCM
 * receive intent, resolves the service that is started, runs PushListenerService on it, checks the
 * single notification and follows its content intent to the page. The third runs the service on a
 * message with no type or id and expects no notification.
 */
package com.calterel.android.calterel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.calterel.android.calterel.AppTestBase;
import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.gcm.PushListenerService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Push registration and topics, a push message and its page. */
public class PushTest extends AppTestBase {

    @Test
    public void notificationsOnSubscribeToTheTopicsAndOffLeaveThem() {
        // commit writes synchronously, so the setting is already stored when the app starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notification_enabled", false).commit();
        MainActivity main = startApp();
        // the app registers at start: a GCM token, the push server's id for it, and no topic
        waitFor("the push id", () -> !pushId().isEmpty());
        assertFalse(app.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE).getString("gcm_registration_id", "").isEmpty());
        assertEquals("{}", topics());

        ListView settings = (ListView) openEntry(main, 0, SettingsFragment.class).getView();
        InfoSettingsTest.press(settings, "notification_enabled");
        // The topics are compared as exact JSON text, so the three keys must come back in this
        // order and with no spacing.
        waitFor("the topics", () -> topics().equals("{\"generale\":{},\"generale-android\":{},\"terremoto\":{}}"));

        InfoSettingsTest.press(settings, "notification_enabled");
        waitFor("no topic", () -> topics().equals("{}"));
    }

    @Test
    public void aPushMessageShowsANotificationThatOpensItsPage() {
        MainActivity main = startApp();
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("from", "/topics/generale").putExtra("message", "Allerta neve a Roma")
                .putExtra("type", "1").putExtra("id", "42");
        app.sendBroadcast(message);
        // Idling the main looper lets the broadcast reach its receiver, which then starts the
        // service.
        shadowOf(Looper.getMainLooper()).idle();
        // the receiver hands it to the listener service the manifest names for it
        Intent delivered = shadowOf(app).getNextStartedService();
        assertEquals(PushListenerService.class.getName(), app.getPackageManager().resolveService(delivered, 0).serviceInfo.name);
        // The recorded start does not run the service, so it is built and started here with the
        // delivered intent.
        Robolectric.buildService(PushListenerService.class, delivered).create().startCommand(0, 1);

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Allerta neve a Roma", shadowOf(shown.get(0)).getContentText());

        // tapping it brings MainActivity (on top) the page to show
        mainController.newIntent(shadowOf(shown.get(0).contentIntent).getSavedIntent());
        StandardNotificationFragment page = waitForScreen(StandardNotificationFragment.class);
        // The message's id extra, 42, must reach the page as its id query parameter.
        assertTrue(shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl().endsWith("?id=42"));

        shadowOf(main).clickMenuItem(R.id.action_close);
        waitForScreen(HomeFragment.class);
    }

    @Test
    public void aMessageWithoutItsPageShowsNothing() {
        startApp();
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Senza pagina");
        Robolectric.buildService(PushListenerService.class, message).create().startCommand(0, 1);
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }
}
