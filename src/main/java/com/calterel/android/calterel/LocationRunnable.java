package com.calterel.android.calterel;

import android.location.Location;

/**
 * Wraps sendLocationQuery with a captured location so it can run later as a Runnable.
 */
public final class LocationRunnable implements Runnable {
    public final SearchHomeActivity$3 callback;
    public final Location location;

    public LocationRunnable(SearchHomeActivity$3 searchHomeActivity$3, Location location) {
        this.callback = searchHomeActivity$3;
        this.location = location;
    }

    @Override
    public final void run() {
        this.callback.sendLocationQuery(this.location);
    }
}
