/*
 * Draws an app widget that shows a clock alongside the current weather for a place, picked per
 * widget from the device location, a stored place or the first favourite. A system update, an
 * options change or a tap on the refresh button all lead to updateAppWidget. That method asks the
 * Google or Huawei fused provider for the last known location, or falls back to stored
 * coordinates. updateWidget then does the lookups on a new thread and fills a RemoteViews with the
 * clock, weather text, background and tap actions before pushing it to the manager. The only
 * shared mutable state is the static widgetHeight, written when options change and read by a log
 * line in updateWidget.
 */
package com.calterel.android.calterel.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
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

/**
 * Implementation of App Widget functionality.
 */
public class calteRelClockWidget extends AppWidgetProvider {

    /**
     * Action string that getPendingSelfIntent puts on refresh broadcasts; onReceive compares
     * incoming actions against it to start a refresh.
     */
    private static final String OnRefreshClickTag = "OnRefreshClickTag";
    private static final String TAG = "calteRelClockWidget";
    /**
     * Static, so every widget instance of this provider shares one value: the pixel height from
     * the most recent options change, and 0 until the first one arrives.
     */
    private static int widgetHeight = 0;

    /**
     * Builds a broadcast back to this provider that carries the widget id under "widget_id". Using
     * the widget id as request code keeps one PendingIntent per widget, because intents that
     * differ only in extras would otherwise match. FLAG_UPDATE_CURRENT refreshes the extras of an
     * existing one.
     */
    private static PendingIntent getPendingSelfIntent(Context context, String action, int appWidgetId) {
        Intent intent = new Intent(context, calteRelClockWidget.class);
        intent.setAction(action);
        intent.putExtra("widget_id", appWidgetId);
        return PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns a non-null location unchanged. For null it rebuilds one from the coordinates saved
     * in the "user_location" preferences. A saved 0 in either coordinate counts as nothing saved,
     * so latitude 45.2 with longitude 0 still yields null.
     */
    static Location handleLocation(Context context, Location location) {

        //caso in cui la localizzazione sia nulla: controllo se ho una localizzazione precedente prima di acquisire al locazione utente attuale
        if(location == null) {
            SharedPreferences preferences = context.getSharedPreferences("user_location", Context.MODE_PRIVATE);
            float latitude = preferences.getFloat("last_location_latitude", 0);
            float longitude = preferences.getFloat("last_location_longitude", 0);
            if (latitude != 0 && longitude != 0) {
                // The provider name is only a label on the synthetic Location; just latitude and
                // longitude are read afterwards.
                location = new Location("calterel");
                location.setLatitude(latitude);
                location.setLongitude(longitude);
            }
        }

        return location;
    }

    /**
     * True when the active network is connected or still connecting, false when there is none, and
     * true if the query throws. updateWidget calls it several times, so separate calls may
     * disagree if connectivity changes mid-update.
     */
    private static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if(networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                return true;
            }
        }
        catch(Exception ex) {
            // network state unknown: assume online
            return true;
        }

