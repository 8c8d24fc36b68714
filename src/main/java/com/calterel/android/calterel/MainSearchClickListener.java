/*
 * MainActivity sets it on its search button, so a tap flags the interstitial skip and starts
 * SearchHomeActivity through openSearchActivity.
 */
package com.calterel.android.calterel;

import android.view.View;

/**
 * Any click on the attached view calls MainActivity.openSearchActivity.
 */
public final class MainSearchClickListener implements View.OnClickListener {

	public final MainActivity activity;

	@Override
	public final void onClick(View view) {
		activity.openSearchActivity(view);
	}

	public MainSearchClickListener(MainActivity mainactivity) {
		super();
		activity = mainactivity;
	}
}
