/*
 * Single shared refresh listener, reached through INSTANCE, that holds no fragment reference and
 * calls the static MeteoAlertFragment.onSwipeRefresh on each gesture.
 */
package com.calterel.android.calterel.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class MeteoAlertRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public static final MeteoAlertRefreshListener INSTANCE = new MeteoAlertRefreshListener();

    private MeteoAlertRefreshListener() {
    }

    @Override
    public final void onRefresh() {
        MeteoAlertFragment.onSwipeRefresh();
    }
}
