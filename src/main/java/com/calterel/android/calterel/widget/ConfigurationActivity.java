/*
 * Drives the settings list shown when a home-screen widget is placed or edited. Three rows in
 * rowsData (location, colour, finish) are shown through a SimpleAdapter, and tapping a row opens a
 * choice dialog. Choosing favourites or search starts FavouriteListActivity or SearchActivity, and
 * onActivityResult writes their answer into the location row. The finish row calls startWidget,
 * which stores every choice in the default shared preferences under keys ending in the widget id
 * and returns that id with RESULT_OK; subclasses extend startWidget to redraw their own widget. A
 * "color_index" extra switches to editing mode, which preloads the saved values and sends the task
 * to the background on leaving.
 */
package com.calterel.android.calterel.widget;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.manager.DataBaseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeMap;

public abstract class ConfigurationActivity extends ListActivity implements AdapterView.OnItemClickListener {
    /**
     * Widget being configured, and the suffix of every preference key written in startWidget. It
     * is INVALID_APPWIDGET_ID when the extra is absent, and stays 0 when the intent carries no
     * extras at all.
     */
    protected int mAppWidgetId;
    /**
     * Compared in onRequestPermissionsResult. A switch case label needs a constant expression,
     * which this final field initialised with a literal provides.
     */
    private final int locationPermsRequestCode = 7;
    private boolean locationPermsAccepted = false;

    /**
     * locationOptionIndex follows the location dialog order: 0 automatic, 1 favourite, 2 search, 3
     * default. colorIndex follows the colour array order, black to green (0 to 5). alphaValue is
     * never changed here, so it is always saved as 70. editing is -1 for a new placement;
     * otherwise it holds the colour index passed by the caller.
     */
    protected int locationOptionIndex = 0, alphaValue = 70, colorIndex = 0, editing = -1;
    /**
     * Rows by position: 0 location, 1 colour, 2 finish. Subtitles are changed in place, so each
     * change needs a following notifyDataSetChanged before the list shows it.
     */
    private ArrayList<TreeMap<String, String>> rowsData;
    private SimpleAdapter listAdapter;
    /**
     * Place picked in FavouriteListActivity or SearchActivity, or passed in when editing. It is
     * persisted only when locationOptionIndex is 1 or 2.
     */
    protected int selectedPlaceId;
    protected int selectedPlaceType;
    private ProgressDialog initDialog;

