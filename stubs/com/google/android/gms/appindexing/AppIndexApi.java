// Stand-in for com.google.android.gms.appindexing.AppIndexApi (Google Play services app indexing):
// tells the index that the user began or ended looking at a screen of the app.
package com.google.android.gms.appindexing;

import android.app.Activity;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;

public interface AppIndexApi {
    final class AppIndexingLink {
    }

    PendingResult<Status> view(GoogleApiClient apiClient, Activity activity, Uri appUri, String title, Uri webUri, List<AppIndexingLink> outLinks);

    PendingResult<Status> viewEnd(GoogleApiClient apiClient, Activity activity, Uri appUri);
}
