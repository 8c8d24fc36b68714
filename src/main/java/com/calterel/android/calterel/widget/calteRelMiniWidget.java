/*
 * Drives a home-screen weather widget. Each update first asks Google Play services or, when those
 * are not available, Huawei Mobile Services for the device's last location, and the listener
 * classes hand the result to updateWidget through handleLocation. updateWidget then works on its
 * own thread: it reads the per-widget settings stored under keys ending in the widget id, resolves
 * a place id, loads its forecast, and pushes one RemoteViews with text, icon, background and click
 * actions. Refresh taps come back as a broadcast carrying the widget id, and onReceive turns that
 * into startRefreshAppWidget, which shows the refreshing icon before the same location request
 * runs. The class keeps no fields between calls; all state lives in shared preferences and in the
 * intents.
 */
package com.calterel.android.calterel.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.model.DBUtils;
import com.calterel.android.calterel.model.Meteo;
import com.calterel.android.calterel.model.MeteoData;
import com.calterel.android.calterel.model.MeteoLocation;
import com.calterel.android.calterel.services.ServicesAvailability;
import com.calterel.android.calterel.utils.MeteoResourceUtil;

import java.util.List;
import java.util.Map;

public class calteRelMiniWidget extends AppWidgetProvider {
    /**
     * Action string for the refresh broadcast. onReceive compares against it, and it is also the
     * body-click action when no place could be resolved.
     */
    private static final String OnRefreshClickTag = "OnRefreshClickTag";

    /**
     * Builds a broadcast back to this provider carrying the widget id. The request code is the
     * widget id because PendingIntent matching ignores extras: with a shared code, two widgets
     * would share one PendingIntent, and FLAG_UPDATE_CURRENT would overwrite widget_id with
     * whichever was built last.
     */
    private static PendingIntent getPendingSelfIntent(Context context, String action, int appWidgetId) {
        Intent intent = new Intent(context, calteRelMiniWidget.class);
        intent.setAction(action);
        intent.putExtra("widget_id", appWidgetId);
        return PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // Falls back to the last saved location when no location is given
    static Location handleLocation(Context context, Location location) {
        // A saved value of exactly 0 on either axis counts as missing, so a saved point of 45.5, 0
        // yields null; for the device-location option, that null leads updateWidget to show a
        // location error.
        if (location == null) {
            SharedPreferences prefs = context.getSharedPreferences("user_location", Context.MODE_PRIVATE);
            float last_location_latitude = prefs.getFloat("last_location_latitude", 0);
            float last_location_longitude = prefs.getFloat("last_location_longitude", 0);
            if (last_location_latitude != 0 && last_location_longitude != 0) {
                // The provider name is only a label; updateWidget reads just latitude and
                // longitude.
                location = new Location("calterel");
                location.setLatitude(last_location_latitude);
                location.setLongitude(last_location_longitude);
            }
        }
        return location;
    }

    private static boolean isOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starts true, so an exception from the connectivity query reports online, while a null
        // active network reports offline.
        boolean isOnline = true;
        try {
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            isOnline = networkInfo != null && (networkInfo.isConnectedOrConnecting());
        } catch (Exception ex) {
        }
        return isOnline;
    }

    /**
     * Puts a title in the location field and a message in the conditions field, and blanks the
     * temperature, both labels and the icon (resource 0 clears the image), so only the error text
     * shows in these fields.
     */
    private static void setErrorOnWidget(RemoteViews views, String location, String description) {
        views.setTextViewText(R.id.location, location);
        views.setTextViewText(R.id.conditions, description);
        views.setTextViewText(R.id.temp, "");
        views.setTextViewText(R.id.labelHigh, "");
        views.setTextViewText(R.id.labelLow, "");
        views.setImageViewResource(R.id.icon, 0);
    }