    /**
     * Checks the database while a non-cancelable progress dialog is shown. It is called from
     * onCreate on the UI thread, where runOnUiThread runs its action immediately, so showing,
     * create/open/close and dismissing happen in that order. Only IOException is caught; that path
     * dismisses the dialog and shows an alert with the exception text.
     */
    private void initDB() {
        final DataBaseHelper db = new DataBaseHelper(this);

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initDialog = ProgressDialog.show(ConfigurationActivity.this, "", getResources().getText(R.string.db_check), false, false);
                }
            });
            // Creating, opening and closing in turn confirms the database can be opened; no
            // connection is kept afterwards.
            db.createDataBase();
            db.openDataBase();
            db.close();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initDialog.dismiss();
                }
            });
        } catch (final IOException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initDialog.dismiss();
                    showMessageOnDBError(e.getMessage());
                }
            });
        }
    }

    /**
     * Used when a picker is backed out of, so the row text and the index agree on automatic (0)
     * instead of showing favourite or search with no place picked.
     */
    private void resetLocationOption() {
        locationOptionIndex = 0;
        rowsData.get(0).put("subtitle", getString(R.string.widget_config_location_auto));
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the alert text as the database error string followed by the exception text in
     * brackets, so a message "disk full" gives "<db_create_err> [disk full]". The OK button only
     * closes the dialog.
     */
    private void showMessageOnDBError(String exceptionMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(getResources().getText(R.string.db_create_err) + " [" + exceptionMessage + "]")
                .setCancelable(false)
                .setPositiveButton("Ok!", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        // A null or empty message would leave empty brackets, so the plain error string replaces
        // the text set above.
        if (exceptionMessage == null || exceptionMessage.equalsIgnoreCase("")) {
            builder.setMessage(getResources().getText(R.string.db_create_err));
        }

        AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * Only favourite (1) and search (2) need a follow-up screen; automatic and default are
     * complete once chosen. The request codes let onActivityResult recognise the two answers.
     */
    private void updateLocationOption() {
        if (locationOptionIndex == 1) {
            startActivityForResult(new Intent(this, FavouriteListActivity.class), FavouriteListActivity.FAVOURITE_REQUEST_CODE);
        } else if (locationOptionIndex == 2) {
            startActivityForResult(new Intent(this, SearchActivity.class), SearchActivity.SEARCH_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent results) {
        // Results carrying any other request code are ignored.
        if (requestCode == FavouriteListActivity.FAVOURITE_REQUEST_CODE || requestCode == SearchActivity.SEARCH_REQUEST_CODE) {
            // Se il risultato è 0 ovvero il bottone back del device è stato premuto
            if (resultCode == 0) {
                // ovviamente riportiamo la locationOption allo stato originario
                resetLocationOption();
            } else {
                // recupera dal bundle di risultato il nome del posto e lo utilizza per la locationOption
                String placeName = results.getStringExtra("place_name");

                // Missing extras default to 0 for both id and type.
                selectedPlaceId = results.getIntExtra("place_id", 0);
                selectedPlaceType = results.getIntExtra("place_type", 0);
                rowsData.get(0).put("subtitle", placeName);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Outside editing, the default back action finishes with the RESULT_CANCELED set in onCreate.
     */
    @Override
    public void onBackPressed() {
        if (editing != -1) { // Se sono in fase di edit, alla pressione del tasto back anziché chiudere l'activity, manda il task in background
            moveTaskToBack(true);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.widget_config_title);

        // Find the widget id from the intent.
        Intent intent = getIntent();
        // With no extras, mAppWidgetId stays 0 and editing stays -1, so the screen acts as a new
        // placement.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // The presence of this extra is what marks editing mode. Its value is the widget's
            // current colour index.
            editing = extras.getInt("color_index", -1);
        }

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if they press the back button.
        setResult(RESULT_CANCELED, new Intent());

        // Init list data
        rowsData = new ArrayList<TreeMap<String, String>>();

        // Init row 1 for the locationOption
        TreeMap<String, String> locationOption = new TreeMap<String, String>();
        locationOption.put("title", getString(R.string.widget_config_location_title));
        locationOption.put("subtitle", getString(R.string.widget_config_location_auto));
        rowsData.add(locationOption);

        // Init row 2 for the colorOption
        TreeMap<String, String> colorOption = new TreeMap<String, String>();
        colorOption.put("title", getString(R.string.widget_config_color_title));
        colorOption.put("subtitle", getString(R.string.widget_config_color_black));
        rowsData.add(colorOption);

        // Init row 3 for the finishOption
        TreeMap<String, String> finishOption = new TreeMap<String, String>();
        finishOption.put("title", getString(R.string.widget_config_finish));
        finishOption.put("subtitle", getString(R.string.widget_config_finish_subtitle));
        rowsData.add(finishOption);

        // Init list
        listAdapter = new SimpleAdapter(this, rowsData, R.layout.widget_config_item,
                new String[]{"title", "subtitle"}, new int[]{R.id.text1, R.id.text2});

        setListAdapter(listAdapter);

        getListView().setOnItemClickListener(this);

        // Runs before the editing branch, so the database check finishes first.
        initDB();

        // Editing
        if (editing != -1) {
            colorIndex = editing;
            // extras cannot be null here, because editing can only differ from -1 after being read
            // from extras.
            String placeName = extras.getString("place_name");

            selectedPlaceId = extras.getInt("place_id");
            selectedPlaceType = extras.getInt("place_type");

            // check locationOption
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Falls back to the current value, 0, when no option was saved for this widget.
            locationOptionIndex = preferences.getInt("widget_location_option_" + mAppWidgetId, locationOptionIndex);

            // Any saved option other than automatic, including default (3), shows the place name
            // from the extras.
            if (locationOptionIndex == 0)
                locationOption.put("subtitle", getString(R.string.widget_config_location_auto));
            else
                locationOption.put("subtitle", placeName);

            listAdapter.notifyDataSetChanged();

            // check the colorOption
            final String[] colorsArray = {
                    getString(R.string.widget_config_color_black),
                    getString(R.string.widget_config_color_white),
                    getString(R.string.widget_config_color_blue),
                    getString(R.string.widget_config_color_azure),
                    getString(R.string.widget_config_color_red),
                    getString(R.string.widget_config_color_green)
            };

            // The color_index extra must lie within 0 to 5, the bounds of colorsArray. Any other
            // value throws ArrayIndexOutOfBoundsException here.
            colorOption.put("subtitle", colorsArray[colorIndex]);
            listAdapter.notifyDataSetChanged();
            // In editing mode the finish row's subtitle switches to the edit wording.
            finishOption.put("subtitle", getString(R.string.widget_config_edit_subtitle));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Positions match the rows built in onCreate: 0 location, 1 colour, 2 finish.
        if (position == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.widget_config_location_title));
            final String[] options = {
                    getString(R.string.widget_config_location_auto),
                    getString(R.string.widget_config_location_fav),
                    getString(R.string.widget_config_location_search),
                    getString(R.string.widget_config_location_default)
            };
            builder.setItems(options, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // The dialog's item index is stored as it is, so the order of options defines
                    // the values saved under widget_location_option_ and tested elsewhere in this
                    // class.
                    locationOptionIndex = item;
                    rowsData.get(0).put("subtitle", options[locationOptionIndex]);
                    listAdapter.notifyDataSetChanged();

                    // For favourite or search this opens the picker. Backing out of the picker
                    // resets the row to automatic in onActivityResult.
                    updateLocationOption();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        } else if (position == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.widget_config_color_title));
            final String[] colorsArray = {
                    getString(R.string.widget_config_color_black),
                    getString(R.string.widget_config_color_white),
                    getString(R.string.widget_config_color_blue),
                    getString(R.string.widget_config_color_azure),
                    getString(R.string.widget_config_color_red),
                    getString(R.string.widget_config_color_green)
            };
            builder.setItems(colorsArray, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // startWidget saves this index as widget_color_. When editing, it comes back
                    // as the color_index extra.
                    colorIndex = item;
                    rowsData.get(1).put("subtitle", colorsArray[colorIndex]);
                    listAdapter.notifyDataSetChanged();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        } else if (position == 2) {
            startWidget();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String permissions[],
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case locationPermsRequestCode:
                // Only the first grant result counts. An empty array, as when the request is
                // interrupted, counts as refused.
                locationPermsAccepted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                break;
        }
    }

    /**
     * Persists this screen's choices for mAppWidgetId and sets RESULT_OK with the id, so the host
     * keeps the widget. Subclasses call this first and redraw afterwards. commit writes
     * synchronously, so the values are stored before that redraw starts.
     */
    public void startWidget() {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefs.putInt("widget_alpha_" + mAppWidgetId, alphaValue);
        prefs.putInt("widget_color_" + mAppWidgetId, colorIndex);
        prefs.putInt("widget_location_option_" + mAppWidgetId, locationOptionIndex);
        // read by SplashActivity: a placed widget makes the battery-optimisation prompt relevant
        prefs.putBoolean("active_widget_" + mAppWidgetId, true);

        // For automatic or default the place keys are not written, so any place id and type stored
        // earlier for this widget remain.
        if (locationOptionIndex == 1 || locationOptionIndex == 2) {
            // in caso di SEARCH o FAVOURITE salvo l'id della localita selezionata
            prefs.putInt("widget_place_id_" + mAppWidgetId, selectedPlaceId);
            prefs.putInt("widget_place_type_" + mAppWidgetId, selectedPlaceType);
        }
        prefs.commit();

        // Return the widget id to the host
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK, resultValue);

        if (editing != -1) { // Se sono in modalità di edit non esco chiudendo l'activity ma mando in background il task
            moveTaskToBack(true);
            finish();
        }
    }
}
