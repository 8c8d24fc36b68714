/*
 * MainActivity sets it on the toolbar's back arrow and on its back button, so both follow
 * onBackPressed's order of closing layers.
 */
package com.calterel.android.calterel;

import android.view.View;

/**
 * Routes clicks to MainActivity.onBackButtonClick with the clicked view.
 */
public final class MainBackClickListener implements View.OnClickListener {

	public final MainActivity activity;

	@Override
	public final void onClick(View view) {
		activity.onBackButtonClick(view);
	}

	public MainBackClickListener(MainActivity mainactivity) {
		super();
		activity = mainactivity;
	}
}