    /**
     * Pushes a full update holding only the refreshing icon, so a tap shows feedback at once.
     * updateWidget later replaces the whole view, including setting the normal refresh icon back.
     */
    private static void startRefreshAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_mini);
        views.setImageViewResource(R.id.Refresh, R.drawable.widget_refreshing);
        appWidgetManager.updateAppWidget(appWidgetId, views);

        updateAppWidget(context, appWidgetManager, appWidgetId);
    }

    /**
     * Both branches end asynchronously in one of the listeners, which call updateWidget. When
     * neither service is reported available, no request is made and the widget is not redrawn. The
     * MissingPermission lint is suppressed for getLastLocation; the fine-location permission is
     * only checked in updateWidget, after no location arrives.
     */
    @SuppressLint("MissingPermission")
    public static void updateAppWidget(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId) {
        if (ServicesAvailability.isGoogleServicesAvailable(context)) {
            FusedLocationProviderClient mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
            mFusedLocationProviderClient.getLastLocation()
                    .addOnSuccessListener(new MiniWidgetGmsSuccessListener(context, appWidgetManager, appWidgetId))
                    .addOnFailureListener(new MiniWidgetGmsFailureListener(context, appWidgetManager, appWidgetId));
        } else if (ServicesAvailability.isHuaweiServicesAvailable(context)) {
            // Same flow through the HMS location client, with the Huawei success and failure
            // listeners.
            com.huawei.hms.location.FusedLocationProviderClient mFusedLocationProviderClient = com.huawei.hms.location.LocationServices.getFusedLocationProviderClient(context);
            mFusedLocationProviderClient.getLastLocation()
                    .addOnSuccessListener(new MiniWidgetHuaweiSuccessListener(context, appWidgetManager, appWidgetId))
                    .addOnFailureListener(new MiniWidgetHuaweiFailureListener(context, appWidgetManager, appWidgetId));
        }
    }

    // Loads the forecast for the widget's location on a background thread and updates the widget
    static void updateWidget(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId, final Location location) {
        // Each call starts a new thread, so Looper.prepare runs once per thread as it must. The
        // thread builds a fresh RemoteViews and ends with a single updateAppWidget call.
        Thread thread = new Thread() {
            public void run() {
                Looper.prepare();
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_mini);

                // Settings keys are suffixed with the widget id, so widget 42 reads
                // widget_place_id_42. A widget never configured gets 0 for each key, which means
                // device location, no fixed place and the black background.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                String tempUnit = preferences.getString("temp_unit", "c");
                int widget_location_option = preferences.getInt("widget_location_option_" + appWidgetId, 0);
                int widget_place_id = preferences.getInt("widget_place_id_" + appWidgetId, 0);
                int widget_place_type = preferences.getInt("widget_place_type_" + appWidgetId, 0);
                int widget_color = preferences.getInt("widget_color_" + appWidgetId, 0);

                // place_id and place_type hold the place resolved from the device location. They
                // stay 0 unless that lookup succeeds, and a non-zero place_id takes priority over
                // the configured place below.
                MeteoData meteoData = new MeteoData();
                Meteo dati = null;
                int place_id = 0;
                int place_type = 0;

                // Option 0 resolves the place from the device location, option 3 replaces the
                // configured place with the first favourite, and any other value keeps the stored
                // widget_place_id.
                if (widget_location_option == 0) {
                    // Use phone location
                    if (location != null) {
                        try {
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();
                            boolean online = isOnline(context);
                            MeteoLocation meteoLocation = meteoData.getCity(latitude, longitude, true, online, context);
                            // Only the first match is used. Its id and type arrive as strings, and
                            // a parse failure or any exception from the lookup leaves place_id at
                            // 0.
                            if (meteoLocation.getLocations().size() > 0) {
                                Map<String, String> map = meteoLocation.getLocations().get(0);
                                place_id = Integer.parseInt(map.get("id"));
                                place_type = Integer.parseInt(map.get("type"));
                            }
                        } catch (Exception ex) {
                        }

                        // No place was resolved, so connectivity is checked again to choose
                        // between the generic error and the connection error.
                        if (place_id == 0) {
                            boolean online = isOnline(context);
                            if (online) {
                                setErrorOnWidget(views, context.getString(R.string.widget_generic_error_title), context.getString(R.string.widget_generic_error_message));
                            } else {
                                setErrorOnWidget(views, context.getString(R.string.widget_connection_error_title), context.getString(R.string.widget_connection_error_message));
                            }
                        }
                    } else {
                        // No location available - show location error
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            // A missing ACCESS_FINE_LOCATION grant selects the location-error
                            // strings; when it is granted, the device simply gave no location and
                            // the no-location strings are shown.
                            setErrorOnWidget(views, context.getString(R.string.widget_location_error_title), context.getString(R.string.widget_location_error_message));
                        } else {
                            setErrorOnWidget(views, context.getString(R.string.widget_no_location_title), context.getString(R.string.widget_no_location_message));
                        }
                    }
                } else if (widget_location_option == 3) {
                    // Use favourite location
                    try {
                        // The first favourite replaces the stored place id and type. With no
                        // favourites, or on a parse failure, the stored values remain.
                        List<Map<String, String>> favourites = DBUtils.getFavourites(context, true);
                        if (favourites != null && favourites.size() > 0) {
                            Map<String, String> map = favourites.get(0);
                            widget_place_id = Integer.parseInt(map.get("id"));
                            widget_place_type = Integer.parseInt(map.get("type"));
                        }
                    } catch (Exception ex) {
                    }
                }

                // Priority is a place from the device location, then the configured or favourite
                // place, then an error. Option 0 is left out of the final error branch because its
                // branch above has already set one.
                if (place_id != 0) {
                    // Use automatic location (current position)
                    widget_place_type = place_type;
                    try {
                        dati = meteoData.getSituazione(place_id, isOnline(context), context, place_type);
                    } catch (Exception ex) {
                        setErrorOnWidget(views, context.getString(R.string.widget_generic_error_title), context.getString(R.string.widget_generic_error_message));
                    }
                } else if (widget_place_id != 0) {
                    // Use fixed location
                    try {
                        // A failure here leaves dati null without setting any error text.
                        dati = meteoData.getSituazione(widget_place_id, isOnline(context), context, widget_place_type);
                    } catch (Exception ex) {
                    }
                } else if (widget_location_option != 0) {
                    setErrorOnWidget(views, context.getString(R.string.widget_generic_error_title), context.getString(R.string.widget_generic_error_message));
                }

                // Indexes 0 to 5 pick a background; any other stored value keeps the black
                // default.
                int color = R.drawable.widget_background_black;
                switch (widget_color) {
                    case 0:
                        color = R.drawable.widget_background_black;
                        break;
                    case 1:
                        color = R.drawable.widget_background_white;
                        break;
                    case 2:
                        color = R.drawable.widget_background_blue;
                        break;
                    case 3:
                        color = R.drawable.widget_background_azure;
                        break;
                    case 4:
                        color = R.drawable.widget_background_red;
                        break;
                    case 5:
                        color = R.drawable.widget_background_green;
                        break;
                }

                // One try covers every forecast field, so the first exception, such as a null dati
                // or a missing map entry, skips the rest. Fields set before it stay as they are.
                try {
                    views.setImageViewResource(R.id.background, color);
                    // Places with a type above 0 hide the high/low labels, and the high/low values
                    // are filled further down only for types below 1.
                    if (widget_place_type > 0) {
                        views.setViewVisibility(R.id.labelHigh, View.GONE);
                        views.setViewVisibility(R.id.labelLow, View.GONE);
                    }
                    views.setImageViewResource(R.id.icon, MeteoResourceUtil.getWeatherIcon(context, dati.getSituazione().get("simbolo")));
                    String temp;
                    if (tempUnit.equals("c")) {
                        // The unit suffix and degree sign are stripped, a decimal comma becomes a
                        // point, and the value is truncated toward zero. For example, "12,7°C"
                        // becomes "12,7", then 12.7, then "12°", and "-3,4" gives "-3°".
                        temp = dati.getSituazione().get("temperatura").replaceAll("\\°C", "").replaceAll("\\°", "");
                        if (temp.contains(",")) {
                            temp = String.valueOf((int) Double.parseDouble(temp.replaceAll(",", "."))) + "°";
                        } else {
                            temp = String.valueOf((int) Double.parseDouble(temp)) + "°";
                        }
                    } else {
                        // Same steps on the Fahrenheit string; for example, "54,9°F" gives "54°".
                        temp = dati.getSituazione().get("temperaturaF").replaceAll("\\°F", "").replaceAll("\\°", "");
                        if (temp.contains(",")) {
                            temp = String.valueOf((int) Double.parseDouble(temp.replaceAll(",", "."))) + "°";
                        } else {
                            temp = String.valueOf((int) Double.parseDouble(temp)) + "°";
                        }
                    }
                    views.setTextViewText(R.id.temp, temp);
                    views.setTextViewText(R.id.location, dati.getLocalita().get("nome"));
                    views.setTextViewText(R.id.conditions, dati.getDescrizione());
                    if (widget_place_type < 1) {
                        if (tempUnit.equals("c")) {
                            // Today's high and low come from the first daily entry, in the unit
                            // chosen above.
                            views.setTextViewText(R.id.high, dati.getDaily().get(0).get("max"));
                            views.setTextViewText(R.id.low, dati.getDaily().get(0).get("min"));
                        } else {
                            views.setTextViewText(R.id.high, dati.getDaily().get(0).get("maxF"));
                            views.setTextViewText(R.id.low, dati.getDaily().get(0).get("minF"));
                        }
                    }
                } catch (Exception ex) {
                }

                // The refresh and settings actions sit in their own try, so forecast failures
                // above do not stop the refresh button. The refresh icon set here also replaces
                // the refreshing icon shown by startRefreshAppWidget. A null dati still throws at
                // the place name, which leaves the settings button without its icon or click
                // action.
                try {
                    views.setImageViewResource(R.id.Refresh, R.drawable.widget_refresh);
                    PendingIntent pendingIntentRefresh = getPendingSelfIntent(context, OnRefreshClickTag, appWidgetId);
                    views.setOnClickPendingIntent(R.id.Refresh, pendingIntentRefresh);

                    Intent configIntent = new Intent(context, ConfigurationMiniActivity.class);
                    configIntent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    configIntent.putExtra("place_id", place_id != 0 ? place_id : widget_place_id);
                    configIntent.putExtra("place_name", dati.getLocalita().get("nome"));
                    configIntent.putExtra("place_type", place_id != 0 ? place_type : widget_place_type);
                    configIntent.putExtra("color_index", widget_color);
                    // Encoding the intent, extras included, into its data URI makes each widget's
                    // intent distinct, since PendingIntent matching compares data but not extras.
                    // With request code 0 shared by all widgets, this keeps one widget's settings
                    // intent from being reused for another.
                    configIntent.setData(Uri.parse(configIntent.toUri(Intent.URI_INTENT_SCHEME)));
                    PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setImageViewResource(R.id.Settings, R.drawable.widget_settings);
                    views.setOnClickPendingIntent(R.id.Settings, configPendingIntent);
                } catch (Exception ex) {
                }

                PendingIntent pendingIntentWidget;
                // A tap on the widget body opens MainActivity at the resolved place, preferring
                // the device-location place, with the widget id as request code to keep each
                // widget's intent apart. When neither id is set, the tap sends the refresh
                // broadcast instead.
                if (place_id != 0 || widget_place_id != 0) {
                    Intent intentMainActivity = new Intent(context, MainActivity.class);
                    if (place_id != 0) {
                        intentMainActivity.putExtra("widget_place_id", place_id);
                        intentMainActivity.putExtra("widget_place_type", place_type);
                    } else {
                        intentMainActivity.putExtra("widget_place_id", widget_place_id);
                        intentMainActivity.putExtra("widget_place_type", widget_place_type);
                    }

                    pendingIntentWidget = PendingIntent.getActivity(context, appWidgetId, intentMainActivity, PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    pendingIntentWidget = getPendingSelfIntent(context, OnRefreshClickTag, appWidgetId);
                }
                views.setOnClickPendingIntent(R.id.widget, pendingIntentWidget);

                // Instruct the widget manager to update the widget
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        };
        thread.start();
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Only starts the location requests; the views are pushed later from the listeners'
        // callbacks.
        for (final int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling super first keeps the standard widget broadcasts dispatched to onUpdate and
        // onDeleted.
        super.onReceive(context, intent);

        if (OnRefreshClickTag.equals(intent.getAction())) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // A missing extra yields INVALID_APPWIDGET_ID, which is passed on unchanged.
            final int appWidgetId = intent.getIntExtra("widget_id", AppWidgetManager.INVALID_APPWIDGET_ID);
            startRefreshAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }
}
