/*
 * Reports screen views to Google App Indexing through one shared GoogleApiClient, and the nested
 * Builder composes the matching deep link and web URL for a screen. A caller builds the URLs
 * first, passes them to startAppView when a screen appears, and passes the same deep link to
 * stopAppView when it leaves. On Amazon devices no client is created and both view methods return
 * early.
 */
package com.calterel.android.calterel.config;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AppIndexing {

    private static final String APP_BASE_DEEP_URL = "android-app://com.calterel.android.ilmeteoplus/weather/";
    private static final String WEB_BASE_URL = "http://mobile.weather-service.example/";

    public static final String HOME = "home";
    public static final String HOME_LOCATION = "city/";
    public static final String HOME_LOCATION_ESTERO = "city/";

    /**
     * Created on the first getInstance call and reused afterwards, so the context of that first
     * call is the one that builds the client.
     */
    private static AppIndexing mInstance;
    private GoogleApiClient mClient;

    private AppIndexing(Context context) {
        if (AppConfiguration.isInstalledOnAmazonDevice())
            return;
        // The client is only built here; connecting happens in startAppIndexService.
        mClient = new GoogleApiClient.Builder(context).addApi(AppIndex.APP_INDEX_API).build();
    }

    public static AppIndexing getInstance(Context context) {
        if (mInstance == null)
            mInstance = new AppIndexing(context);
        return mInstance;
    }

    public void startAppIndexService() {
        if (mClient != null && !mClient.isConnected())
            mClient.connect();
    }

    public void stopAppIndexService() {
        if (mClient != null && mClient.isConnected())
            mClient.disconnect();
    }

    public void startAppView(Activity activity, String title, String deppUrl, String htmlUrl) {
        if (deppUrl == null || AppConfiguration.isInstalledOnAmazonDevice())
            return;

        // Connects first if needed, so the view call has a client to report through.
        startAppIndexService();

        Uri app = Uri.parse(deppUrl);
        Uri web = Uri.parse(htmlUrl);

        AppIndex.AppIndexApi.view(mClient, activity, app, title, web, null);
    }

    public void stopAppView(Activity activity, String deppUrl) {
        if (deppUrl == null || AppConfiguration.isInstalledOnAmazonDevice())
            return;

        Uri app = Uri.parse(deppUrl);

        AppIndex.AppIndexApi.viewEnd(mClient, activity, app);
    }


    public static class Builder {

        private String screenView;
        private String finalUrl;
        private String finalWebUrl;

        public Builder(String screenView) {
            this.screenView = screenView;
            // The deep link is the base plus the screen name, so HOME gives base + home and the
            // location screen gives base + city/.
            this.finalUrl = APP_BASE_DEEP_URL + screenView;

            // Screen names are compared ignoring case; a name matching no branch leaves the web
            // URL null.
            if (screenView.equalsIgnoreCase(AppIndexing.HOME))
                this.finalWebUrl = WEB_BASE_URL;
            else if (screenView.equalsIgnoreCase(AppIndexing.HOME_LOCATION))
                this.finalWebUrl = WEB_BASE_URL + "meteo_italia_localita_valori.php?";
            else if (screenView.equalsIgnoreCase(AppIndexing.HOME_LOCATION_ESTERO))
                this.finalWebUrl = WEB_BASE_URL + "meteo_estero_localita_valori.php?";
        }

        public Builder addParam(String key, String value) {
            try {
                // The value is URL-encoded first, so a space becomes +. If encoding fails, nothing
                // is appended and the builder comes back unchanged.
                value = URLEncoder.encode(value, "UTF-8");
                if (this.screenView.equalsIgnoreCase(AppIndexing.HOME_LOCATION)) {
                    // For the location screen, addParam(lid, 123) turns the deep link into base +
                    // city/123/ and appends lid=123 to the web page URL. Other keys extend only
                    // the deep link, and other screens ignore the call.
                    finalUrl += value + "/";
                    if (key.equalsIgnoreCase("lid"))
                        this.finalWebUrl += "lid=" + value;
                }
                else if (this.screenView.equalsIgnoreCase(AppIndexing.HOME_LOCATION)) {
                    finalUrl += value + "/";
                    if (key.equalsIgnoreCase("lid"))
                        this.finalWebUrl += "lid=" + value;
                }
            } catch (UnsupportedEncodingException e) {

            }
            return this;
        }

        public String buildDeepUrl() {
            return finalUrl;
        }

        public String buildWebUrl() {
            return finalWebUrl;
        }
    }
}
