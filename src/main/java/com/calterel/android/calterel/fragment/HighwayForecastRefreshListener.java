/*
 * Bridges the SwipeRefreshLayout pull-to-refresh gesture to the held HighwayForecastFragment by
 * calling its loadForecast each time the layout reports a refresh.
 */
package com.calterel.android.calterel.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class HighwayForecastRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final HighwayForecastFragment fragment;

    public HighwayForecastRefreshListener(HighwayForecastFragment highwayForecastFragment) {
        this.fragment = highwayForecastFragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.loadForecast();
    }
}
