/*
 * Bridges a view's click to the HomeFragment given at construction, passing each clicked view on
 * unchanged to its handler.
 */
package com.calterel.android.calterel.fragment;

import android.view.View;

/**
 * Forwards header situation clicks, with the view, to onHeaderSituationClick.
 */
public final class HomeHeaderSituationClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public HomeHeaderSituationClickListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onHeaderSituationClick(view);
    }
}
