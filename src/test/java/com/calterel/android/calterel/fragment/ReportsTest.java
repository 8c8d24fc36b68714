/*
 * Walks the report flow from the place detail. openReports opens the reports list through the
 * detail's report button and waits for its adapter. openSend clicks the list's report action,
 * picks the send activity out of the activities started for a result, builds it, and types in a
 * name and a mail. Tests cover the list and a report's detail, and a send with only a weather
 * symbol. They also cover a humidity rejected by validation, a place chosen through the search
 * picker, a camera photo attached and then shared, and a send that fails because the server is
 * stopped.
 */
package com.calterel.android.calterel.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.SendReportActivity;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.widget.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class ReportsTest extends MapsTestBase {

    private static ListView openReports(MainActivity main) {
        openPlaceDetail(main).findViewById(R.id.report_button).performClick();
        waitForScreen(ReportsListFragment.class);
        ListView list = main.findViewById(R.id.reports_list);
        waitFor("the list", () -> list.getAdapter() != null);
        return list;
    }

    private static String reporter(ListView list, int position) {
        // A new row is built from the adapter, so the name comes from the data at that position
        // and not from any row already laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.report_name)).getText().toString();
    }

    /** The intent of the activity started for a result whose class or action is that. */
    private static Intent startedForResult(Activity activity, String classOrAction) {
        // Each call pops the next recorded intent, so any intent skipped here is gone for later
        // lookups; if none matches, the loop ends on null and the test fails.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            Intent intent = next.intent;
            // && binds tighter than ||, so the class name is compared only when the intent has an
            // explicit component, and an implicit intent matches on its action alone.
            if (classOrAction.equals(intent.getAction()) || intent.getComponent() != null && classOrAction.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(classOrAction + " not started");
    }

    /** The send screen as the reports list's action opens it, with a name and a mail given. */
    private static SendReportActivity openSend(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_report);
        Intent intent = startedForResult(main, SendReportActivity.class.getName());
        // setup takes the activity through create, start and resume with the intent the reports
        // screen sent, so its fields exist before text is typed into them.
        SendReportActivity send = Robolectric.buildActivity(SendReportActivity.class, intent).setup().get();
        ((EditText) send.findViewById(R.id.userName)).setText("Paolo");
        ((EditText) send.findViewById(R.id.userEmail)).setText("paolo@example.org");
        return send;
    }

    @Test
    public void reportsOfThePlaceListAndOneOpensItsDetail() {
        MainActivity main = startApp();
        ListView list = openReports(main);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Giulia", reporter(list, 1));

        list.performItemClick(null, 1, 1);
        waitForScreen(ReportDetailFragment.class);
        assertEquals("Giulia", ((TextView) main.findViewById(R.id.value_reporter)).getText().toString());
        assertEquals("Qualche nube verso il mare", ((TextView) main.findViewById(R.id.value_detail)).getText().toString());
        assertEquals("62%", ((TextView) main.findViewById(R.id.value_hum)).getText().toString());
    }

    @Test
    public void aReportSentWithASymbolAppearsInThePlaceList() {
        MainActivity main = startApp();
        ListView list = openReports(main);
        SendReportActivity send = openSend(main);
        assertEquals("Roma", ((TextView) send.findViewById(R.id.autocomplete_city)).getText().toString());

        // A send with no weather symbol chosen is refused with a toast, and the screen stays open.
        send.findViewById(R.id.Send).performClick();
        assertEquals(send.getString(R.string.send_nofields), ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());

        // A symbol on its own is enough for the send to go through.
        send.findViewById(R.id.send_weather_item_2).performClick();
        send.findViewById(R.id.Send).performClick();
        waitFor("the sending", send::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        assertEquals("Segnalazione inviata con successo", ShadowToast.getTextOfLatestToast());

        shadowOf(main).clickMenuItem(R.id.action_refresh);
        // After the refresh the list has one more report, and the one just sent is first.
        waitFor("the list again", () -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Paolo", reporter(list, 0));
        // sent without the optional values: the detail shows none of them
        list.performItemClick(null, 0, 0);
        waitForScreen(ReportDetailFragment.class);
        // Rows for optional values stay hidden when those values were not sent.
        assertEquals(View.GONE, main.findViewById(R.id.row_hum).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.row_temp).getVisibility());
    }

    @Test
    public void aHumidityOutOfRangeIsNotSent() {
        MainActivity main = startApp();
        openReports(main);
        SendReportActivity send = openSend(main);
        send.findViewById(R.id.send_weather_item_1).performClick();
        send.findViewById(R.id.send_show_more_data_button).performClick();
        ((EditText) send.findViewById(R.id.Hum)).setText("150");
        // 150 is above the allowed 1 to 100, so validation stops the send and the screen stays
        // open.
        send.findViewById(R.id.Send).performClick();
        assertEquals("L'umidità deve essere compressa tra 1 e 100", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());
        assertFalse(server.requests().contains("POST /android-app.php? method=sendSegnalazione"));
    }

    @Test
    public void thePlacePickedIsThePlaceReported() {
        MainActivity main = startApp();
        openReports(main);
        SendReportActivity send = openSend(main);
        send.findViewById(R.id.autocomplete_city).performClick();
        Intent picker = startedForResult(send, SearchActivity.class.getName());
        // The search picker's answer is delivered straight to the send activity as a place_name
        // extra.
        shadowOf(send).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("place_name", "Milano"));
        assertEquals("Milano", ((TextView) send.findViewById(R.id.autocomplete_city)).getText().toString());

        send.findViewById(R.id.send_weather_item_3).performClick();
        ((android.widget.Spinner) send.findViewById(R.id.SpinnerVisibility)).setSelection(3);
        // Spinner index 3, selected just above, is what the stored report shows as 4 - 10 km.
        send.findViewById(R.id.Send).performClick();
        waitFor("the sending", send::isFinishing);
        assertEquals("Segnalazione inviata con successo", ShadowToast.getTextOfLatestToast());

        // Reads that place's reports through the web service rather than the screen; the newest
        // report is at index 0 and carries the chosen visibility.
        Meteo milano = (Meteo) answerOf(ws -> ws.getReports(3406));
        assertEquals("Paolo", milano.getReports().get(0).get("reporter"));
        assertEquals("4 - 10 km", milano.getReports().get(0).get("visibilita"));
    }

    @Test
    public void aPhotoTakenGoesWithTheReport() throws Exception {
        MainActivity main = startApp();
        ListView list = openReports(main);
        SendReportActivity send = openSend(main);
        // a camera app on the phone, and the app may write the photo
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Capture");
        shadowOf(send.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(send.getPackageManager()).addIntentFilterForActivity(camera, capturing);
        shadowOf(send.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        send.findViewById(R.id.send_attach_photo_button).performClick();
        // Pressing the dialog's positive button leads to the capture intent picked up below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent capture = startedForResult(send, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.calterel.android.calterel.provider", output.getAuthority());
        // The camera is played by the test: it writes a 1200 by 900 JPEG where the app expects the
        // photo, then returns RESULT_OK with no data, as a camera writing to EXTRA_OUTPUT would.
        File photo = new File(Environment.getExternalStorageDirectory(), "calterel/tempPhoto.jpg");
        ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(send).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, send.findViewById(R.id.ll_attachphoto).getVisibility());

        send.findViewById(R.id.send_weather_item_1).performClick();
        send.findViewById(R.id.Send).performClick();
        // sent with a photo: the screen offers to share it, watermarked, and finishes after
        waitFor("the share offer", () -> "Condividi foto".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Other activities may be started before the chooser, so they are skipped until the
        // chooser action appears; the share intent travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(send).getNextStartedActivity();
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) chooser = shadowOf(send).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // handed on through the FileProvider, which reads the saved photo back
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.calterel.android.calterel.provider", shared.getAuthority());
        // A read that returns a byte instead of -1 shows that the shared file is not empty.
        assertTrue(send.getContentResolver().openInputStream(shared).read() >= 0);
        waitFor("the sending", send::isFinishing);
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        waitFor("the list again", () -> list.getAdapter() != null);
        list.performItemClick(null, 0, 0);
        // Opening the new report's detail must fetch its photo as a numbered jpg under the reports
        // path.
        waitFor("the photo in the detail", () -> server.requests().stream().anyMatch(r -> r.matches("GET /segnalazioni/\\d+\\.jpg")));
    }

    @Test
    public void aReportThatCannotBeSentSaysSo() {
        MainActivity main = startApp();
        openReports(main);
        SendReportActivity send = openSend(main);
        send.findViewById(R.id.send_weather_item_1).performClick();
        // The server is stopped just before the send, so the request fails; the screen still
        // finishes and shows the error toast.
        server.stop();
        send.findViewById(R.id.Send).performClick();
        waitFor("the sending", send::isFinishing);
        assertEquals("Errore durante l'invio della segnalazione", ShadowToast.getTextOfLatestToast());
    }
}
