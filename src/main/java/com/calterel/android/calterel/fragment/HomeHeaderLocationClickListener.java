/*
 * Bridges a view's click to the HomeFragment given at construction, passing each clicked view on
 * unchanged.
 */
package com.calterel.android.calterel.fragment;

import android.view.View;

/**
 * Forwards header location clicks, with the view, to onHeaderLocationClick.
 */
public final class HomeHeaderLocationClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public HomeHeaderLocationClickListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onHeaderLocationClick(view);
    }
}
