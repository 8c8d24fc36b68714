/*
 * Same adapter for the hmf tasks listener: the success result is cast to Location and handed to
 * LocationManager.onHmsLocationSuccess.
 */
package com.calterel.android.calterel.manager;

import android.location.Location;

import com.huawei.hmf.tasks.OnSuccessListener;

/*
 * sorta fake lambda for hms listener
 */
public final class HmsLocationListener implements OnSuccessListener{
	public final LocationManager locationManager;

	public HmsLocationListener(LocationManager locationManager) {
		this.locationManager = locationManager;
	}

	@Override
	public final void onSuccess(Object t) {
		this.locationManager.onHmsLocationSuccess((Location)t);
	}
}
