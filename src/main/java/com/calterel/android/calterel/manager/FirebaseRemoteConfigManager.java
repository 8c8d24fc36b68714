/*
 * Reads feature flags, ad settings, URLs and JSON payloads from Firebase Remote Config and exposes
 * each key through a typed getter. The single lazily created instance holds only key names. Every
 * getter queries FirebaseRemoteConfig.getInstance() at call time, so it returns whichever values
 * are active at that moment. Two JSON keys are turned into model lists with Gson.
 * getHighlightMenuTagByMenuId builds on getHighlightMenuTags and returns the first entry whose id
 * matches.
 */
package com.calterel.android.calterel.manager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calterel.android.calterel.model.HighlightMenuTag;
import com.calterel.android.calterel.model.HighlightedLifts;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseRemoteConfigManager {
    private static FirebaseRemoteConfigManager instance;

    private final String
            SKI_INFO_RESORTS_MAP = "ski_info_resorts_map",
            SKI_INFO_ENABLED = "ski_info_enabled",
            SKI_INFO_REGION = "ski_info_regions",
            SKI_INFO_HIGHLIGHTED_LIFTS = "ski_info_highlight_resorts",
            APP_MENU_HIGHLIGHT_TAGS = "app_menu_highlight_tags";

    private final String
            USER_WILL_START_SESSION_MORE_THAN_4 = "user_will_start_session_more_than_4",
            USER_WILL_START_SESSION_MORE_THAN_2_W = "user_will_start_session_more_than_2_w";

    private final String
            INTERACTIVE_RADAR_ENABLED = "interactive_radar_enabled",
            INTERACTIVE_RADAR_WIDGET_ENABLED = "interactive_radar_widget_enabled";

    private final String ADV_SFONDO_NATIVE_FREQ_CAP = "adv_sfondo_native_freq_cap";
    private final String ADV_ADUNIT_300X250_HOME = "adv_adunit_300x250_home";

    private final String
            VIDEO_WEBVIEW_PLAYER_URL = "video_webview_player_url",
            VIDEO_WEBVIEW_PLAYER_ENABLED = "video_webview_player_enabled";

    private final String
            FORECAST_ITALY = "forecast_italy",
            FORECAST_ITALY_LOW = "forecast_italy_low";

    private final String AIR_QUALITY_WIDGET_CONFIG = "widget_air_quality_config";

    private final String POLLINI_URL = "pollini_section_url";

    private final String WEATHER_ITALY_ENABLED = "weather_italy_enabled";

    private final String
            WS_CACHE_BASE_TTL = "ws_cache_base_ttl",
            WS_GPS_LOCATION_CHANGE_HYSTERESIS = "ws_gps_location_change_hysteresis";

    private final String PRIVACY_POLICY_URL = "privacy_policy_url";

    private final String APP_FORECAST_HOURLY_THRESHOLD = "app_forecast_hourly_threshold";

    /**
     * The instance is created on the first call, and later calls return that same object; it
     * carries no state beyond constant key names.
     */
    public static FirebaseRemoteConfigManager getInstance() {
        if(instance == null)
            instance = new FirebaseRemoteConfigManager();

        return instance;
    }

    public String getSkiinfoResortMap() {

        return FirebaseRemoteConfig.getInstance().getString(SKI_INFO_RESORTS_MAP);
    }

    public String getSkiinfoRegions() {

        return FirebaseRemoteConfig.getInstance().getString(SKI_INFO_REGION);
    }

    public boolean isSkiinfoEnabled() {

        String out = FirebaseRemoteConfig.getInstance().getString(SKI_INFO_ENABLED);

        // Only the exact string "1" counts as enabled, so values such as "true", " 1" or an unset
        // empty string all return false.
        return "1".equals(out);
    }

    public ArrayList<HighlightedLifts> getHighlightedLifts() {

        String highlightedLiftsJSONString = FirebaseRemoteConfig.getInstance().getString(SKI_INFO_HIGHLIGHTED_LIFTS);

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // HighlightedLifts objects rather than generic maps; an empty remote value makes Gson
        // return null instead of a list.
        Type type = new TypeToken<ArrayList<HighlightedLifts>>() {}.getType();
        return new Gson().fromJson(highlightedLiftsJSONString, type);

    }

    public ArrayList<HighlightMenuTag> getHighlightMenuTags() {

        String highlightTagsJsonString = FirebaseRemoteConfig.getInstance().getString(APP_MENU_HIGHLIGHT_TAGS);

        // An unset or empty value returns null rather than an empty list, so callers, including
        // getHighlightMenuTagByMenuId, must check for null.
        if (highlightTagsJsonString.isEmpty()) {
            return null;
        }

        try {
            ArrayList<HighlightMenuTag> highlightMenuTags = new ArrayList<>();
            // The expected shape is an object keyed by numeric menu ids, e.g. {"12": {...}}
            // becomes a HighlightMenuTag with id 12 and the parsed body; trim allows surrounding
            // whitespace in the remote value.
            JSONObject jsonData = new JSONObject(highlightTagsJsonString.trim());

            Iterator<String> keys = jsonData.keys();

            while(keys.hasNext()) {
                String key = keys.next();
                // getString returns the nested object as JSON text, which Gson then parses into
                // the tag body class.
                HighlightMenuTag.HighlightMenuTagBody tempHighlight = new Gson().fromJson(jsonData.getString(key), HighlightMenuTag.HighlightMenuTagBody.class);

                // A non-numeric key makes parseInt throw NumberFormatException, which the
                // JSONException handler below does not catch.
                highlightMenuTags.add(new HighlightMenuTag(Integer.parseInt(key), tempHighlight));
            }

            return highlightMenuTags;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public HighlightMenuTag getHighlightMenuTagByMenuId(int menuId) {
        // The remote JSON is parsed again on every call, because no parsed result is kept between
        // calls.
        ArrayList<HighlightMenuTag> highlightMenuTags = getHighlightMenuTags();

        if (highlightMenuTags == null) {
            return null;
        }

        // This is a linear scan: if two entries share a menu id, the first one parsed is returned,
        // and a missing id yields null.
        for (HighlightMenuTag menuTag: highlightMenuTags) {
            if (menuTag.getMenuId() == menuId) {
                return menuTag;
            }
        }

        return null;
    }

    public boolean getUserWillAStartSessionMoreThan4() {

        return FirebaseRemoteConfig.getInstance().getBoolean(USER_WILL_START_SESSION_MORE_THAN_4);
    }

    public boolean getUserWillAStartSessionMoreThan2Weekly() {

        return FirebaseRemoteConfig.getInstance().getBoolean(USER_WILL_START_SESSION_MORE_THAN_2_W);
    }

    public boolean isEnabledInteractiveRadarMap() {

        return FirebaseRemoteConfig.getInstance().getBoolean(INTERACTIVE_RADAR_ENABLED);
    }

    public boolean isEnabledInteractiveRadarWidgetMap() {

        return FirebaseRemoteConfig.getInstance().getBoolean(INTERACTIVE_RADAR_WIDGET_ENABLED);
    }

    public String getForecastItalyLocationsMapLow() {

        return FirebaseRemoteConfig.getInstance().getString(FORECAST_ITALY_LOW);
    }

    public String getForecastItalyLocationsMap() {

        return FirebaseRemoteConfig.getInstance().getString(FORECAST_ITALY);
    }

    public String getAirWidgetConfig() {

        return FirebaseRemoteConfig.getInstance().getString(AIR_QUALITY_WIDGET_CONFIG);
    }

    public String getVideoWebviewPlayerUrl() {

        return FirebaseRemoteConfig.getInstance().getString(VIDEO_WEBVIEW_PLAYER_URL);
    }

    public boolean isVideoWebviewPlayerEnabled() {

        return FirebaseRemoteConfig.getInstance().getBoolean(VIDEO_WEBVIEW_PLAYER_ENABLED);
    }

    public long frequencyCapSfondoNative() {
        return FirebaseRemoteConfig.getInstance().getLong(ADV_SFONDO_NATIVE_FREQ_CAP);
    }

    public String getAdvAdUnitRectangleHome() {
        return FirebaseRemoteConfig.getInstance().getString(ADV_ADUNIT_300X250_HOME);
    }

    public String getPolliniUrl() {
        return FirebaseRemoteConfig.getInstance().getString(POLLINI_URL);
    }

    public boolean isWeatherItalyEnabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean(WEATHER_ITALY_ENABLED);
    }

    public int getWSCacheTTL() {
        // The cast keeps only the low 32 bits of the long, e.g. 4294967297 becomes 1, so large
        // remote values wrap around.
        return (int) FirebaseRemoteConfig.getInstance().getLong(WS_CACHE_BASE_TTL);
    }

    public int getLocationChangeHysteresis() {
        // The same narrowing cast applies here, so a value outside int range wraps rather than
        // failing.
        return (int) FirebaseRemoteConfig.getInstance().getLong(WS_GPS_LOCATION_CHANGE_HYSTERESIS);
    }

    public String getPrivacyPolicyUrl() {
        return FirebaseRemoteConfig.getInstance().getString(PRIVACY_POLICY_URL);
    }

    /**
     * Unlike the TTL and hysteresis getters, this value is returned as a full long without
     * narrowing.
     */
    public long getAppForecastHourlyThreshold() {
        return FirebaseRemoteConfig.getInstance().getLong(APP_FORECAST_HOURLY_THRESHOLD);
    }
}
