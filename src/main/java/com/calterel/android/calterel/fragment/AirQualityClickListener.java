/*
 * Forwards each click on a view it is set on to the held AirQualityFragment's openCopernicusLink,
 * passing the clicked view through unchanged.
 */
package com.calterel.android.calterel.fragment;

import android.view.View;

public final class AirQualityClickListener implements View.OnClickListener {
    public final AirQualityFragment fragment;

    public AirQualityClickListener(AirQualityFragment airQualityFragment) {
        this.fragment = airQualityFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.openCopernicusLink(view);
    }
}
