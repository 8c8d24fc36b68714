package com.calterel.android.calterel.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calterel.android.calterel.model.TaboolaNews;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Random;

/**
 * The sponsored news item shown in the home list and in the home news pager. The forecast carries
 * the sponsor's settings (MeteoHandler keeps them in the "adv_taboola_pref" preferences): the
 * address to ask (url) with key, id and placement (plac), the percentage of views that show the
 * item in the list (perc) and in the pager (home_perc), and its page in the pager (home_pos).
 * loadTaboolaNews asks that address; the answer is JSON {"list": [{"name", "branding", "url",
 * "thumb"}]} and its first item becomes the current one. Until an item is there nothing is
 * available.
 */
public class TaboolaManager {

    private static final String TAG = "TaboolaManager";
    private static final String PREFERENCES = "adv_taboola_pref";

    private static TaboolaManager instance;

    private final Context context;
    private final Random random = new Random();
    private volatile TaboolaNews currentTaboolaNews;
    private volatile boolean showInList;
    private volatile boolean showInHome;

    private static class Recommendations {
        @SerializedName("list")
        List<TaboolaNews> list;
    }

    private TaboolaManager(Context context) {
        this.context = context;
    }

    public static synchronized TaboolaManager getInstance(Context context) {
        if (instance == null) {
            instance = new TaboolaManager(context.getApplicationContext());
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private int intPreference(String key) {
        try {
            return Integer.parseInt(preferences().getString(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Asks the sponsor for a new item in the background; without an address nothing is asked.
     */
    public void loadTaboolaNews() {
        final SharedPreferences prefs = preferences();
        final String url = prefs.getString("url", null);
        if (url == null || url.isEmpty()) {
            return;
        }
        new Thread("sponsored news") {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    Uri uri = Uri.parse(url).buildUpon()
                            .appendQueryParameter("key", prefs.getString("key", ""))
                            .appendQueryParameter("id", prefs.getString("id", ""))
                            .appendQueryParameter("placement", prefs.getString("plac", ""))
                            .build();
                    connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    StringBuilder body = new StringBuilder();
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            body.append(line);
                        }
                    }
                    Recommendations recommendations = new Gson().fromJson(body.toString(), Recommendations.class);
                    if (recommendations != null && recommendations.list != null && !recommendations.list.isEmpty()) {
                        showInList = random.nextInt(100) < intPreference("perc");
                        showInHome = random.nextInt(100) < intPreference("home_perc");
                        currentTaboolaNews = recommendations.list.get(0);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Sponsored news not loaded", e);
                } finally {
                    if (connection != null) connection.disconnect();
                }
            }
        }.start();
    }

    public boolean isTaboolaNewsAvailable() {
        return currentTaboolaNews != null && showInList;
    }

    public boolean isTaboolaNewsAvailableForHome() {
        return currentTaboolaNews != null && showInHome;
    }

    public TaboolaNews getCurrentTaboolaNews() {
        return currentTaboolaNews;
    }

    /**
     * Page of the sponsored item in the home news pager.
     */
    public int getTaboolaNewsHomePosition() {
        return Math.max(0, intPreference("home_pos"));
    }
}
