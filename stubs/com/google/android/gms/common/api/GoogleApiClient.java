// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services base): the
// connection to the APIs it was built with (here: app indexing). connect()/disconnect() switch it
// on and off. It keeps the app-indexing views started and ended through it, in order, for tests:
// getStartedViews()/getEndedViews() (not in the real client).
package com.google.android.gms.common.api;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private boolean connected;
    private final List<Uri> startedViews = new ArrayList<>();
    private final List<Uri> endedViews = new ArrayList<>();

    protected GoogleApiClient() {
    }

    public static final class Builder {
        private final List<Api<?>> apis = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            if (apis.isEmpty()) throw new IllegalArgumentException("must call addApi() to add at least one API");
            return new GoogleApiClient();
        }
    }

    public synchronized void connect() {
        connected = true;
    }

    public synchronized void disconnect() {
        connected = false;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    /** Records the start of an indexed view of {@code appUri}. */
    public synchronized void recordViewStart(Uri appUri) {
        startedViews.add(appUri);
    }

    /** Records the end of the indexed view of {@code appUri}. */
    public synchronized void recordViewEnd(Uri appUri) {
        endedViews.add(appUri);
    }

    public synchronized List<Uri> getStartedViews() {
        return new ArrayList<>(startedViews);
    }

    public synchronized List<Uri> getEndedViews() {
        return new ArrayList<>(endedViews);
    }
}
