/*
 * Checks the rating prompt that MainActivity shows as it starts, and the app-indexing views it
 * records. Each launch builds a new MainActivity from the same intent the splash screen started.
 * Launch counts and dates carry over between launches in the apprater preferences. raterShown
 * tells the prompt apart from other dialogs by its message text.
 */
package com.calterel.android.calterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.calterel.android.calterel.config.AppIndexing;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** App-rating prompt and app indexing, as MainActivity starts. */
public class RaterAndIndexingTest extends AppTestBase {

    private static boolean raterShown() {
        // True only when the latest dialog is showing and its message contains the phrase, so an
        // older, dismissed dialog gives false.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing()
                && ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("lasciare un commento");
    }

    private void launch(Intent fromSplash) {
        Robolectric.buildActivity(MainActivity.class, fromSplash).setup();
    }

    @Test
    public void ratingPromptWaitsForLaunchesAndDays() {
        locateAt(41.89, 12.48);
        launchSplash();
        Intent fromSplash = nextStarted(MainActivity.class);
        // the stand-in asks for 5 launches within 3 days, and a pause of 7 days after "Non ora"
        for (int i = 1; i <= 4; i++) {
            // Launches 1 to 4 show nothing; the fifth launch below is the first to prompt.
            launch(fromSplash);
            assertFalse("prompt at launch " + i, raterShown());
        }
        launch(fromSplash);
        assertTrue(raterShown());

        // The positive button dismisses the prompt, and the launch that follows stays quiet.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("\"Non ora\"", () -> !raterShown());
        launch(fromSplash);
        assertFalse(raterShown());
        // Moving date_first_launch eight days back passes the seven-day pause, so the next launch
        // prompts again.
        app.getSharedPreferences("apprater", 0).edit()
                .putLong("date_first_launch", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)).commit();
        launch(fromSplash);
        assertTrue(raterShown());
    }

    @Test
    public void viewingACityIsIndexedWithItsUrl() {
        MainActivity main = startApp();
        // The client is read from AppIndexing's private mClient field. Its first started view is
        // the city URI built from the application id, the name Roma and the id 5913.
        GoogleApiClient client = ReflectionHelpers.getField(AppIndexing.getInstance(app), "mClient");
        Uri city = Uri.parse("android-app://" + BuildConfig.APPLICATION_ID + "/weather/city/Roma/5913/");
        assertEquals(city, client.getStartedViews().get(0));

        // Pausing ends the view with the same URI.
        mainController.pause();
        assertEquals(city, client.getEndedViews().get(0));
    }
}
