/*
 * Runnable that calls onLocationTimeout on the stored SearchHomeActivity.LocationTimeoutTask;
 * whoever schedules it decides when the timeout fires.
 */
package com.calterel.android.calterel;

public final class LocationTimeoutRunnable implements Runnable {

	public final SearchHomeActivity.LocationTimeoutTask task;

	@Override
	public final void run() {
		task.onLocationTimeout();
	}

	public LocationTimeoutRunnable(SearchHomeActivity.LocationTimeoutTask locationTimeoutTask) {
		super();
		task = locationTimeoutTask;
	}
}
