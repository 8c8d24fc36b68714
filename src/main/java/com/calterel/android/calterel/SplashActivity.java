/*
 * Startup screen that prepares the database, picks a location, fetches its forecast and then opens
 * MainActivity. onCreate styles the window and shows the version label. It may first ask for a
 * battery-optimisation exemption when a widget key exists in preferences. It then starts initDB on
 * a timer thread after a short delay. Location comes from a device fix plus a web-service lookup,
 * from the first favourite, or from a default id. WSManager callbacks chain the lookup into a
 * forecast request, and the forecast response launches MainActivity. initDialog is the progress
 * dialog each stage replaces, and currentLocationInfo carries the chosen location into the final
 * intent.
 */
package com.calterel.android.calterel;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.calterel.android.calterel.config.AppConfiguration;
import com.calterel.android.calterel.manager.DataBaseHelper;
import com.calterel.android.calterel.manager.LocationManager;
import com.calterel.android.calterel.manager.SettingsManager;
import com.calterel.android.calterel.manager.WSManager;
import com.calterel.android.calterel.model.DBUtils;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.model.MeteoLocation;
import com.calterel.android.calterel.thread.DBUpdateThread;
import com.calterel.android.calterel.utils.AnalyticsUtils;
import com.calterel.android.calterel.utils.FileUtils;
import com.calterel.android.calterel.utils.ScreenUtils;
import com.calterel.android.calterel.utils.ThemeUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends FragmentActivity implements WSManager.WSManagerListener {
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    /**
     * Minimum gap between two battery-optimisation prompts, measured from the time stored under
     * the timestamp key.
     */
    private static final long DAYS_5_IN_MILLIS = TimeUnit.DAYS.toMillis(5);

    /**
     * Shared progress dialog; each stage dismisses the previous one before showing its own, and
     * the exit paths dismiss it before leaving.
     */
    private ProgressDialog initDialog;
    /**
     * Matched in onRequestPermissionsResult to resume the location flow.
     */
    private final int locationPermsRequestCode = 7;
    /**
     * Only results carrying this code make onActivityResult continue startup.
     */
    private final int ignoreBatteryOptimizationsRequestCode = 100;
    /**
     * Preference key holding the time the user last declined the battery prompt; 0 when never set.
     */
    private final String timestamp = "timestamp";

    /**
     * Counts 500 ms polls without a location fix; it is touched only from the polling timer
     * thread.
     */
    private int locationRetryCount = 0;
    /**
     * Map with "id" and "type" string keys for the chosen location, set from a favourite or from
     * the web lookup and copied into MainActivity's extras.
     */
    private Map<String, String> currentLocationInfo = null;

    /**
     * Initialize the app's DB
     */
    private void initDB() {
        // Every caller reaches initDB through a Timer, so the database work runs off the UI thread
        // and all dialog changes are posted with runOnUiThread.
        DataBaseHelper myDbHelper = new DataBaseHelper(this);
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        initDialog = ProgressDialog.show(SplashActivity.this, "", getResources().getText(R.string.db_check), false, false);
                    }
                }
            });
            // Any exception from these three calls skips the location and forecast steps and shows
            // the database error dialog instead.
            myDbHelper.createDataBase();
            myDbHelper.openDataBase();
            myDbHelper.close();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runnables posted from this thread run in order, but initDialog is still null
                    // if the activity was already finishing when the first one ran.
                    if (!isFinishing() && initDialog != null) {
                        initDialog.dismiss();
                    }
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
                    // Defaults to true, so a fresh install takes the device-location path.
                    boolean useLocation = sharedPreferences.getBoolean("automatic_location", true);
                    if (useLocation) {
                        initLocationService();
                    } else {
                        if (!isFinishing()) {
                            initDialog = ProgressDialog.show(SplashActivity.this, "", getResources().getText(R.string.update_info), false, false);
                        }
                        // With automatic location off, the first favourite is used; its "id" and
                        // "type" strings are parsed to ints and the forecast arrives in
                        // onWSResponse.
                        List<Map<String, String>> vFavourites = DBUtils.getFavourites(SplashActivity.this, true);
                        if (vFavourites != null && vFavourites.size() > 0) {
                            currentLocationInfo = vFavourites.get(0);
                            WSManager wsManager = new WSManager(SplashActivity.this, SplashActivity.this);
                            wsManager.getForecast(Integer.parseInt(currentLocationInfo.get("id")),
                                    Integer.parseInt(currentLocationInfo.get("type")));
                        } else {
                            startWithDefaultLocation();
                        }
                    }
                }
            });
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && initDialog != null) {
                        initDialog.dismiss();
                    }
                    showMessageOnDBError(e.getMessage());
                }
            });
        }
    }

    /**
     * Runs on the UI thread, called from initDB's posted runnable and again from
     * onRequestPermissionsResult once permission is granted.
     */
    private void initLocationService() {
        if (!isFinishing()) {
            if (initDialog != null) {
                initDialog.dismiss();
            }
            initDialog = ProgressDialog.show(SplashActivity.this, "", getResources().getText(R.string.location_check), false, false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasLocationFinePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            int hasLocationCoarsePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            try {
                // Analytics failures are swallowed so they cannot stop startup.
                AnalyticsUtils.getInstance().setUserPropertyLocationPermission(Manifest.permission.ACCESS_FINE_LOCATION, hasLocationFinePermission);
                AnalyticsUtils.getInstance().setUserPropertyLocationPermission(Manifest.permission.ACCESS_COARSE_LOCATION, hasLocationCoarsePermission);
            } catch (Exception e) {
                //no-op;
            }
            // The system prompt appears only when neither fine nor coarse location is granted, and
            // only once while the stored flag stays set. On later runs without permission, the
            // check below sends startup to the default location.
            if (hasLocationFinePermission != PackageManager.PERMISSION_GRANTED && hasLocationCoarsePermission != PackageManager.PERMISSION_GRANTED) {
                if (!AppConfiguration.permissionGeoDialogShown(this)) {
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    }, locationPermsRequestCode);
                    AppConfiguration.setPermissionGeoDialogShown(this, true);
                    // Startup pauses here and resumes in onRequestPermissionsResult.
                    return;
                }
            }
        }

        // createInstance must precede getInstance; updates start before the fine-permission check,
        // so the coarse-only case also starts them.
        LocationManager.createInstance(getApplicationContext());
        LocationManager.getInstance().startLocationUpdates();
        if (LocationManager.getInstance() != null && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Polls every 500 ms from time 0 on the timer thread; results are posted to the UI
            // thread because they touch preferences, WSManager and dialogs.
            final Timer locationRetryTimer = new Timer();
            locationRetryTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    final Location currentLocation = LocationManager.getInstance().getCurrentLocation();
                    if (currentLocation != null) {
                        // Cancelling stops further polls. The fix is stored as
                        // adv_latitude/adv_longitude, and a nearby-locations lookup is sent whose
                        // answer is the MeteoLocation branch of onWSResponse.
                        locationRetryTimer.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putFloat("adv_latitude", (float)currentLocation.getLatitude());
                                editor.putFloat("adv_longitude", (float)currentLocation.getLongitude());
                                editor.commit();
                                WSManager wsManager = new WSManager(SplashActivity.this, SplashActivity.this);
                                wsManager.getLocations(currentLocation.getLatitude(), currentLocation.getLongitude(), true);
                            }
                        });
                    } else {
                        locationRetryCount++;
                        // Polls run at 0, 500, 1000 ms and so on, so the 20th empty poll happens
                        // at 19 × 500 = 9500 ms and triggers the fallback.
                        if (locationRetryCount >= 20) {
                            locationRetryTimer.cancel();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    // Stores -1.0 for both coordinates in place of a fix before
                                    // using the default location.
                                    editor.putFloat("adv_latitude", (float)-1.0);
                                    editor.putFloat("adv_longitude", (float)-1.0);
                                    editor.commit();
                                    startWithDefaultLocation();
                                }
                            });
                        }
                    }
                }
            }, 0, 500);
        } else {
            startWithDefaultLocation();
        }
    }

    private void showMessageOnDBError(String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Shows the generic error text followed by the exception message in brackets, e.g. text +
        // " [disk I/O error]". The dialog cannot be cancelled, and its OK button does not resume
        // startup.
        builder.setMessage(getResources().getText(R.string.db_create_err) + " [" + s + "]")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        //just dummy button (do nothing);
                    }
                });
        // A null or empty message drops the " []" suffix and shows only the generic text.
        if (s == null || s.equalsIgnoreCase("")) {
            builder.setMessage(getResources().getText(R.string.db_create_err));
        }
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Make the forecast request in the default location
     */
    private void startWithDefaultLocation() {
        // Adds the default id as a favourite (flag false, type 0) only when the list exists and is
        // empty. A null list adds nothing, and the forecast is always requested for the default id
        // with type 0.
        List<Map<String, String>> favourites = DBUtils.getFavourites(SplashActivity.this, true);
        if (favourites != null && favourites.size() == 0) {
            DBUtils.putFavourites(AppConfiguration.DEFAULT_LOCATION_ID, SplashActivity.this, false, 0);
        }
        WSManager wsManager = new WSManager(SplashActivity.this, SplashActivity.this);
        wsManager.getForecast(AppConfiguration.DEFAULT_LOCATION_ID, 0);
    }

    /**
     * On any web-service failure, MainActivity still opens, without location or forecast extras; a
     * finishing activity skips this entirely.
     */
    private void wsError() {
        if (isFinishing()) return;
        initDialog.dismiss();

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        // Applied right after startActivity so the switch uses the fade animations.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ignoreBatteryOptimizationsRequestCode) {
            // Backing out of the settings screen records the time, which suppresses the prompt for
            // five days; other result codes leave the old timestamp. Either way startup continues.
            if (resultCode == RESULT_CANCELED) {
                final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putLong(timestamp, System.currentTimeMillis());
                editor.apply();
            }
            // A daemon timer thread runs initDB after 500 ms, keeping the database work off the UI
            // thread.
            Timer initTimer = new Timer(true);
            initTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    initDB();
                }
            }, 500);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set the status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor( getResources().getColor(R.color.status_bar_color_splash) );
        }
        ThemeUtils.setCurrentTheme(this);
        super.onCreate(savedInstanceState);
        ThemeUtils.adjustFontScale(this, getResources().getConfiguration());
        setContentView(R.layout.activity_splash);
        ScreenUtils.setOrientationByDevice(this);

        String packageName = getPackageName();
        // Stays empty if the package lookup fails, so the label then ends with "v. ".
        String versionName = "";
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // no-op
        }
        ((TextView) findViewById(R.id.splash_version_label)).setText("by skycast.example - v. " + versionName);

        //request battery optimisation settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The battery check needs isIgnoringBatteryOptimizations, which exists from API 23
            // (M).
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            //check if it has at least one active widget
            boolean hasActiveWidget = false;
            // Any preference key starting with "active_widget" counts; the scan stops at the first
            // match.
            Map preferencesMap = sharedPreferences.getAll();
            if (preferencesMap != null) {
                Iterator iterator = preferencesMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String)iterator.next();
                    if (key.startsWith("active_widget")) {
                        hasActiveWidget = true;
                        break;
                    }
                }
            }

            if (hasActiveWidget) {
                // Default 0 makes the first check pass. After a refusal at time T, the prompt
                // returns once now − T ≥ 432,000,000 ms (5 days).
                long previousTime = sharedPreferences.getLong(timestamp, 0);
                boolean askBatterySettings = System.currentTimeMillis() - previousTime >= DAYS_5_IN_MILLIS;
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                // The prompt also requires that the app is not already exempt.
                if (askBatterySettings && !powerManager.isIgnoringBatteryOptimizations(packageName)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                    builder.setTitle(getString(R.string.attention));
                    builder.setMessage(getString(R.string.battery_saving_message));
                    // Opens the system exemption list and continues in onActivityResult. If no
                    // activity can handle the intent, initDB is scheduled directly.
                    builder.setPositiveButton(getString(R.string.battery_settings), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivityForResult(intent, ignoreBatteryOptimizationsRequestCode);
                            } else {
                                Timer initTimer = new Timer(true);
                                initTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        initDB();
                                    }
                                }, 500);
                            }
                        }
                    });
                    // Cancel records the refusal time and continues startup after 1.5 s.
                    builder.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putLong(timestamp, System.currentTimeMillis());
                            editor.apply();

                            Timer initTimer = new Timer(true);
                            initTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    initDB();
                                }
                            }, 1500);
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                    // Returning here leaves initDB to the dialog buttons or onActivityResult, so
                    // it is not scheduled twice.
                    return;
                }
            }
        }

        // Normal path, taken when no battery prompt is needed.
        Timer initTimer = new Timer(true);
        initTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                initDB();
            }
        }, 500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case locationPermsRequestCode:
                boolean accepted = false;
                // Acceptance is judged by the first entry only, which is fine location by request
                // order. For example, grant results {DENIED, GRANTED, GRANTED} count as refused.
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    accepted = true;
                }
                try {
                    // Each returned permission result is sent to analytics; failures are ignored.
                    for (int index=0; index<permissions.length; index++) {
                        AnalyticsUtils.getInstance().setUserPropertyLocationPermission(permissions[index], grantResults[index]);
                    }
                } catch (Exception e) {
                    //no-op;
                }
                if (accepted) {
                    // Permission Granted
                    initLocationService();
                } else {
                    // On refusal, a non-cancellable dialog explains why, and its button falls back
                    // to the default location.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                    builder.setTitle(getString(R.string.app_name));
                    builder.setMessage(getString(R.string.permission_text));
                    builder.setCancelable(false);
                    builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startWithDefaultLocation();
                        }
                    });
                    builder.create().show();
                }
                break;
        }
    }

    //WSManagerListener
    @Override
    public void onWSConnectionError() {
        wsError();
    }

    @Override
    public void onWSError(Exception e) {
        wsError();
    }

    @Override
    public void onWSResponse(Object response) {
        // A MeteoLocation answers the nearby-locations lookup; any other response is treated as
        // the forecast and ends the screen.
        if (response instanceof MeteoLocation) {
            MeteoLocation meteoLocation = (MeteoLocation)response;
            if (meteoLocation.getLocations().size() > 0) {
                // Takes the first returned location. With no favourites yet, it is stored twice,
                // with the boolean flag false and true, before its forecast is requested.
                currentLocationInfo = meteoLocation.getLocations().get(0);
                List<Map<String, String>> vFavourites = DBUtils.getFavourites(SplashActivity.this, true);
                if (vFavourites == null || vFavourites.size() == 0) {
                    DBUtils.putFavourites(Integer.parseInt(currentLocationInfo.get("id")), SplashActivity.this, false,
                            Integer.parseInt(currentLocationInfo.get("type")));
                    DBUtils.putFavourites(Integer.parseInt(currentLocationInfo.get("id")), SplashActivity.this, true,
                            Integer.parseInt(currentLocationInfo.get("type")));
                }
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Records the chosen location; the branch below stores -1 for both when the lookup
                // returned none.
                editor.putInt("adv_loc_id", Integer.parseInt(currentLocationInfo.get("id")));
                editor.putInt("adv_loc_type", Integer.parseInt(currentLocationInfo.get("type")));
                editor.commit();

                WSManager wsManager = new WSManager(SplashActivity.this, SplashActivity.this);
                wsManager.getForecast(Integer.parseInt(currentLocationInfo.get("id")),
                        Integer.parseInt(currentLocationInfo.get("type")));
            } else {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("adv_loc_id", -1);
                editor.putInt("adv_loc_type", -1);
                editor.commit();
                startWithDefaultLocation();
            }
        } else {
            // Dismiss failures are ignored so the hand-off to MainActivity still happens.
            if (!isFinishing() && initDialog != null) try {
                initDialog.dismiss();
            } catch (Exception e) {
                //no-op;
            }

            Intent intent = new Intent(this, MainActivity.class);
            // The default-location path never sets currentLocationInfo, so MainActivity then
            // receives only meteo_info.
            if (currentLocationInfo != null) {
                intent.putExtra("current_location_id", currentLocationInfo.get("id"));
                intent.putExtra("current_location_type", currentLocationInfo.get("type"));
            }
            Meteo meteo = (Meteo)response;
            intent.putExtra("meteo_info", meteo);
            // If the response's database timestamp equals either stored timestamp, the local
            // database is considered current and any cached queries are replayed on a
            // DBUpdateThread. Otherwise the temp table and cache file are deleted and a new
            // database download starts.
            if (meteo == null
                    || SettingsManager.getDatabaseTimestamp(SplashActivity.this).equals(meteo.getDatabaseTimestamp())
                    || SettingsManager.getDatabaseLastUpdateTimestamp(SplashActivity.this).equals(meteo.getDatabaseTimestamp())) {
                //run the cached queries, if any
                Object cachedData = FileUtils.loadDataFromFile(getApplicationContext(), AppConfiguration.CACHED_QUERIES_FILE_NAME);
                if (cachedData != null && cachedData instanceof List) {
                    List cachedList = null;
                    try {
                        cachedList = (List)cachedData;
                    } catch (Exception e) {
                        //no-op;
                    }
                    DBUpdateThread updateThread = new DBUpdateThread(getApplicationContext(), "Skycast update database thread", cachedList, meteo.getDatabaseTimestamp());
                    updateThread.start();
                }
            } else {
                DBUtils.deleteTmpTable();
                FileUtils.deleteFile(getFilesDir() + "/" + AppConfiguration.CACHED_QUERIES_FILE_NAME);
                //download the new DB
                WSManager wsManager = new WSManager(getApplicationContext(), null);
                wsManager.updateDatabase(meteo.getDatabaseTimestamp());
            }
            // MainActivity starts at once, without waiting for the update thread or download.
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * Dialog fragment that shows a prebuilt Dialog: setDialog must be called before the fragment
     * is shown, because onCreateDialog just returns the stored instance.
     */
    public static class ErrorDialogFragment extends DialogFragment {
        private Dialog mDialog = null;

        public ErrorDialogFragment() {
            super();
        }

        public void setDialog(Dialog mDialog) {
            this.mDialog = mDialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return mDialog;
        }
    }
}
