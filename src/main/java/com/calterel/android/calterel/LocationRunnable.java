/*
 * Runnable that, when run, passes the Location given at construction to the LocationTimeoutTask's
 * sendLocationQuery, so the query can be posted and run later.
 */
package com.calterel.android.calterel;

import android.location.Location;

public final class LocationRunnable implements Runnable {
    public final SearchHomeActivity.LocationTimeoutTask callback;
    public final Location location;

    public LocationRunnable(SearchHomeActivity.LocationTimeoutTask locationTimeoutTask, Location location) {
        this.callback = locationTimeoutTask;
        this.location = location;
    }

    @Override
    public final void run() {
        this.callback.sendLocationQuery(this.location);
    }
}