        return false;
    }

    /**
     * Puts the title in the city slot and the description in the weather slot, blanks the
     * temperature and max/min texts, and clears the icon with resource 0. The fill step in
     * updateWidget runs later and overwrites these fields whenever weather data was obtained.
     */
    private static void setErrorOnWidget(RemoteViews remoteViews, String message, String description) {
        remoteViews.setTextViewText(R.id.TextCity, message);
        remoteViews.setTextViewText(R.id.TextWeather, description);
        remoteViews.setTextViewText(R.id.TextTemperature, "");
        remoteViews.setTextViewText(R.id.TextWeatherHi, "");
        remoteViews.setTextViewText(R.id.TextWeatherLo, "");
        remoteViews.setImageViewResource(R.id.WeatherIcon, 0);
    }

    /**
     * Pushes a fresh layout whose only change is the refreshing icon, so a tap gets visible
     * feedback at once. That view stands until the update thread pushes its full view, which sets
     * the idle refresh icon again.
     */
    private static void startRefreshAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_big);
        remoteViews.setImageViewResource(R.id.Refresh, R.drawable.widget_refreshing);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        updateAppWidget(context, appWidgetManager, appWidgetId);
    }

    /**
     * Returns at once. The location lookup is asynchronous, and the listener objects receive its
     * result. Google services are tried before Huawei, so a device with both always uses Google.
     */
    @SuppressLint({"SimpleDateFormat", "MissingPermission"})
    public static void updateAppWidget(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId) {

        // When neither location service is available, the widget is redrawn from the stored
        // location, if any.
        if(ServicesAvailability.isGoogleServicesAvailable(context)) {
            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(new ClockWidgetGmsSuccessListener(context, appWidgetManager, appWidgetId))
                    .addOnFailureListener(new ClockWidgetGmsFailureListener(context, appWidgetManager, appWidgetId));
        }
        else if(ServicesAvailability.isHuaweiServicesAvailable(context)) {
            com.huawei.hms.location.FusedLocationProviderClient fusedLocationProviderClient = com.huawei.hms.location.LocationServices.getFusedLocationProviderClient(context);
            fusedLocationProviderClient.getLastLocation()
                    .addOnSuccessListener(new ClockWidgetHuaweiSuccessListener(context, appWidgetManager, appWidgetId))
                    .addOnFailureListener(new ClockWidgetHuaweiFailureListener(context, appWidgetManager, appWidgetId));
        }
        else {
            // Passing null makes handleLocation return the stored coordinates, or null if none are
            // saved.
            updateWidget(context, appWidgetManager, appWidgetId, handleLocation(context, null));
        }


    }

    /**
     * Does all the place and weather lookups on a new thread rather than the caller's, then pushes
     * one complete RemoteViews at the end. Every failure is turned into error text on the widget,
     * or silently leaves the layout's defaults.
     */
    static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Location location)
    {
        (new Thread() {
            public void run() {
                // Gives this worker thread a Looper so code that needs one can create handlers
                // here. loop() is never called, so messages posted to it are not processed.
                Looper.prepare();

                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_big);

                // Calls the view's setFormat12Hour and setFormat24Hour by name with the same
                // pattern, so the hour shows in 24-hour form whatever the system setting. "HH"
                // runs 00 to 23 and the older "k" runs 1 to 24.
                if (android.os.Build.VERSION.SDK_INT >= 18) {
                    remoteViews.setCharSequence(R.id.txtClockHour, "setFormat12Hour", "HH");
                    remoteViews.setCharSequence(R.id.txtClockHour, "setFormat24Hour", "HH");
                    remoteViews.setCharSequence(R.id.txtClockMinute, "setFormat12Hour", "mm");
                    remoteViews.setCharSequence(R.id.txtClockMinute, "setFormat24Hour", "mm");
                } else {
                    remoteViews.setCharSequence(R.id.txtClockHour, "setFormat24Hour", "k");
                    remoteViews.setCharSequence(R.id.txtClockHour, "setFormat12Hour", "k");
                    remoteViews.setCharSequence(R.id.txtClockMinute, "setFormat12Hour", "mm");
                    remoteViews.setCharSequence(R.id.txtClockMinute, "setFormat24Hour", "mm");
                }

                MeteoData meteoData = new MeteoData();
                int place_id = 0;
                int place_type = 0;
                int location_option = 0;
                // Weather units are read from the default preferences, while the stored location
                // in handleLocation lives in the separate "user_location" file.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                String temp_unit = preferences.getString("temp_unit", "c");

                // Per-widget settings are keyed by appending the widget id, so widget 7 reads
                // "widget_place_id_7". Missing keys give 0, which means follow location, no place
                // and a black background.
                location_option = preferences.getInt("widget_location_option_"+appWidgetId, 0);
                place_id = preferences.getInt("widget_place_id_"+appWidgetId, 0);
                place_type = preferences.getInt("widget_place_type_"+appWidgetId, 0);
                // Holds the place resolved from the device location. When it is non-zero it takes
                // priority over place_id everywhere below: the weather fetch, the max/min rule and
                // both tap intents.
                int place_id2 = 0;
                int place_type2 = 0;
                int color = preferences.getInt("widget_color_"+appWidgetId, 0);

                if(location_option == 0) {

                    if(location != null) {
                        try {
                            // Reverse-geocodes the coordinates and takes the first match. If its
                            // "type" does not parse, the id is kept with type 0. If the "id" does
                            // not parse, place_id2 stays 0 and the type is never read.
                            MeteoLocation meteoLocation = meteoData.getCity(location.getLatitude(), location.getLongitude(), true, isOnline(context), context );
                            if (meteoLocation.getLocations().size() > 0) {
                                Map<String, String> city = meteoLocation.getLocations().get(0);
                                try {
                                    place_id2 = Integer.parseInt(city.get("id"));
                                    try {
                                        place_type2 = Integer.parseInt(city.get("type"));
                                    } catch (Exception ex) {
                                        place_type2 = 0;
                                    }
                                } catch (Exception ex) {
                                    place_id2 = 0;
                                }
                            }
                        } catch (Exception ex) {
                            place_id2 = 0;
                            place_type2 = 0;
                        }

                        // A location that resolved to no place shows the generic error when online
                        // and the connection error when offline.
                        if(place_id2 == 0) {
                            if(isOnline(context)) {
                                setErrorOnWidget(remoteViews, context.getString(R.string.widget_generic_error_title), context.getString(R.string.widget_generic_error_message));
                            }
                            else {
                                setErrorOnWidget(remoteViews, context.getString(R.string.widget_connection_error_title), context.getString(R.string.widget_connection_error_message));
                            }
                        }
                    }
                    else {
                        // Without a location, the message tells missing fine-location permission
                        // apart from a granted permission that still produced no fix.
                        if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            setErrorOnWidget(remoteViews, context.getString(R.string.widget_location_error_title), context.getString(R.string.widget_location_error_message));
                        }
                        else {
                            setErrorOnWidget(remoteViews, context.getString(R.string.widget_no_location_title), context.getString(R.string.widget_no_location_message));
                        }
                    }
                }
                else if(location_option == 3) {
                    try {
                        List<Map<String,String>> favourites = DBUtils.getFavourites(context, true);
                        if(favourites != null && favourites.size() > 0) {
                            Map<String, String> favourite = favourites.get(0);
                            place_id = Integer.parseInt(favourite.get("id"));
                            place_type = Integer.parseInt(favourite.get("type"));
                        }
                    }
                    catch (Exception ex) {

                    }
                }

                // Stays null when no place was resolved or the fetch throws. The fill block below
                // depends on that.
                Meteo meteo = null;

                try {
                    if(place_id2 != 0) {
                        // place_id2 is tried first, so under option 0 a located place wins even
                        // when a stored place_id also exists.
                        meteo = meteoData.getSituazione(place_id2, isOnline(context), context, place_type2);
                    }
                    else if(place_id != 0) {
                        meteo = meteoData.getSituazione(place_id, isOnline(context), context, place_type);

                    }
                    else {
                        // Under option 0 with no place, an error has already been set above, so it
                        // is only added here for the other options.
                        if(location_option != 0) {
                            setErrorOnWidget(remoteViews, context.getString(R.string.widget_generic_error_title), context.getString(R.string.widget_generic_error_message));
                        }
                    }
                }
                catch (Exception ex) {
                    if(isOnline(context)) {
                        setErrorOnWidget(remoteViews, context.getString(R.string.widget_generic_error_title), context.getString(R.string.widget_generic_error_message));
                    }
                    else {
                        setErrorOnWidget(remoteViews, context.getString(R.string.widget_connection_error_title), context.getString(R.string.widget_connection_error_message));
                    }
                }

                // Indexes 0 to 5 pick a background. Any other value keeps the black default.
                int widget_background_id = R.drawable.widget_background_black;

                switch(color) {
                    case 0:
                        widget_background_id = R.drawable.widget_background_black;
                        break;
                    case 1:
                        widget_background_id = R.drawable.widget_background_white;
                        break;
                    case 2:
                        widget_background_id = R.drawable.widget_background_blue;
                        break;
                    case 3:
                        widget_background_id = R.drawable.widget_background_azure;
                        break;
                    case 4:
                        widget_background_id = R.drawable.widget_background_red;
                        break;
                    case 5:
                        widget_background_id = R.drawable.widget_background_green;
                        break;
                }

                // When meteo is null, the first dereference throws and the empty catch ends this
                // block. The background and text sizes are already applied by then, and any error
                // text stays as written.
                try {
                    remoteViews.setImageViewResource(R.id.background, widget_background_id);

                    Log.v("IL METEO", "WIDGET HEIGHT:" + widgetHeight);

                    // Setting text size through RemoteViews needs API 16, so older devices keep
                    // the layout's own sizes.
                    if(android.os.Build.VERSION.SDK_INT >= 16) {
                        remoteViews.setTextViewTextSize(R.id.TextCity, TypedValue.COMPLEX_UNIT_DIP, 22.0F);
                        remoteViews.setTextViewTextSize(R.id.TextWeather, TypedValue.COMPLEX_UNIT_DIP, 19.0F);
                        remoteViews.setTextViewTextSize(R.id.TextTemperature, TypedValue.COMPLEX_UNIT_DIP, 36.0F);
                        remoteViews.setTextViewTextSize(R.id.TextWeatherHi, TypedValue.COMPLEX_UNIT_DIP, 12.0F);
                        remoteViews.setTextViewTextSize(R.id.TextWeatherLo, TypedValue.COMPLEX_UNIT_DIP, 12.0F);
                    }
                    String temperature = "";

                    // Strips the degree suffix, turns a decimal comma into a point, then truncates
                    // toward zero with the int cast. For example "12,7°C" becomes "12.7", then 12,
                    // shown as "12°", and "-3,8" shows as "-3°". A value that does not parse
                    // throws and ends the block.
                    if(temp_unit.equals("c")) {
                        temperature = String.valueOf(meteo.getSituazione().get("temperatura"));
                        temperature = temperature.replaceAll("\u00B0C", "").replaceAll("\u00B0", "");
                        if(temperature.contains(",")) {
                            temperature = String.valueOf((int)Double.parseDouble(temperature.replaceAll(",", "."))) + "\u00B0";
                        }
                        else {
                            temperature = String.valueOf((int)Double.parseDouble(temperature)) + "\u00B0";
                        }
                    }
                    else {
                        temperature = String.valueOf(meteo.getSituazione().get("temperaturaF"));
                        temperature = temperature.replaceAll("\u00B0F", "").replaceAll("\u00B0", "");
                        if(temperature.contains(",")) {
                            temperature = String.valueOf((int)Double.parseDouble(temperature.replaceAll(",", "."))) + "\u00B0";
                        }
                        else {
                            temperature = String.valueOf((int)Double.parseDouble(temperature)) + "\u00B0";
                        }

                    }

                    remoteViews.setTextViewText(R.id.TextTemperature, temperature);

                    remoteViews.setTextViewText(R.id.TextCity, meteo.getLocalita().get("nome"));
                    remoteViews.setTextViewText(R.id.TextWeather, meteo.getDescrizione());
                    // Daily max and min are only shown when the resolved place's type is below 1;
                    // otherwise those fields keep the layout's own text.
                    if((place_id2 != 0 ? place_type2 : place_type) < 1) {
                        if(temp_unit.equals("c")) {
                            // Max and min come from the first entry of the daily list, using the
                            // Celsius or Fahrenheit key to match the chosen unit.
                            remoteViews.setTextViewText(R.id.TextWeatherHi, "Max " + meteo.getDaily().get(0).get("max"));
                            remoteViews.setTextViewText(R.id.TextWeatherLo, "Min " + meteo.getDaily().get(0).get("min"));
                        }
                        else {
                            remoteViews.setTextViewText(R.id.TextWeatherHi, "Max " + meteo.getDaily().get(0).get("maxF"));
                            remoteViews.setTextViewText(R.id.TextWeatherLo, "Min " + meteo.getDaily().get(0).get("minF"));
                        }
                    }

                    // The weather symbol from the current conditions is mapped to a drawable by
                    // MeteoResourceUtil.
                    remoteViews.setImageViewResource(R.id.WeatherIcon, MeteoResourceUtil.getWeatherIcon(context, meteo.getSituazione().get("simbolo")));

                }
                catch(Exception ex) {
                }

                try {

                    // Restores the idle icon that startRefreshAppWidget replaced, and wires the
                    // button to send the refresh broadcast back to this provider.
                    remoteViews.setImageViewResource(R.id.Refresh, R.drawable.widget_refresh);
                    remoteViews.setOnClickPendingIntent(R.id.Refresh, getPendingSelfIntent(context, OnRefreshClickTag, appWidgetId));

                    Intent configurationIntent = new Intent(context, ConfigurationClockActivity.class);
                    configurationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    configurationIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    configurationIntent.putExtra("place_id", place_id2 != 0 ? place_id2 : place_id);
                    // The place name is null when no weather was fetched, so the configuration
                    // screen opens without one.
                    configurationIntent.putExtra("place_name", meteo != null ? meteo.getLocalita().get("nome") : null);
                    configurationIntent.putExtra("place_type", place_id2 != 0 ? place_type2 : place_type);
                    configurationIntent.putExtra("color_index", color);
                    // Setting the data to the intent's own URI makes intents with different extras
                    // compare as different. Without it, request code 0 would make every widget
                    // share one PendingIntent and keep only the latest extras.
                    configurationIntent.setData(Uri.parse(configurationIntent.toUri(Intent.URI_INTENT_SCHEME)));
                    PendingIntent configurationPendingIntent = PendingIntent.getActivity(context, 0, configurationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    remoteViews.setImageViewResource(R.id.Settings, R.drawable.widget_settings);
                    remoteViews.setOnClickPendingIntent(R.id.Settings, configurationPendingIntent);

                }
                catch (Exception ex) {

                }

                // A tap anywhere on the widget opens MainActivity on the resolved place,
                // preferring place_id2. When no place is known, the tap sends a refresh instead.
                PendingIntent pendingIntent = null;

                if(place_id2 != 0 || place_id != 0) {
                    Intent mainActivityIntent = new Intent(context, MainActivity.class);
                    if(place_id2 != 0) {
                        mainActivityIntent.putExtra("widget_place_id", place_id2);
                        mainActivityIntent.putExtra("widget_place_type", place_type2);
                    }
                    else {
                        mainActivityIntent.putExtra("widget_place_id",place_id);
                        mainActivityIntent.putExtra("widget_place_type", place_type);
                    }
                    // The widget id as request code keeps each widget's launch extras separate,
                    // for the same reason as in getPendingSelfIntent.
                    pendingIntent = PendingIntent.getActivity(context, appWidgetId, mainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                else
                    pendingIntent = getPendingSelfIntent(context, OnRefreshClickTag, appWidgetId);

                remoteViews.setOnClickPendingIntent(R.id.ClockWidget, pendingIntent);

                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
        }).start();
    }

    /**
     * Converts the new minimum height from dp to pixels and stores it in the shared static, then
     * triggers a visible refresh. Any exception is swallowed, so a malformed bundle leaves the
     * widget unchanged.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        try {
            int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
            int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    minHeight, context.getResources().getDisplayMetrics());

            widgetHeight = px;

            startRefreshAppWidget(context, appWidgetManager, appWidgetId);
        }
        catch(Exception ex) {

        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }

    /**
     * The super call comes first so the standard widget broadcasts still reach onUpdate and the
     * other callbacks. The refresh action is then handled here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        if (intent.getAction() != null) Log.d("WidgetCalteRel", intent.getAction());
        if (OnRefreshClickTag.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // The widget id comes from the extra set in getPendingSelfIntent, and defaults to 0
            // when it is missing.
            int appWidgetId = intent.getIntExtra("widget_id", 0);
            startRefreshAppWidget(context, manager, appWidgetId);
        }
        else if(intent.getAction().contentEquals("com.sec.android.widgetapp.APPWIDGET_RESIZE")) {

        }

    }

    /**
     * Each call only starts an asynchronous update, so this loop returns before any widget has
     * actually been redrawn.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every id in the array is redrawn on a system update.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

}
