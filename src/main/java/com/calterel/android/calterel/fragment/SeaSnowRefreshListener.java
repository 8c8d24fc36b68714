/*
 * Connects the SwipeRefreshLayout refresh gesture to the SeaSnowFragment given at construction,
 * calling its reloadData once per reported refresh.
 */
package com.calterel.android.calterel.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class SeaSnowRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final SeaSnowFragment fragment;

    public SeaSnowRefreshListener(SeaSnowFragment seaSnowFragment) {
        this.fragment = seaSnowFragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.reloadData();
    }
}
