/*
 * Decides on each launch whether to show the rating dialog, keeping a launch count, a reference
 * time and the user's last choice in the apprater preferences. appLaunched updates the count and
 * the time, then applies one of three rules from the AppRatingConfig in the Meteo data. The
 * dialog's buttons record the choice and reset the reference time, and the next appLaunched call
 * reads them.
 */
package com.calterel.android.calterel.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.calterel.android.calterel.model.AppRatingConfig;
import com.calterel.android.calterel.model.Meteo;

public class AppRaterManager {
    private static final int DAYS_UNTIL_PROMPT = 7;

    public static void appLaunched(Context mContext, Meteo meteo) {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        AppRatingConfig appRatingConfig = meteo.getAppRatingConfig();
        // Without a config, nothing is counted or stored.
        if (appRatingConfig == null) return;

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;

        editor.putLong("launch_count", launch_count);
        editor.apply();

        // Get date of first launch
        Long date_first_launch = prefs.getLong("date_first_launch", 0);
        // Zero means the key was never written, so the first call stamps the current time; any
        // dialog button later overwrites it with the time of the choice.
        if (date_first_launch == 0) {
            date_first_launch = System.currentTimeMillis();
            editor.putLong("date_first_launch", date_first_launch);
            editor.apply();
        }

        // if has checked "don't show again" show it after a while again
        if (prefs.getBoolean("dont_show_again", false)) {
            // dont_show_again is tested before remind_me_later, so it wins when both flags are
            // set. The dialog then comes back once stopDays have passed since the last choice.
            if (System.currentTimeMillis() >= date_first_launch + getMillisecFromDays(appRatingConfig.getStopDays())) {
                showRateDialog(mContext, editor);
            }
        } else if (prefs.getBoolean("remind_me_later", false)) {
            // remind_me_later waits pauseDays from the last choice instead.
            if (System.currentTimeMillis() >= date_first_launch + getMillisecFromDays(appRatingConfig.getPauseDays())) {
                showRateDialog(mContext, editor);
            }
        } else {
            // Periods are tried in list order. A period matches while now is within its days of
            // the reference time and the launch count has reached its launches; for example, days
            // 3 and launches 5 shows the dialog on the fifth launch within three days. The first
            // match shows the dialog and ends the loop.
            for (AppRatingConfig.Period period : appRatingConfig.getPeriods()) {
                if (System.currentTimeMillis() <= date_first_launch + getMillisecFromDays(period.getDays())) {
                    if (launch_count >= period.getLaunches()) {
                        showRateDialog(mContext, editor);
                        break;
                    }
                }
            }
        }
    }

    private static long getMillisecFromDays(int days) {
        // The long literals make the product 64-bit, so large day counts can't overflow int; 7
        // days gives 604,800,000 ms.
        return days * 24L * 60L * 60L * 1000L;
    }

    /**
     * The editor belongs to the apprater preferences; null is accepted, and then the button choice
     * is simply not saved.
     */
    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setNeutralButton("Lascia un commento", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the store listing for this package through the market scheme, then records
                // the same choice as "No, grazie".
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
                if (editor != null) {
                    editor.putBoolean("dont_show_again", true);
                    editor.putLong("date_first_launch", System.currentTimeMillis());
                    editor.commit();
                }
                dialog.cancel();
            }

        });
        builder.setPositiveButton("Non ora", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (editor != null) {
                    editor.putBoolean("remind_me_later", true);
                    editor.putLong("date_first_launch", System.currentTimeMillis());
                    editor.commit();
                }
                dialog.cancel();
            }
        });
        builder.setNegativeButton("No, grazie", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (editor != null) {
                    editor.putBoolean("dont_show_again", true);
                    editor.putLong("date_first_launch", System.currentTimeMillis());
                    editor.commit();
                }
                dialog.cancel();
            }
        });


        builder.setMessage("Se trovi utile questa applicazione ti invitiamo a lasciare un commento su Google Play Store.");
        builder.setTitle("Ti piace WeatherApp?");
        builder.show();
    }
}
