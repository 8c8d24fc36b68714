/*
 * Drives a home-screen clock and weather widget. On a system update, an options change or a
 * refresh tap, it gets the device's last known location from Google or Huawei location services,
 * falling back to saved coordinates. It then picks a place (the nearest city, the configured place
 * or the first favourite), fetches its weather through MeteoData, and pushes a RemoteViews built
 * on a background thread. Refresh taps come back to this provider as broadcasts carrying the
 * widget id. Per-widget settings are read from the default SharedPreferences under keys ending in
 * the widget id.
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

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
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
public class calteRelClockMediumWidget extends AppWidgetProvider {
    private static final String TAG = "calteRelClockMedium";
    /**
     * Action that marks refresh broadcasts; onReceive compares it with the incoming action to tell
     * a refresh tap from the system's widget broadcasts.
     */
    private static final String OnRefreshClickTag = "OnRefreshClickTag";

    /**
     * One value shared by every instance of this widget, not kept per id; it holds the min height
     * from the latest options change and is only written to a log line.
     */
    private static int widgetHeight;

    /**
     * The widget id is both an extra and the request code, so each widget gets its own
     * PendingIntent. Intent equality ignores extras, so with one shared request code all widgets
     * would share one PendingIntent, and FLAG_UPDATE_CURRENT would leave every refresh button
     * carrying the last id written.
     */
    private static PendingIntent getPendingSelfIntent(Context context, String action, int widget_id) {
        Intent intent = new Intent(context, calteRelClockMediumWidget.class);
        intent.setAction(action);
        intent.putExtra("widget_id", widget_id);
        return PendingIntent.getBroadcast(context, widget_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns a non-null location unchanged. On null it rebuilds one from the floats saved under
     * "user_location", and stays null when either saved value is 0. For example, a stored pair of
     * 45.0 and 0.0 gives null, as does having nothing saved.
     */
    static Location handleLocation(Context context, Location location)
    {
        if(location == null){
            SharedPreferences locationSettings = context.getSharedPreferences("user_location", Context.MODE_PRIVATE);

            float lastLat = locationSettings.getFloat("last_location_latitude", 0);
            float lastLong = locationSettings.getFloat("last_location_longitude", 0);
            if ((lastLat != 0) && (lastLong != 0)) {
                location = new Location("calterel");
                location.setLatitude(lastLat);
                location.setLongitude(lastLong);
            }
        }
        return location;
    }

    /**
     * True only when there is active network info that is connected or connecting; no active
     * network gives false.
     */
    private static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try{
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnectedOrConnecting();
        }catch (Exception e){
            // Assume online when the network state cannot be read
            return true;
        }
    }

    /**
     * Reuses the city and weather text fields for the error title and message, blanks the three
     * temperature fields, and clears the icon by setting resource 0.
     */
    private static void setErrorOnWidget(RemoteViews remoteViews, String errorTitle, String errorDescription)
    {
        remoteViews.setTextViewText(R.id.TextCity, errorTitle);
        remoteViews.setTextViewText(R.id.TextWeather, errorDescription);
        remoteViews.setTextViewText(R.id.TextTemperature, "");
        remoteViews.setTextViewText(R.id.TextWeatherHi, "");
        remoteViews.setTextViewText(R.id.TextWeatherLo, "");
        remoteViews.setImageViewResource(R.id.WeatherIcon, 0);
    }

    /**
     * Entry point for refresh taps and option changes: it shows the spinner at once, then starts
     * the asynchronous full update.
     */
    private static void startRefreshAppWidget(Context context, AppWidgetManager appWidgetManager,
                                              int appWidgetId)
    {
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_medium);

        // A small RemoteViews with only the refreshing icon is pushed first as a partial update, so
        // the spinner shows while the location and weather lookups run. The full update pushed
        // later replaces it.
        views.setImageViewResource(R.id.Refresh, R.drawable.widget_refreshing);

        // A partial update merges into the views the widget already has, so the clock, background
        // and texts stay while only the refresh icon changes.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);

        // This returns once the location request is registered; the full update is pushed later
        // from another thread.
        updateAppWidget(context, appWidgetManager, appWidgetId);
    }

    @SuppressLint({"SimpleDateFormat", "MissingPermission"})
    public static void updateAppWidget(final Context context, final AppWidgetManager appWidgetManager,
                                final int appWidgetId) {
        if (ServicesAvailability.isGoogleServicesAvailable(context)) {
            com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(context)
                    .getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location lastLocation) {
                            // getLastLocation can succeed with a null value when no fix is cached;
                            // handleLocation then supplies the saved coordinates or keeps null.
                            updateWidget(context, appWidgetManager, appWidgetId, handleLocation(context, lastLocation));
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            updateWidget(context, appWidgetManager, appWidgetId, handleLocation(context, null));
                        }
                    });

        }else if (ServicesAvailability.isHuaweiServicesAvailable(context)) {
            com.huawei.hms.location.LocationServices.getFusedLocationProviderClient(context)
                    .getLastLocation()
                    .addOnSuccessListener(new com.huawei.hmf.tasks.OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location lastLocation) {
                            updateWidget(context, appWidgetManager, appWidgetId, handleLocation(context, lastLocation));
                        }
                    })
                    .addOnFailureListener(new com.huawei.hmf.tasks.OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            updateWidget(context, appWidgetManager, appWidgetId, handleLocation(context, null));
                        }
                    });
        }
    }

    static void updateWidget(final Context context, final AppWidgetManager appWidgetManager,
                             final int appWidgetId, final Location location) {
        // The task listeners and broadcast callbacks that lead here run on the main thread, so the
        // place and weather lookups and the view building are moved onto a new thread.
        Thread updateThread = new Thread() {
            public void run() {
                // Gives this worker thread a Looper, which Android APIs that create a Handler need
                // on the calling thread.
                Looper.prepare();
                // Construct the RemoteViews object
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_medium);

                // RemoteViews calls these TextClock setters by name. Both formats get the same
                // pattern, so the system's 12/24-hour setting does not change what the clock
                // shows.
                if (Build.VERSION.SDK_INT >= 18) {
                    views.setCharSequence(R.id.WidgetTime, "setFormat12Hour", "HH:mm");
                    views.setCharSequence(R.id.WidgetTime, "setFormat24Hour", "HH:mm");
                }else{
                    views.setCharSequence(R.id.WidgetTime, "setFormat12Hour", "k:mm");
                    views.setCharSequence(R.id.WidgetTime, "setFormat24Hour", "k:mm");
                }

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                String tempUnit = prefs.getString("temp_unit", "c");
                // Option 0 follows the device position and option 3 takes the first favourite; any
                // other value keeps the place id and type stored for this widget.
                int locationOption = prefs.getInt("widget_location_option_" + appWidgetId, 0);

                // Zero means "no place" for both ids. cityId is set only by a successful
                // nearest-city lookup, while favouriteId starts as the place saved when the widget
                // was configured.
                int cityId = 0, cityType = 0,
                favouriteId = prefs.getInt("widget_place_id_" + appWidgetId, 0),
                favouriteType = prefs.getInt("widget_place_type_" + appWidgetId, 0),
                colorIndex = prefs.getInt("widget_color_" + appWidgetId, 0);

                MeteoData meteoData = new MeteoData();

                Location curLocation = location;

                if(locationOption == 0){//User position
                    if (curLocation != null) {
                        try{
                            //Get city nearest user
                            MeteoLocation meteoLocation = meteoData.getCity(curLocation.getLatitude(),
                                    curLocation.getLongitude(), true, isOnline(context), context);

                            // The first entry of the lookup result is taken as the place to show;
                            // an empty list leaves cityId at 0.
                            if (meteoLocation.getLocations().size() > 0) {
                                Map<String, String> cityData = meteoLocation.getLocations().get(0);
                                cityId = Integer.parseInt(cityData.get("id"));
                                cityType = Integer.parseInt(cityData.get("type"));
                            }
                        }catch (Exception e){
                            // A lookup failure or an unparsable id lands here and leaves cityId at
                            // 0, which the check below turns into an error shown on the widget.
                            e.printStackTrace();
                        }

                        // The error text depends on connectivity: with no network the widget shows
                        // the connection message, otherwise the generic one.
                        if(cityId == 0){
                            if(isOnline(context)) {
                                setErrorOnWidget(views, context.getString(R.string.widget_generic_error_title), context.getString(R.string.widget_generic_error_message));
                            }else{
                                setErrorOnWidget(views, context.getString(R.string.widget_connection_error_title), context.getString(R.string.widget_connection_error_message));
                            }
                        }
                    }else{
                        // With no location at all, the error tells a missing location permission
                        // apart from a granted permission that has no fix yet.
                        if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED)
                        {
                            setErrorOnWidget(views, context.getString(R.string.widget_location_error_title), context.getString(R.string.widget_location_error_message));
                        }else{
                            setErrorOnWidget(views, context.getString(R.string.widget_no_location_title), context.getString(R.string.widget_no_location_message));
                        }
                    }
                }else if(locationOption == 3) {//Favourite position
                    try{
                        // Overrides the stored place with the first favourite from the database.
                        // An empty or null list, or any exception, keeps the stored id and type.
                        List<Map<String, String>> l = DBUtils.getFavourites(context, true);
                        if ((l != null) && (l.size() > 0)) {
                            Map<String, String> favoriteData = l.get(0);
                            favouriteId = Integer.parseInt(favoriteData.get("id"));
                            try {
                                // An unparsable type keeps the stored favouriteType while the new
                                // id is kept, so the two can come from different places.
                                favouriteType = Integer.parseInt(favoriteData.get("type"));
                            } catch (Exception e) {
                            }
                        }
                    }catch (Exception e) {
                    }
                }

                // Precedence is the nearest city, then the favourite or stored place. With option
                // 0 and no city, the error is already set above, so nothing is fetched and meteo
                // stays null.
                Meteo meteo = null;
                try {
                    if (cityId != 0)
                        meteo = meteoData.getSituazione(cityId, isOnline(context), context, cityType);
                    else if (favouriteId != 0)
                        meteo = meteoData.getSituazione(favouriteId, isOnline(context), context, favouriteType);
                    else if(locationOption != 0)
                        setErrorOnWidget(views, context.getString(R.string.widget_generic_error_title), context.getString(R.string.widget_generic_error_message));
                }catch (Exception e){
                    if(isOnline(context)) {
                        setErrorOnWidget(views, context.getString(R.string.widget_generic_error_title), context.getString(R.string.widget_generic_error_message));
                    }else{
                        setErrorOnWidget(views, context.getString(R.string.widget_connection_error_title), context.getString(R.string.widget_connection_error_message));
                    }
                }

                // An index outside 0 to 5 keeps the black default.
                int backgroundResource = R.drawable.widget_background_black;
                switch(colorIndex){
                    case 0:
                        backgroundResource = R.drawable.widget_background_black;
                        break;
                    case 1:
                        backgroundResource = R.drawable.widget_background_white;
                        break;
                    case 2:
                        backgroundResource = R.drawable.widget_background_blue;
                        break;
                    case 3:
                        backgroundResource = R.drawable.widget_background_azure;
                        break;
                    case 4:
                        backgroundResource = R.drawable.widget_background_red;
                        break;
                    case 5:
                        backgroundResource = R.drawable.widget_background_green;
                        break;
                }
                views.setImageViewResource(R.id.background, backgroundResource);

                // When meteo is null, the first dereference throws and this whole block is
                // skipped, so any error texts set earlier stay on the widget.
                try{
                    String tempString;

                    // Example: "12,7°C" loses "°C", becomes "12.7", parses to 12.7, and the int
                    // cast truncates it to "12°". A value of "-3,6" gives "-3°", because the cast
                    // truncates toward zero. The Fahrenheit branch does the same with the
                    // "temperaturaF" value.
                    if(tempUnit.equals("c")) {
                        String temperatura = meteo.getSituazione().get("temperatura");
                        // The first replace removes a unit suffix and the second removes any
                        // degree sign left behind, so Double.parseDouble gets only the number.
                        temperatura = temperatura.replaceAll("\\°C", "").replaceAll("\\°", "");
                        double temp = 0;
                        if (temperatura.contains(",")) {
                            temp = Double.parseDouble(temperatura.replaceAll(",", "."));
                            tempString = String.valueOf((int) temp) + "\u00B0";
                        } else {
                            temp = Double.parseDouble(temperatura);
                            tempString = String.valueOf((int) temp) + "\u00B0";
                        }
                    }else{
                        String temperatura = meteo.getSituazione().get("temperaturaF");
                        temperatura = temperatura.replaceAll("\\°F", "").replaceAll("\\°", "");
                        double temp = 0;
                        if(temperatura.contains(",")) {
                            temp = Double.parseDouble(temperatura.replaceAll(",", "."));
                            tempString = String.valueOf((int)temp)+"\u00B0";
                        }else {
                            temp = Double.parseDouble(temperatura);
                            tempString = String.valueOf((int) temp) + "\u00B0";
                        }
                    }
                    views.setTextViewText(R.id.TextTemperature, tempString);
                    views.setTextViewText(R.id.TextCity, meteo.getLocalita().get("nome"));
                    views.setTextViewText(R.id.TextWeather, meteo.getDescrizione());

                    Log.v("IL METEO", "WIDGET HEIGHT:"+widgetHeight);

                    // The text sizes are fixed in dip; widgetHeight does not change them.
                    if(android.os.Build.VERSION.SDK_INT >= 16) {
                        views.setTextViewTextSize(R.id.TextCity, TypedValue.COMPLEX_UNIT_DIP, 23);
                        views.setTextViewTextSize(R.id.TextWeather, TypedValue.COMPLEX_UNIT_DIP, 20);
                        views.setTextViewTextSize(R.id.TextTemperature, TypedValue.COMPLEX_UNIT_DIP, 36);
                        views.setTextViewTextSize(R.id.TextWeatherHi, TypedValue.COMPLEX_UNIT_DIP, 13);
                        views.setTextViewTextSize(R.id.TextWeatherLo, TypedValue.COMPLEX_UNIT_DIP, 13);
                    }

                    // Max/Min are filled only when the type of the place shown is below 1.
                    if ((cityId != 0 ? cityType : favouriteType) < 1) {
                        // Only the first daily entry is used, and the keys match the chosen unit:
                        // "max"/"min" for Celsius, "maxF"/"minF" otherwise.
                        if(tempUnit.equals("c")){
                            views.setTextViewText(R.id.TextWeatherHi, "Max " + meteo.getDaily().get(0).get("max"));
                            views.setTextViewText(R.id.TextWeatherLo, "Min " + meteo.getDaily().get(0).get("min"));
                        }else {
                            views.setTextViewText(R.id.TextWeatherHi, "Max " + meteo.getDaily().get(0).get("maxF"));
                            views.setTextViewText(R.id.TextWeatherLo, "Min " + meteo.getDaily().get(0).get("minF"));
                        }
                    }

                    // The weather's "simbolo" value is mapped to a drawable by MeteoResourceUtil;
                    // a failure here only loses the icon, since the texts were set before.
                    views.setImageViewResource(R.id.WeatherIcon,
                            MeteoResourceUtil.getWeatherIcon(context, meteo.getSituazione().get("simbolo")));
                }catch (Exception e){}

                try{
                    // Swaps the spinner from the partial update back to the normal icon and
                    // rewires the tap to a refresh broadcast for this widget.
                    views.setImageViewResource(R.id.Refresh, R.drawable.widget_refresh);
                    views.setOnClickPendingIntent(R.id.Refresh, getPendingSelfIntent(context, OnRefreshClickTag, appWidgetId));

                    Intent configIntent = new Intent(context, ConfigurationMediumActivity.class);
                    configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    // Uses the same precedence as the weather lookup, so the configuration screen
                    // opens on the place being shown.
                    configIntent.putExtra("place_id", cityId != 0 ? cityId : favouriteId);
                    // If meteo is null no place name is passed. The refresh button set just above
                    // still stands.
                    configIntent.putExtra("place_name", meteo != null ? meteo.getLocalita().get("nome") : null);
                    configIntent.putExtra("place_type", cityId != 0 ? cityType : favouriteType);
                    configIntent.putExtra("color_index", colorIndex);
                    // Writing the intent's own URI, extras included, into its data makes intents
                    // for different widgets unequal. Without it, the PendingIntents below, which
                    // all use request code 0, would collapse into one for all widgets.
                    configIntent.setData(Uri.parse(configIntent.toUri(Intent.URI_INTENT_SCHEME)));
                    // Request code 0 is shared by every widget; the per-widget data set above
                    // keeps these PendingIntents apart.
                    PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    views.setImageViewResource(R.id.Settings, R.drawable.widget_settings);
                    views.setOnClickPendingIntent(R.id.Settings, configPendingIntent);
                }catch (Exception e){}

                PendingIntent pendingIntent;

                // When a place is known, a tap on the clock opens MainActivity on that place;
                // otherwise the tap acts as a refresh.
                if (cityId != 0 || favouriteId != 0) {
                    Intent intent = new Intent(context, MainActivity.class);
                    if (cityId != 0) {
                        intent.putExtra("widget_place_id", cityId);
                        intent.putExtra("widget_place_type", cityType);
                    } else {
                        intent.putExtra("widget_place_id", favouriteId);
                        intent.putExtra("widget_place_type", favouriteType);
                    }
                    // The widget id as request code keeps each widget's MainActivity intent
                    // separate, since the extras alone don't count in PendingIntent matching.
                    pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    pendingIntent = getPendingSelfIntent(context, OnRefreshClickTag, appWidgetId);
                }

                // The view is pushed as a full update, replacing the spinner state set by the
                // partial update.
                views.setOnClickPendingIntent(R.id.ClockWidget, pendingIntent);

                // Instruct the widget manager to update the widget
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        };
        updateThread.start();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Stores the new min height in the shared widgetHeight and runs a refresh with the
        // spinner; an exception from the options bundle or the refresh start is swallowed.
        try {
            int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
            widgetHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

            startRefreshAppWidget(context, appWidgetManager, appWidgetId);
        } catch (Exception e) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass call lets AppWidgetProvider route the standard update, options and delete
        // broadcasts to the callbacks below before the refresh action is checked.
        super.onReceive(context, intent);
        Log.d(TAG, "onReceive ");
        if (OnRefreshClickTag.equals(intent.getAction())) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // The id comes from the extra put by getPendingSelfIntent; an intent without it falls
            // back to id 0.
            int appWidgetId = intent.getIntExtra("widget_id", 0);
            startRefreshAppWidget(context, appWidgetManager, appWidgetId);
        }else{
            intent.getAction().contentEquals("com.sec.android.widgetapp.APPWIDGET_RESIZE");
        }

    }

    /**
     * A system update goes straight to updateAppWidget without the spinner partial update that
     * taps and option changes show.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every id in the array is refreshed.
        for (int appWidgetId : appWidgetIds) {
            // Each id runs its own location request and its own worker thread.
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }
}
