/*
 * On each SwipeRefreshLayout refresh gesture, calls reloadForecast on the HomeFragment supplied at
 * construction; the listener holds no other state.
 */
package com.calterel.android.calterel.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class HomeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final HomeFragment fragment;

    public HomeRefreshListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.reloadForecast();
    }
}
