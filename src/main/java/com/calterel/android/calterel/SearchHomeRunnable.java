package com.calterel.android.calterel;

/**
 * When run, calls onLocationTimeout on the LocationTimeoutTask it wraps.
 */
public final class SearchHomeRunnable implements Runnable {

	public final SearchHomeActivity.LocationTimeoutTask task;

	@Override
	public final void run() {
		task.onLocationTimeout();
	}

	public SearchHomeRunnable(SearchHomeActivity.LocationTimeoutTask locationTimeoutTask) {
		super();
		task = locationTimeoutTask;
	}
}
