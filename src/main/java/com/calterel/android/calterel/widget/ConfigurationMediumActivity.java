/*
 * Medium-widget version of the configuration screen: after the shared settings are stored, it
 * redraws the widget through calteRelClockMediumWidget and finishes.
 */
package com.calterel.android.calterel.widget;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.os.Build;

public class ConfigurationMediumActivity extends ConfigurationActivity {

    @Override
    protected void onResume() {
        super.onResume();

        // On devices older than API 17 a dialog blocks the screen and its OK button closes the
        // activity. Because the check sits in onResume, the dialog returns whenever the screen
        // comes back.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Widget");
            alertDialog.setMessage("Non è possibile installare il widget su questa versione di android. Prova ad utilizzare calteRel Mini");
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alertDialog.show();
        }
    }

    @Override
    public void startWidget() {
        // Calling super first stores the preferences and the RESULT_OK result before the widget is
        // drawn.
        super.startWidget();

        // It is the responsibility of the configuration activity to update the app widget
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        calteRelClockMediumWidget.updateAppWidget(getApplicationContext(), appWidgetManager, mAppWidgetId);
        finish();
    }
}
