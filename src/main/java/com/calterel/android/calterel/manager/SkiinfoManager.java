/*
 * Answers ski-resort and lift lookups from remote config strings. The resort list is cached in two
 * static fields, and every resort query goes through the synchronized getResorts, which rebuilds
 * the list only when the remote string differs from the one last parsed. Regions and highlighted
 * lifts are read and parsed again on each call. Lookups scan their list in order and return the
 * first match.
 */
package com.calterel.android.calterel.manager;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calterel.android.calterel.manager.retrofit.SkiinfoNameComparator;
import com.calterel.android.calterel.model.HighlightedLifts;
import com.calterel.android.calterel.model.skiinfo.Skiinfo;
import com.calterel.android.calterel.model.skiinfo.SkiinfoMap;
import com.calterel.android.calterel.model.skiinfo.SkiinfoRegion;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The ski resorts, regions and highlighted lifts that remote config lists.
 * "ski_info_resorts_map" is a JSON object keyed by the meteo id of each resort's place, whose
 * values are SkiinfoMap objects ({"id": resort id of the ski report service, "name", "province",
 * "region": SkiinfoRegion id}); "ski_info_regions" a JSON array of SkiinfoRegion. Lists are never
 * null: a missing or malformed value gives an empty one.
 */
public class SkiinfoManager {

    private static final String TAG = "SkiinfoManager";

    /**
     * The raw string that resorts was built from. It is null until the first parse, so the first
     * non-null remote value is always parsed.
     */
    private static String parsedResortsJson;
    private static ArrayList<Skiinfo> resorts = new ArrayList<>();

    /**
     * The resorts, parsed again only when the remote value changes, so the snow data a report
     * fills in stays on the same objects.
     */
    private static synchronized ArrayList<Skiinfo> getResorts() {
        String json = FirebaseRemoteConfigManager.getInstance().getSkiinfoResortMap();
        // A null remote value keeps the previous list, which is empty at start.
        if (json == null || json.equals(parsedResortsJson)) {
            return resorts;
        }
        ArrayList<Skiinfo> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json.trim());
            Gson gson = new Gson();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String meteoId = keys.next();
                SkiinfoMap map = gson.fromJson(jsonObject.getJSONObject(meteoId).toString(), SkiinfoMap.class);
                list.add(new Skiinfo(meteoId, map));
            }
        } catch (Exception e) {
            Log.w(TAG, "ski_info_resorts_map not readable", e);
            // One unreadable entry empties the whole list instead of keeping the entries parsed
            // before it.
            list.clear();
        }
        // The string is remembered even when it failed, so a bad value is not parsed again on
        // every call until the remote value changes.
        parsedResortsJson = json;
        resorts = list;
        return resorts;
    }

    /**
     * Resort id of the ski report service for a meteo place, or -1 when the place has none.
     */
    public static int getSkiinfoLid(int meteoLid) {
        for (Skiinfo skiinfo : getResorts()) {
            // The ids are JSON object keys, so they are compared as text: 123 matches the key
            // "123" but not "0123".
            if (String.valueOf(meteoLid).equals(skiinfo.getMeteoId())) {
                return skiinfo.getSkiinfoMap().getId();
            }
        }
        return -1;
    }

    /**
     * Returns the first resort whose report-service id matches, or null when none does.
     */
    public static Skiinfo getSkiinfoFromSkiinfoLid(int skiinfoLid) {
        for (Skiinfo skiinfo : getResorts()) {
            if (skiinfo.getSkiinfoMap().getId() == skiinfoLid) {
                return skiinfo;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static List<Skiinfo> getListFromRegion(String regionId) {
        ArrayList<Skiinfo> list = new ArrayList<>();
        for (Skiinfo skiinfo : getResorts()) {
            if (regionId != null && regionId.equals(skiinfo.getSkiinfoMap().getRegion())) {
                list.add(skiinfo);
            }
        }
        // Only this new list is sorted; the cached list keeps its parse order.
        Collections.sort(list, SkiinfoNameComparator.INSTANCE);
        return list;
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<Skiinfo> getListFromLocalityName(String text) {
        // A null text becomes "", which every name contains, so all resorts come back.
        // Lower-casing both sides with the Italian locale makes the match case-insensitive.
        String query = text == null ? "" : text.toLowerCase(Locale.ITALIAN);
        ArrayList<Skiinfo> list = new ArrayList<>();
        for (Skiinfo skiinfo : getResorts()) {
            if (skiinfo.getSkiinfoMap().getName().toLowerCase(Locale.ITALIAN).contains(query)) {
                list.add(skiinfo);
            }
        }
        Collections.sort(list, SkiinfoNameComparator.INSTANCE);
        return list;
    }

    public static ArrayList<SkiinfoRegion> getSkiinfoRegions() {
        String json = FirebaseRemoteConfigManager.getInstance().getSkiinfoRegions();
        try {
            Type type = new TypeToken<ArrayList<SkiinfoRegion>>() {}.getType();
            // Gson gives null for a null or empty string, hence the empty-list fallback below.
            ArrayList<SkiinfoRegion> regions = new Gson().fromJson(json, type);
            if (regions != null) {
                return regions;
            }
        } catch (Exception e) {
            Log.w(TAG, "ski_info_regions not readable", e);
        }
        return new ArrayList<>();
    }

    public static ArrayList<HighlightedLifts> getHighlightedLifts() {
        try {
            // Any exception thrown while reading the remote value ends in an empty list instead of
            // reaching the caller.
            ArrayList<HighlightedLifts> lifts = FirebaseRemoteConfigManager.getInstance().getHighlightedLifts();
            if (lifts != null) {
                return lifts;
            }
        } catch (Exception e) {
            Log.w(TAG, "ski_info_highlight_resorts not readable", e);
        }
        return new ArrayList<>();
    }

    public static ArrayList<HighlightedLifts> getHighlightedLiftsByRegionName(String regionId) {
        ArrayList<HighlightedLifts> list = new ArrayList<>();
        for (HighlightedLifts lifts : getHighlightedLifts()) {
            // The argument is matched against each lift's region field; a null argument gives an
            // empty list.
            if (regionId != null && regionId.equals(lifts.getRegion())) {
                list.add(lifts);
            }
        }
        return list;
    }

    public static HighlightedLifts getHighlightedliftsByLid(int meteoLid) {
        for (HighlightedLifts lifts : getHighlightedLifts()) {
            // Returns the first entry for this place, or null when no entry has this place id.
            if (lifts.getLid() == meteoLid) {
                return lifts;
            }
        }
        return null;
    }
}
