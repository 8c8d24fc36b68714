// Stand-in for com.google.android.gms.appindexing.AppIndex (Google Play services app indexing): the
// API to build a GoogleApiClient with, and the calls that record the views the app shows. The
// client keeps each view started and ended; a call on a client that is not connected records nothing.
package com.google.android.gms.appindexing;

import android.app.Activity;
import android.net.Uri;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;

public final class AppIndex {
    public static final Api<Api.ApiOptions.NoOptions> APP_INDEX_API = new Api<>();

    private static final PendingResult<Status> DONE = new PendingResult<Status>() {
    };

    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public PendingResult<Status> view(GoogleApiClient apiClient, Activity activity, Uri appUri, String title, Uri webUri, List<AppIndexApi.AppIndexingLink> outLinks) {
            if (appUri == null) throw new IllegalArgumentException("app uri must not be null");
            if (apiClient.isConnected()) apiClient.recordViewStart(appUri);
            return DONE;
        }

        @Override
        public PendingResult<Status> viewEnd(GoogleApiClient apiClient, Activity activity, Uri appUri) {
            if (appUri == null) throw new IllegalArgumentException("app uri must not be null");
            if (apiClient.isConnected()) apiClient.recordViewEnd(appUri);
            return DONE;
        }
    };

    private AppIndex() {
    }
}
