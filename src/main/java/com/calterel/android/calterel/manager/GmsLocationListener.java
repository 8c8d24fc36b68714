/*
 * Adapts a location-task success callback by casting the result to Location and passing it to
 * LocationManager.onGmsLocationSuccess.
 */
package com.calterel.android.calterel.manager;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

/*
 * sorta fake lambda for gms listener
 */
public final class GmsLocationListener implements OnSuccessListener {
	public final LocationManager locationManager;

	public GmsLocationListener(LocationManager locationManager) {
		this.locationManager = locationManager;
	}

	@Override
	public final void onSuccess(Object o) {
		this.locationManager.onGmsLocationSuccess((Location)o);
	}
}
