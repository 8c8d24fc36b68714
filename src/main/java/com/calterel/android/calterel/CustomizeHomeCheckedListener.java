/*
 * Forwards every checked-state change of a compound button to
 * CustomizeHomeWidgetActivity.onNewsSwitchChanged, together with the button, its new state and the
 * SharedPreferences instance held since construction.
 */
package com.calterel.android.calterel;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

public final class CustomizeHomeCheckedListener implements CompoundButton.OnCheckedChangeListener {

	public final CustomizeHomeWidgetActivity activity;
	public final SharedPreferences preferences;

	@Override
	public final void onCheckedChanged(CompoundButton checkButton, boolean checkedEnabled) {
		activity.onNewsSwitchChanged(preferences, checkButton, checkedEnabled);
	}

	public CustomizeHomeCheckedListener(CustomizeHomeWidgetActivity customizeHomeWidgetActivity, SharedPreferences sharedpreferences) {
		super();
		activity = customizeHomeWidgetActivity;
		preferences = sharedpreferences;
	}
}
